/*
 * A page container that carries the page's own index and cell key, and searches its view tree
 * depth-first for the first RecyclerView or ScrollView below it. Subclasses can widen what counts
 * as a scroller and map the view found to the one that really scrolls.
 */
package com.dorleno.ypdviewpage.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 一页的容器：带页自带的 index 与 cellKey，并能找出页内会滚动的视图（翻页时先让它滚到头）
 */
public class YPDViewPagerItemView extends FrameLayout {

    /**
     * The pager view reads this as actualIndex in its page events; 0 until set.
     */
    private int actualIndex;
    private String cellKey;

    public YPDViewPagerItemView(@NonNull Context context) {
        this(context, null);
    }

    public YPDViewPagerItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public YPDViewPagerItemView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public int getActualIndex() {
        return actualIndex;
    }

    public void setActualIndex(int actualIndex) {
        this.actualIndex = actualIndex;
    }

    public String getCellKey() {
        return cellKey;
    }

    public void setCellKey(String cellKey) {
        this.cellKey = cellKey;
    }

    /**
     * Subclasses override this to recognise other scrolling views.
     */
    protected boolean isScroller(View childView) {
        return childView instanceof RecyclerView || childView instanceof ScrollView;
    }

    protected View getRealScroller(View inner) {
        return inner;
    }

    /** 页内第一个会滚动的视图，没有时为 null */
    public View findScroller() {
        return findScroller(this);
    }

    private View findScroller(View view) {
        // The root is skipped, so a subclass that would count this view itself as a scroller still
        // searches its children; children are searched in order, and the first match is returned
        // without looking inside it.
        if (view != this && isScroller(view)) {
            return getRealScroller(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findScroller(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
