/*
 * Turns a backup response into a BackupResult holding the backup time and the ids of the
 * birthdays, groups and relations that failed. Each failure list is read only when its key is
 * present.
 */
package com.talnedor.tlpzbw.api.parser;

import com.talnedor.api.BackupResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BackupResultParser extends JsonParser {
	
	@Override
	public Object parse (String json) throws JSONException {
		return parseBackupResult(json);
	}

	public BackupResult parseBackupResult(String json) throws JSONException {
		BackupResult resp = new BackupResult();
		JSONObject data = new JSONObject(json);
		// A missing backup_time gives 0, because optLong falls back to zero.
		resp.setBackupTime(data.optLong("backup_time"));
		if (data.has("birthdays_failed")) {
			JSONArray items = data.getJSONArray("birthdays_failed");
			for (int i = 0; i < items.length(); i++) {
				// Each element must be a JSON object, since the cast throws ClassCastException
				// otherwise. An element without an id field adds 0.
				JSONObject item = (JSONObject) items.get(i);
				resp.addFailedBirthdayId(item.optLong("localid"));
			}
		}
		if (data.has("group_failed")) {
			JSONArray items = data.getJSONArray("group_failed");
			for (int i = 0; i < items.length(); i++) {
				JSONObject item = (JSONObject) items.get(i);
				resp.addFailedGroupId(item.optLong("groupid"));
			}
		}
		if (data.has("relation_failed")) {
			JSONArray items = data.getJSONArray("relation_failed");
			for (int i = 0; i < items.length(); i++) {
				JSONObject item = (JSONObject) items.get(i);
				resp.addFailedRelationId(item.optLong("relationd"));
			}
		}
		return resp;
	}
	
}
