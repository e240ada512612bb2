/*
 * Turns a backup JSON document into a FeedPage. The backup time becomes the page timestamp. Each
 * "birthdays" entry becomes a Person added as a feed, each "groups" entry becomes a Reminder added
 * as a notice, and each "relations" entry becomes a GroupRelation added as a banner. A section
 * whose key is absent is skipped, and a key missing inside an entry falls back to the org.json opt
 * default of 0 or an empty string.
 */
package com.talnedor.tlpzbw.api.parser;

import com.talnedor.api.FeedPage;
import com.talnedor.app.entity.Person;
import com.talnedor.app.entity.Reminder;
import com.talnedor.app.entity.GroupRelation;
import com.talnedor.app.utils.AppPrefs;
import com.talnedor.app.utils.LogStorage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BackupParser extends JsonParser {

	@Override
	public Object parse(String json) throws JSONException {
		return parseBackup(json);
	}
	
	public FeedPage parseBackup(String json) throws JSONException {
		// Logging and the AppPrefs write both happen before the text is parsed, so malformed input
		// is still logged and stored before the JSONException reaches the caller.
		new LogStorage().writeLog("back", json);
		AppPrefs.setUserscloud(json);
		JSONObject jsonObject = new JSONObject(json);
		JSONObject itemObject;
		FeedPage feedPage = new FeedPage();
		
		// optLong gives 0 when "backup_time" is missing or not numeric.
		feedPage.setTimestamp(jsonObject.optLong("backup_time"));
		if (jsonObject.has("birthdays")) {
			// getJSONArray throws JSONException if "birthdays" exists but is not an array, which
			// aborts the whole parse.
			JSONArray birthdayArray = jsonObject.getJSONArray("birthdays");
			Person feed;
			for (int i = 0; i < birthdayArray.length(); i++) {
				// The cast throws ClassCastException if an element is not an object.
				itemObject = (JSONObject) birthdayArray.get(i);
				feed = new Person();
				String localid = itemObject.optString("localid");
				try {
					// The person's timestamp comes from the "localid" text. A missing key gives
					// "", which Long.valueOf rejects, so the current time is used instead. For
					// example, "1500" gives 1500, while "" or "abc" gives
					// System.currentTimeMillis().
					feed.setTimestamp(Long.valueOf(localid).longValue());
				} catch (Exception e) {
					feed.setTimestamp(System.currentTimeMillis());
				}
				feed.setUniqueKey(itemObject.optString("uuid"));
				feed.setTitle(itemObject.optString("name"));
				feed.setState(itemObject.optInt("gender"));
				feed.setLinkUrl(itemObject.optString("avatar"));
				feed.setCreatedAt(itemObject.optInt("birth_y"));
				feed.setBirthMonth(itemObject.optInt("birth_m"));
				feed.setFlag(itemObject.optInt("relation"));
				feed.setBirthDay(itemObject.optInt("birth_d"));
				feed.setUpdatedAt(itemObject.optInt("birth_is_lunar"));
				feed.setSingleFileUrl(itemObject.optString("phone"));
				feed.setNickname(itemObject.optString("email"));
				feed.setSortIndex(itemObject.optInt("category"));
				feed.setDescription(itemObject.optString("note"));
				feed.setBirthTime(itemObject.optInt("birth_t"));
				feed.setBrief(itemObject.optString("address"));
				feed.setRemindDays(itemObject.optInt("remind_setting_days"));
				feed.setRemindDouble(itemObject.optInt("remind_setting_double"));
				feed.setMediaUrl(itemObject.optString("src"));
				// Every person restored from a backup gets sub type 0.
				feed.setSubType(0);
				feedPage.addFeed(feed);
			}
		}
		if (jsonObject.has("groups")) {
			JSONArray groupArray = jsonObject.getJSONArray("groups");
			Reminder reminder;
			for (int i = 0; i < groupArray.length(); i++) {
				itemObject = (JSONObject) groupArray.get(i);
				reminder = new Reminder();
				// The group id is kept in the remind time field and the group name in the message.
				// Relation entries below carry the same "groupid" key.
				reminder.setRemindTime(itemObject.optLong("groupid"));
				reminder.setMessage(itemObject.optString("group_name"));
				feedPage.addNotice(reminder);
			}
		}
		if (jsonObject.has("relations")) {
			JSONArray releationArray = jsonObject.getJSONArray("relations");
			GroupRelation relation;
			for (int i = 0; i < releationArray.length(); i++) {
				itemObject = (JSONObject) releationArray.get(i);
				relation = new GroupRelation();
				// Each relation links a birthday to a group.
				relation.setGroupId(itemObject.optLong("groupid"));
				// The local id is read as a long, the same key whose numeric text became each
				// Person's timestamp above.
				relation.setLocalId(itemObject.optLong("localid"));
				feedPage.addBanner(relation);
			}
		}
		return feedPage;
	}
}
