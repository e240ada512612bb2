package com.talnedor.tlpzbw.sns.common;

import com.talnedor.askbirthday.sns.UserInfo;

import java.util.ArrayList;

/**
 * 社交平台返回的一页好友。
 */
public class FriendList extends ArrayList<UserInfo> {
}
