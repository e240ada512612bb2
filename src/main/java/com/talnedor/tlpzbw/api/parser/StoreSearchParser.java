/*
 * Turns a store search response into a Template. The top-level title, served fields and show type
 * are copied first. Then each optional part is mapped only if its key holds the expected JSON
 * type: "tabs" become KeyValue entries, "filters"."items" become FilterItem sections with their
 * options, "items" pass through parseItems into ItemProfile entries, and "banners" become
 * HomeBanner slots whose actions come from parseAction. Both helpers are public and work on JSON
 * that is already parsed.
 */
package com.talnedor.tlpzbw.api.parser;

import com.talnedor.app.entity.FilterOption;
import com.talnedor.app.entity.FilterSelection;
import com.talnedor.app.entity.FilterItem;
import com.talnedor.app.entity.ItemProfile;
import com.talnedor.app.entity.KeyValue;
import com.talnedor.app.entity.LinkAction;
import com.talnedor.app.entity.SectionList;
import com.talnedor.app.entity.HomeBanner;
import com.talnedor.app.entity.Template;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the store search result from four optional parts: tabs, filter sections, item profiles and
 * banners.
 */
public class StoreSearchParser extends JsonParser {

    @Override
    public Object parse(String json) throws JSONException {
        return parseSearchResult(json);
    }

    public Template parseSearchResult(String json) throws JSONException {
        JSONObject data = new JSONObject(json);
        Template template = new Template();
        template.setTitle(data.optString("title"));
        // optJSONArray gives null when "tabs" is missing or is not an array, and the template's
        // tabs then stay unset.
        JSONArray tabs = data.optJSONArray("tabs");
        template.setServed(data.optInt("served"));
        template.setServedMsg(data.optString("servedMsg"));
        template.setShowType(data.optInt("showType"));
        if (tabs != null) {
            ArrayList<KeyValue> items = new ArrayList<>();
            for (int i = 0; i < tabs.length(); i++) {
                JSONObject item = tabs.optJSONObject(i);
                KeyValue keyValue = new KeyValue();
                keyValue.setKey(item.optString("label"));
                keyValue.setValue(item.optString("name"));
                // The numeric "sortable" field is stored as the priority and is 0 when absent.
                keyValue.setPriority(item.optInt("sortable"));
                items.add(keyValue);
            }
            template.setTabs(items);
        }
        JSONObject section = data.optJSONObject("filters");
        // A "filters" object without an "items" array still yields an empty SectionList with no
        // sections set. This differs from having no filters at all, which leaves the template's
        // filters unset.
        if (section != null) {
            SectionList group = new SectionList();
            JSONArray sections = section.optJSONArray("items");
            if (sections != null) {
                ArrayList<FilterItem> items = new ArrayList<>();
                // Each element must be a JSON object for the lookups below to work.
                for (int i = 0; i < sections.length(); i++) {
                    JSONObject item = sections.optJSONObject(i);
                    FilterItem entry = new FilterItem();
                    entry.setName(item.optString("name"));
                    entry.setLabel(item.optString("label"));
                    ArrayList<FilterOption> options = new ArrayList<>();
                    // Each filter item is expected to carry a "values" array. Its length is read
                    // only when that array is present, so an absent array leaves no options.
                    JSONArray values = item.optJSONArray("values");
                    for (int j = 0; values != null && j < values.length(); j++) {
                        JSONObject data2 = values.optJSONObject(j);
                        FilterOption option = new FilterOption();
                        option.setLabel(data2.optString("label"));
                        option.setValue(data2.optString("value"));
                        options.add(option);
                    }
                    // Options are always set, as an empty list when the item has no values.
                    entry.setOptions(options);
                    items.add(entry);
                }
                group.setSections(items);
            }
            template.setFilters(group);
        }
        // Product entries are mapped in parseItems, which returns an empty list for an empty
        // array.
        JSONArray items = data.optJSONArray("items");
        if (items != null) {
            template.setDetails(parseItems(items));
        }
        JSONArray slots = data.optJSONArray("banners");
        if (slots != null) {
            ArrayList<HomeBanner> slotItems = new ArrayList<>();
            for (int i = 0; i < slots.length(); i++) {
                JSONObject item = slots.optJSONObject(i);
                HomeBanner banner = new HomeBanner();
                // A missing id gives 0 and a missing img gives an empty string.
                banner.setId(item.optInt("id"));
                banner.setImage(item.optString("img"));
                // parseAction returns null only when "action" is absent or not an object, and the
                // slot then keeps no action.
                LinkAction action = parseAction(item.optJSONObject("action"));
                if (action != null) {
                    banner.setAction(action);
                }
                slotItems.add(banner);
            }
            template.setBanners(slotItems);
        }
        return template;
    }

