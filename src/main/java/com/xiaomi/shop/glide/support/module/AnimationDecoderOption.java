package com.xiaomi.shop.glide.support.module;

import com.bumptech.glide.load.Option;

/**
 * Request options that switch the animated-image and SVG decoders off (true, the default) or on.
 */
public final class AnimationDecoderOption {
    public static final Option<Boolean> DISABLE_ANIMATION_APNG_DECODER =
            Option.memory("com.xiaomi.shop.glide.support.DISABLE_ANIMATION_APNG_DECODER", true);
    public static final Option<Boolean> DISABLE_ANIMATION_WEBP_DECODER =
            Option.memory("com.xiaomi.shop.glide.support.DISABLE_ANIMATION_WEBP_DECODER", true);
    public static final Option<Boolean> DISABLE_SVG_DECODER =
            Option.memory("com.xiaomi.shop.glide.support.DISABLE_SVG_DECODER", true);

    private AnimationDecoderOption() {
    }
}
