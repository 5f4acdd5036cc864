/*
 * Gesture callbacks that act on one gesture only: an upward fling uploads the visible-item logs.
 * Every other callback returns false and does nothing, so no other gesture is consumed here.
 */
package com.xiaomi.shop2.Listener;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.xiaomi.shop2.service.StatService2;

/**
 * 简单手势识别
 */
public class MiShopGestureListener implements GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener {
    private static final String TAG = "MiShopGestureListener";
    private static final int FLING_MIN_DISTANCE = 20; // 最小识别距离(dx/dy)
    private static final int FLING_MIN_VELOCITY = 200; // 最小识别速度(px/s)

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        try {
            // 识别上拉
            if (e2.getAction() == MotionEvent.ACTION_UP && e1.getY() - e2.getY() > FLING_MIN_DISTANCE && Math.abs(velocityY) > FLING_MIN_VELOCITY) {
                StatService2.uploadVisibleLogs();//见到的点上传（监控日志）
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A failure reports the fling as handled instead of passing it on.
            return true;
        }
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }


    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return false;
    }
}
