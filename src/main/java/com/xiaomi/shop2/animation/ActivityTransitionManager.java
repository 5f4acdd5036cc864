/*
 * Singleton that launches activities with a one-shot transition. A caller checks in an
 * ActivityTransition for its top-level activity, and that activity's next startActivityForResult
 * takes it out and uses it; without one, a default right-enter/left-out animation is used.
 * Launches whose Intent carries a valid RN path go to the RN page instead. On the started side,
 * setWindowTransitionOnCreate reads the transition names back out of the Intent. The pending
 * transition and its owner's hash are plain fields, so calls are expected on the main thread,
 * which only debug builds enforce.
 */
package com.xiaomi.shop2.animation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.transition.Transition;
import android.transition.TransitionInflater;
import android.view.Window;

import com.xiaomi.shop2.R;
import com.xiaomi.shop2.ShopApp;
import com.xiaomi.shop2.abtest.MiRnRouterController;
import com.xiaomi.shop2.abtest.RnRouterController;
import com.xiaomi.shop2.service.StatService2;
import com.xiaomi.shop2.util.Device;
import com.xiaomi.shop2.util.Log;
import com.xiaomi.shop2.util.PreferenceUtil;

import java.util.HashMap;

/**
 * remember to set with your custom transition, and unset it when use default.
 */
public class ActivityTransitionManager {
    private static final String TAG = "ActivityTransitionManager";
    private static ActivityTransitionManager sActivityTransitionManager;

    /**
     * when true, activities are started with the default overridePendingTransition
     * instead of a custom transition. default is false.
     */
    private boolean mForceOverridePending;
    /**
     * Pending transition from checkinTransition; it is cleared when the next launch takes it, so
     * it applies to one launch only.
     */
    private ActivityTransition mCurActivityTransition;
    /**
     * hashCode of the top-level activity that checked in the pending transition, compared with the
     * launching activity.
     */
    private int mCurContextCode;

    protected ActivityTransitionManager() {
    }

    /**
     * Creation is unsynchronized, so it depends on callers being on the main thread.
     */
    public static ActivityTransitionManager getInstance() {
        checkMainThread();
        if (sActivityTransitionManager == null) {
            sActivityTransitionManager = new ActivityTransitionManager();
        }
        return sActivityTransitionManager;
    }

    public void startActivity(Activity hostActivity, Intent intent) {
        // A request code of -1 means no result is delivered back to the host.
        startActivityForResult(hostActivity, intent, -1);
    }

    public void startActivityForResult(Activity hostActivity, Intent intent, int requestCode) {
        if (hostActivity == null) {
            return;
        }

        checkMainThread();

        //only work for top level activity
        Activity topActivity = hostActivity;
        // Walks up getParent() so child activities launch, and match transitions, through their
        // top-level activity, the same way checkinTransition stores them.
        while (topActivity.getParent() != null) {
            topActivity = topActivity.getParent();
        }

        // jump to the RN page when the intent carries a valid RN path
        String rnRouter = RnRouterController.getRnPathFromIntent(intent);
        // The RN check runs before the pending transition is taken, so an RN jump leaves any
        // checked-in transition pending for a later launch.
        if (!TextUtils.isEmpty(rnRouter) && RnRouterController.isRnPathValid(rnRouter)) {
            RnRouterController.instance().jumpToRnPage(topActivity, rnRouter);
            return;
        }

        // Null intents skip the rewrite but still reach the launch below.
        if (intent != null) {
            RnRouterController.instance().changeIntent(intent);
            MiRnRouterController.getInstance().changeIntent(intent);
        }

        // Taken out even on the override path below, so a checked-in transition is dropped when
        // that path is used.
        ActivityTransition activityTransition = checkoutAndRemoveTransition(topActivity);

        // Before Lollipop, or when forced, the fixed right-enter/left-out animations are used and
        // any checked-in transition is ignored.
        if (mForceOverridePending || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            topActivity.startActivityForResult(intent, requestCode);
            topActivity.overridePendingTransition(R.anim.right_enter, R.anim.left_out);
        } else {
            // With nothing checked in, the default custom transition gives the same
            // right-enter/left-out pair through activity options.
            if (activityTransition == null) {
                activityTransition = CustomActivityTransition.getDefaultCustomTransition();
            }
            if (activityTransition.beforeStartActivity(topActivity, intent)) {
                // A failed launch is not rethrown. It is reported with the extras flattened as
                // "key : value " pairs; for example, id 5 becomes "id : 5 " and null values print
                // as NULL. An intent without extras reports no intent entry.
                try {
                    topActivity.startActivityForResult(intent,
                            requestCode,
                            activityTransition.getTransitionOptions(topActivity));
                } catch (Exception e) {
                    HashMap<String, String> params = new HashMap<>();
                    if (intent == null) {
                        params.put("intent", "");
                    } else if (intent.getExtras() != null) {
                        Bundle bundle = intent.getExtras();
                        StringBuilder builder = new StringBuilder();
                        if (bundle != null) {
                            for (String key : bundle.keySet()) {
                                Object value = bundle.get(key);
                                builder.append(key).append(" : ").append(value != null ? value : "NULL").append(" ");
                            }
                        }
                        params.put("intent", builder.toString());
                    }
                    StatService2.onError(e, params);
                }
            }
        }
    }

