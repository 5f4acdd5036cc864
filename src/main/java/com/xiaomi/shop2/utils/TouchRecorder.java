/*
 * Watches touch input until it has seen one tap and one scroll that travels far enough, and posts
 * each of the two as a StatService event at most once. Events passed to onTouchEvent go to a
 * gesture detector only while one of the two is still missing. When both are done, performFinish
 * drops the detector and saves the current time under a preference key. The static
 * checkDecoderValid reports whether at least a day has passed since that saved time.
 */
package com.xiaomi.shop2.utils;

import android.content.Context;
import android.support.v4.view.GestureDetectorCompat;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.xiaomi.mobilestats.StatService;
import com.xiaomi.shop2.ShopApp;
import com.xiaomi.shop2.util.PreferenceUtil;

import java.util.HashMap;

public class TouchRecorder {
    private Context mContext;
    /**
     * Both flags start true but the constructor resets them to false, so every new recorder
     * watches for both gestures.
     */
    private boolean mHasClicked = true;
    private boolean mHasScrolled = true;
    private GestureDetectorCompat mDetector;
    private static final String PREFERENCE_KEY = "last_record_time";
    /**
     * 1000 × 60 × 60 × 24 = 86,400,000 ms, one day.
     */
    private static final long Duration = 1000 * 60 * 60 * 24;
    /**
     * The minimum straight-line distance, in MotionEvent coordinates, from the start of the
     * gesture.
     */
    private static final int SCROLL_DISTANCE = 200;

    public TouchRecorder(Context context) {
        mContext = context;
        mHasClicked = false;
        mHasScrolled = false;
        mDetector = new GestureDetectorCompat(mContext, new MyGestureListener());
    }

    public void onTouchEvent(MotionEvent event){
        // Once both flags are set, events are no longer passed on; the null check also covers the
        // detector cleared in performFinish.
        if (!mHasClicked || !mHasScrolled) {
            if (mDetector != null) {
                mDetector.onTouchEvent(event);
            }
        }
    }

    public static boolean checkDecoderValid() {
        long now = System.currentTimeMillis();
        if (ShopApp.instance != null) {
            long lastTime = PreferenceUtil.getLongPref(ShopApp.instance, PREFERENCE_KEY, 0L);
            // If no time has been saved, the default of 0 makes the difference at least a day, so
            // this returns true. Without an app instance it returns false.
            return now - lastTime >= Duration;
        }
        return false;
    }

    private void performFinish() {
        // Does nothing until both gestures are recorded, so only the second of the two triggers
        // the cleanup and the saved time.
        if (mHasScrolled && mHasClicked) {
            mDetector = null;
            if (ShopApp.instance != null) {
                PreferenceUtil.setLongPref(ShopApp.instance, PREFERENCE_KEY, System.currentTimeMillis());
            }
        }
    }


    class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (!mHasScrolled && e1 != null && e2 != null) {
                // Measures from the gesture's first down event to the current event, not the
                // per-callback distanceX/distanceY. For example, dx 120 and dy 160 give exactly
                // 200, which does not pass the strict > test.
                float distanceSpanX = e2.getX() - e1.getX();
                float distanceSpanY = e2.getY() - e1.getY();
                double distance = Math.sqrt(distanceSpanX * distanceSpanX + distanceSpanY * distanceSpanY);
                if (distance > SCROLL_DISTANCE) {
                    mHasScrolled = true;
                    HashMap<String, String> props = new HashMap<String, String>();
                    props.put("dx", "" + distanceSpanX);
                    props.put("dy", "" + distanceSpanY);
                    StatService.getInstance();
                    StatService.onPostEvent(ShopApp.instance, "20000000310001002","scroll", props);
                    performFinish();
                }
            }
            // Returns the base class value, so this listener never changes how the detector
            // reports the scroll.
            return super.onScroll(e1, e2, distanceX, distanceY);
        }
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // Only the first tap is reported; later taps skip straight to the base call.
            if (!mHasClicked) {
                mHasClicked = true;
                HashMap<String, String> props = new HashMap<String, String>();
                props.put("x", "" + e.getX());
                props.put("y", "" + e.getY());
                StatService.getInstance();
                StatService.onPostEvent(ShopApp.instance, "20000000310001001", "click", props);
                performFinish();
            }
            return super.onSingleTapUp(e);
        }
    }
}
