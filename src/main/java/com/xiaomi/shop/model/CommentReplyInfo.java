/*
 * Builds a reply to a comment from a server JSON object; absent keys become empty strings, and the
 * avatar is always a new Image, never null.
 */
package com.xiaomi.shop.model;

import org.json.JSONObject;

public class CommentReplyInfo {

    public String id;
    public String userName;
    public String parentName;
    public Image userAvatar;
    public String content;
    public String time;

    public static CommentReplyInfo valueOf(JSONObject one) {
        CommentReplyInfo e = new CommentReplyInfo();

        e.id = one.optString("reply_id");
        e.userName = one.optString("user_name");
        e.userAvatar = new Image(one.optString("user_avatar"));
        e.content = one.optString("reply_content");
        e.time = one.optString("reply_time");

        e.parentName = one.optString("parent_name");

        return e;
    }

}
