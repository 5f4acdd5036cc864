/*
 * Classifies a touch gesture as left, right, up or down once it moves past the system touch slop,
 * then reports that direction once per gesture to a listener whose answer tells the caller whether
 * to consume the event. The caller forwards each MotionEvent to dispatchTouchEvent. ACTION_DOWN
 * records the origin and clears the direction, move events test the offset against the chosen
 * mode, and ACTION_UP or ACTION_CANCEL clear the direction again.
 */
package com.dorleno.ypdembed.duplo.rn;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * 获取当前触摸点所处的滚动方向，左、上、右、下 eg：用于解决父容器滑动布局中，子容器消耗当前滚动消耗事件
 * 自己实现滚动方向判断，是考虑到与touch事件解耦
 */
public class TouchMoveDirectionCheck {
    public static final String DIRECTION_NONE = "";
    public static final String DIRECTION_LEFT = "left";
    public static final String DIRECTION_RIGHT = "right";
    public static final String DIRECTION_UP = "up";
    public static final String DIRECTION_DOWN = "down";

    /**
     * Detection modes: horizontal only, vertical only, or all four; any other value is treated as
     * all four.
     */
    public static final int MODE_HORIZONTAL = 1;
    public static final int MODE_VERTICAL = 2;
    public static final int MODE_FOUR = 3;
    /**
     * Empty until a direction is chosen; while it is set, later moves in the same gesture skip
     * detection.
     */
    private String currentDirection = DIRECTION_NONE;
    private float startX;
    private float startY;
    private final int touchSlop;
    private final int detectMode;
    private final OnDirectionDetectListener listener;

    public TouchMoveDirectionCheck(Context context, int mode, OnDirectionDetectListener listener) {
        this.detectMode = mode;
        this.listener = listener;
        ViewConfiguration configuration = ViewConfiguration.get(context);
        // Distance in pixels a finger must move on either axis before a direction is decided.
        touchSlop = configuration.getScaledTouchSlop();
    }

    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.startX = event.getX();
                this.startY = event.getY();
                currentDirection = DIRECTION_NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                float x = event.getX();
                float y = event.getY();
                float diffX = x - startX;
                float diffY = y - startY;
                if (DIRECTION_NONE.equals(currentDirection)) {
                    // Example with a slop of 8: a move of (10, 4) passes because 10 > 8, and
                    // horizontal mode marks it right; (4, 10) in horizontal mode sets nothing and
                    // is tested again on the next move.
                    if (Math.abs(diffX) > touchSlop || Math.abs(diffY) > touchSlop) {
                        switch (detectMode) {
                            case MODE_HORIZONTAL:
                                if(Math.abs(diffX)>Math.abs(diffY)) { //当横向移动距离超过纵向移动距离则判定当前为水平移动方向，否则不作操作
                                    currentDirection = diffX > 0 ? DIRECTION_RIGHT : DIRECTION_LEFT;
                                }
                                break;
                            case MODE_VERTICAL:
                                if(Math.abs(diffY)>Math.abs(diffX)) { //当纵向移动距离超过横向移动距离则判定当前为垂直移动方向，否则不作操作
                                    currentDirection = diffY > 0 ? DIRECTION_DOWN : DIRECTION_UP;
                                }
                                break;
                            case MODE_FOUR:
                            default:
                                // Equal offsets, such as (9, -9), fall to the vertical branch and
                                // give up.
                                if (Math.abs(diffX) > Math.abs(diffY)) {
                                    currentDirection = diffX > 0 ? DIRECTION_RIGHT : DIRECTION_LEFT;// 说明方向偏横向，取横向方向
                                } else {
                                    currentDirection = diffY > 0 ? DIRECTION_DOWN : DIRECTION_UP;// 说明方向偏纵向，取纵向方向
                                }
                                break;
                        }
                        // Only the move that first fixes a direction can return true; every other
                        // event returns false, and with a null listener the result is always
                        // false.
                        if (listener != null && !DIRECTION_NONE.equals(currentDirection)) {
                            return listener.onDirectionDetected(currentDirection);
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                currentDirection = DIRECTION_NONE;
                break;
        }
        return false;
    }

    public String getCurrentDirection() {
        return currentDirection;
    }

    public interface OnDirectionDetectListener {
        /**
         *
         * @param direction  点击的所在的方向，[left,right,up,down]
         * @return 是否消耗滚动事件
         */
       boolean onDirectionDetected(String direction);
    }

}
