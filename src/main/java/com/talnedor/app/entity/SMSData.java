/*
 * Carries a message record's ids, times, status, phone, content, code, type and sign across
 * Android Parcels. writeToParcel and the Parcel constructor must list the fields in exactly the
 * same order and types, or reads shift onto the wrong fields.
 */
package com.talnedor.app.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class SMSData implements Parcelable {
	/**
	 * Android uses this CREATOR to rebuild instances from a Parcel; newArray returns an array of
	 * nulls of the given size.
	 */
	public static final Parcelable.Creator<SMSData> CREATOR = new Parcelable.Creator<SMSData>() {
		public SMSData createFromParcel(Parcel in) {
			return new SMSData(in);
		}
		public SMSData[] newArray(int size) {
			return new SMSData[size];
		}
	};
	private long id;
	private long sendTime;
	private long expireTime;
	private int status;
	private String phone;
	private String content;
	private long receiveTime;
	private String code;
	private int type;
	private String sign;

	public void writeToParcel(Parcel out, int flags) {
		out.writeLong(id);
		out.writeLong(sendTime);
		out.writeLong(expireTime);
		out.writeInt(status);
		out.writeString(phone);
		out.writeString(content);
		out.writeLong(receiveTime);
		out.writeString(code);
		out.writeInt(type);
		out.writeString(sign);
	}

	/**
	 * 0 declares that none of the written fields is a file descriptor.
	 */
	public int describeContents() {
		return 0;
	}

	public SMSData(Parcel in) {
		id = in.readLong();
		sendTime = in.readLong();
		expireTime = in.readLong();
		status = in.readInt();
		phone = in.readString();
		content = in.readString();
		receiveTime = in.readLong();
		code = in.readString();
		type = in.readInt();
		sign = in.readString();
	}

	public SMSData() {
	}
}
