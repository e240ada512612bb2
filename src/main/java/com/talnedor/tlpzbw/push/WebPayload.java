/*
 * Holds the URL and open mode of a type-2 push, filled from the "url" and "inter" keys by
 * PushMessageParser.parseWebPayload.
 */
package com.talnedor.tlpzbw.push;

import java.io.Serializable;

public class WebPayload implements Serializable {


	private static final long serialVersionUID = 1005308634516951984L;
	/**
	 * 1 opens the URL in WebBrowserActivity, and any other value passes it to the system with
	 * ACTION_VIEW.
	 */
	private int openMode;
	private String url;
	public WebPayload() {
	}
	public int getOpenMode() {
		return openMode;
	}
	public void setOpenMode(int openMode) {
		this.openMode = openMode;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	 
}