    @Deprecated
    public void setForceOverridePending(boolean forceOverridePending) {
        mForceOverridePending = forceOverridePending;
    }

    @Deprecated
    public boolean isForceOverridePending() {
        return mForceOverridePending;
    }

    public boolean forbidTransition(Activity activity) {
        Intent intent = activity.getIntent();
        if (intent != null) {
            String returnTran =
                    intent.getStringExtra(ActivityTransitionConstants.TRAN_RETURN_NAME);
            return ActivityTransitionUtils.DEFAULT_TRANSITION_NULL.equals(returnTran);
        }
        return false;
    }

    /**
     * Reads back what beforeStartActivity wrote. It does nothing before Lollipop, when the
     * use_transition preference is off (default false), or when there is no transition type. Enter
     * and return transitions are replaced, and the window's current ones are kept when a name is
     * absent or cannot be resolved.
     */
    public static void setWindowTransitionOnCreate(Activity activity, Intent intent) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP ||
                !PreferenceUtil.getBooleanPref(ShopApp.instance, ActivityTransitionConstants.PREF_USE_TRANSITION, false)) {
            return;
        }

        String transType = intent.getStringExtra(ActivityTransitionConstants.TRANSITION_TYPE);

        if (TextUtils.isEmpty(transType)) {
            Log.d(TAG, "setWindowTransitionOnCreate: find no transition info.");
            return;
        }

        Window window = activity.getWindow();
        Resources res = activity.getResources();
        window.setEnterTransition(getTransitionFromIntent(activity, intent, res,
                ActivityTransitionConstants.TRAN_ENTER_NAME,
                window.getEnterTransition()));
        window.setReturnTransition(getTransitionFromIntent(activity, intent, res,
                ActivityTransitionConstants.TRAN_RETURN_NAME,
                window.getReturnTransition()));

        // Shared-element transitions are set only for the scene type.
        if (transType.equalsIgnoreCase("SceneActivityTransition")) {
            window.setSharedElementEnterTransition(getTransitionFromIntent(activity, intent, res,
                    ActivityTransitionConstants.TRAN_SHARE_ENTER_NAME,
                    window.getSharedElementEnterTransition()));
            window.setSharedElementReturnTransition(getTransitionFromIntent(activity, intent, res,
                    ActivityTransitionConstants.TRAN_SHARE_RETURN_NAME,
                    window.getSharedElementReturnTransition()));
        }
    }

    private static Transition getTransitionFromIntent(Activity activity, Intent intent, Resources res,
                                                      String tran, Transition defaultTran) {
        String name = intent.getStringExtra(tran);

        try {
            if (!TextUtils.isEmpty(name)) {
                if (name.startsWith("@")) {
                    return ActivityTransitionUtils.createTransitionByName(name);
                } else {
                    int id = res.getIdentifier(name, "transition", Device.PACKAGE);
                    if (id > 0) {
                        return TransitionInflater.from(activity).inflateTransition(id);
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "getTransitionFromIntent failed.", e);
        }

        return defaultTran;
    }

    /**
     * Stores one pending transition, replacing any earlier one; nothing is stored before Lollipop,
     * where launches would ignore it anyway.
     */
    public void checkinTransition(Activity activity, ActivityTransition activityTransition) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }

        checkMainThread();

        //all transition is saved by top level activity.
        Activity topActivity = activity;
        while (topActivity.getParent() != null) {
            topActivity = topActivity.getParent();
        }
        // Only the hashCode is kept, not a reference to the activity.
        mCurContextCode = topActivity.hashCode();
        mCurActivityTransition = activityTransition;
    }

    /**
     * True while a transition checked in by this activity is still pending; me is compared as
     * given, without walking up to its top-level parent.
     */
    public boolean myTransitionExit(Activity me) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return false;
        }

        checkMainThread();
        return mCurActivityTransition != null && mCurContextCode == me.hashCode();
    }

    /**
     * Hands over the pending transition and clears it. If a different activity launches, debug
     * builds throw, while other builds log and still hand it over.
     */
    private ActivityTransition checkoutAndRemoveTransition(Context context) {
        if (mCurActivityTransition == null) {
            return null;
        }

        if (context.hashCode() != mCurContextCode) {
            if (Log.isDebug()) {
                throw new RuntimeException("you launch a activityTransition which is not set by you.");
            } else {
                Log.e(TAG, "launch a activityTransition which is not set by the same context.");
            }
        }

        ActivityTransition activityTransition = mCurActivityTransition;
        mCurActivityTransition = null;
        return activityTransition;
    }

    /**
     * Checks the thread only in debug builds; other builds run off the main thread unchecked.
     */
    private static void checkMainThread() {
        if (Log.isDebug() &&
                Looper.getMainLooper() != Looper.myLooper()) {
            throw new RuntimeException("you should invoke these function in main thread.");
        }
    }
}
