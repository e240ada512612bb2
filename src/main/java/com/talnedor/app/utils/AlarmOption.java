/*
 * Lists the birthday reminder choices. Each choice pairs a day count with a single-bit mask equal
 * to 1 shifted left by that count (3 days gives 8) and a label. ALARM_NONE has code -1 and mask 0.
 */
package com.talnedor.app.utils;

public enum AlarmOption {

	ALARM_NONE(-1, 0, "不提醒"),
	IN_ADVANCE_0(0, 1<<0, "生日当天"),
	IN_ADVANCE_1(1, 1<<1, "提前1天"),
	IN_ADVANCE_3(3, 1<<3, "提前3天"),
	IN_ADVANCE_5(5, 1<<5, "提前5天"),
	IN_ADVANCE_7(7, 1<<7, "提前7天"),
	IN_ADVANCE_15(15, 1<<15, "提前15天"),
	IN_ADVANCE_30(30, 1<<30, "提前30天"),
	;
	
	private int code;
	private int mask;
	private String label;
	
	private AlarmOption(int code, int mask, String label) {
		this.code = code;
		this.mask = mask;
		this.label = label;
	}

	public int getMask() {
		return mask;
	}

	public String getLabel() {
		return label;
	}
}
