/*
 * Builds the app's file locations and turns files into Uris. Each directory getter creates its
 * directory when it is missing and then returns it. The private tree is rooted at
 * filesDir/mishopFile and holds tempFile and images, while the download and camera directories
 * live on external storage. getUriFromFile follows the same FileProvider rule as
 * FileUtil.getFileUri.
 */
package com.xiaomi.shop.permission;

import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import androidx.core.content.FileProvider;

import com.xiaomi.shop2.ShopApp;
import com.xiaomi.shop2.util.Device;

import java.io.File;

public class FileUtils {
    public static File getExternalDownloadDir() {
        File dir = ShopApp.instance.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        // getExternalFilesDir returns null when shared storage is unavailable, and that null is
        // passed back to the caller unchanged.
        if(dir != null && !dir.exists()){
            dir.mkdirs();
        }
        return dir;
    }

    public static File getExternalPicDir(){
        // The public DCIM/Camera folder on shared storage, not the app-specific area used above.
        File dir = new File(Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DCIM + File.separator + "Camera" + File.separator);
        if(!dir.exists()){
            dir.mkdirs();
        }
        return dir;
    }

    public static File getRootDir(){
        File dir = new File(ShopApp.instance.getFilesDir(), "mishopFile");
        if(!dir.exists()){
            dir.mkdirs();
        }
        return dir;
    }

    private static File getTempJpgDir(){
        File dir = new File(getRootDir(), "tempFile");
        if(!dir.exists()){
            dir.mkdirs();
        }
        return dir;
    }

    public static File getTempJpgFile(){
        return new File(getTempJpgDir(), "temp.jpg");
    }

    public static File getTempJpgFile(String fileName){
        // For example, fileName "1" gives mishopFile/tempFile/temp1.jpg, while the no-argument
        // version always gives temp.jpg in the same directory.
        return new File(getTempJpgDir(), "temp" + fileName + ".jpg");
    }

    public static File getImageUrl(){
        File dir = new File(getRootDir(), "images");
        if(!dir.exists()){
            dir.mkdirs();
        }
        return dir;
    }

    public static Uri getUriFromFile(File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && Device.SHOP_VERSION > 20181217) {
            return FileProvider.getUriForFile(ShopApp.instance, ShopApp.instance.getPackageName() + ".mishop.self.fileprovider", file);
        } else {
            return Uri.fromFile(file);
        }
    }
}
