/*
 * Reads a chat profile response into one Result object through parseChatProfile. Top-level status
 * and can_live become the page and total, "user_marks" becomes a list of MarkKeyword entries,
 * "chat_mark" becomes a Section with Lesson entries and an Author summary, and "live_gift" becomes
 * a Detail with Chapter entries and a Credit summary. Each nested block is optional: a missing or
 * wrongly typed block leaves the matching Result field unset. Null array elements are skipped
 * rather than added. Authors of lessons and chapters are attached as UserSummary objects only when
 * a "user" object is present.
 */
package com.talnedor.tlpzbw.api.parser;

import com.talnedor.app.entity.Detail;
import com.talnedor.app.entity.MarkKeyword;
import com.talnedor.app.entity.UserSummary;
import com.talnedor.app.entity.Result;
import com.talnedor.app.entity.Section;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatProfileParser extends JsonParser {

    @Override
    public Object parse(String json) throws JSONException {
        return parseChatProfile(json);
    }

    public Result parseChatProfile(String json) throws JSONException {
        JSONObject jsonObject = new JSONObject(json);

        Result userStatus = new Result();
        // status is stored as the page number and can_live as the total; both default to 0.
        userStatus.setPage(jsonObject.optInt("status"));

        int pending = jsonObject.optInt("can_live");
        userStatus.setTotal(pending);

        JSONArray badgeArray = jsonObject.optJSONArray("user_marks");
        // The badge list is set whenever user_marks is an array, even an empty one. Null elements
        // are skipped, so the list can be shorter than the array.
        if (null != badgeArray) {
            List<MarkKeyword> badges = new ArrayList<>();
            for (int i = 0; i < badgeArray.length(); i++) {
                MarkKeyword badge = new MarkKeyword();
                JSONObject badgeJson = badgeArray.optJSONObject(i);
                if (null != badgeJson) {
                    int id = badgeJson.optInt("id");
                    badge.setId(id);
                    String icon = badgeJson.optString("keyword");
                    badge.setContent(icon);
                    int count = badgeJson.optInt("count");
                    badge.setCount(count);

                    badges.add(badge);
                }
            }
            userStatus.setItems(badges);
        }

        JSONObject sectionJson = jsonObject.optJSONObject("chat_mark");
        if (null != sectionJson) {
            Section section = new Section();
            // The ratio is kept as text in the section name, with no numeric conversion.
            String description = sectionJson.optString("ratio");
            section.setName(description);

            JSONArray commentArray = sectionJson.optJSONArray("marks");
            // Lessons are set only when "marks" is an array.
            if (null != commentArray) {
                List<Section.Lesson> comments = new ArrayList<>();
                for (int i = 0; i < commentArray.length(); i++) {
                    JSONObject commentJson = commentArray.optJSONObject(i);
                    if (null != commentJson) {
                        Section.Lesson comment = new Section.Lesson();
                        // The star rating lands in setNumber, mark_time in the title, content in
                        // the summary and reply_content in the url.
                        int number = commentJson.optInt("star");
                        comment.setNumber(number);
                        String title = commentJson.optString("mark_time");
                        comment.setTitle(title);
                        String content = commentJson.optString("content");
                        comment.setSummary(content);
                        String imageURL = commentJson.optString("reply_content");
                        comment.setUrl(imageURL);
                        int reply = commentJson.optInt("can_reply");
                        // A can_reply of 1 marks the lesson as done; any other value, or none,
                        // leaves it false.
                        comment.setDone(reply == 1);
                        // The mark id is read with optString, so a numeric id such as 42 is stored
                        // as "42".
                        String note = commentJson.optString("id");
                        comment.setNote(note);

                        // A comment without a "user" object has no source. The author's uid is
                        // stored as id.
                        JSONObject authorJson = commentJson.optJSONObject("user");
                        if (null != authorJson) {
                            UserSummary author = new UserSummary();
                            String avatar = authorJson.optString("avatar");
                            author.setAvatar(avatar);
                            String nickname = authorJson.optString("nickname");
                            author.setNickname(nickname);
                            int uid = authorJson.optInt("uid");
                            author.setId(uid);
                            comment.setSource(author);
                        }

                        JSONArray tagArray = commentJson.optJSONArray("keywords");
                        if (null != tagArray) {
                            List<String> tags = new ArrayList<>();
                            // Keyword strings are copied in array order, and a JSON null slot
                            // becomes an empty string.
                            for (int j = 0; j < tagArray.length(); j++) {
                                tags.add(tagArray.optString(j));
                            }
                            comment.setTags(tags);
                        }

                        comments.add(comment);
                    }
                }
                section.setLessons(comments);
            }

            // The all_mark summary becomes the section owner, with its uri stored as the role.
            JSONObject teacherJson = sectionJson.optJSONObject("all_mark");
            if (null != teacherJson) {
                Section.Author instructor = new Section.Author();
                String uniqueKey = teacherJson.optString("name");
                instructor.setName(uniqueKey);
                String identity = teacherJson.optString("uri");
                instructor.setRole(identity);
                section.setOwner(instructor);
            }

            // The section is attached even when neither marks nor all_mark was present.
            userStatus.setSection(section);
        }

        JSONObject creditJson = jsonObject.optJSONObject("live_gift");
        if (null != creditJson) {
            Detail credit = new Detail();

            JSONArray transactionArray = creditJson.optJSONArray("lists");
            // The chapter list is created before the null check but attached only when "lists" is
            // an array, so a missing lists key leaves the chapters unset.
            List<Detail.Chapter> transactions = new ArrayList<>();
            if (null != transactionArray) {
                for (int i = 0; i < transactionArray.length(); i++) {
                    JSONObject transactionJson = transactionArray.optJSONObject(i);
                    if (null != transactionJson) {
                        Detail.Chapter transaction = new Detail.Chapter();
                        // gift_id goes to setNumber, gift_count to setDuration, img to the title
                        // and created_at to the summary; the integer fields default to 0.
                        int price = transactionJson.optInt("gift_id");
                        transaction.setNumber(price);
                        int total = transactionJson.optInt("gift_count");
                        transaction.setDuration(total);
                        String image = transactionJson.optString("img");
                        transaction.setTitle(image);
                        String date = transactionJson.optString("created_at");
                        transaction.setSummary(date);

                        // Unlike the lesson authors above, gift authors carry only an avatar and a
                        // nickname, with no id.
                        JSONObject authorJson = transactionJson.optJSONObject("user");
                        if (null != authorJson) {
                            UserSummary author = new UserSummary();
                            String avatar = authorJson.optString("avatar");
                            author.setAvatar(avatar);
                            String nickname = authorJson.optString("nickname");
                            author.setNickname(nickname);
                            transaction.setSource(author);
                        }

                        transactions.add(transaction);
                    }
                }
                credit.setChapters(transactions);
            }

            // The all_gift summary follows the same shape as all_mark: name as the name and uri as
            // the role, here of a Credit.
            JSONObject userJson = creditJson.optJSONObject("all_gift");
            if (null != userJson) {
                Detail.Credit user = new Detail.Credit();
                String name = userJson.optString("name");
                user.setName(name);
                String avatar = userJson.optString("uri");
                user.setRole(avatar);

                credit.setInfo(user);
            }

            // The Detail is attached whenever live_gift is an object, even when it holds no lists
            // and no summary.
            userStatus.setDetail(credit);
        }

        return userStatus;
    }
}
