/*
 * Starts ShareActivity with the link under "shareUrl", and adds the poster data under "poster"
 * only when it is given. A context that is not an Activity gets FLAG_ACTIVITY_NEW_TASK, because
 * starting an activity from such a context needs a new task.
 */
package com.xiaomi.youpin.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.xiaomi.youpin.share.model.PosterData;
import com.xiaomi.youpin.share.ui.assemble.ShareActivity;

/**
 * 打开分享面板：带海报数据时面板里有生成海报的入口
 */
public class ShareRouter {

    public static void routeToPosterMain(Context context, String shareUrl, PosterData posterData) {
        Intent intent = new Intent(context, ShareActivity.class);
        intent.putExtra("shareUrl", shareUrl);
        if (posterData != null) {
            intent.putExtra("poster", posterData);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
