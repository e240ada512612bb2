/*
 * Parses a ranking response into a MasterRanking: the "current" array becomes ranking sections
 * with ranked items, and the "last_week" array becomes reminders. parseRank hands each array to
 * parseTabs or parseLastWeek, which both accept null and return an empty list for it. Both helpers
 * keep one element per array entry, filling a blank one for a non-object entry, so positions line
 * up with the JSON. The user details inside an item and inside a reminder are read the same way
 * into an ItemInfo.
 */
package com.talnedor.tlpzbw.api.parser;

import com.talnedor.api.MasterRanking;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 当前排名
 */
public class RankListParser extends JsonParser {

    @Override
    public Object parse(String json) throws JSONException {
        return parseRank(json);
    }

    public MasterRanking parseRank(String json) throws JSONException {
        MasterRanking result = new MasterRanking();
        JSONObject jo = new JSONObject(json);
        // optJSONArray gives null for a missing or non-array key, which the helpers turn into
        // empty lists, so only a malformed string throws.
        result.setSections(parseTabs(jo.optJSONArray("current")));
        result.setReminders(parseLastWeek(jo.optJSONArray("last_week")));
        return result;
    }

    public List<MasterRanking.Section> parseTabs(JSONArray ja) {
        List<MasterRanking.Section> list = new ArrayList<>();
        if (ja == null) {
            return list;
        }
        for (int i = 0; i < ja.length(); i++) {
            JSONObject jo = ja.optJSONObject(i);
            MasterRanking.Section section = new MasterRanking.Section();
            // A non-object entry still adds an empty Section with no items list set.
            if (jo != null) {
                section.setTitle(jo.optString("tab_name"));
                section.setCount(jo.optInt("is_default"));

                JSONArray ja2 = jo.optJSONArray("items");
                // An object section always gets an items list, empty when "items" is missing.
                List<MasterRanking.Section.SectionItem> items = new ArrayList<>();
                if (ja2 != null) {
                    for (int j = 0; j < ja2.length(); j++) {
                        JSONObject jo2 = ja2.optJSONObject(j);
                        MasterRanking.Section.SectionItem item = new MasterRanking.Section.SectionItem();
                        // A non-object item is added blank, without an ItemInfo.
                        if (jo2 != null) {
                            item.setRank(jo2.optInt("is_follow"));
                            item.setLevel(jo2.optInt("is_living"));
                            item.setLabel(jo2.optString("uri"));
                            JSONObject jo3 = jo2.optJSONObject("user");
                            // An object item always gets an ItemInfo, left blank when "user" is
                            // missing; its setters take the JSON keys as written, for example
                            // "avatar" into the name.
                            MasterRanking.Section.SectionItem.ItemInfo info = new MasterRanking.Section.SectionItem.ItemInfo();
                            if (jo3 != null) {
                                info.setName(jo3.optString("avatar"));
                                info.setCode(jo3.optString("nickname"));
                                info.setNote(jo3.optString("signature"));
                                info.setId(jo3.optInt("user_id"));
                                info.setScore(jo3.optInt("rank"));
                                info.setRank(jo3.optInt("change"));;
                            }
                            item.setDetail(info);
                        }
                        items.add(item);
                    }
                }
                section.setItems(items);
            }
            list.add(section);
        }
        return list;
    }

    /**
     * Same shape as parseTabs, but each reminder's fields and user come straight from the entry,
     * with no nested items; a non-object entry adds a blank Reminder without an ItemInfo.
     */
    private List<MasterRanking.Reminder> parseLastWeek(JSONArray ja) {
        List<MasterRanking.Reminder> list = new ArrayList<>();
        if (ja == null) {
            return list;
        }
        for (int i = 0; i < ja.length(); i++) {
            JSONObject jo = ja.optJSONObject(i);
            MasterRanking.Reminder reminder = new MasterRanking.Reminder();
            if (jo != null) {
                reminder.setTitle(jo.optString("tab_name"));
                reminder.setSubtitle(jo.optString("uri"));
                reminder.setCount(jo.optInt("is_follow"));
                reminder.setLevel(jo.optInt("is_living"));
                JSONObject jo3 = jo.optJSONObject("user");
                MasterRanking.Section.SectionItem.ItemInfo info = new MasterRanking.Section.SectionItem.ItemInfo();
                if (jo3 != null) {
                    info.setName(jo3.optString("avatar"));
                    info.setCode(jo3.optString("nickname"));
                    info.setNote(jo3.optString("signature"));
                    info.setId(jo3.optInt("user_id"));
                    info.setScore(jo3.optInt("rank"));
                    info.setRank(jo3.optInt("change"));;
                }
                reminder.setDetail(info);
            }
            list.add(reminder);
        }
        return list;
    }
}
