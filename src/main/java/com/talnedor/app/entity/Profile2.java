package com.talnedor.app.entity;

import com.talnedor.api.ApiModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Profile2 implements ApiModel, Serializable {
	private Route route;
	private List<String> aliases = new ArrayList<String>();
	private List<KeyValue> entries = new ArrayList<KeyValue>();
	private List<String> labels = new ArrayList<String>();
	private List<String> warnings = new ArrayList<String>();
	private List<String> tags = new ArrayList<String>();
	private Location location;
	private List<String> notes = new ArrayList<String>();
	private List<Segment> segments = new ArrayList<Segment>();
	private int count;
	private String headline;
	private String summary;
	private int weight;
	private int depth;
	private int height;
	private int level;
	private int priority;
	private int width;
	private int stage;

	public Route getRoute() {
		return route;
	}

	public void setRoute(Route route) {
		this.route = route;
	}

	public List<String> getAliases() {
		return aliases;
	}

	public void setAliases(List<String> aliases) {
		this.aliases = aliases;
	}

	public List<KeyValue> getEntries() {
		return entries;
	}

	public void setEntries(List<KeyValue> entries) {
		this.entries = entries;
	}

	public List<String> getLabels() {
		return labels;
	}

	public void setLabels(List<String> labels) {
		this.labels = labels;
	}

	public List<String> getWarnings() {
		return warnings;
	}

	public void setWarnings(List<String> warnings) {
		this.warnings = warnings;
	}

	public List<String> getTags() {
		return tags;
	}

	public void setTags(List<String> tags) {
		this.tags = tags;
	}

	public Location getLocation() {
		return location;
	}

	public void setLocation(Location location) {
		this.location = location;
	}

	public List<String> getNotes() {
		return notes;
	}

	public void setNotes(List<String> notes) {
		this.notes = notes;
	}

	public List<Segment> getSegments() {
		return segments;
	}

	public void setSegments(List<Segment> segments) {
		this.segments = segments;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getHeadline() {
		return headline;
	}

	public void setHeadline(String headline) {
		this.headline = headline;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public int getWeight() {
		return weight;
	}

	public void setWeight(int weight) {
		this.weight = weight;
	}

	public int getDepth() {
		return depth;
	}

	public void setDepth(int depth) {
		this.depth = depth;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setStage(int stage) {
		this.stage = stage;
	}

	public static class KeyValue implements Serializable {
		private String key;
		private String value;

		public String getKey() {
			return key;
		}

		public void setKey(String key) {
			this.key = key;
		}

		public String getValue() {
			return value;
		}

		public void setValue(String value) {
			this.value = value;
		}
	}

	public static class Location implements Serializable {
		private String address;
		private String district;
		private int zone;

		public void setAddress(String address) {
			this.address = address;
		}

		public void setDistrict(String district) {
			this.district = district;
		}

		public void setZone(int zone) {
			this.zone = zone;
		}

		public String getUrl() {
			return address;
		}
	}

	public static class Route implements ApiModel, Serializable {
		private List<Stop> stops = new ArrayList<Stop>();
		private Profile2.Vector3 origin;
		private Section.Author schedule;

		public List<Stop> getStops() {
			return stops;
		}

		public void setStops(List<Stop> stops) {
			this.stops = stops;
		}

		public void setOrigin(Profile2.Vector3 origin) {
			this.origin = origin;
		}

		public void setSchedule(Section.Author schedule) {
			this.schedule = schedule;
		}

		public Profile2.Vector3 getScore() {
			return origin;
		}

		public List<Stop> getComments() {
			return stops;
		}

		public Section.Author getMoreLink() {
			return schedule;
		}
	}

	public static class Segment implements Serializable {
		private int start;
		private String label;
		private boolean active;
		private int index;
		private int end;

		public int getStart() {
			return start;
		}

		public void setStart(int start) {
			this.start = start;
		}

		public String getLabel() {
			return label;
		}

		public void setLabel(String label) {
			this.label = label;
		}

		public boolean isActive() {
			return active;
		}

		public void setActive(boolean active) {
			this.active = active;
		}

		public int getIndex() {
			return index;
		}

		public void setIndex(int index) {
			this.index = index;
		}

		public int getEnd() {
			return end;
		}

		public void setEnd(int end) {
			this.end = end;
		}
	}

	public static class Stop implements Serializable {
		private UserSummary station;
		private List<String> codes;
		private String city;
		private String name;
		private String phone;
		private int duration;

		public UserSummary getStation() {
			return station;
		}

		public void setStation(UserSummary station) {
			this.station = station;
		}

		public List<String> getCodes() {
			return codes;
		}

		public void setCodes(List<String> codes) {
			this.codes = codes;
		}

		public String getCity() {
			return city;
		}

		public void setCity(String city) {
			this.city = city;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getPhone() {
			return phone;
		}

		public void setPhone(String phone) {
			this.phone = phone;
		}

		public void setDuration(int duration) {
			this.duration = duration;
		}
	}

	public static class Vector3 implements ApiModel, Serializable {
		private double x;
		private double y;
		private double z;

		public double getX() {
			return x;
		}

		public void setX(double x) {
			this.x = x;
		}

		public double getY() {
			return y;
		}

		public void setY(double y) {
			this.y = y;
		}

		public double getZ() {
			return z;
		}

		public void setZ(double z) {
			this.z = z;
		}
	}
}
