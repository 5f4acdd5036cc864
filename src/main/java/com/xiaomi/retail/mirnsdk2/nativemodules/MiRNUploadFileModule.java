/*
 * Uploads a local image for JavaScript and resolves a Promise with its remote URL. On a worker
 * thread, imgUri becomes a file path; the image is compressed, read into bytes and Base64-encoded.
 * It is then posted with its extension as form parameters to the shop API upload_pic endpoint
 * through RequestQueueManager. The Promise is rejected for an empty path, unreadable bytes or a
 * request error.
 */
package com.xiaomi.retail.mirnsdk2.nativemodules;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.xiaomi.retail.mirnsdk2.util.RnCallbackMapUtils;
import com.xiaomi.retail.mirnsdk2.util.RnMapUtils;
import com.xiaomi.retail.mirnsdk2.util.ThreadPoolUtils;
import com.xiaomi.shop2.io.http.HostManager;
import com.xiaomi.shop2.io.http.RequestQueueManager;
import com.xiaomi.shop2.util.Coder;
import com.xiaomi.shop2.util.FileUtil;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

/**
 * @description 上传文件
 */
public class MiRNUploadFileModule extends MiRNBaseJavaModule {

    public MiRNUploadFileModule(@NonNull ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @NonNull
    @Override
    public String getName() {
        return "MiRNUploadFileModule";
    }

    /**
     * promise上传图片接口
     *
     * @ReadableMap.
     * { imgUri: '' }
     * 成功时resolve图片地址
     */
    @ReactMethod
    public void promiseUploadImage(ReadableMap map, final Promise promise) {
        // A missing imgUri becomes the empty string, which is rejected later on the worker thread.
        String filePath = RnMapUtils.optString(map,"imgUri","");
        ThreadPoolUtils.doOnWorkHandlerThread(() -> {
            if (!TextUtils.isEmpty(filePath)) {
                File file = new File(Uri.parse(filePath).getPath());
                try {
                    // If compression throws, file keeps the uncompressed original and the upload
                    // continues with it.
                    file = FileUtil.compressImageFile(file);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                byte[] fileByte = FileUtil.getBytes(file.getAbsolutePath());
                // 如果文件读取失败，返回错误
                if (fileByte == null) {
                    promise.reject("Error","fileByte is null");
                    return;
                }

                String base64 = Coder.encodeBase64(fileByte);
                // The extension comes from the file actually sent. For example, photo.png gives
                // png, archive.tar.gz gives gz, and a name with no dot falls back to jpg.
                String fileExt = "jpg";
                String fileName = file.getName();
                int dotIndex = fileName.lastIndexOf('.');
                if (dotIndex != -1) {
                    fileExt = fileName.substring(dotIndex+1);
                }

                HashMap<String, String> params = new HashMap<>();
                params.put("pic", base64);
                params.put("ext", fileExt);
                RequestQueueManager.getInstance().postApiRequest(getCurrentActivity(),
                        HostManager.FORMAL_DOMAIN_APP_SHOPAPI_HTTPS + "app/upload_pic", params, JSONObject.class, false, new Response.Listener<JSONObject>() {
                            @Override
                            public void onStart() {
                            }

                            @Override
                            public void onSuccess(JSONObject result, boolean isCache) {
                                // The pic_url field is wrapped in the common success map. A
                                // response without that field resolves with a null URL, since
                                // fastjson getString returns null for a missing key.
                                String imgUrl = result.getString("pic_url");
                                promise.resolve(RnCallbackMapUtils.getCommonSuccessMap(imgUrl));
                            }

                            @Override
                            public void onError(VolleyError error) {
                                promise.reject(error);
                            }

                            @Override
                            public void onFinish() {
                            }
                        });
            } else {
                promise.reject("Error","filePath is empty");
            }
        });
    }
}
