/*
 * Builds a ProductGroup from a JSON object through parseProducts, which parse delegates to. The
 * root title, uri and recommendId describe the group. Each element of "items" becomes a
 * ProductInfo with its prices, images, labels, brand, counters and flags. Text fields default to
 * an empty string and integer fields to 0 when missing, while prices are read as doubles.
 */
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

    public ProductGroup parseProducts(String json) throws JSONException {
        JSONObject jsonObject = new JSONObject(json);
        // items is null when the key is missing or not an array, which later leaves the product
        // list unset while the group fields are still filled.
        JSONArray productArray = jsonObject.optJSONArray("items");

        ProductGroup productGroup = new ProductGroup();
        String title = jsonObject.optString("title");
        productGroup.setTitle(title);
        // "uri" is read twice: at the root it becomes the group uri, and per product it
        // becomes the product name further down.
        String subtitle = jsonObject.optString("uri");
        productGroup.setUri(subtitle);
        // recommendId is kept as text even if the server sends a number, because optString
        // converts it.
        String remark = jsonObject.optString("recommendId");
        productGroup.setRecommendId(remark);

        if (null != productArray) {
            ArrayList<ProductInfo> products = new ArrayList<>();
            for (int i = 0; i < productArray.length(); i++) {
                JSONObject productJson = productArray.optJSONObject(i);

                ProductInfo product = new ProductInfo();
                int id = productJson.optInt("id");
                product.setId(id);
                String name = productJson.optString("name");
                product.setName(name);
                String label1 = productJson.optString("label1");
                product.setLabel1(label1);
                String label2 = productJson.optString("label2");
                product.setLabel2(label2);

                String img = productJson.optString("img");
                product.setImg(img);
                String imgCover = productJson.optString("imgCover");
                product.setImgCover(imgCover);
                String unitId = productJson.optString("unitId");
                product.setUnitId(unitId);
                // optDouble without a default returns NaN when the key is missing or not numeric.
                // An absent price therefore reaches setOriPrice and setPrice as NaN, not 0.
                double oriPrice = productJson.optDouble("oriPrice");
                product.setOriPrice(oriPrice);
                double price = productJson.optDouble("price");
                product.setPrice(price);
                // Int fields fall back to 0 when missing; for example, an absent "size" gives
                // size 0.
                int size = productJson.optInt("size");
                product.setSize(size);
                String label = productJson.optString("label");
                product.setLabel(label);
                int unit = productJson.optInt("unit");
                product.setUnit(unit);
                String info = productJson.optString("info");
                product.setInfo(info);
                int brandId = productJson.optInt("brandId");
                product.setBrandId(brandId);
                String brandName = productJson.optString("brandName");
                product.setBrandName(brandName);
                String imgCoverLabel = productJson.optString("imgCoverLabel");
                product.setImgCoverLabel(imgCoverLabel);
                // The cover label colour is read as an int, so a colour sent as non-numeric text,
                // such as a hex string, becomes 0.
                int imgCoverLabelColor = productJson.optInt("imgCoverLabelColor");
                product.setImgCoverLabelColor(imgCoverLabelColor);
                String info1 = productJson.optString("info1");
                product.setInfo1(info1);
                String info2 = productJson.optString("info2");
                product.setInfo2(info2);
                // The per-product uri is stored on the ProductInfo itself through setUri, separate
                // from the group uri read at the root.
                String uri = productJson.optString("uri");
                product.setUri(uri);
                String r = productJson.optString("r");
                product.setR(r);
                // Each product carries its own title, independent of the group title read at the
                // root.
                String productTitle = productJson.optString("title");
                product.setTitle(productTitle);

                String brief = productJson.optString("brief");
                product.setBrief(brief);
                String saleLabel = productJson.optString("saleLabel");
                product.setSaleLabel(saleLabel);
                int favoCnt = productJson.optInt("favoCnt");
                product.setFavoCnt(favoCnt);
                // isFine is kept as the raw int through setFine rather than turned into a boolean.
                int fine = productJson.optInt("isFine");
                product.setFine(fine);
                int commentNum = productJson.optInt("commentNum");
                product.setCommentNum(commentNum);
                int fastShipping = productJson.optInt("fastShipping");
                product.setFastShipping(fastShipping);

                products.add(product);
            }
            // The list is set even when items is an empty array.
            productGroup.setProducts(products);
        }

        return productGroup;
    }
}
