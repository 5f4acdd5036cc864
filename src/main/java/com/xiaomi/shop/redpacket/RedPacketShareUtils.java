/*
 * Lets callers pass a null Share without checking. Each method returns silently on null and
 * otherwise hands the content to a new WeChatShare or WeiboShare instance.
 */
package com.xiaomi.shop.redpacket;

import android.content.Context;

public class RedPacketShareUtils {

    public static void shareWx(final Context context, final Share shareContent) {
        if (shareContent == null) {
            return;
        }
        // The second argument is the mode passed to WeChatShare: 0 here and 1 in shareWxTimeline.
        new WeChatShare(context).share(shareContent, 0);

    }


    public static void shareWxTimeline(final Context context, final Share shareContent) {
        if (shareContent == null) {
            return;
        }
        new WeChatShare(context).share(shareContent, 1);
    }

    public static void shareSina(final Context context, final Share shareContent) {
        if (shareContent == null) {
            return;
        }
        new WeiboShare(context).share(shareContent, 0);
    }
}
