/*
 * Turns an answer-history JSON response into a TimelineResponse. Each element of "items" becomes a
 * Section holding a time label and three totals, and each object in that section's "list" becomes
 * an Entry. parse delegates to parseAnswerHistory, which builds the whole tree in one pass and
 * keeps no state between calls. Every entry copies its section's summary values, so the section
 * fields must be filled before that section's list is read.
 */
package com.talnedor.tlpzbw.api.parser;

import com.talnedor.app.entity.TimelineResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnswerHistoryParser extends JsonParser {

    @Override
    public Object parse(String response) throws JSONException {
        return parseAnswerHistory(response);
    }

    public TimelineResponse parseAnswerHistory(String response) throws JSONException {
        TimelineResponse answerHis = new TimelineResponse();
        JSONObject jsonObject = new JSONObject(response);


        List<TimelineResponse.Section> sections = new ArrayList<TimelineResponse.Section>();
        // If "items" is absent or not an array, setSections is never called, so the result keeps
        // its default sections rather than receiving an empty list.
        JSONArray jSONArray = jsonObject.optJSONArray("items");
        if (jSONArray != null) {
            for (int i = 0; i < jSONArray.length(); i++) {
                TimelineResponse.Section section = new TimelineResponse.Section();
                JSONObject sectionObj = jSONArray.optJSONObject(i);
                // A non-object element still adds a Section, left at its defaults, so the section
                // count equals the array length. For example, items [ {...}, 5 ] gives two
                // sections, and the second has no title or totals.
                if (sectionObj != null) {
                    section.setTitle(sectionObj.optString("time"));
                    // "total_answer" is stored through setStartYear, "total_exp" through
                    // setEndYear and "total_credit" through setCount. Any of these that is missing
                    // reads as 0.
                    section.setStartYear(sectionObj.optInt("total_answer"));
                    section.setEndYear(sectionObj.optInt("total_exp"));
                    section.setCount(sectionObj.optInt("total_credit"));

                    JSONArray sectionEntryArray = sectionObj.optJSONArray("list");

                    // Without a "list" array the section's entries stay unset. Here a non-object
                    // element is skipped instead of being added as a default, unlike sections.
                    if (sectionEntryArray != null) {
                        List<TimelineResponse.Section.Entry> sectionEntries = new ArrayList<TimelineResponse.Section.Entry>();
                        for (int j = 0; j < sectionEntryArray.length(); j++) {
                            TimelineResponse.Section.Entry sectionEntry = new TimelineResponse.Section.Entry();
                            JSONObject sectionEntryObj = sectionEntryArray.optJSONObject(j);
                            if (sectionEntryObj != null) {

                                sectionEntry.setAvatar(sectionEntryObj.optString("image"));
                                sectionEntry.setName(sectionEntryObj.optString("ask_alias"));
                                sectionEntry.setUrl(sectionEntryObj.optString("post_id"));
                                sectionEntry.setLabel(sectionEntryObj.optString("created_at_hm"));
                                sectionEntry.setTag(sectionEntryObj.optString("content"));

                                // "price", "is_comment" and "star" are read as ints. "credit" and
                                // "exp" are read as strings here, while the section reads its
                                // totals as ints.
                                sectionEntry.setKind(sectionEntryObj.optInt("price"));
                                sectionEntry.setScore(sectionEntryObj.optInt("is_comment"));
                                sectionEntry.setRank(sectionEntryObj.optInt("star"));
                                sectionEntry.setPhoto(sectionEntryObj.optString("credit"));
                                sectionEntry.setNote(sectionEntryObj.optString("exp"));

                                // each entry also carries its section's summary values
                                sectionEntry.setDescription(section.getTitle());
                                // These getters return what the setters above stored for this
                                // section, so the entry loop must run after them.
                                sectionEntry.setLevel(section.getStartYear());
                                sectionEntry.setCount(section.getEndYear());
                                sectionEntry.setTotal(section.getCount());

                                sectionEntries.add(sectionEntry);
                            }

                        }
                        section.setEntries(sectionEntries);
                    }
                }
                sections.add(section);
            }
            // This is reached only when "items" was an array, and then the list holds one Section
            // per element.
            answerHis.setSections(sections);
        }
        return answerHis;
    }
}
