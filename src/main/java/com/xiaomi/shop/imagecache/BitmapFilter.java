/*
 * Pluggable bitmap transform, identified by getId and applied with a Context.
 */
package com.xiaomi.shop.imagecache;

import android.content.Context;
import android.graphics.Bitmap;

public interface BitmapFilter {
    public String getId(); 
    public Bitmap filter(Bitmap bitmap, Context context);
}
