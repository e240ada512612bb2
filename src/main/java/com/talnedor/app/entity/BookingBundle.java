package com.talnedor.app.entity;

import com.talnedor.api.ApiModel;

import java.io.Serializable;

public class BookingBundle implements ApiModel, Serializable {
	private Booking booking;
	private Place payment;

	public void setBooking(Booking booking) {
		this.booking = booking;
	}

	public void setPayment(Place payment) {
		this.payment = payment;
	}
}
