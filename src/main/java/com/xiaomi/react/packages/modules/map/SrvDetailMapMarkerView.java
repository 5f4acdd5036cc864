/*
 * Marker view that loads an avatar from a URL into a circular image, falling back to a placeholder
 * when there is no URL or loading fails. On success, on error and on the no-URL path it signals
 * onMarkerReady, so the owner always learns when the view is ready to be snapshotted as a marker
 * icon.
 */
package com.xiaomi.react.packages.modules.map;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.squareup.picasso.Callback;
import com.xiaomi.react.packages.R;
import com.xiaomi.shop2.util.PicUtil;

public class SrvDetailMapMarkerView extends LinearLayout {

    private ImageView mImageView;
    private MarkerCallback mCallback;

    public SrvDetailMapMarkerView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_map_marker, this);
        mImageView = findViewById(R.id.iv_position_marker);
    }

    public void bind(PositionBean alternativeInfo) {
        if (alternativeInfo == null || TextUtils.isEmpty(alternativeInfo.icon)) {
            // This path calls the callback synchronously, so setCallback must come before bind or
            // the signal is lost.
            mImageView.setImageResource(R.drawable.placeholder_avatar);
            if (mCallback != null) {
                mCallback.onMarkerReady();
            }
            return;
        }
        // Loading is asynchronous; both outcomes report ready, because a failed load still shows
        // the error placeholder.
        PicUtil.getInstance().load(alternativeInfo.icon)
            .error(getContext().getResources().getDrawable(R.drawable.placeholder_avatar))
            .transform(new ImageOvalTransformation())
            .into(mImageView, new Callback() {
                @Override
                public void onSuccess() {
                    if (mCallback != null) {
                        mCallback.onMarkerReady();
                    }
                }

                @Override
                public void onError() {
                    if (mCallback != null) {
                        mCallback.onMarkerReady();
                    }
                }
            });
    }

    public void setCallback(MarkerCallback callback) {
        this.mCallback = callback;
    }

    /**
     * Implemented by ServiceMapView to add the marker once its image is final.
     */
    interface MarkerCallback {
        void onMarkerReady();
    }
}
