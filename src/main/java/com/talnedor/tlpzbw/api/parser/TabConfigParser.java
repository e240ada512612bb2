package com.talnedor.tlpzbw.api.parser;

import com.talnedor.app.entity.Tab;
import com.talnedor.app.entity.TabBar;

import org.json.JSONException;
import org.json.JSONObject;

public class TabConfigParser extends JsonParser {

    @Override
    public Object parse(String json) throws JSONException {
        return parseTabConfig(json);
    }

    /**
     * A tab missing from the object stays null. Times are in seconds.
     */
    public TabBar parseTabConfig(String json) throws JSONException {
        JSONObject jo = new JSONObject(json);
        TabBar result = new TabBar();
        result.setHomeTab(parseTab(jo.optJSONObject("homeTab")));
        result.setCategoryTab(parseTab(jo.optJSONObject("categoryTab")));
        result.setCartTab(parseTab(jo.optJSONObject("cartTab")));
        result.setMineTab(parseTab(jo.optJSONObject("mineTab")));
        result.setMessageTab(parseTab(jo.optJSONObject("messageTab")));
        return result;
    }

    private Tab parseTab(JSONObject jo) {
        if (jo == null) {
            return null;
        }
        Tab tab = new Tab();
        tab.setIconUrl(jo.optString("iconUrl"));
        tab.setImageUrl(jo.optString("imageUrl"));
        tab.setLinkUrl(jo.optString("linkUrl"));
        tab.setStartTime(jo.optLong("startTime"));
        tab.setEndTime(jo.optLong("endTime"));
        return tab;
    }
}
