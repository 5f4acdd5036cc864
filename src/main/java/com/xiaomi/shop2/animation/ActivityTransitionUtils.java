/*
 * Builds the built-in transitions and checks in ready-made transition setups with the manager.
 * Each checkin helper creates one ActivityTransition subclass and registers it for the given
 * activity, so it applies to that activity's next launch. The helpers return early before
 * Lollipop, and the goods-detail one also returns when the use_transition preference is off. The
 * @-prefixed names are keys that createTransitionByName maps to Fade, Slide or ChangeBounds when
 * the started activity resolves names from its Intent.
 */
package com.xiaomi.shop2.animation;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.transition.ChangeBounds;
import android.transition.Fade;
import android.transition.Slide;
import android.transition.Transition;
import android.view.Gravity;
import android.view.View;

import com.xiaomi.shop2.R;
import com.xiaomi.shop2.ShopApp;
import com.xiaomi.shop2.util.PreferenceUtil;

public class ActivityTransitionUtils {
    public static final String DEFAULT_TRANSITION_FADE = "@default_fade";
    public static final String DEFAULT_TRANSITION_SLIDE_RIGHT = "@default_slide_right";
    /**
     * Matches no case in createTransitionByName, so it resolves to a null transition.
     */
    public static final String DEFAULT_TRANSITION_NULL = "@default_null";
    public static final String DEFAULT_TRANSITION_BOUNDS = "@default_bounds";

    /**
     * Key in the scene transition's custom extras for the shared image URL.
     */
    public static final String TRANSITION_SHARE_IMG_URL = "transition_share_img_url";

    /**
     * Sets up a shared-element launch. The host slides in from the left on reenter, and the
     * started page fades in. Its return transition is null, which also makes forbidTransition true
     * for that page.
     */
    public static void checkinGoodsDetailSceneTransition(Activity activity, View sharedElement, Drawable thumb, String url) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP
                || !PreferenceUtil.getBooleanPref(ShopApp.instance, ActivityTransitionConstants.PREF_USE_TRANSITION, false)) {
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putString(TRANSITION_SHARE_IMG_URL, url);
        SceneActivityTransition transition
                = new SceneActivityTransition(ActivityTransitionConstants.SHARE_ELEMENT_NAME_0, sharedElement);
        SceneActivityTransition sceneActivityTransition = (SceneActivityTransition) transition
                .checkinThumb(thumb)
                .setCustomExtras(bundle)
                .setReenterTransition(ActivityTransitionUtils.createDefaultSlideLeftTransition())
                .setEnterTranName(ActivityTransitionUtils.DEFAULT_TRANSITION_FADE)
                .setReturnTranName(ActivityTransitionUtils.DEFAULT_TRANSITION_NULL);

        ActivityTransitionManager.getInstance().checkinTransition(activity, sceneActivityTransition);
    }

    /**
     * Uses the ac_appear/ac_disappear pair as custom launch animations.
     */
    public static void checkinAccelerateCustomTransition(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }

        CustomActivityTransition customActivityTransition =
                new CustomActivityTransition(R.anim.ac_appear, R.anim.ac_disappear);
        ActivityTransitionManager.getInstance().checkinTransition(activity, customActivityTransition);
    }

    public static void checkinScaleUpTransition(Activity activity, View sourceView) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }

        ScaleUpActivityTransition activityTransition = new ScaleUpActivityTransition(sourceView);
        ActivityTransitionManager.getInstance().checkinTransition(activity, activityTransition);
    }

    /**
     * ChangeBounds with a 200 ms duration; on API 21 exactly, MishopChangeBounds is used when its
     * valid() check passes.
     */
    static Transition createDefaultBoundsTransition() {
        Transition transition = null;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            transition = new ChangeBounds();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (MishopChangeBounds.valid()) {
                transition = new MishopChangeBounds();
            } else {
                transition = new ChangeBounds();
            }
        }
        transition.setDuration(200);
        return transition;
    }

    /**
     * Fade lasting 400 ms, or null before Lollipop.
     */
    static Transition createDefaultFadeTransition() {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) ? new Fade().setDuration(400) : null;
    }

    static Transition createDefaultSlideLeftTransition() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return null;
        }
        Slide result = new Slide();
        // From API 22 the edge is START, which follows layout direction; on API 21 it is the fixed
        // LEFT edge. Duration is 225 ms.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            result.setSlideEdge(Gravity.START);
        } else {
            result.setSlideEdge(Gravity.LEFT);
        }
        return result.setDuration(225);
    }

    static Transition createDefaultSlideRightTransition() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return null;
        }
        Slide result = new Slide();
        // Mirrors the left slide with END or RIGHT, but lasts 200 ms.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            result.setSlideEdge(Gravity.END);
        } else {
            result.setSlideEdge(Gravity.RIGHT);
        }
        return result.setDuration(200);
    }

    static Transition createTransitionByName(String transName) {
        Transition transition = null;

        if (DEFAULT_TRANSITION_FADE.equals(transName)) {
            transition = createDefaultFadeTransition();
        } else if (DEFAULT_TRANSITION_SLIDE_RIGHT.equals(transName)) {
            transition = createDefaultSlideRightTransition();
        } else if (DEFAULT_TRANSITION_BOUNDS.equals(transName)) {
            transition = createDefaultBoundsTransition();
        }

        return transition;
    }
}
