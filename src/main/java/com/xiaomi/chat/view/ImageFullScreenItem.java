/*
 * Binds one picture info to the zoomable view, trying two sources in order. The local file path
 * wins whenever it is non-empty. Otherwise the info's image goes to the shared image loader.
 */
package com.xiaomi.chat.view;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.xiaomi.chat.loader.ImageLoader;
import com.xiaomi.chat.model.ImageFullScreenInfo;
import com.xiaomi.chat.widget.ZoomImageView;
import com.xiaomi.shop.R;
import com.xiaomi.shop.ui.BaseListItem;

/**
 * Page of the full-screen picture viewer: a local file when the info has one, else its image
 * loaded from the web.
 */
public class ImageFullScreenItem extends BaseListItem<ImageFullScreenInfo> {
    private ZoomImageView mImageView;

    public ImageFullScreenItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mImageView = (ZoomImageView) findViewById(R.id.image_details_photo_frame);
    }

    @Override
    public void bind(ImageFullScreenInfo data) {
        if (!TextUtils.isEmpty(data.getFilePath())) {
            // The decoded bitmap can be null when the file cannot be read. Passing true resets any
            // zoom left from the picture bound before.
            mImageView.setImageBitmapResetBase(BitmapFactory.decodeFile(data.getFilePath()), true);
        } else if (data.getImage() != null) {
            // The big default product picture is the placeholder the loader is given. When the
            // info has neither a path nor an image, nothing is set.
            ImageLoader.getInstance().loadImage(mImageView, data.getImage(), R.drawable.michat_default_product_pic_big);
        }
    }
}
