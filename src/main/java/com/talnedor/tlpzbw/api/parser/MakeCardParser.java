/*
 * Builds a WishMomentDetail for a birthday card from one JSON object with four parts: the
 * makeCardUri string, an optional userInfo block, an optional momentList array and optional
 * shareParams. Each optional part is parsed only when its key is present; otherwise the matching
 * user, moments or share info is never set. Both birthday flags come from userInfo, so they are
 * not set at all when that block is absent.
 */
package com.talnedor.tlpzbw.api.parser;

import org.json.JSONException;

import com.talnedor.api.WishMomentDetail;
import com.talnedor.app.entity.Person;
import com.talnedor.app.entity.ShareInfo;
import com.talnedor.app.entity.WishMoment;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 生日卡片解析器
 */
public class MakeCardParser extends JsonParser {

    /**
     * The generic parse entry point hands back the WishMomentDetail built below as a plain Object.
     */
    @Override
    public Object parse(String responseBody) throws JSONException {
        return parseMakeCardResult(responseBody);
    }

    /*
     * 解析生日卡片信息
     */
    public WishMomentDetail parseMakeCardResult(String jsonString) throws JSONException {
        WishMomentDetail makeCardData = new WishMomentDetail();
        
        var jsonResponse = new JSONObject(jsonString);
        
        // Read before any optional block, so a missing makeCardUri gives an empty string even when
        // everything else is present.
        makeCardData.setMakeCardUri(jsonResponse.optString("makeCardUri"));
        
        // 解析用户信息
        if (jsonResponse.has("userInfo")) {
            var cardUserInfo = jsonResponse.optJSONObject("userInfo");
            var defaultMakeCard = new Person();
            // Setter names do not follow the keys; the trailing labels say what each stored value
            // really holds.
            defaultMakeCard.setLinkUrl(cardUserInfo.optString("avatar"));             // 头像
            defaultMakeCard.setPageUrl(cardUserInfo.optString("nickname"));           // 昵称
            defaultMakeCard.setContent(cardUserInfo.optString("day_label"));          // 日期标签
            defaultMakeCard.setTagName(cardUserInfo.optString("astro"));              // 星座信息
            defaultMakeCard.setDescription(cardUserInfo.optString("wish_msg"));       // 祝福语
            defaultMakeCard.setUniqueKey(cardUserInfo.optString("uuid"));             // 唯一标识符
            defaultMakeCard.setSingleFileUrl(cardUserInfo.optString("phone"));        // 电话
            // Only the exact value 1 counts as true; 0, a missing key or any other number gives
            // false, so an is_today_birthday of 2 yields false.
            makeCardData.setTodayBirthday(cardUserInfo.optInt("is_today_birthday") == 1);   // 是否为当天生日
            makeCardData.setShouXing(cardUserInfo.optInt("is_shou_xing") == 1);         // 是否为寿星
            // The Person is attached last, after both flags have been read from the same userInfo
            // block.
            makeCardData.setUser(defaultMakeCard);
        }
        
        // 解析动态列表
        if (jsonResponse.has("momentList")) {
            var cardListArray = jsonResponse.optJSONArray("momentList");
            // An empty or absent list leaves moments unset rather than setting an empty list.
            if (cardListArray != null && cardListArray.length() > 0) {
                var collectData = new ArrayList<WishMoment>();

                // Each array entry becomes one WishMoment, in array order. Type is read as an int;
                // the blessing, red packet, card, avatar, nickname and alert fields are read as
                // strings that default to empty.
                for (var i = 0; i < cardListArray.length(); i++) {
                    var collectDatum = new WishMoment();
                    var dataJsonItem = cardListArray.optJSONObject(i);
                    collectDatum.setType( dataJsonItem.optInt("type"));
                    collectDatum.setBlessingTitle( dataJsonItem.optString("blessing_title"));
                    collectDatum.setBlessingContent( dataJsonItem.optString("blessing_content"));
                    collectDatum.setRedpacketTitle( dataJsonItem.optString("redpacket_title"));
                    // The amount is kept as a string, so no numeric parsing or rounding happens
                    // here.
                    collectDatum.setRedpacketAmount( dataJsonItem.optString("redpacket_amount"));
                    collectDatum.setCardTitle( dataJsonItem.optString("card_title"));
                    collectDatum.setCardImage( dataJsonItem.optString("card_image"));
                    collectDatum.setCardUri( dataJsonItem.optString("card_uri"));


                    collectDatum.setAvatar( dataJsonItem.optString("avatar"));

                    collectDatum.setNickname( dataJsonItem.optString("nickname"));
                    collectDatum.setAlertTitle( dataJsonItem.optString("alert_title"));


                    collectData.add(collectDatum);
                }

                makeCardData.setMoments(collectData);
            }
        }
        
        // 解析分享参数信息
        if (jsonResponse.has("shareParams")) {
            var shareJsonParams = jsonResponse.optJSONObject("shareParams");
            var shareSettings = new ShareInfo();
            // Keys are renamed on the way in: title goes to Name, thumbUrl to Image,
            // miniProgramPath to Category and miniProgramUserName to SavePath.
            shareSettings.setUrl(shareJsonParams.optString("url"));
            shareSettings.setName(shareJsonParams.optString("title"));
            shareSettings.setImage(shareJsonParams.optString("thumbUrl"));
            shareSettings.setCategory(shareJsonParams.optString("miniProgramPath"));
            shareSettings.setSavePath(shareJsonParams.optString("miniProgramUserName"));
            makeCardData.setShareInfo(shareSettings);
        }


        return makeCardData;
    }
}
