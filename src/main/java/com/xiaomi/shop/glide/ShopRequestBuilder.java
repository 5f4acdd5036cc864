/*
 * Extends Glide's RequestBuilder without adding behaviour, so every request method is inherited
 * unchanged. Both protected constructors pass their arguments straight to the superclass.
 */
package com.xiaomi.shop.glide;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

public class ShopRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType>{

    /**
     * Copies settings from another builder, which may be null, for the given transcode class.
     */
    protected ShopRequestBuilder(@NonNull Class<TranscodeType> transcodeClass, @Nullable RequestBuilder<?> other) {
        super(transcodeClass, other);

    }

    /**
     * Starts a fresh builder tied to a Glide instance and request manager.
     */
    protected ShopRequestBuilder(@NonNull Glide glide, @NonNull RequestManager requestManager, @NonNull Class<TranscodeType> transcodeClass, @NonNull Context context) {
        super(glide, requestManager, transcodeClass, context);
    }
}
