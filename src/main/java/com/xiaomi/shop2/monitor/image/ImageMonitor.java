/*
 * Stores records of image-loading events: images requested with a w query value above 1080 or an h
 * value of 2048 or more, and load failures. Failures are saved as JSON with errorcode 1 and are
 * also added as a breadcrumb. A failure report finds the image address through the id-to-url map,
 * so recordIdAndUri must run for an id before its failure or the url is null. Timeouts from the
 * listeners of two React Native image classes are only posted to Sentry as warnings and are not
 * stored. Every entry point is static and shares the one concurrent map.
 */
package com.xiaomi.shop2.monitor.image;

import android.net.Uri;
import android.text.TextUtils;

import com.facebook.drawee.controller.ControllerListener;
import com.xiaomi.plugin.JsonParserUtils;
import com.xiaomi.shop2.Sentry.BreadcrumbsUtils;
import com.xiaomi.shop2.Sentry.SentryExceptionUtil;
import com.xiaomi.shop2.account.lib.LoginManager;
import com.xiaomi.youpin.common.util.crypto.rc4coder.Coder;
import com.xiaomi.youpin.hawkeye.entity.BaseInfo;
import com.xiaomi.youpin.hawkeye.storage.StorageManager;
import com.xiaomi.youpin.hawkeye.upload.UploadManager;
import com.xiaomi.youpin.log.LogUtils;

import java.io.Serializable;
import java.net.SocketTimeoutException;
import java.util.concurrent.ConcurrentHashMap;

public class ImageMonitor {

    /**
     * A ConcurrentHashMap lets callers on any thread record and look up ids, but it rejects null:
     * put with a null id or uri, or get with a null id, throws NullPointerException.
     */
    private static ConcurrentHashMap<String, String> MAP_ID_TO_URL = new ConcurrentHashMap<String, String>();

    /**
     * Recording the same id again replaces the earlier uri, so a later failure reports the latest
     * address.
     */
    public static void recordIdAndUri(String id , String uri){
        MAP_ID_TO_URL.put(id,uri);
    }

    private static String getUrlById(String id){
        return MAP_ID_TO_URL.get(id);
    }

    public static void monitorFrescoImageUri(Uri uri) {
        try {
            // getQueryParameter throws UnsupportedOperationException on opaque URIs such as
            // mailto: ones, so those are skipped here.
            if (uri != null && !uri.isOpaque()) {
                String widthStr = uri.getQueryParameter("w");
                String heightStr = uri.getQueryParameter("h");
                int width = getIntValue(widthStr);
                int height = getIntValue(heightStr);

                // Width and height come from the w and h query values, with 0 for missing or
                // non-numeric ones. For example, w=1200&h=800 is recorded because 1200 > 1080,
                // while w=1080&h=2047 is not.
                if (width > 1080 || height >= 2048) {
                    LogUtils.d("ImageMonitor" , "ImageMonitor.monitorFrescoImageUri is " + uri);
                    // The full uri string is the stat payload, stored with errorcode 0.
                    uploadImageInfo(uri.toString() , false);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * A null throwable records nothing. A null id throws from the map lookup, which this method
     * does not catch.
     */
    public static void monitorFrescoFailure(String id , Throwable throwable){
        if(throwable != null){
            String url = getUrlById(id);
            FrescoImageError error = new FrescoImageError(id , throwable.toString() , url);
            LogUtils.d("ImageMonitor" , "ImageMonitor.monitorFrescoFailure is " + throwable.toString() + ",url is " + url + ",id is " + id);
            uploadImageInfo(JsonParserUtils.toJsonString(error) , true);
            BreadcrumbsUtils.addImageLoadFailureBre(id , url ,throwable.toString());
        }
    }

    public static void monitorRNFrescoFailure(ControllerListener controllerListener , String id , Throwable throwable){
        if(controllerListener != null && !TextUtils.isEmpty(controllerListener.getClass().getName()) && throwable instanceof SocketTimeoutException){
            // Only timeouts reported through the RN image components' listeners are monitored
            String listenerName = controllerListener.getClass().getName();
            if(listenerName.startsWith("com.dorleno.ypdimage.YPDSource$") || listenerName.startsWith("com.facebook.react.views.image.ReactImageView$")){
                String url = getUrlById(id);
                LogUtils.d("ImageMonitor" , "ImageMonitor.monitorRNFrescoFailure is " + throwable.toString() + ",url is " + url + ",id is " + id  + "  classname "  + controllerListener.getClass().getName());
                // Only the throwable is sent; the url, id and listener class go to the debug log
                // alone.
                SentryExceptionUtil.postWarningSentry("RnImage",throwable);
            }
        }
    }



    /**
     * Builds one image event and saves it through StorageManager; nothing is sent over the network
     * here. statInfoJson is either a plain uri string or a serialized FrescoImageError.
     */
    private static void uploadImageInfo(String statInfoJson ,boolean isError) {
        ImageInfoEvent imageInfoEvent = new ImageInfoEvent();
        imageInfoEvent.platform = "Android";
        imageInfoEvent.systemJson = UploadManager.getInstance().getSystemStr();
        imageInfoEvent.mStatType = "image";
        imageInfoEvent.statInfoJson = statInfoJson;
        imageInfoEvent.isUpload = 0;
        // The timestamp is in seconds, not milliseconds.
        imageInfoEvent.timestamp = System.currentTimeMillis() / 1000;
        imageInfoEvent.type = "MiShop";
        imageInfoEvent.errorcode = isError ? 1 : 0;
        // Without a LoginManager instance, ukey is left unset. Otherwise it is the SHA-256 of the
        // account id.
        if(LoginManager.getInstance() != null){
            imageInfoEvent.ukey = Coder.getSHA256(LoginManager.getInstance().getAccountId());
        }
        StorageManager.getInstance().save(imageInfoEvent);

    }

    /**
     * Returns 0 for null, empty or unparsable text. For example, "1200" gives 1200 and "12px"
     * gives 0.
     */
    private static int getIntValue(String str) {
        int width = 0;
        if (!TextUtils.isEmpty(str)) {
            try {
                width = Integer.parseInt(str);
            } catch (Exception e) {
                width = 0;
                e.printStackTrace();
            }
        }
        return width;
    }

    /**
     * Adds the event type and errorcode (1 for a load failure, 0 for an oversized image) to the
     * BaseInfo fields.
     */
    public static class ImageInfoEvent extends BaseInfo {
        public String type;
        public int errorcode;
    }

    /**
     * Serialized to JSON as the payload of a failure event, holding the id, the throwable's
     * toString text and the url, which may be null.
     */
    public static class FrescoImageError implements Serializable{
        String id;
        String throwable;
        String imageUrl;
        FrescoImageError(String id , String throwable,String imageUrl){
            this.id = id;
            this.throwable = throwable;
            this.imageUrl = imageUrl;
        }

    }
}
