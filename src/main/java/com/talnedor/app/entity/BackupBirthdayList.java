package com.talnedor.app.entity;

import com.talnedor.api.ApiModel;

import java.io.Serializable;
import java.util.ArrayList;

public class BackupBirthdayList implements ApiModel, Serializable {
	private ArrayList<BackupBirthday> birthdays = new ArrayList<BackupBirthday>();

	public ArrayList<BackupBirthday> getBirthdays() {
		return birthdays;
	}

	public void setBirthdays(ArrayList<BackupBirthday> birthdays) {
		this.birthdays = birthdays;
	}
}
