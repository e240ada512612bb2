/*
 * Turns one JSON comment page into an AnswerList. parse delegates to parseComments, which walks
 * the top-level "items" array and fills a new PostComment for each element. Each comment gets its
 * scalar fields plus optional nested blocks for the owner, activity labels, replies, audio,
 * actions and marking. No state is kept between calls, because every call builds a fresh result
 * from its own string. Missing scalar keys fall back to org.json defaults (0 for optInt, the empty
 * string for optString), so a sparse item still yields a comment.
 */
package com.talnedor.tlpzbw.api.parser;

import org.json.JSONException;

import com.talnedor.api.AnswerList;
import com.talnedor.app.entity.PostComment;
import com.talnedor.app.entity.PageQuery;
import com.talnedor.app.entity.Playback;
import com.talnedor.app.entity.Reply;
import com.talnedor.app.entity.CommentReply;
import com.talnedor.app.entity.Marking;
import com.talnedor.app.entity.MarkKeyword;
import com.talnedor.app.entity.UserInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parses a comment page into an AnswerList whose page items are PostComment entries, one per
 * element of "items", kept in array order.
 */
public class CommentListParser extends JsonParser {

    /**
     * Overrides the generic entry point and hands back the typed AnswerList as a plain Object, so
     * callers going through the base type must cast it.
     */
    @Override
    public Object parse(String json) throws JSONException {
        return parseComments(json);
    }

