/*
 * Weex container for a single pager page, hosted by YPDViewPagerItemViewWX. The index and cellKey
 * props go straight to that view; the pager component reads the cell key to decide whether the
 * item fills the page. Children normally get the width, height and margins Weex computed, but Weex
 * bounce scroll wrappers are forced to full width with wrapped height, and other FrameLayouts to
 * full size.
 */
package com.dorleno.ypdviewpage.duplo.weex;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;
import com.taobao.weex.ui.view.refresh.wrapper.BounceRecyclerView;
import com.taobao.weex.ui.view.refresh.wrapper.BounceScrollerView;

public class YPDViewPagerItemComponentWX extends WXVContainer<YPDViewPagerItemViewWX> {
    private YPDViewPagerItemViewWX viewPagerItem;
    public YPDViewPagerItemComponentWX(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    @Override
    protected YPDViewPagerItemViewWX initComponentHostView(@NonNull Context context) {
        viewPagerItem = new YPDViewPagerItemViewWX(context);
        return viewPagerItem;
    }

    @WXComponentProp(name = "index")
    public void setIndex(int index) {
        // viewPagerItem is only assigned in initComponentHostView, so this prop, like cellKey,
        // expects the host view to exist already.
        viewPagerItem.setActualIndex(index);
    }

    @WXComponentProp(name = "cellKey")
    public void setCellKey(String cellKey) {
        viewPagerItem.setCellKey(cellKey);
    }

    @Override
    public ViewGroup.LayoutParams getChildLayoutParams(WXComponent child, View view, int width, int height,
                                                       int marginLeft, int marginRight, int marginTop, int marginBottom) {
        // A null view and a view without params both end up with new params.
        ViewGroup.LayoutParams layoutParams = view != null ? view.getLayoutParams() : null;
        if (layoutParams == null) {
            // Newly created params carry only the Weex width and height; margins are applied only
            // in the branch that reuses existing params.
            layoutParams = new ViewGroup.LayoutParams(width, height);
        } else {
            layoutParams.width = width;
            layoutParams.height = height;
            // Scroll wrappers are tested before the FrameLayout case, so a view matching both gets
            // the wrap-height sizing.
            if (view instanceof BounceRecyclerView || view instanceof BounceScrollerView){
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }else if (view instanceof FrameLayout){
                //like an UIView
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            // Margins are set only when the params type can hold them; plain LayoutParams keep
            // just their size.
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) layoutParams).setMargins(marginLeft, marginTop, marginRight, marginBottom);
            }
        }
        return layoutParams;
    }
}
