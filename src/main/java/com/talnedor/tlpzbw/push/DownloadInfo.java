/*
 * Describes a file to download for a type-3 push. It is built by
 * PushMessageParser.parseDownloadInfo and read by FileDownloadAction.
 */
package com.talnedor.tlpzbw.push;

import java.io.Serializable;

public class DownloadInfo implements Serializable {

	private static final long serialVersionUID = -603163567459727280L;
	
	private String path;
	/**
	 * 0 means path is used as given. Any other value makes path relative to the external storage
	 * root, so "a/b.txt" becomes "<root>/a/b.txt".
	 */
	public int storageType;
	private String url;
	
	public int getStorageType() {
		return storageType;
	}
	public void setStorageType(int storageType) {
		this.storageType = storageType;
	}
	public String getPath() {
		return path;
	}
	public void setPath(String path) {
		this.path = path;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}

	public DownloadInfo() {
	}

}
