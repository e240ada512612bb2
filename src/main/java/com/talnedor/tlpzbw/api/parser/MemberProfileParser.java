/*
 * Builds a MemberInfo for a profile from one JSON object. parseUserProfile copies flat scalar
 * fields first, then list fields through parseStringArray or inline loops, then optional nested
 * objects (audio, bottom buttons, official certification, reward rank) that are set only when
 * present. Scalars read with optInt or optString fall back to 0 or an empty string. Apart from
 * malformed input, the certification entries read with getJSONObject are the only reads here that
 * throw JSONException.
 */
package com.talnedor.tlpzbw.api.parser;

import com.talnedor.app.entity.ActionButton;
import com.talnedor.app.entity.MemberInfo;
import com.talnedor.app.entity.Playback;
import com.talnedor.app.entity.Certification;
import com.talnedor.app.entity.RewardRank;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MemberProfileParser extends JsonParser {

	@Override
	public Object parse(String json) throws JSONException {
		return parseUserProfile(json);
	}

	public MemberInfo parseUserProfile(String res) throws JSONException {
		MemberInfo user = new MemberInfo();

		JSONObject root=new JSONObject(res);

		// id is read with optString, so a numeric id in the JSON arrives in its text form.
		user.setId(root.optString("id"));
		user.setNickname(root.optString("nickname"));
		user.setAge(root.optInt("age"));
		user.setGender(root.optInt("gender"));
		user.setAstroName(root.optString("astro_name"));
		user.setAddress(root.optString("address"));
		JSONArray hb = root.optJSONArray("label");
		// label, achievement and badges all go through parseStringArray, so each becomes an empty
		// list when missing rather than null.
		user.setLabels(parseStringArray(hb));

		user.setAvatar(root.optString("avatar")); //头像

		user.setCredit(root.optInt("credit"));

		user.setLevel(root.optInt("level"));
		user.setLevelLogo(root.optString("level_logo"));

		user.setNextLevelExp(root.optInt("next_level_exp"));


		user.setLevelExp(root.optInt("level_exp"));

		user.setLevelUpExp(root.optInt("level_up_exp"));
		user.setNextLevel(root.optInt("next_level"));

		user.setFollowingCount(root.optInt("following_cnt"));
		user.setFollowerCount(root.optInt("follower_cnt"));
		user.setPostCollectionCount(root.optInt("post_collection_cnt"));

		user.setAvatar(root.optString("avatar")); // 头像

		user.setStatus(root.optInt("status"));
		user.setLevelLogo(root.optString("level_logo")); // 等级标志
		// Only a show_age of exactly 1 sets showAge. An absent key or any other value gives false.
		user.setShowAge(root.optInt("show_age", 0) == 1); // 是否显示年龄
		JSONArray i = root.optJSONArray("achievement");
		user.setAchievements(parseStringArray(i)); // 个人成就

		JSONArray t = root.optJSONArray("badges");
		user.setBadges(parseStringArray(t)); // 用户徽章

		// is_default_nickname, like is_follow below, is true only for the value 1.
		user.setDefaultNickname(root.optInt("is_default_nickname") == 1); // 是否默认昵称
		user.setSignature(root.optString("signature")); // 签名
		user.setProfession(root.optString("profession"));

		user.setFollowed(root.optInt("is_follow") == 1); // 是否关注

		// is_tarotMaster and show_earnings are passed through as ints, not converted to booleans.
		user.setTarotMaster(root.optInt("is_tarotMaster")); // 是否塔罗师
		user.setShowEarnings(root.optInt("show_earnings")); //是否显示收益
		// era is set only when "era" exists, so an absent key keeps MemberInfo's initial
		// value instead of an empty string.
		if (root.has("era")) {
			user.setEra(root.optString("era")); // 时代
		}

		// identities are stored as a list. A missing array gives an empty list, never null.
		JSONArray tids = root.optJSONArray("identities");

		List<String> tagsTids = new ArrayList<String>();
		if (tids != null) {
			for (int j = 0; j < tids.length(); j++) {
				tagsTids.add(tids.optString(j));
			}
		}
		user.setIdentities(tagsTids);

		// set_audio and set_backgrounds are stored as raw ints. The backgrounds list below is
		// always set, and is empty when the array is missing.
		user.setAudioSet(root.optInt("set_audio"));
		user.setBackgroundsSet(root.optInt("set_backgrounds"));

		JSONArray photoUrlsArray = root.optJSONArray("backgrounds");
		List<String> photoUrls = new ArrayList<String>();
		if (photoUrlsArray != null) {
			for (int j = 0; j < photoUrlsArray.length(); j++) {
				photoUrls.add(photoUrlsArray.optString(j));
			}
		}
		user.setBackgrounds(photoUrls);

		// audio stays unset when "audio" is absent or is not an object.
		JSONObject audio = root.optJSONObject("audio");
		if (audio != null) {
			Playback p = new Playback();
			// audio_url is stored as the Playback label, and audio_mins is stored unchanged as its
			// duration.
			p.setLabel(audio.optString("audio_url"));
			p.setDuration(audio.optInt("audio_mins"));
			user.setAudio(p);
		}

		// bottomButtons is replaced only when bottom_buttons is an array.
		JSONArray buttons = root.optJSONArray("bottom_buttons");
		if (buttons != null) {

			// Buttons keep their array order, and an empty array sets an empty list.
			List<ActionButton> buttonsList = new ArrayList<ActionButton>();
			for (int j = 0; j < buttons.length(); j++) {
				JSONObject buttonaa = buttons.optJSONObject(j);
				ActionButton contacts = new ActionButton();
				contacts.setName(buttonaa.optString("name"));
				contacts.setUri(buttonaa.optString("uri"));
				buttonsList.add(contacts);
			}
			user.setBottomButtons(buttonsList);
		}
		// skills and certMarks are each set only when their array exists. Entries are read with
		// getJSONObject, so a non-object entry throws JSONException.
		if (root.optJSONObject("official_certification") != null) {

			// The label is copied whenever official_certification is an object. The certification
			// is attached to user even when both of its arrays are absent.
			JSONObject officialCertification = root.optJSONObject("official_certification");

			Certification certification = new Certification();
			certification.setLabel(officialCertification.optString("label"));


			JSONArray items_ = officialCertification.optJSONArray("items");
			ArrayList<Certification.Skill> skills = new ArrayList<Certification.Skill>();
			if(items_ != null){
				for (int i_ = 0; i_ < items_.length(); ++i_) {
					Certification.Skill t_ = new Certification.Skill();
					JSONObject obj = items_.getJSONObject(i_);
					t_.setName(obj.optString("name"));
					t_.setUri(obj.optString("uri"));
					// exp, credit and next_level_distance are kept as strings here, unlike the int
					// credit read at the profile level.
					t_.setExp(obj.optString("exp"));
					t_.setCredit(obj.optString("credit"));
					t_.setLevelName(obj.optString("level_name"));
					t_.setNextLevelDistance(obj.optString("next_level_distance"));
					skills.add(t_);
				}
				certification.setSkills(skills);
			}

			JSONArray marks = officialCertification.optJSONArray("marks");
			ArrayList<Certification.Mark> certMarks = new ArrayList<Certification.Mark>();
			if(marks != null){
				for (int i_ = 0; i_ < marks.length(); ++i_) {
					JSONObject markJson = marks.getJSONObject(i_);
					Certification.Mark t_ = new Certification.Mark();
					// Each mark keeps its numeric id, keyword and count, in array order.
					t_.setId(markJson.optInt("id"));
					t_.setKeyword(markJson.optString("keyword"));
					t_.setCount(markJson.optInt("count"));
					certMarks.add(t_);
				}

				certification.setMarks(certMarks);
			}


			user.setOfficialCertification(certification);
		}

		// A reward_rank key whose value is not an object still yields an empty RewardRank rather
		// than null.
		if (root.has("reward_rank")) {
			RewardRank rank = new RewardRank();
			JSONObject rewardRank = root.optJSONObject("reward_rank");
			if(rewardRank !=null){
				rank.setRewardCount(rewardRank.optInt("reward_count"));
				rank.setUri(rewardRank.optString("uri"));
				// fansAvatar is always set once reward_rank is an object, and is empty when
				// fans_avatar is missing.
				List<String> fansAvatar = new ArrayList<String>();
				JSONArray fa = rewardRank.optJSONArray("fans_avatar");
				if (fa != null) {
					for (int index = 0; index < fa.length(); index++) {
						fansAvatar.add(fa.optString(index));
					}
				}
				rank.setFansAvatar(fansAvatar);
			}

			user.setRewardRank(rank);
		}

		return user;
	}

	/**
	 * Copies each element with optString, so non-string elements are converted to strings. A null
	 * or empty array returns a new empty list rather than null.
	 */
	private ArrayList<String> parseStringArray(JSONArray array) {
		ArrayList<String> list = new ArrayList<String>();
		if (array != null && array.length() != 0) {
			for (int i = 0; i < array.length(); ++i) {
				list.add(array.optString(i));
			}
		}
		return list;
	}
}
