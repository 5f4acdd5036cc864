/*
 * Guesses a MIME type from the file name's extension, falls back to application/octet-stream, and
 * appends the given charset; for example, a.png with UTF-8 gives image/png; charset=UTF-8.
 */
package com.xiaomi.youpin.network.util;

import java.net.URLConnection;

import okhttp3.MediaType;

/**
 * 由文件名推出上传文件的 MediaType
 */
public class MediaTypeUtil {

    public static MediaType fetchFileMediaType(String fileName, String charset) {
        String type = URLConnection.guessContentTypeFromName(fileName);
        if (type == null) {
            type = "application/octet-stream";
        }
        return MediaType.parse(type + "; charset=" + charset);
    }
}
