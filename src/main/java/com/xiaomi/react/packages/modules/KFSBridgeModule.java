/*
 * Connects React Native calls to native media features: previewing a list of image or video URLs
 * in a plugin fragment, recording a video with the system camera, and picking media through a
 * plugin picker. Capture and pick store the JS callback in a field and start an activity for
 * result. onActivityResult is registered in the constructor. It matches the request code, builds
 * an "assets" array of per-file maps (file URI, name, size, MIME type, dimensions, optional video
 * thumbnail), and then invokes and clears the matching callback. One pending callback per kind is
 * held, so a second call before the result replaces the first. Private helpers turn content URIs
 * into file paths, read image bounds and write video thumbnail JPEGs.
 */
package com.xiaomi.react.packages.modules;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.xiaomi.shop.permission.FileUtils;
import com.xiaomi.shop.router.MishopRouter;
import com.xiaomi.shop2.util.Device;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class KFSBridgeModule extends ReactContextBaseJavaModule implements ActivityEventListener {
    private static final String TAG = "KFSBridgeModule";
    private static final String TYPE_VIDEO = "video";
    private static final String TYPE_IMAGE = "img";

    /**
     * The request codes let onActivityResult tell the two flows apart, so they must differ from
     * each other and from any other code the host activity passes to its listeners.
     */
    private static final int REQUEST_CODE_VIDEO_CAPTURE = 9002;
    private static final int REQUEST_CODE_PICK_MEDIA = 9001;

    /**
     * Appended to Device.getSDCardPath() to build the cameraPath passed to the picker in
     * kfs_mediaSelect.
     */
    public static final String IMAGE_LOCAL_PUB = "/mishop/kfsImage/";
    public static final String IMAGE_LOCAL_THUMBNAIL = "/mishop/kfsImage/thumbnail/";
    private ReactApplicationContext context;

    /**
     * Each callback is set when its flow starts and set back to null right after it is invoked. A
     * React Native callback may be invoked only once.
     */
    private Callback mVideoCaptureCallback;
    private Callback mMediaSelectCallback;

    public KFSBridgeModule(@NonNull ReactApplicationContext reactContext) {
        super(reactContext);

        context = reactContext;
        // Without this registration onActivityResult never runs, and the stored callbacks would
        // never be answered.
        reactContext.addActivityEventListener(KFSBridgeModule.this);
    }


    /**
     * The callback is invoked only on the error paths, each time with a message string. A
     * successful preview returns without calling it. Each item must carry the "type" and "imgUrl"
     * keys, even a video item, whose "videoUrl" is the value that gets added.
     */
    @ReactMethod
    public void kfs_mediaPreview(ReadableMap options, Callback callback) {
        if (!options.hasKey("items") || !options.hasKey("position")) {
            callback.invoke("缺少必要参数 items 或 position");
            return;
        }

        ReadableArray items = options.getArray("items");
        if (items == null || items.size() == 0) {
            callback.invoke("items 数组不能为空");
            return;
        }

        ArrayList<String> picItems = new ArrayList<>();
        ArrayList<String> typeList = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            ReadableMap item = items.getMap(i);
            if (item == null) {
                callback.invoke("items 数组元素不可为空");
                return;
            }
            if (!item.hasKey("type") || !item.hasKey("imgUrl")) {
                callback.invoke("items 数组元素缺少字段");
                return;
            }
            String type =  item.getString("type");
            // typeList and picItems get an entry only for img or video items, so the two lists
            // line up.
            if (TYPE_IMAGE.equals(type)) {
                typeList.add(type);
                picItems.add(item.getString("imgUrl"));
            } else if (TYPE_VIDEO.equals(type)) {
                typeList.add(type);
                picItems.add(item.getString("videoUrl"));
            }
        }
        // This is reached when every item had a type other than img or video, so nothing is left
        // to show.
        if (picItems.isEmpty()) {
            callback.invoke("items 数组不能为空");
            return;
        }

        // "position" is read as an int and then clamped. An out-of-range index is therefore
        // corrected rather than reported.
        int curPicIndex = options.getInt("position");
        if (curPicIndex < 0) curPicIndex = 0;
        // Clamps position into range: with 3 entries, 5 becomes 2 and -1 becomes 0. picItems is
        // never empty here.
        if (curPicIndex >= picItems.size()) curPicIndex = picItems.size() - 1;
        // The activity is checked before routing because the router starts the preview from it.
        Activity activity = getCurrentActivity();

        if (activity == null || activity.isDestroyed()) {
            callback.invoke("current activity is not active");
            return;
        }

        // The index and the URL list, plus the matching type list, travel to the preview fragment
        // as its arguments bundle.
        Bundle args = new Bundle();
        args.putInt("curPicIndex", curPicIndex);
        args.putStringArrayList("picItems", picItems);
        args.putStringArrayList("typeList", typeList);

        MishopRouter router = MishopRouter.from(getCurrentActivity())
                .withBundle(args);
        // At or above this Device.SHOP_VERSION value, the newer preview2 PreviewFragment is opened
        // with the transparent action. Below it, the older PreviewRemotePicsFragment is opened
        // through the router built just above.
        if (Device.SHOP_VERSION >= 20190708) {

            MishopRouter
                    .from(getCurrentActivity())
                    .withBundle(args)
                    .withAction("com.xiaomi.shop2.pluginTransparent")
                    .toPluginFragment("112", "com.xiaomi.shop2.plugin.preview2.PreviewFragment")
                    .start();

        } else {
            router.toPluginFragment("112", "com.xiaomi.shop2.plugin.previewimage.PreviewRemotePicsFragment")
                    .start();
        }

    }

    /**
     * Works like kfs_mediaPreview, but every item is treated as an image. Its imgUrl is added
     * whatever its type, and no typeList is sent. The callback again hears only about errors.
     */
    @ReactMethod
    public void kfs_previewImage(ReadableMap options, Callback callback) {
        if (!options.hasKey("items") || !options.hasKey("position")) {
            callback.invoke("缺少必要参数 items 或 position");
            return;
        }

        ReadableArray items = options.getArray("items");
        if (items == null || items.size() == 0) {
            callback.invoke("items 数组不能为空");
            return;
        }

        ArrayList<String> picItems = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            ReadableMap item = items.getMap(i);
            if (item == null) {
                callback.invoke("items 数组元素不可为空");
                return;
            }
            if (!item.hasKey("type") || !item.hasKey("imgUrl")) {
                callback.invoke("items 数组元素缺少字段");
                return;
            }
            picItems.add(item.getString("imgUrl"));
        }

        // picItems is never empty here, because items is non-empty and each item adds one entry.
        // With 4 URLs, a position of 9 becomes 3.
        int curPicIndex = options.getInt("position");
        if (curPicIndex < 0) curPicIndex = 0;
        if (curPicIndex >= picItems.size()) curPicIndex = picItems.size() - 1;

        Activity activity = getCurrentActivity();
        if (activity == null || activity.isDestroyed()) {
            callback.invoke("current activity is not active");
            return;
        }

        Bundle args = new Bundle();
        args.putInt("curPicIndex", curPicIndex);
        args.putStringArrayList("picItems", picItems);

        MishopRouter router = MishopRouter.from(getCurrentActivity())
                .withBundle(args);
        if (Device.SHOP_VERSION >= 20190708) {

            MishopRouter
                    .from(getCurrentActivity())
                    .withBundle(args)
                    .withAction("com.xiaomi.shop2.pluginTransparent")
                    .toPluginFragment("112", "com.xiaomi.shop2.plugin.preview2.PreviewFragment")
                    .start();

        } else {
            router.toPluginFragment("112", "com.xiaomi.shop2.plugin.previewimage.PreviewRemotePicsFragment")
                    .start();
        }

    }

    /**
     * Starts the system video recorder. The result reaches onActivityResult under
     * REQUEST_CODE_VIDEO_CAPTURE. The error branches below answer the callback at once.
     */
    @ReactMethod
    public void kfs_mediaCapture(ReadableMap options, Callback callback) {
        mVideoCaptureCallback = callback;

        //调用系统相机录制视频
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        // For EXTRA_VIDEO_QUALITY, Android treats 1 as high quality and 0 as low.
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);

        // The size limit is in bytes and defaults to 52,428,800 (50 × 1024 × 1024). The duration
        // limit is in seconds and defaults to 30.
        if (options.hasKey("sizeLimit")) {
            intent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, options.getInt("sizeLimit"));
        } else {
            intent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, 1024 * 1024 * 50);// 1024 * 1024 * 50b-> 50M
        }
        if (options.hasKey("durationLimit")) {
            intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, options.getInt("durationLimit"));
        } else {
            intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 30);// 30s
        }

        try {
            // resolveActivity returns null when no installed app handles video capture. A null
            // current activity throws on the next line, and the catch reports that failure.
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                context.getCurrentActivity().startActivityForResult(intent, REQUEST_CODE_VIDEO_CAPTURE);
            } else {
                callback.invoke("设备不支持视频录制");
            }
        } catch (Exception e) {
            Log.e(TAG, "启动相机录制视频失败", e);
            callback.invoke("启动相机录制视频失败: " + e.getMessage());
        }
    }

    /**
     * Opens the plugin photo picker for images and videos. Unlike the other methods, it tolerates
     * null options and falls back to the defaults.
     */
    @ReactMethod
    public void kfs_mediaSelect(ReadableMap options, Callback callback) {
        mMediaSelectCallback = callback;

        Bundle args = new Bundle();
        // This gives, for example, "<sdcard>/mishop/kfsImage/1700000000000.jpg", so each call gets
        // a new millisecond-stamped name.
        String cameraPath = Device.getSDCardPath() + IMAGE_LOCAL_PUB + System.currentTimeMillis() + ".jpg";

        int limit = 1;
        if (options != null && options.hasKey("selectionLimit")) {
            limit = options.getInt("selectionLimit");
        }

        // The size limit is taken in bytes and sent in MiB. The default 52,428,800 becomes 50.0,
        // and a sizeLimit of 10,485,760 becomes 10.0.
        double maxVideoSize = 50 * 1024 * 1024;
        if (options != null && options.hasKey("sizeLimit")) {
            maxVideoSize = options.getDouble("sizeLimit");
        }

        args.putString("cameraPath", cameraPath);
        args.putInt("maxSelectablePic", limit);
        args.putInt("selectablePic", limit);
        args.putInt("maxVideoDuration", 1);
        args.putFloat("maxVideoSize", (float) (maxVideoSize / 1048576F));
        args.putBoolean("supportVideoAndImage", true);
        args.putBoolean("onlyCheckVideoSize", true);

        // The picker reports its chosen paths in the "piclist" extra, which onActivityResult reads
        // under REQUEST_CODE_PICK_MEDIA.
        MishopRouter
                .from(context.getCurrentActivity())
                .withBundle(args)
                .toPluginFragment("112", "com.xiaomi.shop2.plugin.photopicker.SelectPhotosFragment")
                .startForResult(REQUEST_CODE_PICK_MEDIA);
    }

    /**
     * Has three branches: a successful pick, a successful capture, and everything else, which
     * reports a cancellation for either known request code. A successful pick without data or
     * without "piclist" invokes nothing and leaves the pick callback pending.
     */
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_PICK_MEDIA) {
            if (data != null && data.hasExtra("piclist")) {
                ArrayList<String> filePaths = data.getStringArrayListExtra("piclist");
                // An empty pick list is answered with an empty assets array.
                if (mMediaSelectCallback == null) {
                    return;
                }
                WritableMap resultData = Arguments.createMap();
                WritableArray assets = Arguments.createArray();
                // fileName is the text after the last '/'. For example, "/sdcard/DCIM/a.jpg" gives
                // "a.jpg".
                for (String path : filePaths) {
                    String fileName = path.substring(path.lastIndexOf('/') + 1);
                    WritableMap assetMap = Arguments.createMap();
                    // An image gets its bounds from its own header. A video gets them from its
                    // thumbnail. When a video thumbnail fails, only a toast is shown, and the
                    // asset is still sent without thumbnail fields or dimensions.
                    if (isImage(path)) {
                        int[] attrs = getImageSize(path);
                        assetMap.putInt("width", attrs[0]);
                        assetMap.putInt("height", attrs[1]);
                    } else if (isVideo(path)) {
                        String videoThumbnail = getVideoThumbnail(path);
                        if (videoThumbnail != null) {
                            String thumbnailFileName = videoThumbnail.substring(videoThumbnail.lastIndexOf('/') + 1);
                            assetMap.putString("thumbnailUri", getFilePath(videoThumbnail));
                            assetMap.putString("thumbnailType", "image/jpg");
                            assetMap.putString("thumbnailName", thumbnailFileName);

                            int[] attrs = getImageSize(videoThumbnail);
                            assetMap.putInt("width", attrs[0]);
                            assetMap.putInt("height", attrs[1]);
                        } else {
                            Toast.makeText(context, "获取视频缩略图失败", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(context, "不支持的文件类型", Toast.LENGTH_SHORT).show();
                        // An unsupported extension skips only that file; the toast shows and the
                        // other assets are still sent.
                        continue;
                    }
                    assetMap.putString("filePath", getFilePath(path));
                    assetMap.putString("fileName", fileName);
                    assetMap.putInt("fileSize", (int) new File(path).length());
                    assetMap.putString("type", getFileType(path));
                    assetMap.putString("uri", getFilePath(path));

                    assets.pushMap(assetMap);
                }
                resultData.putArray("assets", assets);
                // Clearing the field after invoking keeps a later result from calling the same
                // callback again.
                mMediaSelectCallback.invoke(resultData);
                mMediaSelectCallback = null;
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_VIDEO_CAPTURE) {
            if (mVideoCaptureCallback != null) {
                WritableMap resultData = Arguments.createMap();
                WritableArray assets = Arguments.createArray();
                String path = "";
                // Only the returned data URI is used to find the recording. Without one, the path
                // stays empty and the error branch below answers.
                if (data != null && data.getData() != null) {
                    path = getPathFromUri(context, data.getData());
                }
                if (path == null || path.isEmpty()) {
                    mVideoCaptureCallback.invoke("无法获取录制的视频");
                    mVideoCaptureCallback = null;
                    return;
                }
                String fileName = path.substring(path.lastIndexOf('/') + 1);
                WritableMap assetMap = Arguments.createMap();
                // Unlike the pick branch, a missing thumbnail drops the thumbnail fields and
                // dimensions silently. type is always "video/mp4", whatever the file's extension.
                String videoThumbnail = getVideoThumbnail(path);
                if (videoThumbnail != null) {
                    String thumbnailFileName = videoThumbnail.substring(videoThumbnail.lastIndexOf('/') + 1);
                    assetMap.putString("thumbnailUri", getFilePath(videoThumbnail));
                    assetMap.putString("thumbnailType", "image/jpg");
                    assetMap.putString("thumbnailName", thumbnailFileName);

                    int[] attrs = getImageSize(videoThumbnail);
                    assetMap.putInt("width", attrs[0]);
                    assetMap.putInt("height", attrs[1]);
                }
                assetMap.putString("filePath", getFilePath(path));
                assetMap.putString("fileName", fileName);
                assetMap.putInt("fileSize", (int) new File(path).length());
                assetMap.putString("type", "video/mp4");
                assetMap.putString("uri", getFilePath(path));

                assets.pushMap(assetMap);

                resultData.putArray("assets", assets);
                mVideoCaptureCallback.invoke(resultData);
                mVideoCaptureCallback = null;
            }
        } else {
            // Any result other than RESULT_OK for a known request code is reported to its callback
            // as a user cancellation. Results for other request codes pass through untouched.
            if (requestCode == REQUEST_CODE_VIDEO_CAPTURE && mVideoCaptureCallback != null) {
                mVideoCaptureCallback.invoke("用户取消了视频录制");
                mVideoCaptureCallback = null;
            }
            if (requestCode == REQUEST_CODE_PICK_MEDIA && mMediaSelectCallback != null) {
                mMediaSelectCallback.invoke("用户取消了媒体选择");
                mMediaSelectCallback = null;
            }
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
    }


    @NonNull
    @Override
    public String getName() {
        return TAG;
    }


    private String getFilePath(String path) {
        return path.startsWith("file://") ? path : "file://" + path;
    }

    /**
     * The type is looked up from the text after the last '.', lowercased. "IMG.JPEG" gives
     * "image/jpg", and an unlisted extension such as "webm" keeps the default "image". A name
     * without a dot is matched whole, because lastIndexOf returns -1.
     */
    private String getFileType(String file) {
        String fileType = "image";
        switch (file.substring(file.lastIndexOf('.') + 1).toLowerCase()) {
            case "png":
                fileType = "image/png";
                break;
            case "jpg":
            case "jpeg":
                fileType = "image/jpg";
                break;
            case "gif":
                fileType = "image/gif";
                break;
            case "mov":
                fileType = "video/mov";
                break;
            case "mp4":
                fileType = "video/mp4";
                break;
            default:
        }
        return fileType;
    }


    /**
     * Takes a representative frame of the video and writes it at JPEG quality 100 to a temp file
     * named after the current millisecond. It returns that file's absolute path, or null when no
     * frame is available or the write fails. setDataSource throws on a path it cannot open, and
     * that exception is not caught here.
     */
    private String getVideoThumbnail(String url) {
        MediaMetadataRetriever media = new MediaMetadataRetriever();
        media.setDataSource(url);
        Bitmap bitmap = media.getFrameAtTime();
        try { media.release(); } catch (java.io.IOException ignored) { }

        File f = FileUtils.getTempJpgFile(String.valueOf(System.currentTimeMillis()));
        String fPath = f.getAbsolutePath();
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(f);
            if (bitmap == null) {
                Log.w(TAG, "getVideoThumbnail: bitmap is null");
                return null;
            }
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.close();
        } catch (Exception e) {
            Log.e(TAG, "getVideoThumbnail error", e);
            return null;
        } finally {
            if (fos != null) {
                try { fos.close(); } catch (java.io.IOException ignored) { }
            }
        }
        return fPath;
    }

    /**
     * With inJustDecodeBounds set, only the header is read and no pixels are allocated.
     * BitmapFactory sets outWidth and outHeight to -1 when the file cannot be decoded.
     */
    private int[] getImageSize(String file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file, options);
        return new int[]{options.outWidth, options.outHeight};
    }

    /**
     * The suffix check ignores case and accepts ".jpg", ".jpeg", ".png" and ".gif".
     */
    private boolean isImage(String file) {
        String lower = file.toLowerCase();
        return lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".png") || lower.endsWith(".gif");
    }

    /**
     * This suffix check is case-sensitive, so "clip.MP4" does not count as a video.
     */
    private boolean isVideo(String file) {
        return file.endsWith(".mp4") || file.endsWith(".mov");
    }

    /**
     * A file URI returns its path. A content URI first queries the _data column and, if that
     * yields nothing, falls back to the document-provider cases below. Any other scheme, or a null
     * URI, gives "". The result can be null when a fallback lookup finds no row.
     */
    public String getPathFromUri(final Context context, final Uri uri) {
        if (null == uri) {
            return "";
        }
        final String scheme = uri.getScheme();
        String path = "";
        if ("file".equalsIgnoreCase(scheme)) {
            path = uri.getPath();
        } else if ("content".equalsIgnoreCase(scheme)) {
            String[] projection = new String[]{MediaStore.Images.Media.DATA};
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(uri, projection, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    int index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    path = cursor.getString(index);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            if (null == path || path.isEmpty()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, uri)) {
                    // For example, docId "primary:DCIM/a.mp4" becomes "<external
                    // storage>/DCIM/a.mp4". Non-primary volumes leave path empty.
                    if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
                        String docId = DocumentsContract.getDocumentId(uri);
                        String[] split = docId.split(":");
                        String type = split[0];

                        if ("primary".equalsIgnoreCase(type)) {
                            path = Environment.getExternalStorageDirectory() + "/" + split[1];
                        }
                    } else if ("com.android.providers.downloads.documents".equals(
                            uri.getAuthority())) {
                        String id = DocumentsContract.getDocumentId(uri);
                        // The document id is parsed as a long. A non-numeric id throws
                        // NumberFormatException, and nothing here catches it.
                        Uri contentUri = ContentUris
                                .withAppendedId(Uri.parse("content://downloads/public_downloads"),
                                        Long.valueOf(id));
                        path = getDataColumn(context, contentUri, null, null);
                    } else if ("com.android.providers.media.documents".equals(
                            uri.getAuthority())) {
                        // For example, docId "video:42" queries the video collection for _id 42.
                        // An unknown type passes a null collection URI, so the query fails inside
                        // getDataColumn and yields null.
                        String docId = DocumentsContract.getDocumentId(uri);
                        String[] split = docId.split(":");
                        String type = split[0];
                        Uri contentUri;
                        if ("image".equals(type)) {
                            contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                        } else if ("video".equals(type)) {
                            contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                        } else if ("audio".equals(type)) {
                            contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                        } else {
                            contentUri = null;
                        }
                        String selection = "_id=?";
                        String[] selectionArgs = new String[]{split[1]};
                        path = getDataColumn(context, contentUri, selection, selectionArgs);
                    }
                }
            }
        }

        return path;
    }

    /**
     * Returns the _data column of the first matching row. It returns null when there is no row or
     * when the query throws, and the exception is only printed.
     */
    private String getDataColumn(Context context, Uri uri, String selection,
                                 String[] selectionArgs) {
        String[] projection = new String[]{MediaStore.Images.Media.DATA};
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver()
                    .query(uri, projection, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                return cursor.getString(index);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
