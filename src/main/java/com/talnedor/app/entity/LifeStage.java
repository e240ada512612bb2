package com.talnedor.app.entity;

import com.talnedor.api.ApiModel;

import java.io.Serializable;

public class LifeStage implements ApiModel, Serializable {
	private int code;
	private String label;

	/**
	 * The label follows the anniversary type code: 1 恋爱, 2 结婚, 5 入学, 6 毕业, 7 工作, 8 逝世.
	 */
	public LifeStage(int code) {
		this.code = code;
		switch (code) {
			case 1:
				label = "恋爱";
				break;
			case 2:
				label = "结婚";
				break;
			case 5:
				label = "入学";
				break;
			case 6:
				label = "毕业";
				break;
			case 7:
				label = "工作";
				break;
			case 8:
				label = "逝世";
				break;
			default:
				label = "";
				break;
		}
	}

	public int getCode() {
		return code;
	}

	public String getLabel() {
		return label;
	}
}