    /**
     * When "items" is missing, is not an array or is empty, setAnswers is never called, so the
     * AnswerList keeps its initial answers. A top-level string that is not a JSON object throws
     * JSONException from the JSONObject constructor before any item is read.
     */
    public AnswerList parseComments(String json) throws JSONException {
        AnswerList result = new AnswerList();
        JSONObject obj = new JSONObject(json);
        if (obj.has("items")) {
            JSONArray data = obj.optJSONArray("items");
            if (data != null && data.length() > 0) {
                ArrayList<PostComment> comments = new ArrayList<PostComment>();
                // Comments are appended in array order, so position i of the answers list matches
                // element i of "items".
                for (int i = 0; i < data.length(); i++) {
                    JSONObject item = data.optJSONObject(i);
                    PostComment comment = new PostComment();
                    // Numeric values use optInt, which gives 0 when absent or not numeric. The uid
                    // and comment_id use optString, so a numeric uid of 12 in the JSON arrives as
                    // the string "12".
                    comment.setId(item.optInt("id"));
                    comment.setUid(item.optString("uid"));
                    comment.setCommentId(item.optString("comment_id"));
                    // is_post_owner, is_like and remain are stored as ints here. The audio and
                    // marking flags further down are instead compared to 1 and stored as booleans.
                    comment.setPostOwner(item.optInt("is_post_owner"));
                    comment.setCreatedAt(item.optInt("created_at"));
                    comment.setCreatedAtHm(item.optString("created_at_hm"));
                    comment.setPostFloorIdx(item.optInt("post_floor_idx"));
                    comment.setContent(item.optString("content"));
                    comment.setLikeCount(item.optInt("cnt_like"));
                    comment.setLiked(item.optInt("is_like"));
                    comment.setRemain(item.optInt("remain"));

                    // The owner is attached only when the key is present; without it the comment's
                    // owner stays at the PostComment default.
                    if (item.has("owner")) {
                        JSONObject owner = item.optJSONObject("owner");
                        UserInfo user = new UserInfo();
                        user.setId(owner.optString("id"));
                        user.setGender(owner.optInt("gender"));
                        user.setAvatar(owner.optString("avatar"));
                        user.setNickname(owner.optString("nickname"));
                        user.setAnonymous(owner.optInt("is_anonymous"));
                        // -1 when the owner carries no certification level
                        if (owner.has("cert_level_id"))
                            user.setCertLevelId(owner.optInt("cert_level_id"));
                        else
                            user.setCertLevelId(-1);
                        user.setCertName(owner.optString("cert_name"));
                        user.setFollow(owner.optInt("is_follow"));
                        comment.setOwner(user);
                    }

                    // Each "activity_winner" entry becomes a PageQuery whose pageIndex holds the
                    // entry's "type" and whose sortBy holds its "label". The list keeps array
                    // order and is set even when the array is empty.
                    if (item.has("activity_winner")) {
                        JSONArray tags = item.optJSONArray("activity_winner");
                        ArrayList<PageQuery> data2 = new ArrayList<PageQuery>();
                        for (int j = 0; j < tags.length(); j++) {
                            PageQuery tag = new PageQuery();
                            JSONObject data3 = tags.optJSONObject(j);
                            tag.setPageIndex(data3.optInt("type"));
                            tag.setSortBy(data3.optString("label"));
                            data2.add(tag);
                        }
                        comment.setActivityWinner(data2);
                    }

                    // The replies list is created before the content check and set whenever the
                    // key exists. So an empty or non-array "replies" still gives the comment an
                    // empty list rather than leaving it unset.
                    if (item.has("replies")) {
                        JSONArray replies = item.optJSONArray("replies");
                        ArrayList<CommentReply> replies2 = new ArrayList<CommentReply>();
                        if (replies != null && replies.length() > 0) {
                            for (int k = 0; k < replies.length(); k++) {
                                JSONObject repliat = replies.optJSONObject(k);
                                CommentReply reply = new CommentReply();
                                reply.setCommentId(repliat.optString("comment_id"));
                                reply.setContent(repliat.optString("content"));
                                // Reply owners carry only id, gender, nickname and anonymity. The
                                // avatar, certification and follow fields read for the comment
                                // owner are not read here.
                                if (repliat.has("owner")) {
                                    JSONObject fromUser = repliat.optJSONObject("owner");
                                    UserInfo user = new UserInfo();
                                    user.setId(fromUser.optString("id"));
                                    user.setGender(fromUser.optInt("gender"));
                                    user.setNickname(fromUser.optString("nickname"));
                                    user.setAnonymous(fromUser.optInt("is_anonymous"));
                                    reply.setOwner(user);
                                }
                                // Owner holds the reply's author and replyTo holds the "reply_to"
                                // user. Without "reply_to", replyTo stays unset.
                                if (repliat.optJSONObject("reply_to") != null) {
                                    JSONObject toUser = repliat.optJSONObject("reply_to");
                                    UserInfo user = new UserInfo();
                                    user.setId(toUser.optString("id"));
                                    user.setGender(toUser.optInt("gender"));
                                    user.setNickname(toUser.optString("nickname"));
                                    user.setAnonymous(toUser.optInt("is_anonymous"));
                                    reply.setReplyTo(user);
                                }
                                replies2.add(reply);
                            }
                        }
                        comment.setReplies(replies2);
                    }

                    // The audio object is mapped onto Playback: "comment_id" becomes name,
                    // "resource_type" index, "audio_mins" duration and "cnt_view" progress. The
                    // flags is_charge, is_listen and is_pay become muted, looping and seeking.
                    // Each flag is true only for exactly 1, so 2 or a missing key both give false.
                    if (item.has("audio")) {
                        Playback playback = new Playback();
                        JSONObject data3 = item.optJSONObject("audio");
                        playback.setName(data3.optString("comment_id"));
                        playback.setIndex(data3.optInt("resource_type"));
                        playback.setDuration(data3.optInt("audio_mins"));
                        playback.setMuted(data3.optInt("is_charge") == 1);
                        playback.setLooping(data3.optInt("is_listen") == 1);
                        playback.setProgress(data3.optInt("cnt_view"));
                        playback.setSeeking(data3.optInt("is_pay") == 1);
                        comment.setAudio(playback);
                    }

                    if (item.has("actions")) {
                        JSONArray actions = item.optJSONArray("actions");
                        ArrayList<Reply> actions2 = new ArrayList<Reply>();
                        // The null check in the loop condition lets a non-array "actions" end the
                        // loop at once and still set an empty list. Each action's "uri", "img",
                        // "width" and "height" land in the Reply's content, authorName, likeCount
                        // and replyCount.
                        for (int k = 0; actions != null && k < actions.length(); k++) {
                            JSONObject ac = actions.optJSONObject(k);
                            Reply attach = new Reply();
                            attach.setContent(ac.optString("uri"));
                            attach.setAuthorName(ac.optString("img"));
                            attach.setLikeCount(ac.optInt("width"));
                            attach.setReplyCount(ac.optInt("height"));
                            actions2.add(attach);
                        }
                        comment.setActions(actions2);
                    }

                    // The marking object is stored on the comment via setMarking. Its marks are
                    // set only when "marks" is present.
                    if (item.has("marking")) {
                        JSONObject mark = item.optJSONObject("marking");
                        Marking marking = new Marking();
                        // star goes through optInt, so a fractional star such as 4.5 is stored as
                        // 4.
                        marking.setStar(mark.optInt("star"));
                        marking.setAppealed(mark.optInt("is_appeal") == 1);
                        marking.setBadMarking(mark.optInt("is_bad_marking") == 1);
                        if (mark.has("marks")) {
                            JSONArray data2 = mark.optJSONArray("marks");
                            ArrayList<MarkKeyword> marks = new ArrayList<MarkKeyword>();
                            // Marks keep array order; each entry's "id" and "mark" text become one
                            // MarkKeyword.
                            for (int j = 0; j < data2.length(); j++) {
                                JSONObject data3 = data2.optJSONObject(j);
                                MarkKeyword mark2 = new MarkKeyword();
                                mark2.setId(data3.optInt("id"));
                                mark2.setContent(data3.optString("mark"));
                                marks.add(mark2);
                            }
                            marking.setMarks(marks);
                        }
                        comment.setMarking(marking);
                    }

                    // is_marked and price are read after all nested blocks and are set on every
                    // comment whatever blocks are present; a missing price gives 0.
                    comment.setMarked(item.optInt("is_marked"));
                    comment.setPrice(item.optInt("price"));
                    comments.add(comment);
                }
                // The list is handed over only after the loop has processed every element of
                // "items".
                result.setAnswers(comments);
            }
        }
        return result;
    }
}
