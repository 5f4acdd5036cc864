/*
 * An ImageView that, when its webp_src attribute names a raw resource, reads that resource into
 * bytes and shows the decoded bitmap. The decoding happens during construction, because every
 * constructor calls init after super. On API 18 and up BitmapFactory decodes the bytes, and below
 * that the shared WebPDecoder instance does.
 */
package me.everything.webp;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class WebpImageView extends ImageView {

    public WebpImageView(Context context) {
        super(context);
        init(context, null);
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray imgSrcAttribute = context.obtainStyledAttributes(attrs, R.styleable.webp);
        int webPResId = imgSrcAttribute.getResourceId(R.styleable.webp_webp_src, 0);
        imgSrcAttribute.recycle();
        // 0 is the default returned when no webp_src resource id resolves, so the view is left
        // without an image.
        if (webPResId == 0) {
            return;
        }
        byte[] encodedImage = streamToBytes(getResources().openRawResource(webPResId));
        Bitmap decodedImage = null;
        decodedImage =
                NATIVE_WEB_P_SUPPORT ?
                BitmapFactory.decodeByteArray(encodedImage, 0, encodedImage.length)
                : WebPDecoder.getInstance().decodeWebP(encodedImage);
        setImageBitmap(decodedImage);
    }

    public WebpImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public WebpImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /**
     * Copies the stream into a growing byte array 1024 bytes at a time until read returns -1. The
     * finally block closes the stream whether or not reading succeeds, and null is returned if a
     * read throws.
     */
    private static byte[] streamToBytes(InputStream is) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len;
        try {
            while ((len = is.read(buffer)) >= 0) {
                os.write(buffer, 0, len);
            }
        } catch (Exception e) {
            return null;
        } finally {
            try {
                is.close();
            } catch (Exception ignored) {
            }
        }
        return os.toByteArray();
    }

    // Platform decoder handles WebP from API 18 on; older devices use WebPDecoder.
    public static final boolean NATIVE_WEB_P_SUPPORT = Build.VERSION.SDK_INT >= 18;
}
