/*
 * Launches with a pair of window animation resources, passed as custom-animation activity options.
 * getDefaultCustomTransition gives the right-enter/left-out pair that the manager also uses when
 * no transition is checked in.
 */
package com.xiaomi.shop2.animation;

import android.app.Activity;
import android.os.Bundle;

import androidx.core.app.ActivityOptionsCompat;

import com.xiaomi.shop2.R;

/**
 * custom activity transition
 */

public class CustomActivityTransition extends ActivityTransition {
    private static final String TAG = "CustomActivityTransition";

    public static final String TYPE = "CustomActivityTransition";

    protected int mEnterAnimId;
    protected int mExitAnimId;

    @Override
    protected String getType() {
        return TYPE;
    }

    @Override
    Bundle getTransitionOptions(Activity activity) {
        // The enter animation runs on the started activity and the exit animation on the launching
        // one.
        return ActivityOptionsCompat.makeCustomAnimation(activity, mEnterAnimId, mExitAnimId).toBundle();
    }

    public CustomActivityTransition(int enterAnim, int exitAnim) {
        mEnterAnimId = enterAnim;
        mExitAnimId = exitAnim;
    }

    public static CustomActivityTransition getDefaultCustomTransition() {
        return new CustomActivityTransition(R.anim.right_enter, R.anim.left_out);
    }
}
