/*
 * Builds a UserDetail for the home screen from three optional sections of one JSON object: the
 * first top image, the entrance tabs and the posts block. Each section is read into its own nested
 * holder type, and that holder is attached to the result. The basics and education holders are
 * attached even when their sections are missing. The works holder is attached only when entrance
 * exists.
 */
package com.talnedor.tlpzbw.api.parser;

import org.json.JSONException;

import com.talnedor.app.entity.UserDetail;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 首页数据解析器
 */
public class HomeDataParser extends JsonParser {

    @Override
    public Object parse(String responseBody) throws JSONException {
        return parseHomeData(responseBody);
    }

    public UserDetail parseHomeData(String jsonString) throws JSONException {
        // 创建数据对象
        var userDetail = new UserDetail();

        var requestJson = new JSONObject(jsonString);


        var blind = new UserDetail.BasicInfo();

        //读取top-images中第一项的img与uri
        var requestDatas = requestJson.optJSONObject("top");
        if (requestDatas != null) {

            var requestData = requestDatas.optJSONArray("images");
            if (requestData != null) {
                // Only index 0 is read and any further images are ignored; an empty array leaves
                // the attribute list unset.
                var firstData = requestData.optJSONObject(0);
                if (firstData != null) {
                    var attributeList = new ArrayList<UserDetail.BasicInfo.Attribute>();
                    var attributeData = new UserDetail.BasicInfo.Attribute();
                    // The image address goes into Name and the target uri into Value of the single
                    // Attribute.
                    attributeData.setName(firstData.optString("img"));
                    attributeData.setValue(firstData.optString("uri"));
                    attributeList.add(attributeData);
                    blind.setAttributes(attributeList);
                }
            }

        }
        userDetail.setBasics(blind);

        if (requestJson.has("entrance")) {
            var profile = new UserDetail.WorkList();
            var work = requestJson.optJSONObject("entrance");
            // When tabs is absent, the WorkList is still attached below but has no items set.
            if (work.has("tabs")) {
                var dataUri = work.optJSONArray("tabs");
                // 解析入口标签数据
                var workData = new ArrayList<UserDetail.WorkList.WorkItem>();
                if (dataUri != null) {
                    for (var i = 0; i < dataUri.length(); i++) {
                        var workList = new UserDetail.WorkList.WorkItem();
                        var dataList = dataUri.optJSONObject(i);
                        // Each tab's name, image and uri are stored as Company, Position and
                        // Period respectively.
                        workList.setCompany(dataList.optString("name"));
                        workList.setPosition(dataList.optString("image"));
                        workList.setPeriod(dataList.optString("uri"));
                        workData.add(workList);
                    }
                    // Items are set only when tabs is an array; an empty array yields an empty
                    // list rather than none.
                    profile.setItems(workData);
                }
            }
            userDetail.setWorks(profile);
        }

        var posts = new UserDetail.EducationInfo();
        // 解析帖子数据
        var educationPosts = requestJson.optJSONObject("posts");
        if (educationPosts != null) {
            var highSchool = new UserDetail.EducationInfo.SchoolInfo();
            // The more link fills SchoolName with its title and Major with its uri; without that
            // link the SchoolInfo stays empty but is still set.
            var schoolDataTitle = educationPosts.optJSONObject("more");
            if (schoolDataTitle != null) {
                highSchool.setSchoolName(schoolDataTitle.optString("title"));
                highSchool.setMajor(schoolDataTitle.optString("uri"));
            }
            posts.setSchool(highSchool);

            // 解析帖子列表
            var schoolData = new ArrayList<UserDetail.EducationInfo.CourseSession>();
            var schoolListData = educationPosts.optJSONArray("list");
            if (schoolListData != null) {
                for (var i = 0; i < schoolListData.length(); i++) {
                    var schoolDataList = new UserDetail.EducationInfo.CourseSession();
                    var schoolDataItem = schoolListData.optJSONObject(i);
                    // Entries that are not objects are skipped, so the course list can be shorter
                    // than the array.
                    if (schoolDataItem != null) {
                        // Post keys land in unrelated setters: author_uri to Teacher, post_uri to
                        // Code, author_name to StartTime, author_avatar to EndTime and title to
                        // Room.
                        schoolDataList.setTeacher(schoolDataItem.optString("author_uri"));
                        schoolDataList.setCode(schoolDataItem.optString("post_uri"));
                        schoolDataList.setStartTime(schoolDataItem.optString("author_name"));
                        schoolDataList.setEndTime(schoolDataItem.optString("author_avatar"));
                        schoolDataList.setRoom(schoolDataItem.optString("title"));
                        schoolData.add(schoolDataList);
                    }
                }
                posts.setCourses(schoolData);
            }
        }
        // Set unconditionally, so a response without posts still gives a non-null education holder
        // with nothing in it.
        userDetail.setEducation(posts);

        return userDetail;
    }
}
