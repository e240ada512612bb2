/*
 * Holds the options chosen for a cake package order: quantity, greeting, remark, address and
 * nested accessory, variant, tier and selection configs. getOrderSummary builds a Chinese summary
 * from these, taking buildOrderSummary when candleSettings is set and buildBlessingSummary
 * otherwise. Each piece of the summary ends with "、", and the last one is stripped off. Setters
 * with other names, such as setTitle and setType, write to the same fields as the main setters.
 * clone copies each nested config so the copy can be edited without changing this order.
 */
package com.talnedor.app.entity;

import java.io.Serializable;

public class CakeOrder implements Serializable, Cloneable {
	private static final long serialVersionUID = 1790053280467957708L;
	/** 套餐数量 */
	private int quantity = 1;
	
	/** 祝福语 */
	private String greeting;
	
	/** 备注 */
	private String remark;
	
	 /** 餐具配置 */
	private AccessoryPrice cutlery;
	
	/** 蜡烛配置 */
	private AccessoryPrice candles;
	
    /** 数字烛配置 */
	private Selection candleSettings;
	
	/** 定制内容配置 */
	private Variant inscription;
	
	/** 定制语配置 */
	private Variant customText;
	
	/** 装饰配置 */
	private Tier decoration;
	
	/** 收件地址 */
	private String address;
	
