package com.xiaomi.jr.scaffold.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import java.io.File;

public class FileProviderUtil {
    public static Uri getUriForFile(Context context, String filePath) {
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The authority must match a FileProvider declared with that authority, or
            // FileProvider.getUriForFile throws IllegalArgumentException.
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(filePath));
        } else {
            uri = Uri.fromFile(new File(filePath));
        }
        return uri;
    }

    public static void grantUriPermission(Uri uri, Context context, Intent intent) {
        // Below API 24 the Uri is a plain file Uri, so nothing is granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (intent != null) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }

            // The direct grant to the fixed package happens only on API 26 and later, while the
            // intent flag applies from API 24.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.grantUriPermission("com.tencent.mm", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
        }
    }

    /**
     * Mirrors the API 26+ grant above; on earlier versions it does nothing.
     */
    public static void revokeUriPermission(Context context, Uri uri) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.revokeUriPermission("com.tencent.mm", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
    }
}
