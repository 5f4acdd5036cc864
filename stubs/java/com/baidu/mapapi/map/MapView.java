// Stand-in for the Baidu map SDK (com.baidu.mapapi, not served): no map engine or tiles here; a plain
// FrameLayout that holds the v2 overlays and child views placed at a point, and the v3+ BaiduMap. Called members only.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class MapView extends FrameLayout {
    private final MapController mController = new MapController();
    private final List<Overlay> mOverlays = new ArrayList<Overlay>();
    private BaiduMap mBaiduMap;
    /** The v2 view's listener (the screenshot result); none is registered here. */
    MKMapViewListener mapViewListener;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapController getController() {
        return mController;
    }

    public List<Overlay> getOverlays() {
        return mOverlays;
    }

    public void setBuiltInZoomControls(boolean on) {
    }

    public void refresh() {
        invalidate();
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void destroy() {
        mOverlays.clear();
    }

    /** The map of the newer SDK (v3+) that this view shows. */
    public BaiduMap getMap() {
        if (mBaiduMap == null) {
            mBaiduMap = new BaiduMap(this);
        }
        return mBaiduMap;
    }

    public void showZoomControls(boolean show) {
    }

    public void showScaleControl(boolean show) {
    }

    public void onDestroy() {
        destroy();
        if (mBaiduMap != null) {
            mBaiduMap.clear();
        }
    }

    /** A child view's place on the map: a point and an offset (x, y) from it. */
    public static class LayoutParams extends FrameLayout.LayoutParams {
        public GeoPoint point;
        public int x;
        public int y;
        public int align;

        public LayoutParams(int width, int height, GeoPoint point, int align) {
            super(width, height);
            this.point = point;
            this.align = align;
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, null, 0);
    }
}
