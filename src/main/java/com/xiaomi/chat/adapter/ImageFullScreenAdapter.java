/*
 * Pages through full-screen images: each page inflates a layout holding a ZoomImageView, and a tap
 * on that image is forwarded to one optional page listener. Binding is left to
 * ImageFullScreenItem, with the page view tagged by its data.
 */
package com.xiaomi.chat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.xiaomi.chat.model.ImageFullScreenInfo;
import com.xiaomi.chat.view.ImageFullScreenItem;
import com.xiaomi.chat.widget.ZoomImageView;
import com.xiaomi.shop.adapter.BasePageAdapter;
import com.xiaomi.shop.R;

public class ImageFullScreenAdapter extends BasePageAdapter<ImageFullScreenInfo> {

    /**
     * Read at tap time rather than when the page is built, so a listener set after pages exist
     * still receives taps; while it is null, taps are ignored.
     */
    private OnPageItemClickListener mPageItemClickListener;

    public void setOnPageItemClickListener(OnPageItemClickListener l) {
        mPageItemClickListener = l;
    }

    public ImageFullScreenAdapter(Context context) {
        super(context);
    }

    @Override
    public View newView(Context context, ImageFullScreenInfo data, ViewGroup parent) {
        View resultView = LayoutInflater.from(context).inflate(
                R.layout.michat_image_full_screen_item, parent, false);

        ZoomImageView zoomImageView = (ZoomImageView) resultView.findViewById(R.id.image_details_photo_frame);
        zoomImageView.setOnTapListener(new ZoomImageView.OnImageTapListener() {
            @Override
            public void onImageTap() {
                if (mPageItemClickListener != null) {
                    mPageItemClickListener.onClick();
                }
            }
        });

        return resultView;
    }

    @Override
    public void bindView(View view, int position, ImageFullScreenInfo data) {
        if (view instanceof ImageFullScreenItem) {
            ((ImageFullScreenItem) view).bind(data);
            view.setTag(data);
        }
    }

    /**
     * Takes no arguments, so it reports that a tap happened but not on which page.
     */
    public interface OnPageItemClickListener {
        void onClick();
    }
}
