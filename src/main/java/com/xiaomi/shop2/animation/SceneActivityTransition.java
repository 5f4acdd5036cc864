/*
 * Builds shared-element scene transition options for starting an activity, and hands drawables
 * from the launching activity to the started one. Shared views are held weakly by transition name,
 * and getTransitionOptions turns the ones still alive into pairs for ActivityOptionsCompat.
 * beforeStartActivity refuses a launch that comes within one second of mLastStartTime. Otherwise
 * it writes the share transition names and thumbnail tokens into the intent and sets exit and
 * reenter transitions on the source window. A drawable given to checkinThumb waits in a static
 * token map until the started activity reads its token from the extras and calls
 * checkoutAndRemoveThumb.
 */
package com.xiaomi.shop2.animation;

import android.app.Activity;
import android.app.SharedElementCallback;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.transition.Transition;
import android.transition.TransitionInflater;
import android.view.View;
import android.view.Window;

import androidx.core.app.ActivityOptionsCompat;
import androidx.core.util.Pair;

import com.xiaomi.shop2.util.Log;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SceneActivityTransition extends ActivityTransition {

    private static final String TAG = "SceneActivityTransition";
    public static final String TYPE = "SceneActivityTransition";
    private static final long VALID_CLICK_INTERVAL = 1000;
    protected static final String EXTRA_THUMB_TOKEN_PREFIX = "share_thumb_token_";

    /**
     * Static, so the launching and the started activity see the same entries; keys are tokens from
     * sThumbToken, and values are weak so an unclaimed drawable can still be collected.
     */
    protected static Map<Integer, WeakReference<Drawable>> sSharedThumb =
            new HashMap<Integer, WeakReference<Drawable>>();
    protected static volatile int sThumbToken = 0;

    /**
     * Tokens checked in by this instance, in check-in order; the position in this list becomes the
     * suffix of the intent extra key.
     */
    protected ArrayList<Integer> mThumbTokens = new ArrayList<Integer>();
    /**
     * Keyed by transition name, so adding a second view under a name already present replaces the
     * first view.
     */
    protected Map<String, WeakReference<View>> mSharedElements =
            new HashMap<String, WeakReference<View>>();
    protected Transition mShareExitTransition;
    protected Transition mShareReenterTransition;
    protected String mShareEnterTranName;
    protected String mShareReturnTranName;

    public SceneActivityTransition(String shareElementName, View shareElement) {
        this(shareElementName, shareElement, true);
    }

    /**
     * With defaultTran, the source window gets the default fade as its reenter transition and the
     * share enter name is set; the share return name stays unset.
     */
    public SceneActivityTransition(String shareElementName, View shareElement, boolean defaultTran) {
        mSharedElements.put(shareElementName, new WeakReference<View>(shareElement));
        if (defaultTran) {
            setReenterTransition(ActivityTransitionUtils.createDefaultFadeTransition());
            setEnterTranName("@default_fade");
            setReturnTranName("@default_fade");
            setShareEnterTranName("@default_bounds");
        }
    }

    public SceneActivityTransition addSharedElement(String shareElementName, View shareElement) {
        mSharedElements.put(shareElementName, new WeakReference<View>(shareElement));
        return this;
    }

    @Override
    protected String getType() {
        return TYPE;
    }

    @Override
    boolean beforeStartActivity(Activity source, Intent intent) {
        long curTime = System.currentTimeMillis();
        // Example: a launch at 5000 ms followed by one at 5800 ms gives 800, which is not above
        // 1000, so the second launch is refused and nothing is written into the intent.
        if (curTime - mLastStartTime <= VALID_CLICK_INTERVAL) {
            Log.e(
                    TAG,
                    "beforeStartActivity: the click action is too fast that we return false.curTime:%s, mLastStartTime%s.",
                    curTime, mLastStartTime);
            return false;
        }
        super.beforeStartActivity(source, intent);
        setShareElementTransition(source, intent);
        // Checked-in tokens 4 and 5 become extras share_thumb_token_0 = 4 and share_thumb_token_1
        // = 5, which the receiver reads back by index 0 and 1.
        for (int i = 0; i < mThumbTokens.size(); i++) {
            intent.putExtra(EXTRA_THUMB_TOKEN_PREFIX + String.valueOf(i), mThumbTokens.get(i));
        }
        return true;
    }

    @Override
    Bundle getTransitionOptions(Activity source) {
        List<Pair<View, String>> viewList = new ArrayList<Pair<View, String>>();
        // HashMap iteration order is undefined, so the pairs need not follow the order in which
        // the views were added.
        for (Map.Entry<String, WeakReference<View>> entry : mSharedElements.entrySet()) {
            View view = entry.getValue().get();
            // Views already collected are logged and skipped; if none remain, an empty pair array
            // is still used to build the options.
            if (view != null) {
                viewList.add(new Pair<View, String>(view, entry.getKey()));
            } else {
                Log.e(TAG, "there is a view released. whose key is : %s.", entry.getKey());
            }
        }
        Pair[] pairArray = viewList.toArray(new Pair[viewList.size()]);
        return ActivityOptionsCompat.makeSceneTransitionAnimation(source, pairArray).toBundle();
    }

    /**
     * mutate() gives the stored drawable its own state, so changes made through it do not reach
     * other drawables loaded from the same resource; a null thumb takes no token.
     */
    public SceneActivityTransition checkinThumb(Drawable thumb) {
        if (thumb != null) {
            sSharedThumb.put(sThumbToken, new WeakReference<Drawable>(thumb.mutate()));
            mThumbTokens.add(sThumbToken);
            sThumbToken++;
        }
        return this;
    }

    /**
     * The entry is removed, so a token can be checked out once and a second call returns null. The
     * result is a new instance built from the stored drawable's constant state. Afterwards every
     * entry whose drawable was collected is swept from the map.
     */
    public static Drawable checkoutAndRemoveThumb(int token) {
        Drawable drawable = null;
        WeakReference<Drawable> ref = sSharedThumb.remove(token);
        if (ref != null) {
            Drawable thumb = ref.get();
            if (thumb != null) {
                drawable = thumb.getConstantState().newDrawable();
            }
        }
        // delete null reference
        Iterator<Map.Entry<Integer, WeakReference<Drawable>>> it = sSharedThumb.entrySet().iterator();
        while (it.hasNext()) {
            if (it.next().getValue().get() == null) {
                it.remove();
            }
        }
        return drawable;
    }

    public static Drawable checkoutAndRemoveThumb(Bundle extras, int index) {
        // A missing extra gives -1, and any negative token returns null without touching the map.
        int token = extras.getInt(EXTRA_THUMB_TOKEN_PREFIX + String.valueOf(index), -1);
        if (token >= 0) {
            return checkoutAndRemoveThumb(token);
        } else {
            return null;
        }
    }

    public SceneActivityTransition setShareExitTransition(Transition exitTransition) {
        mShareExitTransition = exitTransition;
        return this;
    }

    public SceneActivityTransition setShareExitTransition(Context context, int transitionId) {
        TransitionInflater inflater = TransitionInflater.from(context);
        mShareExitTransition = inflater.inflateTransition(transitionId);
        return this;
    }

    public SceneActivityTransition setShareReenterTransition(Transition reenterTransition) {
        mShareReenterTransition = reenterTransition;
        return this;
    }

    public SceneActivityTransition setShareReenterTransition(Context context, int transitionId) {
        TransitionInflater inflater = TransitionInflater.from(context);
        mShareReenterTransition = inflater.inflateTransition(transitionId);
        return this;
    }

    public SceneActivityTransition setShareEnterTranName(String enterTranName) {
        mShareEnterTranName = enterTranName;
        return this;
    }

    public SceneActivityTransition setShareReturnTranName(String returnTranName) {
        mShareReturnTranName = returnTranName;
        return this;
    }

    /**
     * The first onMapSharedElements call keeps the mapping, and every later call empties both the
     * names and the views, so shared elements map on entry but not on return. The flag lives in
     * each callback, so a fresh callback starts again with the mapping kept.
     */
    public static SharedElementCallback createClearSharedElementCallback() {
        return new SharedElementCallback() {

            private boolean mIsReturn;

            @Override
            public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
                if (mIsReturn) {
                    names.clear();
                    sharedElements.clear();
                }
                mIsReturn = true;
            }
        };
    }

    /**
     * Null or empty names add no extra, and null transitions leave the window's current
     * shared-element transitions unchanged.
     */
    private void setShareElementTransition(Activity source, Intent intent) {
        if (!TextUtils.isEmpty(mShareEnterTranName)) {
            intent.putExtra("tran_share_enter_name", mShareEnterTranName);
        }
        if (!TextUtils.isEmpty(mShareReturnTranName)) {
            intent.putExtra("tran_share_return_name",
                    mShareReturnTranName);
        }
        Window sourceWindow = source.getWindow();
        if (mShareExitTransition != null) {
            sourceWindow.setSharedElementExitTransition(mShareExitTransition);
        }
        if (mShareReenterTransition != null) {
            sourceWindow.setSharedElementReenterTransition(mShareReenterTransition);
        }
    }
}
