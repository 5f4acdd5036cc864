/*
 * A RecyclerView that notes where each touch gesture starts vertically, then hands every event to
 * the normal RecyclerView dispatch. It also keeps a touch listener that is set from outside.
 */
package com.xiaomi.shop.home.view.type.binder.flow.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class HomeTabPageInnerRecyclerView extends RecyclerView {
    /**
     * Y of the latest ACTION_DOWN in view coordinates. It is set back to 0 for any action that is
     * neither a down nor a move.
     */
    float preY;
    /**
     * Assigned by setInterceptTouchListener. Because the field is public, callers can also write
     * it directly.
     */
    public View.OnTouchListener mOnTouchListener;

    public HomeTabPageInnerRecyclerView(@NonNull Context context) {
        super(context);
    }

    public HomeTabPageInnerRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }



    /**
     * Down and move events are measured here and then passed on to super as usual.
     * Every other action resets preY and falls through to the normal dispatch.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // getAction() is compared without masking. Secondary-pointer actions carry index bits, so
        // they match neither case and reach the default branch.
        int action = event.getAction();
        switch (action){
            case MotionEvent.ACTION_DOWN:
                preY = event.getY();
                break;

            case MotionEvent.ACTION_MOVE:
                // Example: preY 300 and current Y 280 give diffY -20, so direction is -1. A
                // current Y of 320 would give +1.
                float diffY = event.getY() - preY;
                int direction = 0;
                if (diffY < 0){
                    direction = -1;
                }else if (diffY == 0){
                    direction = 0;
                }else{
                    direction = 1;
                }
                break;

                default:
                    preY = 0;
        }
        // Whatever was recorded above, the return value is always the standard RecyclerView
        // result.
        return super.dispatchTouchEvent(event);
    }

    public void setInterceptTouchListener(View.OnTouchListener listener){
        this.mOnTouchListener = listener;
    }
}
