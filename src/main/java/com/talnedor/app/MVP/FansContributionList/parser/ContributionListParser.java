/*
 * Turns a JSON object string into a ContributionList. parse delegates to parseContributionList,
 * which hands the week, total and month objects in turn to parseSection. Section and item fields
 * are read with the opt accessors, so absent values become empty strings, 0 or empty sections
 * instead of exceptions. JSONException comes only from building the outer JSONObject.
 */
package com.talnedor.app.MVP.FansContributionList.parser;

import com.talnedor.tlpzbw.api.parser.JsonParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContributionListParser extends JsonParser<ContributionList> {
    @Override
    public ContributionList parse(String jsonStr) throws JSONException {
        return parseContributionList(jsonStr);
    }

    public ContributionList parseContributionList(String jsonStr) throws JSONException {
        ContributionList contributionList = new ContributionList();
        // Throws JSONException when the text is malformed or its top level is not an object.
        JSONObject data = new JSONObject(jsonStr);
        contributionList.setWeek(parseSection(data.optJSONObject("week")));
        contributionList.setTotal(parseSection(data.optJSONObject("total")));
        contributionList.setMonth(parseSection(data.optJSONObject("month")));
        return contributionList;
    }

    private ContributionList.ContributionSection parseSection(JSONObject section){
        ContributionList.ContributionSection contributionSection = new ContributionList.ContributionSection();
        // A key that is absent or not an object gives an empty section with blank bottomCopy and
        // no items.
        if(section == null){
            return contributionSection;
        }
        contributionSection.setBottomCopy(section.optString("bottom_copy"));
        JSONArray itemArray = section.optJSONArray("items");
        List<ContributionList.ContributionItem> itemList = new ArrayList<>();
        if(itemArray != null){
            for(int i = 0; i< itemArray.length(); i++){
                // A non-object element still yields an item with default fields, so the item count
                // always equals the array length; for example, [{...}, 5] gives two items, the
                // second blank with rank 0.
                JSONObject itemJson = itemArray.optJSONObject(i);
                ContributionList.ContributionItem item = new ContributionList.ContributionItem();
                if(itemJson != null){
                    item.setAvatar(itemJson.optString("avatar"));
                    item.setNickname(itemJson.optString("nickname"));
                    item.setUri(itemJson.optString("uri"));
                    // optInt parses a numeric string such as "12" to 12 and falls back to 0 for
                    // anything else.
                    item.setContributionValue(itemJson.optInt("contribution_value"));
                    item.setChange(itemJson.optInt("change"));
                    item.setRank(itemJson.optInt("rank"));
                }
                itemList.add(item);
            }
        }
        contributionSection.setItems(itemList);
        return contributionSection;
    }
}
