/*
 * Builds a ProductDetail from a date picker response. The title and tip become the name and brand,
 * the top-level "time" entries become SpecOption attributes, and each "date" entry becomes a
 * ProductSpec with its own time options. A date that carries no times falls back to the top-level
 * option list, so the top-level times must be read first.
 */
package com.talnedor.tlpzbw.api.parser;

import com.talnedor.app.entity.ProductDetail;
import com.talnedor.app.entity.ProductSpec;
import com.talnedor.app.entity.SpecOption;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DatePickerParser extends JsonParser {

    @Override
    public Object parse(String json) throws JSONException {
        return parseDatePicker(json);
    }

    public ProductDetail parseDatePicker (String json) throws JSONException {
        ProductDetail productDetail = new ProductDetail();
        JSONObject root = new JSONObject(json);
        productDetail.setName(root.optString("title"));
        productDetail.setBrand(root.optString("tip"));
        // Both "time" and "date" are required, because getJSONArray throws JSONException when
        // either key is missing or is not an array.
        JSONArray times = root.getJSONArray("time");
        ArrayList<SpecOption> options = new ArrayList<SpecOption>();
        if (null != times && times.length() > 0) {
            for (int i = 0; i < times.length(); i++) {
                JSONObject item = times.optJSONObject(i);
                SpecOption option = new SpecOption();
                // The entry's value becomes the option key and its label becomes the option value.
                option.setKey(item.optString("value"));
                option.setValue(item.optString("label"));
                options.add(option);
            }
            // The same options list instance is later handed to every date without its own times,
            // so changing it after parsing changes all of them. If the top-level array is empty,
            // the attributes stay unset, yet those dates still get this empty list.
            productDetail.setAttributes(options);
        }
        JSONArray dates = root.getJSONArray("date");
        if (null != dates && dates.length() > 0) {
            ArrayList<ProductSpec> specs = new ArrayList<ProductSpec>();
            for (int i = 0; i < dates.length(); i++) {
                JSONObject item = dates.optJSONObject(i);
                ProductSpec spec = new ProductSpec();
                spec.setName(item.optString("value"));
                spec.setLabel(item.optString("label"));
                spec.setCode(item.optString("labelDes"));
                // Price and shippingFee default to 0.0, while the int fields default to 0.
                spec.setPrice(item.optDouble("price", 0.0d));
                spec.setDiscount(item.optDouble("shippingFee", 0.0d));
                spec.setStock(item.optInt("priceRatio"));
                spec.setSales(item.optInt("presaleDiscount"));
                // A per-date "time" array with, for example, two entries yields two options. An
                // absent or empty one falls through to the else branch.
                JSONArray items = item.optJSONArray("time");
                if (null != items && items.length() > 0) {
                    ArrayList<SpecOption> filters = new ArrayList<SpecOption>();
                    for (int j = 0; j < items.length(); j++) {
                        SpecOption filter = new SpecOption();
                        JSONObject child = items.getJSONObject(j);
                        filter.setKey(child.optString("value"));
                        filter.setValue(child.optString("label"));
                        filters.add(filter);
                    }
                    spec.setOptions(filters);
                }
                else {
                    // a date without its own times uses the top-level times
                    spec.setOptions(options);
                }
                specs.add(spec);
            }
            productDetail.setSpecs(specs);
        }

        return productDetail;
    }

}
