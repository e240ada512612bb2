package com.talnedor.tlpzbw.api.parser;

import com.talnedor.app.entity.ProductGroup;
import com.talnedor.app.entity.ProductInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductListParser extends JsonParser {

    @Override
    public Object parse(String json) throws JSONException {
        return parseProducts(json);
    }

    /**
     * Group fields are read from the root even when "items" is absent. In that case the group
     * comes back with no product list set.
     */
    public ProductGroup parseProducts(String json) throws JSONException {
        JSONObject jsonObject = new JSONObject(json);
        JSONArray productArray = jsonObject.optJSONArray("items");

        ProductGroup productGroup = new ProductGroup();
        String title = jsonObject.optString("title");
        productGroup.setTitle(title);
        // "uri" is read twice: at the root it becomes the group subtitle, and per product it
        // becomes the product name further down.
        String subtitle = jsonObject.optString("uri");
        productGroup.setSubtitle(subtitle);
        String remark = jsonObject.optString("recommendId");
        productGroup.setRemark(remark);

        if (null != productArray) {
            ArrayList<ProductInfo> products = new ArrayList<>();
            for (int i = 0; i < productArray.length(); i++) {
                JSONObject productJson = productArray.optJSONObject(i);

                ProductInfo product = new ProductInfo();
                // Setter names do not follow the JSON keys; for example, "oriPrice" goes to
                // setLatitude and "price" to setLongitude. When changing this mapping, match by
                // key, not by setter name.
                int type = productJson.optInt("id");
                product.setType(type);
                String brand = productJson.optString("name");
                product.setBrand(brand);
                String category = productJson.optString("label1");
                product.setCategory(category);
                String subcategory = productJson.optString("label2");
                product.setSubtitle(subcategory);

                String address = productJson.optString("img");
                product.setAddress(address);
                String city = productJson.optString("imgCover");
                product.setCity(city);
                String region = productJson.optString("unitId");
                product.setRegion(region);
                // optDouble returns NaN, not 0, when the key is missing or not numeric, so both
                // prices can be NaN. Test them with Double.isNaN rather than comparing to 0.
                double latitude = productJson.optDouble("oriPrice");
                product.setLatitude(latitude);
                double longitude = productJson.optDouble("price");
                product.setLongitude(longitude);
                // Int fields fall back to 0 when missing; for example, an absent "size" gives
                // level 0.
                int level = productJson.optInt("size");
                product.setLevel(level);
                String note = productJson.optString("label");
                product.setDesc(note);
                int rating = productJson.optInt("unit");
                product.setRating(rating);
                String topic = productJson.optString("info");
                product.setNote(topic);
                int price = productJson.optInt("brandId");
                product.setTotal(price);
                String organization = productJson.optString("brandName");
                product.setTag(organization);
                String extra = productJson.optString("imgCoverLabel");
                product.setLink(extra);
                int labelColor = productJson.optInt("imgCoverLabelColor");
                product.setCoverLabelColor(labelColor);
                String keyword = productJson.optString("info1");
                product.setKeyword(keyword);
                String label = productJson.optString("info2");
                product.setLabel(label);
                String name = productJson.optString("uri");
                product.setName(name);
                String detailUrl = productJson.optString("r");
                product.setDetailUrl(detailUrl);
                String imageUrl = productJson.optString("title");
                product.setImageUrl(imageUrl);

                String videoUrl = productJson.optString("brief");
                product.setVideoUrl(videoUrl);
                String thumbUrl = productJson.optString("saleLabel");
                product.setThumbUrl(thumbUrl);
                int total = productJson.optInt("favoCnt");
                product.setCount(total);
                // "isFine", "commentNum" and "fastShipping" keep their raw int values; nothing
                // here turns them into booleans.
                int status = productJson.optInt("isFine");
                product.setWidth(status);
                int wish = productJson.optInt("commentNum");
                product.setHeight(wish);
                int review = productJson.optInt("fastShipping");
                product.setStatus(review);

                products.add(product);
            }
            productGroup.setProducts(products);
        }

        return productGroup;
    }
}
