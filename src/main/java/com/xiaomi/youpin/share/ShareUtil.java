/*
 * Stateless static helpers used around sharing: install checks for WeChat (through the IWXAPI in
 * YouPinShareApi) and Weibo (by package lookup), price formatting, QR code generation on a worker
 * thread, saving a bitmap to the media store, and removing one query parameter from a link.
 * isWechatInstall relies on YouPinShareApi.init having run and answers false before it.
 */
package com.xiaomi.youpin.share;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.xiaomi.youpin.business_common.ScreenshotUtils;
import com.xiaomi.youpin.common.base.AsyncCallback;
import com.xiaomi.youpin.common.base.ExceptionError;
import com.xiaomi.youpin.log.LogUtils;
import com.xiaomi.youpin.share.config.YouPinShareApi;

import java.io.OutputStream;
import java.math.BigDecimal;

/**
 * 分享用到的小工具：客户端是否安装、价格格式、二维码、保存海报到相册、去掉链接里的 spmref
 */
public class ShareUtil {

    private static final String TAG = "ShareUtil";

    public static boolean isWechatInstall() {
        // With no config, or with a config that holds no IWXAPI, the answer is false.
        if (YouPinShareApi.getShareConfig() == null) {
            return false;
        }
        IWXAPI api = YouPinShareApi.getShareConfig().getIwxapi();
        return api != null && api.isWXAppInstalled();
    }

    public static boolean isSinaWeiboInstall(Context context) {
        try {
            // getPackageInfo throws NameNotFoundException when the package is absent, and that
            // exception is the only not-installed signal here.
            context.getPackageManager().getPackageInfo("com.sina.weibo", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** 元为单位，最多两位小数，去掉末尾的 0：19.90 → "19.9"，20 → "20" */
    public static String getFormatPrice(float price) {
        // Float.toString gives the float's short decimal form, so the BigDecimal starts from, for
        // example, "3.456" rather than the binary expansion, and rounds half up to 3.46. For 20f,
        // stripTrailingZeros turns 20.00 into 2E+1, which toPlainString prints as "20".
        BigDecimal value = new BigDecimal(Float.toString(price)).setScale(2, BigDecimal.ROUND_HALF_UP);
        return value.stripTrailingZeros().toPlainString();
    }

    public static void genQRCodeBitmap(final String url, final int color, final int width, final int height,
                                       final AsyncCallback<Bitmap, ExceptionError> callback) {
        // Each call starts a new thread named share-qrcode, and the callback's send methods run on
        // that thread. Any exception from the generator becomes an ExceptionError with code -1 and
        // the exception attached.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    callback.sendSuccessMessage(ScreenshotUtils.genQRCodeBitmap(url, color, width, height));
                } catch (Exception e) {
                    // String.valueOf turns a null message into the text "null" instead of failing.
                    ExceptionError error = new ExceptionError(-1, String.valueOf(e.getMessage()));
                    error.e = e;
                    callback.sendFailureMessage(error);
                }
            }
        }, "share-qrcode").start();
    }

    /** 存入相册，返回图片的地址；失败返回 null */
    public static String saveBitmapToGallery(Context context, Bitmap bitmap) {
        if (context == null || bitmap == null) {
            return null;
        }
        ContentValues values = new ContentValues();
        // The millisecond timestamp gives successive saves different display names.
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "youpin_poster_" + System.currentTimeMillis() + ".jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        try {
            // insert creates the media row first, and the returned uri is where the JPEG bytes are
            // then written.
            Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri == null) {
                return null;
            }
            try (OutputStream out = context.getContentResolver().openOutputStream(uri)) {
                // A null stream, or a compress call that reports failure, makes the result null.
                // Quality 100 is the highest JPEG setting.
                if (out == null || !bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                    return null;
                }
            }
            return uri.toString();
        } catch (Exception e) {
            LogUtils.e(TAG, "save poster failed: " + e);
            return null;
        }
    }

    /** 去掉链接中的 spmref 参数，其余参数不变 */
    public static String removeSpmRef(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        Uri uri = Uri.parse(url);
        // An opaque URI such as mailto: has no hierarchical query to read. A link without spmref
        // is returned as the exact original text.
        if (uri.isOpaque() || uri.getQueryParameter("spmref") == null) {
            return url;
        }
        // clearQuery followed by re-appending every other name keeps the fragment and all repeated
        // values, grouped in first-seen name order. For example a?x=1&spmref=s&y=2&x=3 becomes
        // a?x=1&x=3&y=2, and appendQueryParameter re-encodes the values.
        Uri.Builder builder = uri.buildUpon().clearQuery();
        for (String name : uri.getQueryParameterNames()) {
            if ("spmref".equals(name)) {
                continue;
            }
            for (String value : uri.getQueryParameters(name)) {
                builder.appendQueryParameter(name, value);
            }
        }
        return builder.build().toString();
    }
}
