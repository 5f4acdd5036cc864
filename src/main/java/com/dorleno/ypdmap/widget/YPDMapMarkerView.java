/*
 * Shows a React child view as a marker on an AMap map by drawing that view into a bitmap icon.
 * Each setter stores its value in a field and, once add() has created the marker, also pushes it
 * to that marker. add() builds the marker from whatever the fields hold at that moment. remove()
 * destroys the marker, and updateIcon() redraws the icon when the caller asks for it.
 */
package com.dorleno.ypdmap.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.facebook.react.views.view.ReactViewGroup;
import com.dorleno.ypdbase.utils.DisplayUtils;

/**
 * 高德地图点标记
 */

public class YPDMapMarkerView extends ReactViewGroup implements YPDMapOverlay {
    private LatLng mPosition;
    /**
     * Anchor 0.5, 1.0 puts the bottom center of the icon on the position; setAnchor replaces both
     * values.
     */
    private float mAnchorX = 0.5f;
    private float mAnchorY = 1.0f;
    private float mZIndex = 0f;
    private boolean mFlat = false;
    private float mOpacity = 1f;
    private boolean mDraggable = false;

    /**
     * Null until add() is called with a map; every setter skips the marker while it is null and
     * relies on add() to apply the stored value.
     */
    private Marker mMarker;
    private BitmapDescriptor mIcon;

    /**
     * Set by setCenterOffset after dp2px conversion and only read back through the getters;
     * nothing in this class moves the marker with them.
     */
    private int mCenterOffsetX, mCenterOffsetY;

    public YPDMapMarkerView(Context context) {
        super(context);
    }

    public void setPosition(LatLng position) {
        mPosition = position;
        if (mMarker != null) {
            mMarker.setPosition(mPosition);
        }
    }

    public void setZIndex(float zIndex) {
        mZIndex = zIndex;
        if (mMarker != null) {
            mMarker.setZIndex(mZIndex);
        }
    }

    public void setFlat(boolean flat) {
        mFlat = flat;
        if (mMarker != null) {
            mMarker.setFlat(flat);
        }
    }

    public void setOpacity(float opacity) {
        mOpacity = opacity;
        if (mMarker != null) {
            mMarker.setAlpha(mOpacity);
        }
    }

    public void setDraggable(boolean draggable) {
        mDraggable = draggable;
        if (mMarker != null) {
            mMarker.setDraggable(mDraggable);
        }
    }

    public void updateIcon() {
        // Null while the child has zero width or height, in which case the current icon is left
        // unchanged.
        View childView = getFirstChildView();
        if (childView != null) {
            Bitmap bitmap = Bitmap.createBitmap(childView.getWidth(), childView.getHeight(),
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            childView.draw(canvas);
            // Kept so that a later add() can build the marker with this icon directly.
            mIcon = BitmapDescriptorFactory.fromBitmap(bitmap);
            if (mMarker != null) {
                mMarker.setIcon(mIcon);
            }
        }
    }

    public View getFirstChildView() {
        // A nonzero size is required because Bitmap.createBitmap rejects a zero width or height.
        if (getChildCount() > 0 && getChildAt(0) != null && getChildAt(0).getWidth() != 0
                && getChildAt(0).getHeight() != 0) {
            return getChildAt(0);
        }
        return null;
    }

    public void setAnchor(double anchorX, double anchorY) {
        mAnchorX = (float) anchorX;
        mAnchorY = (float) anchorY;
        if (mMarker != null) {
            mMarker.setAnchor(mAnchorX, mAnchorY);
        }
    }

    public void setCenterOffset(double centerOffsetX, double centerOffsetY) {
        mCenterOffsetX = DisplayUtils.dp2px(getContext(), (float) centerOffsetX);
        mCenterOffsetY = DisplayUtils.dp2px(getContext(), (float) centerOffsetY);
    }

    @Override
    public void add(AMap aMap) {
        if (aMap == null) {
            return;
        }

        // Every option is read from the fields now, so values from setters called before add()
        // still take effect; the info window is turned off.
        MarkerOptions options = new MarkerOptions().setFlat(mFlat).alpha(mOpacity).draggable(mDraggable).position(mPosition)
                .anchor(mAnchorX, mAnchorY).zIndex(mZIndex).infoWindowEnable(false);
        if (mIcon != null) {
            options.icon(mIcon);
        }
        mMarker = aMap.addMarker(options);

        // Without a captured icon the child may not be laid out yet, so one capture is tried 500
        // ms later; if the child is still zero-sized then, no icon is set.
        if (mIcon == null) {
            postDelayed(() -> updateIcon(), 500);
        }
    }

    @Override
    public void remove() {
        if (mMarker != null) {
            mMarker.destroy();
        }
    }

    public Marker getMarker() {
        return mMarker;
    }

    public float getOpacity() {
        return mOpacity;
    }

    public int getCenterOffsetX() {
        return mCenterOffsetX;
    }

    public int getCenterOffsetY() {
        return mCenterOffsetY;
    }

}
