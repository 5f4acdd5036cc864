package com.peldavio.imagesize;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;

import java.io.InputStream;
import java.net.URL;

public class RNImageSizeModule extends ReactContextBaseJavaModule {

    public RNImageSizeModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "RNImageSize";
    }

    @ReactMethod
    public void getSize(final String url, final Promise promise) {
        try {
            Uri uri = Uri.parse(url);
            int width = 0;
            int height = 0;
            int rotation = 0;
            BitmapFactory.Options options = null;
            final String fileprefix = "file://";
            if (url.startsWith(fileprefix)) {
                options = new BitmapFactory.Options();
                // Bounds-only decoding fills outWidth and outHeight without allocating pixels, so
                // the returned bitmap is null and ignored.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(uri.getPath(), options);
                ExifInterface exif = new ExifInterface(uri.getPath());
                int rotationValue = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                // Only the three pure rotations map to degrees; flipped, transposed or missing
                // tags leave rotation at 0. Width and height are not swapped, so a 4000x3000 photo
                // tagged ROTATE_90 reports width 4000, height 3000, rotation 90.
                if (rotationValue == ExifInterface.ORIENTATION_ROTATE_90)
                    rotation = 90;
                else if (rotationValue == ExifInterface.ORIENTATION_ROTATE_180)
                    rotation = 180;
                else if (rotationValue == ExifInterface.ORIENTATION_ROTATE_270)
                    rotation = 270;
                height = options.outHeight;
                width = options.outWidth;
            } else {
                URL url2 = new URL(url);
                InputStream stream = (InputStream) url2.getContent();
                try {
                    // Remote images are decoded in full, so memory use grows with pixel count, and
                    // rotation stays 0 here.
                    Bitmap bm = BitmapFactory.decodeStream(stream);
                    height = bm.getHeight();
                    width = bm.getWidth();
                } finally {
                    stream.close();
                }
            }

            WritableMap map = Arguments.createMap();
            map.putInt("height", height);
            map.putInt("width", width);
            map.putInt("rotation", rotation);
            promise.resolve(map);
        } catch (Exception e) {
            promise.reject(e);
        }
    }
}
