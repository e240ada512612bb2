package com.talnedor.app.entity;

import com.talnedor.api.ApiModel;

import java.io.Serializable;

public class Playback implements ApiModel, Serializable {
	private int state;
	private String label;
	private float speed;
	private int volume;
	private boolean looping;
	private float progress;
	private int duration;
	private String name;
	private int position;
	private boolean muted;
	private String url;
	private int index;
	private boolean seeking;

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public float getSpeed() {
		return speed;
	}

	public void setSpeed(float speed) {
		this.speed = speed;
	}

	public int getVolume() {
		return volume;
	}

	public void setVolume(int volume) {
		this.volume = volume;
	}

	public boolean isLooping() {
		return looping;
	}

	public void setLooping(boolean looping) {
		this.looping = looping;
	}

	public float getProgress() {
		return progress;
	}

	public void setProgress(float progress) {
		this.progress = progress;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public boolean isMuted() {
		return muted;
	}

	public void setMuted(boolean muted) {
		this.muted = muted;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public void setSeeking(boolean seeking) {
		this.seeking = seeking;
	}

	public String getId() {
		return name;
	}

	public String getStateText() {
		return duration + "s";
	}

	public boolean isAllowListen() {
		return looping;
	}

	public String getDurationText() {
		return duration + "s";
	}
}
