package com.xiaomi.shop2.privacy;

import android.net.Uri;

import com.facebook.imagepipeline.request.ImageRequestBuilder;

/**
 * Image requests of the store widgets and the RN image helpers are built here.
 * (Smallest version the store part needs; core owns this package.)
 */
public class BusinessUtil {

    public static ImageRequestBuilder newBuilderWithSource(Uri uri) {
        return ImageRequestBuilder.newBuilderWithSource(uri);
    }
}
