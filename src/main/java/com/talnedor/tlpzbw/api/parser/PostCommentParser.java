/*
 * Parses the "data" object of a comment response into a PostComment. It attaches an owner
 * UserInfo, a list of CommentReply items with their owners and reply targets, a Playback built
 * from "audio", and a list of Reply items built from "actions". Each nested section is filled only
 * when its key is present, so an absent section leaves its setter uncalled rather than set to an
 * empty value. parse delegates to parseComment.
 */
package com.talnedor.tlpzbw.api.parser;

import com.talnedor.app.entity.PostComment;
import com.talnedor.app.entity.Playback;
import com.talnedor.app.entity.Reply;
import com.talnedor.app.entity.CommentReply;
import com.talnedor.app.entity.UserInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds a PostComment from a post-comment response. Every field is read with an opt getter, so a
 * missing key leaves 0 or an empty default instead of throwing.
 */
public class PostCommentParser extends JsonParser {

	@Override
	public Object parse(String json) throws JSONException {
		return parseComment(json);
	}

	public PostComment parseComment(String json) throws JSONException {
		PostComment detail=new PostComment();
		JSONObject jsonObject=new JSONObject(json);
		// When "data" is absent the returned PostComment is freshly constructed with no fields
		// set.
		if (jsonObject.has("data")) {
			JSONObject jDetail=jsonObject.optJSONObject("data");
			// id is read as an int while uid and comment_id are read as strings; a missing int key
			// gives 0.
			detail.setId(jDetail.optInt("id"));
			detail.setUid(jDetail.optString("uid"));
			detail.setCommentId(jDetail.optString("comment_id"));
			detail.setPostOwner(jDetail.optInt("is_post_owner"));
			detail.setCreatedAt(jDetail.optInt("created_at"));
			detail.setCreatedAtHm(jDetail.optString("created_at_hm"));
			detail.setPostFloorIdx(jDetail.optInt("post_floor_idx"));
			detail.setContent(jDetail.optString("content"));
			detail.setLikeCount(jDetail.optInt("cnt_like"));
			detail.setLiked(jDetail.optInt("is_like"));

			detail.setRemain(jDetail.optInt("remain"));

			if (jDetail.has("owner")) {
				JSONObject jSender=jDetail.optJSONObject("owner");
				UserInfo sender=new UserInfo();
				sender.setUserId(jSender.optString("id"));
				sender.setAvatar(jSender.optString("avatar"));
				sender.setGender(jSender.optInt("gender"));
				sender.setNickname(jSender.optString("nickname"));
				sender.setAnonymous(jSender.optInt("is_anonymous"));
				detail.setOwner(sender);
			}

			// Once "replies" is present, setReplies always receives a list, which is empty when
			// the value is not an array or has no elements.
			if (jDetail.has("replies")) {
				JSONArray jReplies=jDetail.optJSONArray("replies");
				ArrayList<CommentReply> items=new ArrayList<CommentReply>();
				if (jReplies != null && jReplies.length() > 0) {
					for (int i = 0; i < jReplies.length(); i++) {
						JSONObject jReply=jReplies.optJSONObject(i);
						CommentReply item=new CommentReply();
						item.setCommentId(jReply.optString("comment_id"));
						item.setContent(jReply.optString("content"));
						// The reply owner gets no avatar, unlike the comment owner above.
						if (jReply.has("owner")) {
							JSONObject jSender2=jReply.optJSONObject("owner");
							UserInfo sender2=new UserInfo();
							sender2.setUserId(jSender2.optString("id"));
							sender2.setGender(jSender2.optInt("gender"));
							sender2.setNickname(jSender2.optString("nickname"));
							sender2.setAnonymous(jSender2.optInt("is_anonymous"));
							item.setOwner(sender2);
						}
						// This is tested with optJSONObject rather than has, so a "reply_to" that
						// is null or not an object is skipped instead of read.
						if (jReply.optJSONObject("reply_to") != null) {
							JSONObject jspeaker=jReply.optJSONObject("reply_to");
							UserInfo speaker=new UserInfo();
							speaker.setUserId(jspeaker.optString("id"));
							speaker.setGender(jspeaker.optInt("gender"));
							speaker.setNickname(jspeaker.optString("nickname"));
							speaker.setAnonymous(jspeaker.optInt("is_anonymous"));
							item.setReplyTo(speaker);
						}
						items.add(item);
					}
				}
				detail.setReplies(items);
			}

			if (jDetail.has("audio")) {
				Playback audio=new Playback();
				JSONObject jAudio=jDetail.optJSONObject("audio");
				audio.setName(jAudio.optString("comment_id"));
				audio.setIndex(jAudio.optInt("resource_type"));
				audio.setDuration(jAudio.optInt("audio_mins"));
				// Integer flags become booleans by equality with 1, so 0, 2 or a missing key all
				// give false.
				audio.setMuted(jAudio.optInt("is_charge") == 1);
				audio.setLooping(jAudio.optInt("is_listen") == 1);
				audio.setProgress(jAudio.optInt("cnt_view"));
				audio.setSeeking(jAudio.optInt("is_pay") == 1);
				detail.setAudio(audio);
			}

			if (jDetail.has("actions")) {
				JSONArray jAttachments=jDetail.optJSONArray("actions");
				ArrayList<Reply> attachments=new ArrayList<Reply>();
				// The null check sits in the loop condition, so a non-array "actions" value still
				// yields an empty list.
				for (int i = 0; jAttachments != null && i < jAttachments.length(); i++) {
					JSONObject jItem=jAttachments.optJSONObject(i);
					Reply item=new Reply();
					item.setContent(jItem.optString("uri"));
					item.setAuthorName(jItem.optString("img"));
					item.setLikeCount(jItem.optInt("width"));
					item.setReplyCount(jItem.optInt("height"));
					attachments.add(item);
				}
				detail.setActions(attachments);
			}
		}
		return detail;
	}
}