	public int getQuantity() {
		return quantity;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public String getGreeting() {
		return greeting;
	}

	public void setGreeting(String greeting) {
		this.greeting = greeting;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public Selection getCandleSettings() {
		return candleSettings;
	}

	public void setCandleSettings(Selection candleSettings) {
		this.candleSettings = candleSettings;
	}

	public AccessoryPrice getCutlery() {
		return cutlery;
	}

	public void setCutlery(AccessoryPrice cutlery) {
		this.cutlery = cutlery;
	}

	public AccessoryPrice getCandles() {
		return candles;
	}

	public void setCandles(AccessoryPrice candles) {
		this.candles = candles;
	}

	public Variant getInscription() {
		return inscription;
	}

	public void setInscription(Variant inscription) {
		this.inscription = inscription;
	}

	public Variant getCustomText() {
		return customText;
	}

	public void setCustomText(Variant customText) {
		this.customText = customText;
	}

	public Tier getDecoration() {
		return decoration;
	}

	public void setDecoration(Tier decoration) {
		this.decoration = decoration;
	}

	/**
	 * Alias setters: setTitle writes greeting, setType writes quantity, setNote writes address,
	 * setTip writes remark, and the remaining aliases write the matching config fields.
	 */
	public void setTitle(String title) {
		this.greeting = title;
	}

	public void setType(int type) {
		this.quantity = type;
	}

	public void setNote(String note) {
		this.address = note;
	}

	public void setTip(String tip) {
		this.remark = tip;
	}

	public void setDishware(AccessoryPrice dishware) {
		this.cutlery = dishware;
	}

	public void setCandle(AccessoryPrice candle) {
		this.candles = candle;
	}

	public void setChocolateBrand(Variant chocolateBrand) {
		this.inscription = chocolateBrand;
	}

	public void setCard(Variant card) {
		this.customText = card;
	}

	public void setDigitalCandle(Tier digitalCandle) {
		this.decoration = digitalCandle;
	}

	/**
	 * Only buildOrderSummary reads candleSettings, so its unguarded calls rely on this null check.
	 */
	public String getOrderSummary() {
		if(candleSettings == null){
			return buildBlessingSummary();
		}else{
			return buildOrderSummary();
		}
		
	}
	
	private String buildOrderSummary(){
		// A quantity of 2 or 3 skips every config and returns a fixed text.
		if(quantity == 2 || quantity == 3){
			return "有祝福语";
		}else{
			StringBuilder sb = new StringBuilder();
			if(cutlery != null){
				// A free count of -1 gives the "若干" wording. A free count of 0 with a userId of 0
				// gives "none". Any other case prints their sum.
				if(cutlery.getFreeCount() == -1){
					sb.append("若干套餐具、");
				} else if(cutlery.getFreeCount() == 0 && candleSettings.getUserId() == 0){
					sb.append("无餐具、");
				}else{
					// For example, a free count of 2 and a userId of 1 append "餐具3套、".
					sb.append("餐具" + (cutlery.getFreeCount() + candleSettings.getUserId())+ "套、");
				}
				
			}
			
			if(candles != null){
				// The candle text is "有" when candleSettings level is 1 or the candle free count
				// is nonzero, and "无" otherwise.
				if(candleSettings.getLevel() == 1 || candles.getFreeCount() != 0){
					sb.append("有蜡烛、");
				}else{
					sb.append("无蜡烛、");
				}
			}
			if(customText != null || inscription != null){
				// The custom-text line is left out only when score and rank are both 0 and neither
				// variant has a nonzero count.
				if(candleSettings.getScore() ==0 && candleSettings.getRank() == 0 && 
						!((customText != null && customText.getCount() != 0) || (inscription != null && inscription.getCount() != 0))){
					//不显示
				}else{
					sb.append("有定制语、");
				}
				
				
			}
			
			// The sizes of the favorite and selected id lists are shown under the free and paid
			// digit-candle labels. Empty or null lists add nothing.
			if(candleSettings != null && candleSettings.getFavoriteIds() != null && candleSettings.getFavoriteIds().size() !=0){
				sb.append("有免费数字蜡烛" + candleSettings.getFavoriteIds().size()+ "支、");
			}
			if(candleSettings != null && candleSettings.getSelectedIds() != null && candleSettings.getSelectedIds().size() !=0){
				sb.append("收费数字蜡烛" + candleSettings.getSelectedIds().size() + "支、");
			}

			// 去掉末尾的分隔符
			String orderSummary = sb.toString();
			// Every piece ends with the one-character "、", so dropping the last character removes
			// the trailing separator. For example, "有蜡烛、" becomes "有蜡烛". An empty builder is
			// returned unchanged.
			if(orderSummary.length() > 1){
				return orderSummary.substring(0, orderSummary.length() - 1);
			}else{
				return orderSummary;
			}
		}
	}

	private String buildBlessingSummary(){
		if(quantity == 2 || quantity == 3){
			return "可以留祝福语";
		}else{
			StringBuilder sb = new StringBuilder();
			if(cutlery != null){
				// A free count of -1 gives the "若干" wording, 0 gives "不提供", and any other value is
				// printed as the number of sets.
				if(cutlery.getFreeCount() != 0 && cutlery.getFreeCount() != -1){
					sb.append("赠送餐具" + cutlery.getFreeCount() + "套、");	
				}else{
					if(cutlery.getFreeCount() == -1){
						sb.append("若干套赠送餐具、");
					}else{
						sb.append("不提供餐具、");
					}
				}
			}
			
			if(candles != null){
				if(candles.getFreeCount() != 0){
					sb.append("有免费蜡烛、");
				}else{
					sb.append("无免费蜡烛、");
				}
			}
			// The custom-text line is shown if either variant has a nonzero count or a nonzero
			// price.
			if((customText != null && (customText.getCount() != 0||customText.getPrice() != 0.0))
					|| (inscription != null &&(inscription.getCount() != 0|| inscription.getPrice() != 0.0))){
				sb.append("可以写定制语、");
			}
			
			// 去掉末尾的分隔符
			String orderSummary = sb.toString();
			
			if(orderSummary.length() > 1){
				return orderSummary.substring(0, orderSummary.length() - 1);
			}else{
				return orderSummary;
			}
			
		}
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	@Override
	protected Object clone() {
		CakeOrder order = null;
		try {
			// The shallow copy already covers quantity and the String fields. Strings are
			// immutable, so only the nested configs below need their own copies.
			order = (CakeOrder)super.clone();
			// Each non-null nested config is cloned in this order. If one throws, the catch returns the
			// copy with the remaining fields still shared with this order, or null if super.clone
			// itself failed.
			order.cutlery = this.cutlery == null ? null : (AccessoryPrice) this.cutlery.clone();
			order.candles = this.candles == null ? null : (AccessoryPrice) this.candles.clone();
			order.inscription = this.inscription == null ? null : (Variant) this.inscription.clone();
			order.customText = this.customText == null ? null : (Variant) this.customText.clone();
			order.decoration = this.decoration == null ? null : (Tier) this.decoration.clone();
			order.candleSettings = this.candleSettings == null ? null : (Selection) this.candleSettings.clone();
		} catch (Exception e) {
		}
		return order;
	}
}
