package com.talnedor.api;

import com.talnedor.app.entity.AttributeGroup;
import com.talnedor.app.entity.Forecast;
import com.talnedor.app.entity.Notice;
import com.talnedor.app.entity.ConfigAlert;

/**
 * 包含{@link com.talnedor.app.entity.Notice}的消息数据
 */
public class NoticeBundle implements ApiModel {

	/**
	 * Bundle, content and position have setters only; only notice and detail can be read back. All
	 * object fields stay null until they are set.
	 */
	private Notice notice;// 消息
	private AttributeGroup bundle;
	private Forecast content;
	private ConfigAlert detail;// 产品信息
	
	/**
	 * Defaults to 0, which is also a valid index, so an unset position cannot be told apart from
	 * position 0.
	 */
	private int position;// 位置
	/**
	 * Stays false until setReady(true) is called.
	 */
	private boolean ready;// 是否就绪

	/**
	 * 获取消息
	 * 
	 * @return 消息
	 */
	public Notice getNotice() {
		return notice;
	}

	/**
	 * 设置消息
	 * 
	 * @param notice
	 *            消息
	 */
	public void setNotice(Notice notice) {
		this.notice = notice;
	}

	/**
	 * 设置集群
	 * 
	 * @param bundle
	 *            集群
	 */
	public void setBundle(AttributeGroup bundle) {
		this.bundle = bundle;
	}

	/**
	 * 设置详情
	 * 
	 * @param content
	 *            详情
	 */
	public void setContent(Forecast content) {
		this.content = content;
	}

	/**
	 * 获取产品信息
	 * 
	 * @return 产品信息
	 */
	public ConfigAlert getDetail() {
		return detail;
	}

	/**
	 * 设置产品信息
	 * 
	 * @param detail
	 *            产品
	 */
	public void setDetail(ConfigAlert detail) {
		this.detail = detail;
	}

	/**
	 * 设置指定位置
	 * 
	 * @param position
	 *            位置
	 */
	public void setPosition(int position) {
		this.position = position;
	}

	/**
	 * 判断是否就绪
	 * 
	 * @return 是否就绪
	 */
	public boolean isReady() {
		return ready;
	}

	/**
	 * 设置是否就绪
	 * 
	 * @param ready
	 *            是否就绪
	 */
	public void setReady(boolean ready) {
		this.ready = ready;
	}

}
