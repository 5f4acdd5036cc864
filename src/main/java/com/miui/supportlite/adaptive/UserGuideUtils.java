/*
 * Adds and removes a single full-window tip image on an activity's decor view, remembering the
 * current tip in a decor-view tag so a later call can find and remove it.
 */
package com.miui.supportlite.adaptive;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.miui.supportlite.R;
import com.miui.supportlite.window.WindowChangeAspect;

public class UserGuideUtils {
    public static void clearOldTip(Activity activity) {
        FrameLayout decorView = (FrameLayout) activity.getWindow().getDecorView();
        View tipView = (View) decorView.getTag(R.id.user_guide_tip);
        WindowChangeAspect.debug("removeTipView: " + (tipView != null)
                + ". decorView:" + decorView.hashCode());
        if (tipView != null) {
            // The tip is removed from whatever parent it has now, since the side bar listener can
            // move decor children into a nested container.
            ViewGroup vp = (ViewGroup) tipView.getParent();
            if (vp != null) {
                vp.removeView(tipView);
            }
            decorView.setTag(R.id.user_guide_tip, null);
        }
    }

    public static void installTipView(Activity activity, int resId) {
        FrameLayout decorView = (FrameLayout) activity.getWindow().getDecorView();
        ImageView tipView = new ImageView(activity);
        tipView.setBackgroundResource(R.drawable.user_guide_bg);
        tipView.setImageResource(resId);
        tipView.setScaleType(ImageView.ScaleType.CENTER);
        // Being clickable, the full-size overlay takes touches instead of letting them reach the
        // content beneath.
        tipView.setClickable(true);
        decorView.addView(tipView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        decorView.setTag(R.id.user_guide_tip, tipView);
    }
}
