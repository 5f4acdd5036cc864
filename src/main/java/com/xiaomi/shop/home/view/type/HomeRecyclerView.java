/*
 * RecyclerView whose touch interception can be switched off from outside, so child views keep
 * gestures the list would otherwise take for scrolling.
 */
package com.xiaomi.shop.home.view.type;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class HomeRecyclerView extends RecyclerView {
    private boolean mIsInterceptTouchEvent = true;

    public HomeRecyclerView(@NonNull Context context) {
        super(context);
    }

    public HomeRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // When the flag is false it never intercepts; when it is true it defers to RecyclerView's
        // own decision.
        return mIsInterceptTouchEvent && super.onInterceptTouchEvent(e);
    }

    public void setInterceptTouchEvent(boolean isInterceptTouchEvent) {
        mIsInterceptTouchEvent = isInterceptTouchEvent;
    }
}
