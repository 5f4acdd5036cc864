/*
 * Wraps an activity's window content in a horizontal row with a side bar at the start when
 * SideBarUtil says the activity should show one, and keeps it in step with later resizes.
 * Installing moves every existing decor child into a weighted content frame beside the provider's
 * side bar, and the side bar is found again later through a string view tag. On resize the
 * existing side bar is only shown or hidden, unless the decor has gained extra children.
 */
package com.miui.supportlite.app.sidebar;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.miui.supportlite.window.WindowChangeAspect;
import com.miui.supportlite.window.WindowChangeListener;

import java.util.ArrayList;
import java.util.List;

public class SideBarListenerOnWindowChange implements WindowChangeListener {
    private static final int BACKGROUND_COLOR = Color.parseColor("#F7F7F7");
    private static final String TAG_SIDEBAR_VIEW = "__mifi_side_bar";

    @Override
    public void onInitialSize(Activity activity) {
        installSideBarIfNeeded(activity);
    }

    @Override
    public void onSizeChanged(Activity activity) {
        FrameLayout decorView = (FrameLayout) activity.getWindow().getDecorView();
        View tag = decorView.findViewWithTag(TAG_SIDEBAR_VIEW);
        // More than one decor child means something was added beside the installed row, so the
        // side bar is detached; the second lookup then misses and installSideBarIfNeeded wraps all
        // current decor children again.
        if(tag != null && decorView.getChildCount()>1){
            ViewGroup vg = (ViewGroup) tag.getParent();
            vg.removeView(tag);
        }
        tag = decorView.findViewWithTag(TAG_SIDEBAR_VIEW);
        if(tag != null){
            tag.setVisibility(SideBarUtil.shouldShowSideBar(activity) ? View.VISIBLE : View.GONE);
        } else {
            installSideBarIfNeeded(activity);
        }
    }

    private void installSideBarIfNeeded(Activity activity) {
        if (!SideBarUtil.shouldShowSideBar(activity)) {
            return;
        }
        FrameLayout decorView = (FrameLayout) activity.getWindow().getDecorView();
        // Checked so that a repeated call does not nest a second row inside the first.
        if (decorView.findViewWithTag(TAG_SIDEBAR_VIEW) != null) {
            WindowChangeAspect.debug("sidebar has been installed before.");
            return;
        }
        LinearLayout rootLayout = new LinearLayout(activity);
        rootLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        rootLayout.setBackgroundColor(BACKGROUND_COLOR);

        SideBarManager.SideBarProvider provider = SideBarManager.getProvider();
        View sideBar = provider.createSideBar(activity);
        sideBar.setTag(TAG_SIDEBAR_VIEW);
        sideBar.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        FrameLayout contentLayout = new FrameLayout(activity);
        // Width 0 with weight 1 lets the content take all the width left after the side bar's
        // wrapped width.
        contentLayout.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));

        // Move the existing decor children into the content area next to the side bar
        int childCount = decorView.getChildCount();
        List<View> contentView = new ArrayList<>();
        for (int i = 0; i < childCount; ++i) {
            contentView.add(decorView.getChildAt(i));
        }
        for(View view : contentView){
            decorView.removeView(view);
            contentLayout.addView(view);
        }
        rootLayout.addView(sideBar);
        rootLayout.addView(contentLayout);
        decorView.addView(rootLayout);
    }
}
