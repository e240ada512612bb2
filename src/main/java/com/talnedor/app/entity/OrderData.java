package com.talnedor.app.entity;

import com.talnedor.api.ApiModel;

import java.io.Serializable;

public class OrderData implements ApiModel, Serializable {

	public static class Chapter implements Serializable {
		private String source;
		private String duration;
		private String summary;
		private String title;

		public String getSource() {
			return source;
		}

		public String getDuration() {
			return duration;
		}

		public String getSummary() {
			return summary;
		}

		public String getTitle() {
			return title;
		}
	}
}
