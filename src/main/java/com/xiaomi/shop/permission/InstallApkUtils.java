/*
 * Installs the APK file given to the constructor. On Android O and later, installApk first checks
 * whether the app may request package installs. If it may not, the method shows a tip and opens
 * this package's unknown-sources settings page from the fragment. The host must then forward the
 * result to onActivityResult, which installs only once permission is granted. Otherwise the system
 * installer is launched at once.
 */
package com.xiaomi.shop.permission;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.xiaomi.shop2.ShopApp;
import com.xiaomi.shop2.util.ToastUtil;

import java.io.File;

class InstallApkUtils{
    /**
     * Shared by the settings request and onActivityResult, which ignores results carrying any
     * other code.
     */
    private static final int REQUEST_CODE = 211221;
    private File file;
    InstallApkUtils(File file){
        this.file = file;
    }
    void installApk(Fragment fragment){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !ShopApp.instance.getPackageManager().canRequestPackageInstalls()) {
            ToastUtil.show(fragment.getString(R.string.aar_libs_install_apk_tips));
            Uri packageURI = Uri.parse("package:" + ShopApp.instance.getPackageName());
            Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
            fragment.startActivityForResult(intent, REQUEST_CODE);
            return;
        }
        install();
    }
    void onActivityResult(int requestCode, int resultCode, Intent data){
        if(resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE &&
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && ShopApp.instance.getPackageManager().canRequestPackageInstalls()){
            install();
        }
    }
    private void install(){
        Intent intent = new Intent();
        // Needed because the intent is started from the application context rather than from an
        // Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        Uri uri;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            // On N or later a content Uri is used, and read and write grants are added so the
            // installer app can open it.
            uri = FileUtils.getUriFromFile(file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
        }else{
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        ShopApp.instance.startActivity(intent);
    }
}
