/*
 * Filters a list of Person objects on a background thread by keyword. The callback's onStart runs
 * before the search, and onResult receives the matches afterwards unless the task was cancelled. A
 * person matches when its alias or title contains the keyword in upper case, so a typed "z" finds
 * the alias "Z".
 */
package com.talnedor.reminder.dao;

import android.os.AsyncTask;

import com.talnedor.app.entity.Person;

import java.util.ArrayList;

public class SearchTask extends AsyncTask<Void, Void, ArrayList<Person>> {
	ArrayList<Person> reminders;
	String keyword;
	SearchCallback callback;

	public SearchTask(ArrayList<Person> reminders, String key,
			SearchCallback callback) {
		this.reminders = reminders;
		keyword = key;
		this.callback = callback;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (callback != null) {
			callback.onStart();
		}
	}

	@Override
	protected ArrayList<Person> doInBackground(Void... params) {
		return search(params);
	}

	protected ArrayList<Person> search(Void... params) {
		ArrayList<Person> result = new ArrayList<Person>();
		keyword = keyword.toLowerCase();
		int size = reminders.size();
		for (int i = 0; i < size; i++) {
			Person m = reminders.get(i);
			String fistInitial = m.getAlias();
			String title = m.getTitle();
			// The keyword is lower-cased and then upper-cased for both lookups, so matching is
			// case-sensitive against upper-case text only.
			int ai = fistInitial.indexOf(keyword.toUpperCase());
			int ti = title.indexOf(keyword.toUpperCase());
			if (ai != -1 || ti != -1) {
				result.add(m);
			}
		}
		return result;
	}

	@Override
	protected void onPostExecute(ArrayList<Person> result) {
		onSearchResult(result);
	}

	protected void onSearchResult(ArrayList<Person> result) {
		super.onPostExecute(result);
		// A cancelled task ends here without calling back, even after the search has finished.
		if (isCancelled())
			return;
		if (callback != null) {
			callback.onResult(result);
		}
	}

	public static interface SearchCallback {

		public void onStart();

		public void onResult(ArrayList<Person> result);
	}
}
