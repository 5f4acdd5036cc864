/*
 * Carries a blocked-drag notification from a native view to React Native JavaScript. The event
 * holds scroll offsets in pixels, the drag direction and two size maps built by the caller, and
 * dispatch sends them under the dragBlock name for the view tag given at construction. A static
 * helper finds the first ScrollView below a container, so callers can read its offsets.
 */
package com.dorleno.ypdembed.duplo.rn;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.PixelUtil;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;

import java.util.LinkedList;

public class ScrollBlockEvent extends Event<ScrollBlockEvent> {
    public static final String EVENT_NAME = "dragBlock";
    /**
     * Raw pixel offsets, converted to density-independent units only when the payload is built.
     */
    private final int mScrollX;
    private final int mScrollY;
    private final String direction;
    private ReadableMap contentSize;
    private ReadableMap scrollSize;

    public ScrollBlockEvent(int viewId, String direction, int scrollX, int scrollY, ReadableMap contentSize, ReadableMap scrollSize) {
        super(viewId);
        this.direction = direction;
        this.mScrollX = scrollX;
        this.mScrollY = scrollY;
        this.contentSize = contentSize;
        this.scrollSize = scrollSize;
    }

    @Override
    public String getEventName() {
        return EVENT_NAME;
    }

    @Override
    public void dispatch(RCTEventEmitter rctEventEmitter) {
        rctEventEmitter.receiveEvent(getViewTag(), getEventName(), serializeEventData());
    }

    /**
     * Builds a fresh payload on each dispatch: contentOffset in dp (300 px at density 3 becomes
     * 100.0), the content and scroll maps as passed in, the target view tag and the direction.
     */
    private WritableMap serializeEventData() {
        WritableMap contentOffset = Arguments.createMap();
        contentOffset.putDouble("x", PixelUtil.toDIPFromPixel(mScrollX));
        contentOffset.putDouble("y", PixelUtil.toDIPFromPixel(mScrollY));

        WritableMap event = Arguments.createMap();
        event.putMap("contentOffset", contentOffset);
        event.putMap("content", contentSize);
        event.putMap("scroll", scrollSize);
        event.putInt("target", getViewTag());
        event.putString("direction", direction);
        return event;
    }

    /**
     * Breadth-first search: every direct child at one level is checked before any grandchild, so
     * the shallowest ScrollView wins, and among siblings the lower child index wins; returns null
     * for a null container or when none exists.
     */
    public static ScrollView findScrollViewInChild(ViewGroup container) {
        if (container == null) {
            return null;
        }

        LinkedList<ViewGroup> list = new LinkedList<>();
        list.add(container);

        while (!list.isEmpty()) {
            ViewGroup viewGroup = list.removeFirst();
            int childCount = viewGroup.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = viewGroup.getChildAt(i);
                if (child instanceof ScrollView) {
                    return (ScrollView) child;
                }

                if (child instanceof ViewGroup) {
                    list.addLast((ViewGroup) child);
                }
            }
        }

        return null;
    }
}
