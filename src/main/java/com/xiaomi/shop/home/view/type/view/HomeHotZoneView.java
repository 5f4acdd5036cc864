/*
 * Splits the view horizontally into equal strips spanning the screen width, one per hot zone, and
 * opens the action at the tapped strip's index. initialize must run first: it builds the ascending
 * right-edge list from mHotNum and reports each action's mSpmStat as visible. dispatchTouchEvent
 * treats a gesture as a tap when its up x lies under 100 px from its down x. getIndex then maps
 * that x to a strip, and dealClick opens the matching action through HomeThemeItemClick.
 */
package com.xiaomi.shop.home.view.type.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.xiaomi.mobilestats.StatService;
import com.xiaomi.shop2.util.ArrayUtils;
import com.xiaomi.shop2.util.ScreenInfo;
import com.xiaomi.view.type.model.HomeAction;
import com.xiaomi.view.type.model.HomeSectionBody;
import com.xiaomi.view.type.widget.HomeThemeItemClick;

import java.util.ArrayList;
import java.util.List;

public class HomeHotZoneView extends ImageView {
    /**
     * Screen width in px from ScreenInfo, used as the total span that the strips divide.
     */
    int width;
    int section;
    /**
     * Right-edge x of each strip, ascending, with the last entry always equal to width once
     * parsing succeeds.
     */
    List<Integer> sectionList = new ArrayList<>();
    HomeSectionBody homeSectionBody;
    /**
     * X of the latest ACTION_DOWN, compared with the up x to tell a tap from a swipe.
     */
    float downX = 0;
    float upx = 0;
    Context context;

    public HomeHotZoneView(Context context) {
        this(context, null);
    }

    public HomeHotZoneView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeHotZoneView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        width = ScreenInfo.getInstance().getScreenWidth();
    }

    public void initialize(HomeSectionBody homeSectionBody) {
        this.homeSectionBody = homeSectionBody;
        try {
            // Clearing first means a later failed parse leaves no strips, so getIndex returns -1
            // and taps do nothing.
            sectionList.clear();
            int num = Integer.parseInt(homeSectionBody.mHotNum);
            // A non-numeric mHotNum or a value of 0 throws here or in the parse, and the empty
            // catch swallows it.
            section = width / num;
            for (int i = 0; i < num - 1; i++) {
                // With width 1080 and num 3, section is 360 and the loop adds 360 and 720.
                sectionList.add(section * (i + 1));
            }
            // Using width rather than section * num puts any integer-division remainder into the
            // last strip, e.g. 1000 / 3 gives edges 333, 666, 1000.
            sectionList.add(width);
        } catch (Exception e) {
        }

        // Visibility is reported for every action even when the hot-zone parse failed.
        if (!ArrayUtils.checkArrayEmpty(homeSectionBody.actions)) {
            for (int i = 0; i < homeSectionBody.actions.size(); i++) {
                StatService.onVisible(homeSectionBody.actions.get(i).mSpmStat);
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            // Returning true on the down claims the gesture, so the up comes back to this view;
            // ImageView's own down handling is skipped.
            return true;
        }

        if (event.getAction() == MotionEvent.ACTION_UP) {
            upx = event.getX();
            // Only a horizontal move under 100 px counts as a tap; the up is still passed to super
            // either way.
            if (Math.abs(upx - downX) < 100) {
                int index = getIndex((int) event.getX());
                dealClick(index);
            }
        }
        return super.dispatchTouchEvent(event);
    }

    private void dealClick(int j) {
        // An index of -1, or one past the action list, is ignored, so strips beyond the action
        // count do nothing.
        if (homeSectionBody.actions != null && j >= 0 && j < homeSectionBody.actions.size()) {
            HomeAction action = homeSectionBody.actions.get(j);
            HomeThemeItemClick.onActionClick(context, action, "");
        }
    }

    /**
     * Returns -1 for a negative x or an x at or beyond the last edge.
     */
    private int getIndex(int x) {
        for (int i = 0; i < sectionList.size(); i++) {
            // Strip i matches x when boundary i is the first boundary above a non-negative x.
            // With the boundaries above, x = 400 is first below 720, so the index is 1.
            if (x >= 0 && sectionList.get(i) - x > 0) {
                return i;
            }
        }
        return -1;
    }
}
