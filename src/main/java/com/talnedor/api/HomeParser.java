/*
 * Builds a home screen model from JSON. Up to four optional sections, "today", "upcoming",
 * "lately" and "future", each become a BirthdayGroup holding its label, its key and the Documents
 * parsed from its "content" array. parseHome drives the flow, and parseItems dispatches each
 * content element on its "type" string to one of four per-type methods. The enclosing section key
 * is passed down so most Documents store it as their key. The section groups are wrapped in one
 * outer BirthdayGroup, and absent JSON keys are read with opt* calls, giving 0, empty strings or
 * null instead of exceptions.
 */
package com.talnedor.api;

import com.talnedor.tlpzbw.api.parser.JsonParser;
import com.talnedor.app.entity.BirthdayGroup;
import com.talnedor.app.entity.Document;
import com.talnedor.app.entity.Layout;
import com.talnedor.app.entity.ShareInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class HomeParser extends JsonParser {

    /**
     * The result is the BirthdayGroup from parseHome, returned as Object; only malformed JSON text
     * throws.
     */
    @Override
    public Object parse(String json) throws JSONException {
        return parseHome(json);
    }

    /**
     * Sections are checked in a fixed order, so the group list is ordered today, upcoming, lately,
     * future, skipping any that is missing or not an object; for example a payload with only
     * "lately" and "today" yields [today, lately]. The four blocks differ only in their key.
     */
    public BirthdayGroup parseHome(String json) throws JSONException {
        ArrayList<BirthdayGroup> groupList = new ArrayList<>();
        JSONObject obj = new JSONObject(json);
        JSONObject contentObj = obj.optJSONObject("today");
        if (contentObj != null) {
            String label = contentObj.optString("label");
            JSONArray contents = contentObj.optJSONArray("content");
            // If "content" is absent, parseItems returns null, so this group's documents are null
            // rather than an empty list.
            ArrayList<Document> records = parseItems(contents, "today");
            BirthdayGroup favorite = new BirthdayGroup();
            favorite.setLabel(label);
            favorite.setDocuments(records);
            favorite.setKey("today");
            groupList.add(favorite);
        }
        JSONObject contentObj2 = obj.optJSONObject("upcoming");
        if (contentObj2 != null) {
            String label = contentObj2.optString("label");
            JSONArray contents = contentObj2.optJSONArray("content");
            ArrayList<Document> records = parseItems(contents, "upcoming");
            BirthdayGroup favorite = new BirthdayGroup();
            favorite.setLabel(label);
            favorite.setDocuments(records);
            favorite.setKey("upcoming");
            groupList.add(favorite);
        }

        JSONObject contentObj3 = obj.optJSONObject("lately");
        if (contentObj3 != null) {
            String label = contentObj3.optString("label");
            JSONArray contents = contentObj3.optJSONArray("content");
            ArrayList<Document> records = parseItems(contents, "lately");
            BirthdayGroup favorite = new BirthdayGroup();
            favorite.setLabel(label);
            favorite.setDocuments(records);
            favorite.setKey("lately");
            groupList.add(favorite);
        }
        JSONObject contentObj4 = obj.optJSONObject("future");
        if (contentObj4 != null) {
            String label = contentObj4.optString("label");
            JSONArray contents = contentObj4.optJSONArray("content");
            ArrayList<Document> records = parseItems(contents, "future");
            BirthdayGroup favorite = new BirthdayGroup();
            favorite.setLabel(label);
            favorite.setDocuments(records);
            favorite.setKey("future");
            groupList.add(favorite);
        }
        // The outer group carries only the section list; with no recognized sections it holds an
        // empty list.
        BirthdayGroup group = new BirthdayGroup();
        group.setGroups(groupList);
        return group;
    }

    /**
     * Returns null for a null array, otherwise a list in input order that drops elements whose
     * type is not birthday, festival, fact or banner; for example types [birthday, ad, banner]
     * give two Documents.
     */
    public ArrayList<Document> parseItems(JSONArray items, String key) {
        if (items == null) {
            return null;
        }
        ArrayList<Document> records = new ArrayList<>();
        for (int i = 0; i < items.length(); i++) {
            JSONObject itemObj = items.optJSONObject(i);
            String type = itemObj.optString("type");
            if ("birthday".equals(type)) {
                Document record = parseBirthday(itemObj, key);
                records.add(record);
            } else if ("festival".equals(type)) {
                Document record = parseFestival(itemObj, key);
                records.add(record);
            } else if ("fact".equals(type)) {
                Document record = parseFact(itemObj, key);
                records.add(record);
            } else if ("banner".equals(type)) {
                Document record = parseBanner(itemObj, key);
                records.add(record);
            }

        }
        return records;
    }



    /**
     * Copies birthday fields into Document setters with different names: name into genre, avatar
     * into author, nextAge into volume, days into pages, unionId into label and so on. gender,
     * nextAge and days become 0 when absent.
     */
    public Document parseBirthday(JSONObject obj, String key) {
        Document record = new Document();
        record.setTitle(obj.optString("type"));
        record.setSubtitle(obj.optString("uuid"));
        record.setGenre(obj.optString("name"));
        record.setCount(obj.optInt("gender"));
        record.setAuthor(obj.optString("avatar"));
        record.setPublisher(obj.optString("dayLabel"));
        record.setLocation(obj.optString("textLabel"));
        record.setVolume(obj.optInt("nextAge"));
        record.setSection(obj.optString("zodiacName"));
        record.setCategory(obj.optString("astroName"));
        record.setLabel(obj.optString("unionId"));
        record.setPages(obj.optInt("days"));
        record.setEdition(obj.optString("wishUri"));
        record.setKey(key);
        if (obj.has("wishNews")) {
            JSONObject contributorObj = obj.optJSONObject("wishNews");
            // Contributor is a non-static inner class, so it is created through a throwaway
            // Document. Its roles are set only when "avatars" is present as an array; otherwise
            // they keep the Contributor default.
            Document.Contributor contributor = (new Document()).new Contributor();
            contributor.name = contributorObj.optString("note");
            ArrayList<String> roleNames = new ArrayList<>();
            if (contributorObj.has("avatars")) {
                JSONArray birthday = contributorObj.optJSONArray("avatars");
                if (birthday != null) {
                    for (int i = 0; i < birthday.length(); i++) {
                        roleNames.add(birthday.optString(i));
                    }
                    contributor.roles = roleNames;
                }
            }

            record.setContributor(contributor);
        }
        // Share data nests two levels: the Layout gets the label, and a ShareInfo is attached only
        // when "params" exists. Keys again map to differently named setters, for example "type"
        // into thumbnail and "miniProgramUserName" into savePath.
        if (obj.has("shareInfo")) {
            JSONObject shareObj = obj.optJSONObject("shareInfo");
            Layout info = new Layout();
            info.setLabel(shareObj.optString("shareLabel"));
            if (shareObj.has("params")) {
                JSONObject paramsObj = shareObj.optJSONObject("params");
                ShareInfo shareInfo = new ShareInfo();
                shareInfo.setThumbnail(paramsObj.optString("type"));
                shareInfo.setName(paramsObj.optString("title"));
                shareInfo.setDescription(paramsObj.optString("text"));
                shareInfo.setImage(paramsObj.optString("thumb_url"));
                shareInfo.setSubtitle(paramsObj.optString("pic_url"));
                shareInfo.setUrl(paramsObj.optString("url"));
                shareInfo.setTag(paramsObj.optString("phone"));
                shareInfo.setCategory(paramsObj.optString("miniProgramPath"));
                shareInfo.setSavePath(paramsObj.optString("miniProgramUserName"));
                info.setShareInfo(shareInfo);
            }
            record.setLayout(info);
        }

        return record;
    }

    /**
     * In the "today" section a festival becomes a banner-like Document: title is forced to
     * "banner", only bgImg and uri are kept, and no key is stored. In any other section it keeps
     * its own type as title and records the section key.
     */
    public Document parseFestival(JSONObject obj, String key) {
        Document record = new Document();
        if ("today".equals(key)) {
            record.setTitle("banner");
            record.setSummary(obj.optString("bgImg"));
            record.setFormat(obj.optString("uri"));
        } else {

            record.setTitle(obj.optString("type"));
            record.setGenre(obj.optString("name"));
            record.setSeries(obj.optString("label"));
            record.setSummary(obj.optString("img"));
            record.setPublisher(obj.optString("dayLabel"));
            record.setPages(obj.optInt("days"));
            record.setFormat(obj.optString("uri"));
            record.setKey(key);
        }
        return record;
    }

    /**
     * Maps a fact element field by field; the numeric days and years fall back to 0 when absent,
     * bgImg goes into barcode, and the section key is stored.
     */
    public Document parseFact(JSONObject obj, String key) {
        Document record = new Document();
        record.setTitle(obj.optString("type"));
        record.setSubtitle(obj.optString("uuid"));
        record.setLanguage(obj.optString("cate"));
        record.setSeries(obj.optString("label"));
        record.setSummary(obj.optString("img"));
        record.setPublisher(obj.optString("dayLabel"));
        record.setPages(obj.optInt("days"));
        record.setGenre(obj.optString("name"));
        record.setFormat(obj.optString("uri"));
        record.setCover(obj.optString("title"));
        record.setIsbn(obj.optString("content"));
        record.setWidth(obj.optInt("years"));
        record.setBarcode(obj.optString("bgImg"));
        record.setKey(key);
        return record;
    }

    /**
     * A banner keeps only type, img, uri and the section key.
     */
    public Document parseBanner(JSONObject obj, String key) {
        Document record = new Document();
        record.setTitle(obj.optString("type"));
        record.setSummary(obj.optString("img"));
        record.setFormat(obj.optString("uri"));
        record.setKey(key);
        return record;
    }

}
