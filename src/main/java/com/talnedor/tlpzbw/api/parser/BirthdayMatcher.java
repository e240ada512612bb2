/*
 * start stores the listener and runs a MatchTask, whose background match walks day by day from
 * today and asks HolidayCalculator for each day's events. For each event whose type key names an
 * object in the JSON, it builds an Address. When the task finishes, onPostExecute hands the same
 * results list to the listener and to MyApplication. The listener field and the results list are
 * shared between the background step and the UI-thread callback, which AsyncTask runs only after
 * doInBackground returns.
 */
package com.talnedor.tlpzbw.api.parser;

import android.os.AsyncTask;

import com.talnedor.tlpzbw.MyApplication;
import com.talnedor.tlpzbw.calendar.CalendarItem;
import com.talnedor.tlpzbw.calendar.CalendarUtils;
import com.talnedor.tlpzbw.calendar.HolidayCalculator;
import com.talnedor.tlpzbw.calendar.HolidayEvent;
import com.talnedor.tlpzbw.calendar.SolarDate;
import com.talnedor.app.entity.Address;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Walks through the days of the current year and collects the holiday events
 * that have an entry in the given JSON.
 */
public class BirthdayMatcher {

	/**
	 * Set by start and read only in publish, so start must be called before any result can arrive.
	 */
	private MatchListener listener;
	private String json;
	
	public BirthdayMatcher(String json) {
		this.json = json;
	}
	
	public interface MatchListener {
		void onMatched(ArrayList<Address> addresses);
	}
	
	public void start(MatchListener listener) {
		this.listener = listener;
		// A fresh task per call, since an AsyncTask instance can execute only once.
		new MatchTask().execute();
	}
	
	/**
	 * An inner class, so it reads the outer json and listener fields directly.
	 */
	class MatchTask extends AsyncTask<Void, Integer, Void> {

		/**
		 * Filled on the background thread and read in onPostExecute after the loop finishes.
		 */
		ArrayList<Address> results = new ArrayList<Address>();
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Void result) {
			publish(result);
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			return match(params);
		}
		
		protected Void match(Void... params) {
			// Any exception ends the scan silently. This includes bad JSON or a cast failure, and
			// the results gathered up to that point are still published.
			try {
				JSONObject object = new JSONObject(json);
				ArrayList<CalendarItem> items;
				HolidayEvent event;
				JSONObject jsonObject;
				SolarDate solarDay = SolarDate.today();
				Address address;
				// The bound is recomputed on each pass from the year of the day being visited. The
				// walk starts today, so it can run past the end of the year into the next one.
				for (int i = 0; i < CalendarUtils.daysInYear(solarDay.getYear()); i++) {
					// A new list per day keeps one day's events from being matched again on later
					// days.
					items = new ArrayList<CalendarItem>();
					HolidayCalculator.addEvents( solarDay.getYear(), solarDay.getMonth(), solarDay.getDay(), items, true);
					for (CalendarItem calendarItem : items) {
						event = (HolidayEvent) calendarItem; 
						// Matching is by the event type's key. Events whose key has no object
						// entry in the JSON are skipped.
						jsonObject = object.optJSONObject(event.getEventType().getKey());
						if (jsonObject != null) {
							address = new Address();
							address.setVendor(event.getEventType());
							address.setName(event.getEventType().getKey());
							address.setPhone(jsonObject.optString("origin"));
							address.setEmail(jsonObject.optString("custom"));
							address.setAddress(jsonObject.optString("good"));
							address.setCity(jsonObject.optString("bad"));
							address.setZip(jsonObject.optString("img"));
							address.setRemark(jsonObject.optString("avatar"));
							// A separate SolarDate is stored because solarDay keeps moving.
							address.setCategory(new SolarDate(solarDay.getYear(), solarDay.getMonth(), solarDay.getDay()));
							address.setLevel(event.getEventType().getLabel());
							results.add(address);
						}
					}	
					// The loop relies on addDays advancing solarDay in place, since its return
					// value is ignored.
					solarDay.addDays(1);
				} 
			} catch (Exception e) {
			}
			return null;
		}
		
		protected void publish(Void result) {
			listener.onMatched(results);
			// The listener and the application receive the same list instance.
			MyApplication.getInstance().setAddresses(results);
		}
	}
}
