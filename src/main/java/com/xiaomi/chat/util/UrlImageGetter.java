package com.xiaomi.chat.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Pictures of a rich chat message: each is kept in the saved-pictures folder under the SHA-1 of
 * its address (where UrlImageTagHandler's full-screen viewer looks for it) and shown from there;
 * one not yet kept is fetched first and the message redrawn when it arrives.
 */
public class UrlImageGetter implements Html.ImageGetter {
    private final Context mContext;
    private final TextView mTextView;

    public UrlImageGetter(Context context, TextView textView) {
        mContext = context;
        mTextView = textView;
    }

    @Override
    public Drawable getDrawable(final String source) {
        final File file = new File(com.xiaomi.shop.util.Constants.ExternalStorage.ROOT_SAVED, Coder.encodeSHA(source));
        final UrlDrawable drawable = new UrlDrawable();
        if (file.exists()) {
            drawable.setPicture(BitmapFactory.decodeFile(file.getPath()));
            return drawable;
        }
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                if (!download(source, file)) {
                    return;
                }
                final Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
                mTextView.post(new Runnable() {
                    @Override
                    public void run() {
                        drawable.setPicture(bitmap);
                        mTextView.setText(mTextView.getText());
                    }
                });
            }
        });
        return drawable;
    }

    private static boolean download(String source, File file) {
        try {
            file.getParentFile().mkdirs();
            HttpURLConnection conn = (HttpURLConnection) new URL(source).openConnection();
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(file);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            out.close();
            in.close();
            return true;
        } catch (Exception e) {
            file.delete();
            return false;
        }
    }

    private class UrlDrawable extends BitmapDrawable {
        private Drawable mDrawable;

        void setPicture(Bitmap bitmap) {
            if (bitmap == null) {
                return;
            }
            mDrawable = new BitmapDrawable(mContext.getResources(), bitmap);
            mDrawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
            setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        }

        @Override
        public void draw(Canvas canvas) {
            if (mDrawable != null) {
                mDrawable.draw(canvas);
            }
        }
    }
}
