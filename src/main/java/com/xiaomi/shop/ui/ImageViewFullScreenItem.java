/*
 * Shows one image full screen. bind looks the ImageView up again on each call and hands it to the
 * shared ImageLoader with a large placeholder drawable.
 */
package com.xiaomi.shop.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.xiaomi.shop.R;
import com.xiaomi.shop.loader.ImageLoader;
import com.xiaomi.shop.model.Image;

/** One page of the full-screen image viewer: its zoomable picture. */
public class ImageViewFullScreenItem extends FrameLayout {

    public ImageViewFullScreenItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bind(Image image) {
        ImageView photo = (ImageView) findViewById(R.id.photo_frame);
        ImageLoader.getInstance().loadImage(photo, image, R.drawable.default_pic_large);
    }
}
