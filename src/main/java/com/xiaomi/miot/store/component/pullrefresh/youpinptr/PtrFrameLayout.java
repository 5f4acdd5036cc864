package com.xiaomi.miot.store.component.pullrefresh.youpinptr;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.xiaomi.miot.store.component.pullrefresh.SmartHomePtrHeader2;
import com.xiaomi.miot.store.component.pullrefresh.youpinptr.indicator.PtrIndicator;

/**
 * The store's pull-to-refresh frame on ultra-ptr: React Native adds its content view as a child,
 * the style type puts in the store's header, and a completion asked for by JS waits for the
 * header's refresh animation to finish its loop.
 */
public class PtrFrameLayout extends in.srain.cube.views.ptr.PtrFrameLayout {
    private SmartHomePtrHeader2 mHeader;
    private int mStyleType = -1;
    private int mHeaderOffsetY;
    private boolean mPendingComplete;

    public PtrFrameLayout(Context context) {
        super(context);
        setPtrIndicator(new PtrIndicator());
    }

    public void setPtrHandler(final PtrHandler handler) {
        super.setPtrHandler(new in.srain.cube.views.ptr.PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(in.srain.cube.views.ptr.PtrFrameLayout frame, View content, View header) {
                return handler.checkCanDoRefresh(PtrFrameLayout.this, content, header);
            }

            @Override
            public void onRefreshBegin(in.srain.cube.views.ptr.PtrFrameLayout frame) {
                handler.onRefreshBegin(PtrFrameLayout.this);
            }
        });
    }

    public void addPtrUIHandler(final PtrUIHandler handler) {
        super.addPtrUIHandler(new in.srain.cube.views.ptr.PtrUIHandler() {
            @Override
            public void onUIReset(in.srain.cube.views.ptr.PtrFrameLayout frame) {
                handler.onUIReset(PtrFrameLayout.this);
            }

            @Override
            public void onUIRefreshPrepare(in.srain.cube.views.ptr.PtrFrameLayout frame) {
                handler.onUIRefreshPrepare(PtrFrameLayout.this);
            }

            @Override
            public void onUIRefreshBegin(in.srain.cube.views.ptr.PtrFrameLayout frame) {
                handler.onUIRefreshBegin(PtrFrameLayout.this);
            }

            @Override
            public void onUIRefreshComplete(in.srain.cube.views.ptr.PtrFrameLayout frame) {
                handler.onUIRefreshComplete(PtrFrameLayout.this);
            }

            @Override
            public void onUIPositionChange(in.srain.cube.views.ptr.PtrFrameLayout frame, boolean isUnderTouch, byte status,
                                           in.srain.cube.views.ptr.indicator.PtrIndicator ptrIndicator) {
                handler.onUIPositionChange(PtrFrameLayout.this, isUnderTouch, status, (PtrIndicator) ptrIndicator);
            }
        });
    }

    /**
     * Puts in the store's header for this style; the same style again keeps the header.
     */
    public void setStyleType(int styleType) {
        if (mHeader != null && styleType == mStyleType) {
            return;
        }
        mStyleType = styleType;
        mHeader = new SmartHomePtrHeader2(getContext(), null, 0);
        mHeader.initViews(getContext(), this);
        if (getId() != View.NO_ID) {
            mHeader.setTagId(getId());
        }
        setHeaderView(mHeader);
    }

    /**
     * Asks for the refresh to end: with the header's animation running, it ends at the end of
     * the animation's loop; with no header the refresh ends now, or once a header is attached.
     */
    public void refreshPreComplete() {
        if (!isRefreshing()) {
            return;
        }
        if (mHeader != null && mHeader.getParent() == this) {
            mHeader.mRefreshCompleted = true;
        } else if (getHeaderView() != null) {
            refreshComplete();
        } else {
            mPendingComplete = true;
        }
    }

    /** Ends a refresh whose completion was asked for before a header was attached. */
    public void performRefreshComplete() {
        if (mPendingComplete) {
            mPendingComplete = false;
            refreshComplete();
        }
    }

    /** Moves the header down by the content's top inset (JS contentOffsetY). */
    public void setHeaderOffsetY(int offsetY) {
        mHeaderOffsetY = offsetY;
        requestLayout();
    }

    public int getHeaderDeltaY() {
        return mHeaderOffsetY;
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        if (child != getHeaderView()) {
            mContent = child;
        }
    }

    @Override
    public void removeView(View view) {
        super.removeView(view);
        if (view == mContent) {
            mContent = null;
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        View header = getHeaderView();
        if (header != null && mHeaderOffsetY != 0) {
            header.offsetTopAndBottom(mHeaderOffsetY);
        }
    }
}
