/*
 * Rewrites image URIs so the server returns a scaled copy at the requested size, and lets callers
 * switch that rewriting off. One host family gets the size put into the file path before the
 * extension; the other gets thumb, w and h query parameters. Both add ac=1 as a marker, which
 * makes later calls return the URI untouched and which updateUriStopCroped uses to disable the
 * matching family. The three static flags are mutable process-wide switches read by every call.
 */
package com.squareup.picasso;

import android.net.Uri;
import android.text.TextUtils;

/**
 * 图片URL裁剪参数处理
 */
public class MiShopUriCropUtils {
    /**
     * Master switch set through setPrefEnable; when false, updateUriCroped returns its input
     * unchanged.
     */
    public static boolean _EnableByServer = true;
    public static boolean _EnableCroped_path_i8file = true;
    public static boolean _EnableCroped_path_miimg = true;

    public static void setPrefEnable(boolean enable) {
        _EnableByServer = enable;
    }

    /**
     * Parses a decimal integer, returning 0 for null, empty or unparsable text, so "12a" gives 0.
     */
    public static int getIntValue(String str) {
        if (TextUtils.isEmpty(str)) {
            return 0;
        } else {
            try {
                return Integer.parseInt(str);
            } catch (Exception e) {
                return 0;
            }
        }
    }



    /**
     * 更新图片URL,新增裁剪参数
     *
     * @param uri      初始URI
     * @param destResX 裁剪后宽度
     * @param destResY 裁剪后高度
     */
    public static Uri updateUriCroped(Uri uri, int destResX, int destResY) {

        if (!_EnableByServer) return uri;

        if (uri == null || TextUtils.isEmpty(uri.getHost()) || destResX <= 0 || destResY <= 0)
            return uri;

        if (uri.getQueryParameter("ac") != null) {
            //包含该参数，说明经过裁剪处理，不需要其他处理
            return uri;
        }

        // Path-style cropping applies only to jpg, png or webp paths holding neither "!" nor the
        // letter "x", so a path already carrying "!300x200" is never rewritten twice.
        if (_EnableCroped_path_i8file && uri.getHost().endsWith("i8.mifile.cn")
                && !uri.getPath().contains("!") && !uri.getPath().contains("x")) {
            boolean baseImg = uri.getPath().endsWith(".jpg") || uri.getPath().endsWith(".png") || uri.getPath().endsWith(".webp");

            if (!baseImg) {
                // 非jpg/png/webp图片，不做处理
                return uri;
            }

            try {
                String add = destResX + "x" + destResY;
                // Inserts "!WxH" before the last dot, so "/a/b.jpg" at 300 by 200 becomes
                // "/a/b!300x200.jpg", and ac=1 is appended to any existing query.
                String newPath = uri.getPath().substring(0, uri.getPath().lastIndexOf(".")) + "!" + add + uri.getPath().substring(uri.getPath().lastIndexOf("."), uri.getPath().length());
                Uri.Builder builders = uri.buildUpon().path(newPath).appendQueryParameter("ac", "1");
                final Uri finalUri = builders.build();

                return finalUri;
            } catch (Exception e) {
                _EnableCroped_path_miimg = false;
            }

            return uri;
        }

        String query = uri.getQueryParameter("thumb");
        if (query != null && query.equalsIgnoreCase("1")) {
            // 已是缩略图，不做处理
            return uri;
        }

        String w = uri.getQueryParameter("w");
        String h = uri.getQueryParameter("h");
        int w_value = getIntValue(w);
        int h_value = getIntValue(h);

        // A webp URI whose w and h already match, such as w=300&h=200 for a 300x200 target, needs
        // no change.
        if ((w_value == destResX && h_value == destResY && uri.getPath().endsWith(".webp"))) {
            return uri;
        }

        Uri.Builder builder;
        // Everything from the last "?" on is dropped, so old query parameters such as a previous w
        // or h are not duplicated when the new ones are appended.
        if (uri.toString().lastIndexOf("?") != -1) {
            Uri urlbase = Uri.parse(uri.toString().substring(0, uri.toString().lastIndexOf("?")));
            builder = urlbase.buildUpon();
        } else {
            builder = uri.buildUpon();
        }

        if (_EnableCroped_path_miimg) {
            if (uri.getHost().endsWith("cdn.cnbj1.fds.api.mi-img.com") && (uri.getPath().endsWith(".jpg") || uri.getPath().endsWith(".png"))) {
                builder = builder.appendQueryParameter("f", "webp");
            }
        }
        if (_EnableCroped_path_miimg) {
            // For a 300x200 target the result ends in "thumb=1&w=300&h=200&ac=1", preceded by
            // f=webp for jpg or png on the first host.
            if (uri.getHost().endsWith("cdn.cnbj1.fds.api.mi-img.com") || uri.getHost().endsWith("cdn.cnbj0.fds.api.mi-img.com")) {
                builder = builder.appendQueryParameter("thumb", "1");
                builder = builder.appendQueryParameter("w", destResX + "");
                builder = builder.appendQueryParameter("h", destResY + "");
                builder = builder.appendQueryParameter("ac", "1");
            } else {
                // 非miui域名图片
                return uri;
            }
            final Uri finalUri = builder.build();

            return finalUri;
        }

        return uri;

    }

    /**
     * URI含裁剪标记时，关闭对应域名的裁剪并返回true
     */
    public static boolean updateUriStopCroped(Uri uri) {
        // Returns true only for ac=1 (case-insensitive) on a host family whose cropping is still
        // on, and then clears that family's flag for the rest of the process, so later
        // updateUriCroped calls skip that rewriting.
        if (uri == null || TextUtils.isEmpty(uri.getHost())) {
            return false;
        }
        if (_EnableCroped_path_i8file && uri.getHost().endsWith("i8.mifile.cn")) {
            if (uri.getQueryParameter("ac") != null && uri.getQueryParameter("ac").equalsIgnoreCase("1")) {
                _EnableCroped_path_i8file = false;
                return true;
            }
        }

        if (_EnableCroped_path_miimg) {
            if (uri.getHost().endsWith("mi-img.com")) {
                if (uri.getQueryParameter("ac") != null && uri.getQueryParameter("ac").equalsIgnoreCase("1")) {
                    _EnableCroped_path_miimg = false;
                    return true;
                }
            }
        }

        return false;
    }


}
