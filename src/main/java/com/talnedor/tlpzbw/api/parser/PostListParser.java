/*
 * Parses a page of posts from the "items" array of a JSON object into a PartialList of Post,
 * nesting an optional Circle and an optional owner UserInfo with badges in each. The tab name
 * given to the constructor is stamped on every post as its role and decides whether audio is
 * copied. parse delegates to parsePosts; only a malformed top-level string raises JSONException.
 */
package com.talnedor.tlpzbw.api.parser;

import com.talnedor.api.PartialList;
import com.talnedor.app.entity.Circle;
import com.talnedor.app.entity.Post;
import com.talnedor.app.entity.UserInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PostListParser extends JsonParser {
    /**
     * Must not be null, because parsePosts calls equals on it for each post.
     */
    private String tabName;

    @Override
    public Object parse(String json) throws JSONException {
        return parsePosts(json);
    }

    public PostListParser(String tabName) {
        this.tabName = tabName;
    }

    public PartialList<Post> parsePosts(String json) throws JSONException {
        PartialList<Post> result = new PartialList<>();
        JSONObject jo = new JSONObject(json);

        JSONArray ja = jo.optJSONArray("items");
        // Without an "items" array the result's items are never set.
        if (ja != null) {
            ArrayList<Post> list = new ArrayList<>();
            for (int i = 0; i < ja.length(); i++) {
                // Each entry must be an object, since the reads below dereference it without a
                // null check.
                JSONObject jo2 = ja.optJSONObject(i);

                Post post = new Post();
                post.setPostId(jo2.optString("post_id"));
                // Circle and owner are attached only when present as objects; otherwise the post
                // gets no value for them.
                JSONObject jo6 = jo2.optJSONObject("circle");
                if (jo6 != null) {
                    Circle circle = new Circle();
                    circle.setId(jo6.optString("id"));
                    circle.setName(jo6.optString("name"));
                    circle.setLogoUrl(jo6.optString("logo_url"));
                    circle.setIntroduction(jo6.optString("introduction"));
                    circle.setAnnouncement(jo6.optString("announcement"));
                    post.setCircle(circle);
                }
                JSONObject jo3 = jo2.optJSONObject("owner");
                if (jo3 != null) {
                    UserInfo user = new UserInfo();
                    user.setId(jo3.optString("id"));
                    user.setNickname(jo3.optString("nickname"));
                    user.setAnonymous(jo3.optInt("is_anonymous"));
                    user.setAvatar(jo3.optString("avatar"));
                    user.setGender(jo3.optInt("gender"));
                    user.setLevel(jo3.optInt("level"));
                    // Badges are read as text in array order and set only when "badges" is an
                    // array.
                    JSONArray ja2 = jo3.optJSONArray("badges");
                    if (ja2 != null) {
                        ArrayList<String> tags = new ArrayList<>();
                        for (int j = 0; j < ja2.length(); j++) {
                            tags.add(ja2.optString(j));
                        }
                        user.setBadges(tags);
                    }
                    post.setOwner(user);
                }
                post.setCreatedAtHm(jo2.optString("created_at_hm"));
                post.setHeat(jo2.optInt("type"));
                post.setImageUrl(jo2.optString("title"));
                post.setVideoUrl(jo2.optString("content"));
                post.setPublishState(jo2.optInt("status"));
                post.setPageIndex(jo2.optInt("uid"));
                post.setShareCount(jo2.optInt("is_sticky"));
                // The raw JSONArray is passed to setImages, and only when "images" is an array.
                JSONArray ja3 = jo2.optJSONArray("images");
                if (ja3 != null) {
                    post.setImages(ja3);
                }
                post.setViewCount(jo2.optInt("cnt_view"));
                post.setLikeCount(jo2.optInt("cnt_like"));
                post.setCommentCount(jo2.optInt("cnt_comment"));
                // Audio is skipped for the tab named in the literal and for posts without an
                // "audio" key; a non-object audio value passes null.
                if (!tabName.equals("解签列表") && jo2.has("audio")) {
                    post.setAudioJson(jo2.optJSONObject("audio"));
                }
                post.setViewType(jo2.optInt("collection"));
                post.setRole(tabName);
                list.add(post);
            }

            result.setItems(list);
        }
        return result;
    }
}
