package com.xiaomi.shop.cardshare.base;

import android.graphics.Bitmap;

/**
 * A share card that can render itself to a bitmap for the share channels.
 */
public interface BaseCardView {
    Bitmap createRootScreenshot();
}
