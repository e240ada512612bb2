/*
 * Parses a page of questions into a PartialList of ReaderQuestion. Each question carries its
 * poster as a UserInfo and its circle, when those objects are present. The status text given to
 * the constructor overrides a fixed default on every question, so each instance labels all its
 * questions the same way. parse delegates to parseQuestions.
 */
package com.talnedor.tlpzbw.api.parser;

import org.json.JSONException;

import android.text.TextUtils;

import com.talnedor.api.PartialList;
import com.talnedor.app.entity.Circle;
import com.talnedor.app.entity.ReaderQuestion;
import com.talnedor.app.entity.UserInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReaderQuestionListParser extends JsonParser {

	/**
	 * Set once in the constructor; a null or empty value means the built-in default label is used.
	 */
	private String statusText;

	@Override
	public Object parse(String json) throws JSONException {
		return parseQuestions(json);
	}

	public ReaderQuestionListParser(String statusText) {
		this.statusText = statusText;
	}

	public PartialList parseQuestions(String res) throws JSONException {
		PartialList response = new PartialList();
		JSONObject json = new JSONObject(res);

		JSONArray items = json.optJSONArray("items");
		// When there is no "items" array, setItems is never called on the response.
		if (items != null) {
			ArrayList<ReaderQuestion> list = new ArrayList<ReaderQuestion>();
			for (int i = 0; i < items.length(); ++i) {
				ReaderQuestion l = new ReaderQuestion();

				JSONObject item = items.optJSONObject(i);

				l.setPostId(item.optString("post_id")); //问题id
				// The default is assigned first and replaced only when statusText is non-empty.
				// TextUtils.isEmpty treats null and "" alike.
				l.setStatusText("待解答");
				if (!TextUtils.isEmpty(statusText)) {
					l.setStatusText(statusText);
				}

				l.setType(item.optInt("type"));
				l.setTitle(item.optString("title")); //标题
				l.setContent(item.optString("content")); //内容
				l.setUid(item.optString("uid")); //发布者id
				l.setStatus(item.optInt("status")); //问题状态
				l.setFormattedTime(item.optString("created_at_hm")); //格式化时间

				JSONObject owner = item.optJSONObject("owner");
				if(owner != null){
					UserInfo user = new UserInfo();
					user.setId(owner.optString("id"));
					user.setNickname(owner.optString("nickname"));
					user.setAnonymous(owner.optInt("is_anonymous"));
					user.setAvatar(owner.optString("avatar"));
					user.setGender(owner.optInt("gender"));

					user.setLevel(owner.optInt("level"));

					JSONArray items2 = owner.optJSONArray("badges");
					// Badges stay unset on the UserInfo when the array is missing, rather than
					// becoming an empty list.
					if(items2 != null){
						ArrayList<String> b = new ArrayList<String>();
						for (int u = 0; u < items2.length(); ++u) {
							b.add(items2.optString(u));
						}
						user.setBadges(b);
					}

					l.setOwner(user);
				}

				JSONObject circleJson = item.optJSONObject("circle");
				if (circleJson != null) {
					Circle circle = new Circle();
					circle.setId(circleJson.optString("id")); // 圈子id
					circle.setName(circleJson.optString("name")); // 圈子名称
					circle.setLogoUrl(circleJson.optString("logo_url"));  //利用这个字段保存logo_url
					circle.setIntroduction(circleJson.optString("introduction")); //introduction
					circle.setAnnouncement(circleJson.optString("announcement")); //公告

					l.setCircle(circle);
				}

				// answer_status is read separately from status, and both default to 0 when absent.
				l.setAnswerStatus(item.optInt("answer_status")); //解答状态

				list.add(l);
			}
			response.setItems(list);
		}
		return response;
	}

}
