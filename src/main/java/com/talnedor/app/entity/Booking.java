package com.talnedor.app.entity;

import com.talnedor.api.ApiModel;

import java.io.Serializable;

public class Booking implements ApiModel, Serializable {
	private String checkIn;
	private String checkOut;
	private double deposit;
	private String guestName;
	private String guestPhone;
	private int guests;
	private int nights;
	private double price;
	private LinkAction product;
	private String remark;
	private String roomNumber;
	private String roomType;
	private String status;

	public void setCheckIn(String checkIn) {
		this.checkIn = checkIn;
	}

	public void setCheckOut(String checkOut) {
		this.checkOut = checkOut;
	}

	public void setDeposit(double deposit) {
		this.deposit = deposit;
	}

	public void setGuestName(String guestName) {
		this.guestName = guestName;
	}

	public void setGuestPhone(String guestPhone) {
		this.guestPhone = guestPhone;
	}

	public void setGuests(int guests) {
		this.guests = guests;
	}

	public void setNights(int nights) {
		this.nights = nights;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public void setProduct(LinkAction product) {
		this.product = product;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setRoomNumber(String roomNumber) {
		this.roomNumber = roomNumber;
	}

	public void setRoomType(String roomType) {
		this.roomType = roomType;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
