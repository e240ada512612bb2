/*
 * Turns a JSON object's items array into a RowHolder of Post objects. Each element is read field
 * by field: a nested circle and owner become their own entities, integer flags become booleans,
 * counters default to 0, and images, video snapshot and audio are kept as raw JSON for later use.
 * If items is missing or not an array, no rows are set on the holder.
 */
package com.talnedor.api;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.talnedor.tlpzbw.api.parser.JsonParser;
import com.talnedor.app.entity.Circle;
import com.talnedor.app.entity.PageQuery;
import com.talnedor.app.entity.Post;
import com.talnedor.app.entity.UserInfo;

class PostListParser extends JsonParser {

    @Override
    public Object parse(String aJson) throws JSONException {
        // Sends the general parse call to parsePosts so callers get a RowHolder.
        return parsePosts(aJson);
    }

    public RowHolder parsePosts(String aJson) throws JSONException {
        RowHolder feed = new RowHolder();
        JSONObject jRoot = new JSONObject(aJson);
        // optJSONArray yields null for a missing or non-array value, which skips all post parsing.
        JSONArray jList = jRoot.optJSONArray("items");
        if (jList != null) {
            ArrayList<Post> posts = new ArrayList<Post>();
            for (int i = 0; i < jList.length(); i++) {
                JSONObject jPost = jList.optJSONObject(i);
                Post post = new Post();
                
                // The post id is read as a string, even when the JSON holds a number.
                post.setPostId(jPost.optString("post_id"));

                // The circle is built only when circle is a JSON object; otherwise the post's
                // circle stays unset.
                JSONObject jCircle = jPost.optJSONObject("circle");
                if (jCircle != null) {
                    Circle circle = new Circle();                    
                    circle.setId(jCircle.optString("id"));
                    circle.setName(jCircle.optString("name"));
                    circle.setLogoUrl(jCircle.optString("logo_url"));
                    circle.setIntroduction(jCircle.optString("introduction"));
                    circle.setAnnouncement(jCircle.optString("announcement"));
                    post.setCircle(circle);
                }

                // Owner fields are copied one by one; is_anonymous, gender and level are kept as
                // ints and not turned into flags.
                JSONObject jOwner = jPost.optJSONObject("owner");
                if (jOwner != null) {
                    UserInfo owner = new UserInfo();
                    owner.setId(jOwner.optString("id"));
                    owner.setNickname(jOwner.optString("nickname"));
                    owner.setAnonymous(jOwner.optInt("is_anonymous"));
                    owner.setAvatar(jOwner.optString("avatar"));

                    owner.setGender(jOwner.optInt("gender"));

                    owner.setLevel(jOwner.optInt("level"));

                    // Each badge is read with optString, so non-string entries are turned into
                    // their string form.
                    JSONArray jBadges = jOwner.optJSONArray("badges");
                    if (jBadges != null) {
                        ArrayList<String> badges = new ArrayList<String>();
                        for (int j = 0; j < jBadges.length(); j++) {
                            badges.add(jBadges.optString(j));
                        }
                        owner.setBadges(badges);
                    }
                    post.setOwner(owner);
                }

                // Flags count as true only when equal to 1; for example is_recommend 1 gives true,
                // while 0, 2 or a missing key gives false.
                post.setRecommend(jPost.optInt("is_recommend")==1);
                // created_at is stored through setPosition as an int, and created_at_hm is kept
                // separately as text.
                post.setPosition(jPost.optInt("created_at"));
                post.setCreatedAtHm(jPost.optString("created_at_hm"));

                // Keys are mapped onto fields as written: location, type, title, content and
                // status go to text, heat, image URL, video URL and publish state.
                post.setText(jPost.optString("location"));
                post.setHeat(jPost.optInt("type"));
                post.setImageUrl(jPost.optString("title"));
                post.setVideoUrl(jPost.optString("content"));
                post.setPublishState(jPost.optInt("status"));

                // The images array is stored as raw JSON and not turned into objects here.
                JSONArray jImages = jPost.optJSONArray("images");
                if (jImages != null) {
                    post.setImages(jImages);
                }
                post.setCoverUrl(jPost.optString("video"));
                // optJSONObject gives null when video_snap is missing, and that null is passed on.
                post.setVideoSnap(jPost.optJSONObject("video_snap"));
                post.setVideoMins(jPost.optInt("video_mins"));
                
                
                // Each counter falls back to 0 when missing or not numeric.
                post.setViewCount(jPost.optInt("cnt_view"));
                post.setLikeCount(jPost.optInt("cnt_like"));
                post.setCommentCount(jPost.optInt("cnt_comment"));
                post.setCollectionCount(jPost.optInt("cnt_collection"));

                // Same equals-1 rule: is_like, is_top and is_vote drive the pinned, top and
                // favorited flags.
                post.setPinned(jPost.optInt("is_like")==1);
                post.setTop(jPost.optInt("is_top") == 1);
                post.setFavorited(jPost.optInt("is_vote") == 1);

                post.setReason(jPost.optString("label"));
                // When the activity key exists but is not an array, the loop guard stops at once
                // and an empty list is still set on the post.
                if (jPost.has("activity")){
                    JSONArray jActivities = jPost.optJSONArray("activity");
                    ArrayList<PageQuery> aActivities = new ArrayList<PageQuery>();
                    for (int j=0;jActivities != null && j<jActivities.length();j++){
                        JSONObject jActivity = jActivities.optJSONObject(j);
                        PageQuery aActivity = new PageQuery();
                        
                        // Each activity's type, status and name go into page index, page size and
                        // keyword.
                        aActivity.setPageIndex(jActivity.optInt("type"));
                        aActivity.setPageSize(jActivity.optInt("status"));
                        aActivity.setKeyword(jActivity.optString("name"));                        
                        
                        aActivities.add(aActivity);
                    }
                    post.setActivities(aActivities);
                }
                // Audio is attached only when it is a JSON object; otherwise the post's audio
                // stays unset.
                JSONObject jAudio = jPost.optJSONObject("audio");
                if (jAudio != null) {
                    post.setAudioJson(jAudio);
                }

                posts.add(post);
            }
            // Rows keep the order of the source array.
            feed.setRows(posts);
        }
        return feed;
    }

}
