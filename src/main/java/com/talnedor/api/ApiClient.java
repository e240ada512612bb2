package com.talnedor.api;

import com.talnedor.app.entity.MemberInfo;
import com.talnedor.app.http.RequestManager;
import com.talnedor.app.http.RequestParams;
import com.talnedor.tlpzbw.api.parser.StringMapParser;

/**
 * 评论回复页用到的接口：验证码、资料和昵称与 BirthdayApi 是同一请求，发评论和回复评论写入帖子的评论。
 */
public class ApiClient {

    public static void getCaptcha(ResultCallback<ParamRequest> callback) {
        BirthdayApi.getCaptcha(callback);
    }

    public static void getMemberInfo(String uid, ResultCallback<MemberInfo> callback) {
        BirthdayApi.getMemberInfo(uid, callback);
    }

    public static void updateNickname(String nickName, ResultCallback<ParamRequest> callback) {
        BirthdayApi.updateNickname(nickName, callback);
    }

    /** 429/430: a captcha is needed; the caller resends with the new ticket and code. */
    public static void postComment(String postId, String content, String replyTo, String ticket, String imgCode, ResultCallback<ParamRequest> callback) {
        RequestParams params = new RequestParams();
        params.addParam("post_id", postId);
        params.addParam("content", content);
        params.addParam("reply_to", replyTo);
        params.addParam("ticket", ticket);
        params.addParam("img_code", imgCode);
        RequestManager.getInstance().post(BirthdayApi.getBaseUrl() + "/forum/post_comment", params, new StringMapParser(), callback);
    }

    public static void replyComment(String postId, String commentId, String content, ResultCallback<ParamRequest> callback) {
        RequestParams params = new RequestParams();
        params.addParam("post_id", postId);
        params.addParam("comment_id", commentId);
        params.addParam("content", content);
        RequestManager.getInstance().post(BirthdayApi.getBaseUrl() + "/forum/reply_comment", params, new StringMapParser(), callback);
    }
}
