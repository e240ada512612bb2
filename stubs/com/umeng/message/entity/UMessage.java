// Stand-in for Umeng push's message (com.umeng.message, not served here): the custom payload and
// whether the notification was clicked (true) or dismissed (false).
package com.umeng.message.entity;

public class UMessage {
    public String custom;
    public boolean clickOrDismiss;
}
