/*
 * Base for a launch transition that callers configure through chained setters. The launcher then
 * calls beforeStartActivity, which writes the transition type, any custom extras and any enter or
 * return transition names into the Intent. It also applies the exit and reenter transitions to the
 * host window. Subclasses supply the type string and the options Bundle used when the activity
 * starts. The names written into the Intent are read back by
 * ActivityTransitionManager.setWindowTransitionOnCreate on the started side.
 */
package com.xiaomi.shop2.animation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.transition.Transition;
import android.transition.TransitionInflater;
import android.view.Window;

import com.xiaomi.shop2.util.Log;

/**
 * activity transition
 */
public abstract class ActivityTransition {
    private static final String TAG = "ActivityTransition";

    /**
     * Time in ms of the latest launch through beforeStartActivity; it is static, so one value is
     * shared by every instance.
     */
    protected static volatile long mLastStartTime;
    protected String mEnterTranName;
    protected String mReturnTranName;
    protected Bundle mIntentExtras;
    protected Transition mReenterTransition;
    protected Transition mExitTransition;

    /**
     * Stored in the Intent under TRANSITION_TYPE; the started side compares it, ignoring case,
     * with the scene type to decide whether shared-element transitions are set too.
     */
    protected abstract String getType();
    abstract Bundle getTransitionOptions(Activity activity);

    public ActivityTransition setExitTransition(Transition transition) {
        mExitTransition = transition;
        return this;
    }

    public ActivityTransition setExitTransition(Context ctxt, int transitionId) {
        mExitTransition = TransitionInflater.from(ctxt).inflateTransition(transitionId);
        return this;
    }

    public ActivityTransition setReenterTransition(Transition transition) {
        mReenterTransition = transition;
        return this;
    }

    public ActivityTransition setReenterTransition(Context ctxt, int transitionId) {
        mReenterTransition = TransitionInflater.from(ctxt).inflateTransition(transitionId);
        return this;
    }

    /**
     * create transition by name.
     * use ActivityTransitionUtils.DEFAULT_TRANSITION... or other transition resource name
     * like "transition_test".
     *
     * @param name transition name
     * @return this transition
     */
    public ActivityTransition setEnterTranName(String name) {
        mEnterTranName = name;
        return this;
    }

    /**
     * create transition by name.
     * use ActivityTransitionUtils.DEFAULT_TRANSITION... or other transition resource name
     * like "transition_test".
     *
     * @param name transition name
     * @return this transition
     */
    public ActivityTransition setReturnTranName(String name) {
        mReturnTranName = name;
        return this;
    }

    /**
     * Extras are meant to be set at most once. A second call throws in debug builds; otherwise it
     * only logs and then replaces the earlier bundle.
     */
    public ActivityTransition setCustomExtras(Bundle bundle) {
        if (mIntentExtras != null) {
            if (Log.isDebug()) {
                throw new RuntimeException("you should not set extras again.");
            } else {
                Log.e(TAG, "addExtrasForIntent: you should not set extras again.");
            }
        }
        mIntentExtras = bundle;
        return this;
    }

    /**
     * Must run before the launch, because the Intent extras and window transitions it sets only
     * affect a start that follows. Empty names are skipped, so the started window keeps its own
     * transitions for them. It always returns true here.
     */
    boolean beforeStartActivity(Activity hostActivity, Intent intent) {
        mLastStartTime = System.currentTimeMillis();
        intent.putExtra(ActivityTransitionConstants.TRANSITION_TYPE, getType());

        if (mIntentExtras != null) {
            intent.putExtra(ActivityTransitionConstants.TRANSITION_BUNDLE, mIntentExtras);
        }

        if (!TextUtils.isEmpty(mEnterTranName)) {
            intent.putExtra(ActivityTransitionConstants.TRAN_ENTER_NAME, mEnterTranName);
        }

        if (!TextUtils.isEmpty(mReturnTranName)) {
            intent.putExtra(ActivityTransitionConstants.TRAN_RETURN_NAME, mReturnTranName);
        }

        Window window = hostActivity.getWindow();
        if (mExitTransition != null) {
            window.setExitTransition(mExitTransition);
        }
        if (mReenterTransition != null) {
            window.setReenterTransition(mReenterTransition);
        }
        return true;
    }
}
