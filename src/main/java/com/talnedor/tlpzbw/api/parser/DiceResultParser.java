/*
 * Parses the "result" array of a response into a DiceResultList of UploadData items, in array
 * order. Each item takes fields from its element and also gets a QiniuUploadResp built from the
 * same element, whose tid is the item's width. An optional "keywords" array becomes the item's
 * image list. Without "result" the list items stay unset.
 */
package com.talnedor.tlpzbw.api.parser;

import org.json.JSONException;

import com.talnedor.api.QiniuUploadResp;
import com.talnedor.api.DiceResultList;
import com.talnedor.app.entity.UploadData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class DiceResultParser extends JsonParser {

    @Override
    public Object parse(String response) throws JSONException {
        return parseResults(response);
    }

    public DiceResultList parseResults(String response) throws JSONException {
        DiceResultList wrapper = new DiceResultList();
        JSONObject obj = new JSONObject(response);
        // Without "result" the DiceResultList items stay unset.
        if (obj.has("result")) {
            ArrayList<UploadData> resultList =
                    new ArrayList<UploadData>();
            JSONArray array = obj.optJSONArray("result");
            for (int i = 0; i < array.length(); i++) {
                UploadData data = new UploadData();
                JSONObject dataObj = array.optJSONObject(i);
                // width holds "id" and height holds "type". Both become 0 when missing because
                // optInt defaults to 0.
                data.setWidth(dataObj.optInt("id"));
                data.setHeight(dataObj.optInt("type"));
                data.setUrl(dataObj.optString("s_name"));
                data.setThumbUrl(dataObj.optString("content"));
                data.setCoverUrl(dataObj.optString("icon"));
                QiniuUploadResp resp = new QiniuUploadResp();
                // tid copies the width set above, so this must run after setWidth. Moved earlier,
                // it would copy whatever width a new UploadData starts with.
                resp.setTid(data.getWidth());
                resp.setUrl(dataObj.optString("url"));
                resp.setWidth(dataObj.optInt("width"));
                resp.setHeight(dataObj.optInt("height"));
                resp.setOrientation(dataObj.optString("orientation"));
                data.setUploadResult(resp);
                // Images are set only when "keywords" is present. Each entry is read with
                // optString, so a number such as 3 becomes "3".
                if (dataObj.has("keywords")) {
                    ArrayList<String> keywords =
                            new ArrayList<String>();
                    JSONArray keyArray = dataObj.optJSONArray("keywords");
                    for (int j = 0; j < keyArray.length(); j++) {
                        keywords.add(keyArray.optString(j));
                    }
                    data.setImages(keywords);
                }
                resultList.add(data);
            }
            wrapper.setItems(resultList);
        }
        return wrapper;
    }
}
