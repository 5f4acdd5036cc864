package com.xiaomi.jr.scaffold.utils;

import android.net.Uri;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Web helpers of the app shell.
 */
public class WebUtils {
    private static final List<String> DOCUMENT_EXTENSIONS = Arrays.asList(
            "pdf", "doc", "docx", "xls", "xlsx", "ppt", "pptx", "txt");
    private static final Pattern FILENAME = Pattern.compile("filename\\*?=\"?(?:UTF-8'')?([^\";]+)\"?", Pattern.CASE_INSENSITIVE);

    /**
     * Whether a download is a document: the file name the server gives (Content-Disposition) or
     * else the URL's last path segment ends with a document extension.
     */
    public static boolean isDocumentUrl(String url, String contentDisposition) {
        String name = null;
        if (!TextUtils.isEmpty(contentDisposition)) {
            Matcher matcher = FILENAME.matcher(contentDisposition);
            if (matcher.find()) {
                name = matcher.group(1);
            }
        }
        if (TextUtils.isEmpty(name) && url != null) {
            name = Uri.parse(url).getLastPathSegment();
        }
        if (TextUtils.isEmpty(name) || name.lastIndexOf('.') < 0) {
            return false;
        }
        String extension = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        return DOCUMENT_EXTENSIONS.contains(extension);
    }
}
