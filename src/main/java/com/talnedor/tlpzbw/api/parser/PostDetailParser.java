/*
 * Converts a single post's JSON into a PostDetail. parse delegates to parsePost, which reads the
 * "data" object and fills the result in a fixed sequence. Circle, owner, images and video snapshot
 * come first, then the flat counters and flags, then activity, goods ids, share, vote and link.
 * The vote block goes through VoteParser.parseVote, so a post's vote is built the same way as one
 * from VoteResponseParser. Each call builds a new result and shares no state.
 */
package com.talnedor.tlpzbw.api.parser;

import org.json.JSONException;

import com.talnedor.api.QiniuUploadResp;
import com.talnedor.api.PostDetail;
import com.talnedor.app.entity.Circle;
import com.talnedor.app.entity.FilterConfig;
import com.talnedor.app.entity.PageQuery;
import com.talnedor.app.entity.Reply;
import com.talnedor.app.entity.ShareInfo;
import com.talnedor.app.entity.UserInfo;
import com.talnedor.app.entity.Vote;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parses one post's detail from the "data" object into a PostDetail. Each nested block is read
 * only when its key is present.
 */
public class PostDetailParser extends JsonParser {

    @Override
    public Object parse(String json) throws JSONException {
        return parsePost(json);
    }

    /**
     * If "data" is absent the PostDetail comes back with nothing set. A string that is not a JSON
     * object throws JSONException before any field is read.
     */
    public PostDetail parsePost(String json) throws JSONException {
        PostDetail result = new PostDetail();
        JSONObject obj = new JSONObject(json);
        if (obj.has("data")) {
            JSONObject data = obj.optJSONObject("data");
            if (data.has("circle")) {
                JSONObject circle = data.optJSONObject("circle");
                Circle config = new Circle();
                config.setId(circle.optString("id"));
                config.setName(circle.optString("name"));
                config.setLogoUrl(circle.optString("logo_url"));
                result.setCircle(config);
            }

            if (data.has("owner")) {
                JSONObject owner = data.optJSONObject("owner");
                UserInfo policy = new UserInfo();
                policy.setId(owner.optString("id"));
                policy.setNickname(owner.optString("nickname"));
                policy.setAnonymous(owner.optInt("is_anonymous"));
                policy.setAvatar(owner.optString("avatar"));
                policy.setGender(owner.optInt("gender"));
                policy.setLevel(owner.optInt("level"));
                policy.setLevelLogo(owner.optString("level_logo"));
                // Badges are set only when the array has at least one entry, so an empty "badges"
                // array leaves the owner's badges unset rather than empty.
                if (owner.has("badges")) {
                    JSONArray badges = owner.optJSONArray("badges");
                    ArrayList<String> badges2 = new ArrayList<String>();
                    if (badges != null && badges.length() > 0) {
                        for (int j = 0; j < badges.length(); j++) {
                            badges2.add(badges.optString(j));
                        }
                        policy.setBadges(badges2);
                    }
                }
                result.setOwner(policy);
            }

            // Each image becomes a QiniuUploadResp holding url, width and height, in array order.
            // "video_snap" below reuses the same type for a single image.
            if (data.has("images")) {
                JSONArray images = data.optJSONArray("images");
                ArrayList<QiniuUploadResp> responses = new ArrayList<QiniuUploadResp>();
                for (int j = 0; j < images.length(); j++) {
                    QiniuUploadResp response = new QiniuUploadResp();
                    JSONObject data2 = images.optJSONObject(j);
                    response.setUrl(data2.optString("url"));
                    response.setWidth(data2.optInt("width"));
                    response.setHeight(data2.optInt("height"));
                    responses.add(response);
                }
                result.setImages(responses);
            }

            if (data.has("video_snap")) {
                JSONObject snap = data.optJSONObject("video_snap");
                QiniuUploadResp response = new QiniuUploadResp();
                response.setUrl(snap.optString("url"));
                response.setWidth(snap.optInt("width"));
                response.setHeight(snap.optInt("height"));
                result.setVideoSnap(response);
            }

            // These flat fields are read whether or not the nested blocks exist; absent strings
            // become "" and absent numbers 0.
            result.setPostId(data.optString("post_id"));
            result.setUid(data.optString("uid"));
            result.setCreatedAt(data.optInt("created_at"));
            result.setCreatedAtHm(data.optString("created_at_hm"));
            result.setLocation(data.optString("location"));
            result.setType(data.optInt("type"));
            result.setTitle(data.optString("title"));
            result.setContent(data.optString("content"));
            result.setVideo(data.optString("video"));
            result.setVideoMins(data.optInt("video_mins"));
            result.setViewCount(data.optInt("cnt_view"));
            result.setLikeCount(data.optInt("cnt_like"));
            result.setCommentCount(data.optInt("cnt_comment"));
            result.setCollectionCount(data.optInt("cnt_collection"));
            // is_like and is_collection stay ints, while is_following_owner, is_recommend and
            // is_vote become booleans that are true only for exactly 1, so 0, 2 or a missing key
            // give false.
            result.setLiked(data.optInt("is_like"));
            result.setCollected(data.optInt("is_collection"));
            result.setFollowingOwner(data.optInt("is_following_owner") == 1);
            result.setRecommended(data.optInt("is_recommend") == 1);
            result.setVoted(data.optInt("is_vote") == 1);
            result.setLabel(data.optString("label"));

            // Each activity entry maps "type" to pageIndex, "status" to pageSize and "name" to
            // keyword, in array order.
            if (data.has("activity")) {
                JSONArray attachments = data.optJSONArray("activity");
                ArrayList<PageQuery> attachments2 = new ArrayList<PageQuery>();
                for (int j = 0; j < attachments.length(); j++) {
                    JSONObject attachment = attachments.optJSONObject(j);
                    PageQuery attach = new PageQuery();
                    attach.setPageIndex(attachment.optInt("type"));
                    attach.setPageSize(attachment.optInt("status"));
                    attach.setKeyword(attachment.optString("name"));
                    attachments2.add(attach);
                }
                result.setActivities(attachments2);
            }

            // Goods ids are read with optString, so a numeric id such as 42 arrives as "42".
            if (data.has("relevant_goods_id")) {
                JSONArray attachments = data.optJSONArray("relevant_goods_id");
                ArrayList<String> attachments2 = new ArrayList<String>();
                for (int j = 0; j < attachments.length(); j++) {
                    attachments2.add(attachments.optString(j));
                }
                result.setRelevantGoodsIds(attachments2);
            }

            // The share block fills a FilterConfig with "link" as title, "type" as tag, "image" as
            // hint and "thumb" as value.
            if (data.has("share")) {
                JSONObject share = data.optJSONObject("share");
                FilterConfig strategy = new FilterConfig();
                strategy.setTitle(share.optString("link"));
                strategy.setTag(share.optString("type"));
                strategy.setHint(share.optString("image"));
                strategy.setValue(share.optString("thumb"));
                // Every key of "content" becomes a map entry under the same key, with that entry's
                // "title" and "desc" as the ShareInfo name and extra. A HashMap keeps no key
                // order, so the options do not follow the JSON order.
                if (share.has("content")) {
                    HashMap<String, ShareInfo> options = new HashMap<String, ShareInfo>();
                    JSONObject content = share.optJSONObject("content");
                    Iterator<String> iter = content.keys();
                    while (iter.hasNext()) {
                        String key = iter.next();
                        JSONObject data2 = content.optJSONObject(key);
                        ShareInfo option = new ShareInfo();
                        option.setName(data2.optString("title"));
                        option.setExtra(data2.optString("desc"));
                        options.put(key, option);
                    }
                    strategy.setOptions(options);
                }
                result.setShare(strategy);
            }

            // Because VoteParser.parseVote returns an empty Vote for null, a "vote" key whose
            // value is not an object still sets an empty Vote rather than leaving the vote unset.
            if (data.has("vote")) {
                JSONObject vote = data.optJSONObject("vote");
                Vote parsedVote = VoteParser.parseVote(vote);
                result.setVote(parsedVote);
            }

            if (data.has("link")) {
                // Any exception while reading "link" is caught and dropped, so the post is still
                // returned without a link. Otherwise "type" goes to authorId, "image" to
                // authorName, width and height to likeCount and replyCount, and "uri" to content.
                try {
                    JSONObject link = data.optJSONObject("link");
                    Reply attach = new Reply();
                    attach.setAuthorId(link.optInt("type"));
                    attach.setAuthorName(link.optString("image"));
                    attach.setLikeCount(link.optInt("width"));
                    attach.setReplyCount(link.optInt("height"));
                    attach.setContent(link.optString("uri"));
                    result.setLink(attach);
                } catch (Exception e) {
                }
            }
        }

        return result;
    }
}
