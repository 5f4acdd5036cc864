package com.dorleno.ypdembed.builder;

import android.view.View;

import com.dorleno.ypdbase.utils.LogUtils;
import com.dorleno.ypdembed.YPDEmbedView;

/**
 * 负责给 view设置level
 */
public class YPDEmbedViewBuilder {

    //最多允许三层
    public static final int MAX_LEVEL = 3;

    /**
     * 向上查找最近的 YPDEmbedView 父容器
     */
    static YPDEmbedView getParentEmbedView(View view) {
        if (view == null) {
            return null;
        }

        View parentView = view;

        YPDEmbedView ypdEmbedView = null;

        // The loop starts at the direct parent, so the view never counts as its own container. It
        // stops at the first YPDEmbedView, or when the next parent is not a View.
        do {
            parentView = (View) parentView.getParent();
            if (parentView instanceof YPDEmbedView) {
                //findview
                ypdEmbedView = (YPDEmbedView) parentView;
                LogUtils.d(YPDEmbedView.TAG, "parent view  level is " + ypdEmbedView.getLevel());
                break;
            }


        }
        while (parentView != null && parentView.getParent() instanceof View);

        return ypdEmbedView;
    }


    // 判断当前level
    // 判断当前fragment
    public static boolean addLevelInfo(YPDEmbedView t) {
        boolean needRender = true;

        if (t != null) {
            YPDEmbedView view = getParentEmbedView(t);

            if (view != null) {
                int currentLevel = 0;
                // The level is one above the nearest embedded parent. A top view keeps its default
                // level 1, so its child gets 2 and its grandchild 3.
                currentLevel = view.getLevel() + 1;

                // With MAX_LEVEL 3, a view whose level would be 4 or more still gets that level
                // but reports that it should not render.
                if (currentLevel > MAX_LEVEL) {
                    needRender = false;
                }

                t.setLevel(currentLevel);
                // A nested view hosts its fragments in the child manager of the parent's current
                // fragment. Otherwise its fragment manager is left untouched.
                if (view.getCurrentFragment() != null) {
                    t.setFragmentManager(view.getCurrentFragment().getChildFragmentManager());
                    LogUtils.d(YPDEmbedView.TAG, "currentLevel is "+ currentLevel + ",FragmentManager is " + view.getCurrentFragment().getChildFragmentManager());
                }else{
                    LogUtils.d(YPDEmbedView.TAG, "currentLevel is "+ currentLevel + ",currentFragment is null");
                }
            }
        }

        LogUtils.d(YPDEmbedView.TAG, "needRender is " + needRender);
        return needRender;
    }
}
