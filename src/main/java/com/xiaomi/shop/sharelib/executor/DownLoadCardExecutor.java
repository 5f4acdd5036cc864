/*
 * Picks the bitmap to save, the content's own bitmap first and otherwise a screenshot of its card
 * view, and hands it to ImageSaveUtil with the context given at construction; nothing is saved
 * when neither gives a bitmap.
 */
package com.xiaomi.shop.sharelib.executor;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.xiaomi.shop.lib.imagesave.ImageSaveUtil;
import com.xiaomi.shop.shareapi.channel.IShareExecutor;
import com.xiaomi.shop.shareapi.entity.ShareContent;
import com.xiaomi.shop.shareapi.util.ShareBitmapUtil;

/**
 * "Save poster": saves the share content's bitmap, or a screenshot of its card view, to the
 * gallery.
 */
public class DownLoadCardExecutor implements IShareExecutor {

    private final Context mContext;

    public DownLoadCardExecutor(Context context) {
        mContext = context;
    }

    public static Bitmap getViewScreenShot(View view) {
        return ShareBitmapUtil.getViewScreenShot(view);
    }

    @Override
    public void share(ShareContent content, int requestCode) {
        if (content == null) {
            return;
        }
        Bitmap bitmap = content.getBitmap();
        if (bitmap == null) {
            // A null or not yet laid out card view gives null here, and then nothing is saved.
            bitmap = getViewScreenShot(content.getLoadCardView());
        }
        if (bitmap != null) {
            ImageSaveUtil.saveBitmap(mContext, bitmap);
        }
    }
}
