/*
 * Decides whether a pull-to-refresh gesture may start on Weex content. A boundary set on the
 * decider takes precedence. Otherwise the private overload judges a BounceRecyclerView by its
 * first visible item. For any other view it refuses while the content can still scroll up, then
 * recurses into the child under the touch point until it reaches a view with no hit child.
 */
package com.dorleno.ypdrefresh.duplo.weex;

import android.graphics.PointF;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.scwang.smart.refresh.layout.kernel.R;
import com.scwang.smart.refresh.layout.simple.SimpleBoundaryDecider;
import com.scwang.smart.refresh.layout.util.SmartUtil;
import com.taobao.weex.ui.view.listview.WXRecyclerView;
import com.taobao.weex.ui.view.refresh.wrapper.BounceRecyclerView;

public class YPDWXSimpleBoundaryDecider extends SimpleBoundaryDecider {

    @Override
    public boolean canRefresh(View content) {
        if (boundary != null) {
            return boundary.canRefresh(content);
        }
        // mActionEvent is the touch point recorded by the base class; when it is null, children
        // are not inspected.
        return canRefresh(content, mActionEvent);
    }

    private boolean canRefresh(@NonNull View content, PointF actionEvent) {
        // Once the inner WXRecyclerView is found, the answer is decided here and the generic
        // scroll check below is never reached.
        if (content instanceof BounceRecyclerView) {
            WXRecyclerView wxRecyclerView = (WXRecyclerView) ((BounceRecyclerView) content).getInnerView();
            if (wxRecyclerView != null) {
                RecyclerView.LayoutManager layoutManager = wxRecyclerView.getLayoutManager();
                View firstChild = null;
                int childPosition = -1;
                if (layoutManager instanceof LinearLayoutManager || layoutManager instanceof GridLayoutManager) {
                    LinearLayoutManager linearLayout = (LinearLayoutManager) layoutManager;
                    firstChild = linearLayout.findViewByPosition(linearLayout.findFirstVisibleItemPosition());
                    childPosition = linearLayout.findFirstVisibleItemPosition();
                } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                    StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
                    // With several spans only the first span's position is used; for example,
                    // positions [0, 1] on two columns yield 0.
                    int[] firstVisibleItemPosition = staggeredGridLayoutManager.findFirstVisibleItemPositions(null);
                    firstChild = staggeredGridLayoutManager.findViewByPosition(firstVisibleItemPosition[0]);
                    childPosition = firstVisibleItemPosition[0];
                }
                // 首项可见且其顶边未越过列表顶部时允许刷新
                if (childPosition == 0) {
                    // getY is relative to the list, so a negative value means the item's top edge
                    // lies above the list's top.
                    return firstChild != null && firstChild.getY() >= 0;
                }
                // Also reached for other layout managers, because childPosition stays -1.
                return false;
            }
        }

        // If the content can still scroll toward its top, a pull should scroll it rather than
        // refresh; hidden content skips this test.
        if (content.canScrollVertically(-1) && content.getVisibility() == View.VISIBLE) {
            return false;
        } else if (content instanceof ViewGroup && actionEvent != null) {//判断子View是否拦截了事件
            ViewGroup viewGroup = (ViewGroup) content;
            int childCount = viewGroup.getChildCount();
            View child;
            PointF mActionEventTmp = new PointF();
            // Children are walked from last to first, so the first hit is the child drawn on top
            // at the touch point.
            while (childCount > 0) {
                child = viewGroup.getChildAt(childCount - 1);
                if (SmartUtil.isTransformedTouchPointInView(viewGroup, child, actionEvent.x, actionEvent.y, mActionEventTmp)) {
                    Object tag = child.getTag(R.id.srl_tag);
                    // A touch on a child tagged fixed or fixed-bottom blocks refresh.
                    if ("fixed".equals(tag) || "fixed-bottom".equals(tag)) {
                        return false;
                    }
                    // Shifts the point into the child's coordinates by the offset that
                    // isTransformedTouchPointInView wrote into mActionEventTmp, then undoes the
                    // shift so the caller's point is unchanged afterwards.
                    actionEvent.offset(mActionEventTmp.x, mActionEventTmp.y);
                    boolean canRefresh = canRefresh(child, actionEvent);
                    actionEvent.offset(-mActionEventTmp.x, -mActionEventTmp.y);
                    return canRefresh;
                }
                childCount--;
            }
        }
        // Reached when nothing scrollable lies under the touch point, or no point is known, so
        // refresh is allowed.
        return true;
    }

}
