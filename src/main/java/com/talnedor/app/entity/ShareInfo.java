package com.talnedor.app.entity;

import android.net.Uri;
import android.text.TextUtils;
import com.talnedor.api.ApiModel;

import java.io.File;
import java.io.Serializable;

public class ShareInfo implements ApiModel, Serializable, Cloneable {
	private String description;
	private String image;
	private String thumbnail;
	private String name;
	private String summary;
	private String subtitle;
	private String extra;
	private String url;
	private int state;
	private String date;
	private String category;
	private String savePath;
	private String shareFrom;
	private String version;
	private String title;
	private String author;
	private String tag;
	private String sourceTag;
	private Uri uri;
	private boolean enabled;
	private int sortOrder;
	private int count;
	private int position;
	private boolean selected;
	private String hint;
	private String value;
	private String icon;
	private boolean allCategory;
	private boolean checked;

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getSavePath() {
		return savePath;
	}

	public void setSavePath(String savePath) {
		this.savePath = savePath;
	}

	public String getShareFrom() {
		return shareFrom;
	}

	public void setShareFrom(String shareFrom) {
		this.shareFrom = shareFrom;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getSourceTag() {
		return sourceTag;
	}

	public void setSourceTag(String sourceTag) {
		this.sourceTag = sourceTag;
	}

	public void setUri(Uri uri) {
		this.uri = uri;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public int getSortOrder() {
		return sortOrder;
	}

	public void setSortOrder(int sortOrder) {
		this.sortOrder = sortOrder;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public String getHint() {
		return hint;
	}

	public void setHint(String hint) {
		this.hint = hint;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public File getCacheFile() {
		return TextUtils.isEmpty(summary) ? null : new File(summary);
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public boolean isAllCategory() {
		return allCategory;
	}

	public boolean isChecked() {
		return checked;
	}

	public ShareInfo copy() {
		try {
			return (ShareInfo) clone();
		} catch (CloneNotSupportedException e) {
			return this;
		}
	}

	/**
	 * 分享链接，带上分享去向
	 */
	public String getShareUrl(String to) {
		if (TextUtils.isEmpty(url)) {
			return "";
		}
		return url + (url.contains("?") ? "&" : "?") + "from=" + to;
	}
}
