/*
 * Enumerates the 24 solar terms followed by lunar and Gregorian festivals, each with a numeric
 * code, a string key, a Chinese label and a kind value. Codes run from 1 to 53 in declaration
 * order. The solar terms hold codes 1 to 24, so a zero-based term index plus one resolves to them
 * through fromCode. Reordering or renumbering those first 24 constants would change which term a
 * given index produces.
 */
package com.talnedor.tlpzbw.calendar;

public enum EventType {

	/**
	 * Kind is 2 for every solar term except QINGMING, which shares kind 1 with all the festivals.
	 */
	XIAOHAN(1, "xiaohan_s", "小寒", 2), DAHAN(2, "dahan_s", "大寒", 2), LICHUN(3,
			"lichun_s", "立春", 2), YUSHUI(4, "yushui_s", "雨水", 2), JINGZHE(5,
			"jingzhe_s", "惊蛰", 2), CHUNFEN(6, "chunfen_s", "春分", 2), QINGMING(
			7, "qingming_s", "清明", 1), GUYU(8, "guyu_s", "谷雨", 2), LIXIA(9,
			"lixia_s", "立夏", 2), XIAOMAN(10, "xiaoman_s", "小满", 2), MANGZHONG(
			11, "mangzhong_s", "芒种", 2), XIAZHI(12, "xiazhi_s", "夏至", 2), XIAOSHU(
			13, "xiaoshu_s", "小暑", 2), DASHU(14, "dashu_s", "大暑", 2), LIQIU(
			15, "liqiu_s", "立秋", 2), CHUSHU(16, "chushu_s", "处暑", 2), BAILU(
			17, "bailu_s", "白露", 2), QIUFEN(18, "qiufen_s", "秋分", 2), HANLU(19,
			"hanlu_s", "寒露", 2), SHUANGJIANG(20, "shuangjiang_s", "霜降", 2), LIDONG(
			21, "lidong_s", "立冬", 2), XIAOXUE(22, "xiaoxue_s", "小雪", 2), DAXUE(
			23, "daxue_s", "大雪", 2), DONGZHI(24, "dongzhi_s", "冬至", 2),

	CHUNJIE(25, "chunjie_s", "春节", 1), YUANXIAO(26, "yuanxiao_s", "元宵节", 1), DUANWU(
			27, "duanwu_s", "端午节", 1), QIXI(28, "qixi_s", "七夕节", 1), ZHONGYUAN(
			29, "zhongyuan_s", "中元节", 1), ZHONGQIU(30, "zhongqiu_s", "中秋节", 1), CHONGYANG(
			31, "chongyang_s", "重阳节", 1), LABA(32, "laba_s", "腊八节", 1), XIAONIAN(
			33, "xiaonian_s", "小年", 1), CHUXI(34, "chuxi_s", "除夕", 1), YUANDAN(
			35, "yuandan_s", "元旦", 1),

	QINGRENJIE(36, "qingrenjie_s", "情人节", 1), FUNVJIE(37, "funv_s", "妇女节", 1), ZHISHUJIE(
			38, "zhishujie_s", "植树节", 1), YURENJIE(39, "yurenjie_s", "愚人节", 1), LAODONGJIE(
			40, "laodong_s", "劳动节", 1), QINGNIANJIE(41, "qingnian_s", "青年节", 1),

	MUQINJIE(42, "muqinjie_s", "母亲节", 1), ERTONGJIE(43, "ertongjie_s", "儿童节", 1), FUQINJIE(
			44, "fuqinjie_s", "父亲节", 1), JIAOSHIJIE(45, "jiaoshi_s", "教师节", 1), GUOQINJIE(
			46, "guoqing_s", "国庆节", 1), WANSHENGJIE(47, "wanshengjie_s", "万圣节", 1), GANENJIE(
			48, "ganenjie_s", "感恩节", 1), PINGANYE(49, "pinganye_s", "平安夜", 1), SHENGDANJIE(
			50, "shengdanjie_s", "圣诞节", 1), HUSHIJIE(51, "hushijie_s", "护士节", 1), BAISEQINGRENJIE(
			52, "baiseqingrenjie_s", "白色情人节", 1), GUANGGUNJIE(53,
			"guanggunjie_s", "光棍节", 1);

	/**
	 * Codes are not checked for uniqueness; if two constants shared one, fromCode would return the
	 * first declared.
	 */
	private EventType(int code, String key, String label, int type) {
		this.label=label;
		this.code=code;
		this.key=key;
		this.kind=type;
	}

	public int getKind() {
		return kind;
	}

	private String label;
	private int code;
	private String key;
	private int kind;

	public int getCode() {
		return code;
	}

	/**
	 * Linear scan over values(); an unknown code such as 0 or 54 returns null, which then travels
	 * into any HolidayEvent built from it.
	 */
	public static EventType fromCode(int code) {
		for (EventType type : EventType.values())
			if (type.getCode() == code)
				return type;
		return null;
	}

	public String getLabel() {
		return label;
	}

	public String getKey() {
		return key;
	}
}
