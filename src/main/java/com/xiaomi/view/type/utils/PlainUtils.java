package com.xiaomi.view.type.utils;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import com.xiaomi.shop2.animation.ActivityTransitionUtils;

/**
 * The image-size helpers of com.xiaomi.shop2.util.PlainUtils, plus the hand-over of a tapped
 * product image to the page that the tap opens.
 */
public class PlainUtils extends com.xiaomi.shop2.util.PlainUtils {

    /**
     * Before a card opens the page at path: checks in the shared-element transition of the tapped
     * image (shown at once from thumb, then loaded from url); ActivityTransitionUtils applies it
     * only where the transition preference is on.
     */
    public static void checkinActivityTransition(String path, Activity activity, View sharedElement,
                                                 Drawable thumb, String url) {
        if (TextUtils.isEmpty(path) || activity == null || sharedElement == null) {
            return;
        }
        ActivityTransitionUtils.checkinGoodsDetailSceneTransition(activity, sharedElement, thumb, url);
    }
}
