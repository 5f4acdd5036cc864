/*
 * Receives images shared from other apps and forwards them to a web upload page opened in a plugin
 * web view. Only JPEG streams are accepted. Each URI is stored in ImageURIManager under a key
 * computed by StrUtil.md5 from the URI string. Only those keys, comma-joined and URL-encoded, go
 * into the page's paths parameter, together with groupType. The activity finishes right after
 * starting the route, so it shows no UI of its own.
 */
package com.xiaomi.shop.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.xiaomi.shop.router.MishopRouter;
import com.xiaomi.shop2.model.ImageURIManager;
import com.xiaomi.shop2.util.PreferenceUtil;
import com.xiaomi.spmstatsdk.utils.StrUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

public class ShareImageReceiverActivity extends FragmentActivity{
    /**
     * 1 for ACTION_SEND and 2 for ACTION_SEND_MULTIPLE; getBundleData sets it before goWebView
     * reads it.
     */
    private int mGroupType=1;
    private static final String IMAGE_CONTEST_PRE_URL="https://pc.pre.store.example/visual/award/upload";
    private static final String IMAGE_CONTEST_TEST_URL="https://pc.test.store.example/visual/award/upload";
    private static final String IMAGE_CONTEST_ONLINE_URL="https://www.store.example/visual/award/upload";


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String bundleData = getBundleData();
        goWebView(bundleData);
    }

    private String getBundleData(){
        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();
        // A null MIME type or any other action yields null, which opens the page with no query
        // parameters.
        if(type!=null){
            if (Intent.ACTION_SEND.equals(action)) {
                mGroupType=1;
                return handleSingleImage(intent);
            }else if(Intent.ACTION_SEND_MULTIPLE.equals(action)){
                mGroupType=2;
                return handleMultipleImages(intent);
            }
        }
        return null;
    }

    private void goWebView(String bundleData){
        // Example: two accepted images with keys a and b give "?paths=a%2Cb&groupType=2", because
        // the comma was URL-encoded earlier.
        StringBuffer url=new StringBuffer(getImageContestUrl());
        if(!TextUtils.isEmpty(bundleData)){
            url.append("?paths=").append(bundleData).append("&groupType=").append(mGroupType);
        }
        Bundle bundle=new Bundle();
        bundle.putString("url",url.toString());
        MishopRouter.from(this)
                .withBundle(bundle)
                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_NO_ANIMATION)
                .toPluginFragment("111", "com.xiaomi.shop2.plugin.webview.RootFragment").start();
        // Finishing right after routing keeps this activity from ever being seen.
        finish();
    }


    /**
     * 处理单图片
     * @param intent
     */
    private String handleSingleImage(Intent intent) {
        Uri imageUri=intent.getParcelableExtra(Intent.EXTRA_STREAM);
        if (imageUri!=null && isJpegImage(this,imageUri)){
            // The page receives only the key; the URI itself is looked up later through
            // ImageURIManager.
            String imagePath= StrUtil.md5(imageUri.toString());
            ImageURIManager.getInstance().putImageURI(imagePath,imageUri);
            try {
                return URLEncoder.encode(imagePath,"UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 处理多图
     * @param intent
     */
    private String handleMultipleImages(Intent intent) {
        ArrayList<Uri> imageUris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        if(imageUris==null){
            return null;
        }
        StringBuilder imageList=new StringBuilder();
        for (int i=0;i<imageUris.size();i++){
            Uri imageUri=imageUris.get(i);
            // Non-JPEG entries are skipped silently, and the same URI shared twice adds its key
            // twice; if nothing passes, null is returned.
            if(isJpegImage(this,imageUri)){
                String imagePath= StrUtil.md5(imageUri.toString());
                imageList.append(imagePath);
                imageList.append(",");
                ImageURIManager.getInstance().putImageURI(imagePath,imageUri);
            }
        }
        String listToString = imageList.toString();
        if(!TextUtils.isEmpty(listToString)){
            try {
                // Drops the trailing comma the loop leaves, so "a,b," becomes "a,b".
                if(listToString.endsWith(",")){
                    listToString=listToString.substring(0,listToString.length()-1);
                }
                return URLEncoder.encode(listToString,"UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 目前只支持jpeg图片上传
     * @param context
     * @param uri
     * @return
     */
    public boolean isJpegImage(Context context, Uri uri)
    {
        boolean bResult = false;

        if(uri == null){
            return bResult;
        }

        // The type comes from the content resolver, not the file name; a null type matches neither
        // string, so the result is false.
        String strMimeType = context.getContentResolver().getType(uri);

        if ("image/jpeg".equalsIgnoreCase(strMimeType) || "image/jpg".equalsIgnoreCase(strMimeType))
        {
            bResult = true ;
        }
        return bResult;
    }


    public String getImageContestUrl() {
        // The environment preference maps 1 to the test URL and 2 to the pre-release URL; 0, 3 or
        // any other value yields the production URL.
        String spPrefKey = PreferenceUtil.getStringPref(this, "RH_ENVERIONMENT_KEY", "0");
        String defaultUrl="https://www.store.example/visual/award/upload";
        switch (spPrefKey){
            case "0":
                defaultUrl=IMAGE_CONTEST_ONLINE_URL;
                break;
            case "1":
                defaultUrl=IMAGE_CONTEST_TEST_URL;
                break;
            case "2":
                defaultUrl=IMAGE_CONTEST_PRE_URL;
                break;
            case "3":
                defaultUrl=IMAGE_CONTEST_ONLINE_URL;
                break;
            default:
        }
        return defaultUrl;
    }
}
