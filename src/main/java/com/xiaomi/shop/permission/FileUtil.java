/*
 * Turns a File into a shareable Uri. On Android N or later, when Device.SHOP_VERSION exceeds the
 * threshold constant, it returns a content Uri from the app's FileProvider, whose authority is the
 * package name plus ".mishop.self.fileprovider". Otherwise it returns a plain file Uri.
 */
package com.xiaomi.shop.permission;

import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.xiaomi.shop2.ShopApp;
import com.xiaomi.shop2.util.Device;

import java.io.File;

public class FileUtil {
    private static final int SHOP_VERSION_SUPPORT_FILEPROVIDER = 20181217;
    public static Uri getFileUri(File f) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && Device.SHOP_VERSION > SHOP_VERSION_SUPPORT_FILEPROVIDER) {
            return FileProvider.getUriForFile(ShopApp.instance, ShopApp.instance.getPackageName() + ".mishop.self.fileprovider", f);
        } else {
            return Uri.fromFile(f);
        }
    }
}
