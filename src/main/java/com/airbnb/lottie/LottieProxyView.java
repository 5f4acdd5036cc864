/*
 * Wraps an ImageView passed to its constructor and keeps it in a private field.
 */
package com.airbnb.lottie;

import android.widget.ImageView;

public class LottieProxyView {
    private ImageView mImageView;

    public LottieProxyView(ImageView imageView) {
        this.mImageView = imageView;
    }
}