    /**
     * Maps each product object to an ItemProfile in array order and returns a new list whose size
     * equals the array length. Every element must be an object.
     */
    public ArrayList<ItemProfile> parseItems (JSONArray items) {
        ArrayList<ItemProfile> products = new ArrayList<ItemProfile>();
        for (int i = 0; i < items.length(); i++) {
            ItemProfile product = new ItemProfile();
            JSONObject item = items.optJSONObject(i);
            product.setId(item.optInt("id"));
            // Keys map to setters by position, not by name: img goes to nickname, name goes to
            // label and title goes to name.
            product.setNickname(item.optString("img"));
            product.setSummary(item.optString("imgCover"));
            product.setLabel(item.optString("name"));
            product.setName(item.optString("title"));
            product.setUnit(item.optString("keyword"));
            product.setTheme(item.optString("label"));
            product.setFormat(item.optString("info"));
            product.setLocale(item.optString("unitId"));
            product.setPrefix(item.optString("imgCoverLabel"));
            // imgCoverLabelColor is read as an int, so a value that is not numeric gives 0.
            product.setCount(item.optInt("imgCoverLabelColor"));
            product.setCategory(item.optString("info1"));
            product.setBrand(item.optString("info2"));
            product.setCode(item.optString("uri"));
            product.setNote(item.optString("brief"));
            product.setDescription(item.optString("brandName"));
            JSONArray labels = item.optJSONArray("configDatas");
            // Tags collect the trackId of each configDatas entry's titleBefore object. Entries
            // without titleBefore are skipped, so two entries where only one has it yield one tag.
            if (labels != null && labels.length() > 0) {
                ArrayList<String> upcs = new ArrayList<String>();
                for (int j = 0; j < labels.length(); j++) {
                    JSONObject json = labels.optJSONObject(j).optJSONObject("titleBefore");
                    if (json != null) {
                        upcs.add(json.optString("trackId"));
                    }
                }
                product.setTags(upcs);
            }
            // The weight is set only when oriPrice is present and otherwise stays unset. The score
            // is always set and becomes NaN when price is missing.
            if (item.has("oriPrice")) {
                product.setWeight(item.optDouble("oriPrice"));
            }
            product.setScore(item.optDouble("price"));
            product.setSuffix(item.optString("r"));
            products.add(product);
        }
        return products;
    }

    /**
     * Builds a LinkAction from an action object and returns null for null input, so the banner
     * code can skip setting an action.
     */
    public LinkAction parseAction(JSONObject json) {
        if (json == null) return null;
        LinkAction action = new LinkAction();
        action.setGoodsId(json.optInt("goodsId"));
        action.setType(json.optInt("type"));
        action.setUnitId(json.optInt("unitId"));
        action.setTabName(json.optString("tabName"));
        action.setTabOrder(json.optInt("tabOrder"));
        action.setCate(json.optString("cate"));
        action.setUrl(json.optString("url"));
        action.setListId(json.optInt("listId"));
        JSONArray filters = json.optJSONArray("filters");
        if (filters != null) {
            ArrayList<FilterSelection> attributes = new ArrayList<FilterSelection>();
            for (int j = 0; j < filters.length(); j++) {
                JSONObject item = filters.optJSONObject(j);
                // Entries that are not objects are skipped, and an empty or fully skipped array
                // still sets an empty filter list.
                if (item == null) continue;
                FilterSelection attribute = new FilterSelection();
                attribute.setKey(item.optString("name"));
                attribute.setValue(item.optString("value"));
                attributes.add(attribute);
            }
            action.setFilters(attributes);
        }
        return action;
    }

}
