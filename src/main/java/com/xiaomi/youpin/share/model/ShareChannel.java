/*
 * Defines the string identifiers for share destinations: weixin friend, weixin_pyq, weibo, goods,
 * poster and clipboard, plus "post_"-prefixed poster variants of the three social channels.
 */
package com.xiaomi.youpin.share.model;

public class ShareChannel {
    public static final String SHARE_CHANNEL_WEIXIN_FRIEND = "weixin_friend";
    public static final String SHARE_CHANNEL_WEIXIN_PYQ = "weixin_pyq";
    public static final String SHARE_CHANNEL_WEIBO = "weibo";
    public static final String SHARE_CHANNEL_GOODSES = "goodses";
    public static final String SHARE_CHANNEL_POSTER = "poster";
    public static final String SHARE_CHANNEL_CLIPBOARD = "clipboard";
    public static final String SHARE_CHANNEL_WEIXIN_FRIEND_POSTER = "post_weixin_friend";
    public static final String SHARE_CHANNEL_WEIXIN_PYQ_POSTER = "post_weixin_pyq";
    public static final String SHARE_CHANNEL_WEIBO_POSTER = "post_weibo";

    /**
     * Type has no members and no meta-annotations, so it only marks a declaration and does not
     * limit values to the constants above.
     */
    public @interface Type {
    }
}
