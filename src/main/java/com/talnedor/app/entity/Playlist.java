package com.talnedor.app.entity;

import com.talnedor.api.ApiModel;

import java.io.Serializable;
import java.util.ArrayList;

public class Playlist implements ApiModel, Serializable {
	private ArrayList<Playlist.Clip> clips = new ArrayList<Playlist.Clip>();
	private String name;
	private ArrayList<Playlist.Segment> segments = new ArrayList<Playlist.Segment>();
	private String list;

	public ArrayList<Playlist.Clip> getClips() {
		return clips;
	}

	public void setClips(ArrayList<Playlist.Clip> clips) {
		this.clips = clips;
	}

	public void setName(String name) {
		this.name = name;
	}

	public ArrayList<Playlist.Segment> getSegments() {
		return segments;
	}

	public void setSegments(ArrayList<Playlist.Segment> segments) {
		this.segments = segments;
	}

	public String getList() {
		return list;
	}

	public String getDescription() {
		return name;
	}

	public static class Clip implements Serializable {
		private String cover;
		private String tag;
		private String author;
		private String note;
		private String path;
		private String title;
		private int height;
		private int width;

		public String getCover() {
			return cover;
		}

		public void setCover(String cover) {
			this.cover = cover;
		}

		public String getTag() {
			return tag;
		}

		public void setTag(String tag) {
			this.tag = tag;
		}

		public String getAuthor() {
			return author;
		}

		public void setAuthor(String author) {
			this.author = author;
		}

		public void setNote(String note) {
			this.note = note;
		}

		public void setPath(String path) {
			this.path = path;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public void setHeight(int height) {
			this.height = height;
		}

		public void setWidth(int width) {
			this.width = width;
		}
	}

	public static class Segment implements Serializable {
		private String label;
		private int length;
		private int start;

		public String getLabel() {
			return label;
		}

		public void setLabel(String label) {
			this.label = label;
		}

		public int getLength() {
			return length;
		}

		public void setLength(int length) {
			this.length = length;
		}

		public void setStart(int start) {
			this.start = start;
		}
	}
}
