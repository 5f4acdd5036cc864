/*
 * Connects a WebView's file-upload requests to Android camera and media-picker activities and
 * passes the chosen content URI back to the page. Both entry points first answer any pending
 * callback with null, then store the new callback and let open() pick photo capture, video
 * capture, or an album chooser from the accept type. Each launched activity registers a
 * NativeInterface.Callback with HybridCallbackManager, and that callback's id serves as the
 * request code. Its result goes to executeFileChooserCallback, which answers whichever stored
 * callback is set and then clears it, so after either entry point returns at most one callback is
 * pending.
 */
package com.xiaomi.jr.web.webkit;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import androidx.annotation.RequiresApi;

import com.xiaomi.jr.common.opt.UncheckedException;
import com.xiaomi.jr.hybrid.HybridCallbackManager;
import com.xiaomi.jr.hybrid.NativeInterface;
import com.xiaomi.jr.permission.GrantState;
import com.xiaomi.jr.permission.NeedPermission;
import com.xiaomi.jr.web.WebFragment;

public class WebChromeClientFileChooser {
    private static final String ACCEPT_TYPE_IMAGE = "image/";
    private static final String ACCEPT_TYPE_IMAGE_ALL = "image/*";
    private static final String ACCEPT_TYPE_IMAGE_CAMERA = "image/camera";
    private static final String ACCEPT_TYPE_VIDEO = "video/";
    private static final String ACCEPT_TYPE_VIDEO_ALL = "video/*";
    private static final String ACCEPT_TYPE_VIDEO_CAMERA = "video/camera";
    private static WebChromeClientFileChooser instance;
    /**
     * Set by onShowFileChooser and answered with a one-element array or null; cleared after
     * delivery so the WebView hears back once.
     */
    private ValueCallback<Uri[]> mUploadCallbackAboveL;
    /**
     * Set by openFileChooser and answered with a single Uri or null; it is only used when
     * mUploadCallbackAboveL is null.
     */
    private ValueCallback<Uri> mUploadMessage;

    /**
     * Lazily creates the shared instance; because the pending callbacks are fields of this
     * instance, every caller shares them.
     */
    public static synchronized WebChromeClientFileChooser getInstance() {
        WebChromeClientFileChooser webChromeClientFileChooser;
        synchronized (WebChromeClientFileChooser.class) {
            if (instance == null) {
                instance = new WebChromeClientFileChooser();
            }
            webChromeClientFileChooser = instance;
        }
        return webChromeClientFileChooser;
    }

    private WebChromeClientFileChooser() {
    }

    public void openFileChooser(WebFragment fragment, ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        // Answers any earlier request with null before replacing its callback, so that request
        // does not wait forever.
        executeFileChooserCallback(null);
        setUploadMessage(uploadMsg);
        // Any non-empty capture string turns on direct capture, but only the exact value "user"
        // selects facing 1; for example "environment" still gives facing 0.
        open(fragment, acceptType, !TextUtils.isEmpty(capture), "user".equals(capture) ? 1 : 0);
    }

    @RequiresApi(21)
    public boolean onShowFileChooser(WebFragment fragment, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        String acceptType = null;
        String[] acceptTypes = fileChooserParams.getAcceptTypes();
        if (acceptTypes != null && acceptTypes.length > 0) {
            acceptType = acceptTypes[0];
        }
        // Only the first accept type counts, and when it is missing or empty the method returns
        // false without touching the pending callback.
        if (TextUtils.isEmpty(acceptType)) {
            return false;
        }
        executeFileChooserCallback(null);
        setUploadCallbackAboveL(filePathCallback);
        // A type ending in "-front" selects facing 1; for example "image/camera-front" starts with
        // "image/camera" and leads to takePhoto with facing 1. An unrecognised type such as
        // "application/pdf" makes open() return false, and the stored callback is dropped so
        // nothing answers it later.
        if (!open(fragment, acceptType, fileChooserParams.isCaptureEnabled(), (acceptType == null || !acceptType.endsWith("-front")) ? 0 : 1)) {
            setUploadCallbackAboveL(null);
            return false;
        }
        return true;
    }

    // Calls to @NeedPermission methods are intercepted by the permission aspect, which fills in the grant states.
    private boolean open(WebFragment fragment, String acceptType, boolean capture, int facing) {
        if ((capture && acceptType != null && acceptType.startsWith(ACCEPT_TYPE_IMAGE))
                || (acceptType != null && acceptType.startsWith(ACCEPT_TYPE_IMAGE_CAMERA))) {
            takePhoto(fragment, facing);
            return true;
        }
        if ((capture && acceptType != null && acceptType.startsWith(ACCEPT_TYPE_VIDEO))
                || (acceptType != null && acceptType.startsWith(ACCEPT_TYPE_VIDEO_CAMERA))) {
            recordVideo(fragment, facing);
            return true;
        }
        if (acceptType != null && acceptType.startsWith(ACCEPT_TYPE_IMAGE)) {
            openAlbumAndImageCaptureChooser(fragment, ACCEPT_TYPE_IMAGE_ALL, facing);
            return true;
        }
        if (acceptType != null && acceptType.startsWith(ACCEPT_TYPE_VIDEO)) {
            openAlbumAndVideoCaptureChooser(fragment, ACCEPT_TYPE_VIDEO_ALL, facing);
            return true;
        }
        return false;
    }

    @UncheckedException
    @NeedPermission({"android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"})
    private void takePhoto(WebFragment fragment, int facing, GrantState... grantStates) {
        // A denied permission still answers the page with null so the upload request ends.
        if (!GrantState.isGranted(grantStates)) {
            executeFileChooserCallback(null);
            return;
        }
        ContentValues values = new ContentValues();
        // An empty MediaStore image row is inserted first so the camera can write into it, and its
        // URI serves as the fallback result.
        Uri outUri = fragment.getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        Intent intent = createImageCaptureIntent(outUri, facing);
        startActivityWithIntent(fragment, intent, outUri);
    }

    @UncheckedException
    @NeedPermission({"android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"})
    private void openAlbumAndImageCaptureChooser(WebFragment fragment, String acceptType, int facing, GrantState... grantStates) {
        if (!GrantState.isGranted(grantStates)) {
            executeFileChooserCallback(null);
            return;
        }
        Intent albumIntent = new Intent("android.intent.action.PICK");
        albumIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, acceptType);
        ContentValues values = new ContentValues();
        Uri outUri = fragment.getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        Intent cameraIntent = createImageCaptureIntent(outUri, facing);
        // The album picker is the chooser's main target, and the camera intent is added as an
        // initial intent so both appear in one dialog.
        Intent chooser = Intent.createChooser(albumIntent, "");
        chooser.putExtra("android.intent.extra.INITIAL_INTENTS", new Intent[]{cameraIntent});
        // outUri is passed so a camera result that returns no data still reports the inserted
        // image.
        startActivityWithIntent(fragment, chooser, outUri);
    }

    @UncheckedException
    @NeedPermission({"android.permission.CAMERA", "android.permission.RECORD_AUDIO", "android.permission.READ_EXTERNAL_STORAGE"})
    private void recordVideo(WebFragment fragment, int facing, GrantState... grantStates) {
        if (!GrantState.isGranted(grantStates)) {
            executeFileChooserCallback(null);
        } else {
            // No output URI is passed, so the result comes only from the data of the returned
            // Intent.
            startActivityWithIntent(fragment, createVideoCaptureIntent(facing), null);
        }
    }

    @UncheckedException
    @NeedPermission({"android.permission.CAMERA", "android.permission.RECORD_AUDIO", "android.permission.READ_EXTERNAL_STORAGE"})
    private void openAlbumAndVideoCaptureChooser(WebFragment fragment, String acceptType, int facing, GrantState... grantStates) {
        if (!GrantState.isGranted(grantStates)) {
            executeFileChooserCallback(null);
            return;
        }
        Intent albumIntent = new Intent("android.intent.action.PICK");
        albumIntent.setDataAndType(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, acceptType);
        Intent cameraIntent = createVideoCaptureIntent(facing);
        Intent chooser = Intent.createChooser(albumIntent, "");
        chooser.putExtra("android.intent.extra.INITIAL_INTENTS", new Intent[]{cameraIntent});
        startActivityWithIntent(fragment, chooser, null);
    }

    private Intent createImageCaptureIntent(Uri outUri, int facing) {
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        // 3 combines FLAG_GRANT_READ_URI_PERMISSION (1) and FLAG_GRANT_WRITE_URI_PERMISSION (2),
        // so the camera app can write to outUri.
        intent.addFlags(3);
        intent.putExtra("android.intent.extras.CAMERA_FACING", facing);
        intent.putExtra("output", outUri);
        return intent;
    }

    private Intent createVideoCaptureIntent(int facing) {
        Intent intent = new Intent("android.media.action.VIDEO_CAPTURE");
        intent.setFlags(3);
        intent.putExtra("android.intent.extras.CAMERA_FACING", facing);
        // A video quality of 1 asks MediaStore capture for high quality.
        intent.putExtra("android.intent.extra.videoQuality", 1);
        return intent;
    }

    private void startActivityWithIntent(WebFragment fragment, Intent intent, final Uri cameraImageUri) {
        NativeInterface.Callback callback = new NativeInterface.Callback() {
            @Override
            public void onResult(Object... results) {
                super.onResult(results);
                // results holds the result code and then the returned Intent, and -1 is
                // Activity.RESULT_OK.
                int resultCode = ((Integer) results[0]).intValue();
                Intent data = (Intent) results[1];
                Uri result = (resultCode != -1 || data == null) ? null : data.getData();
                // For example, RESULT_OK with no data after takePhoto yields the inserted row's
                // URI, while a cancel yields null even though the row was inserted.
                if (result == null && cameraImageUri != null && resultCode == -1) {
                    result = cameraImageUri;
                }
                WebChromeClientFileChooser.this.executeFileChooserCallback(result);
            }
        };
        // The callback is registered before launch so that when the fragment result arrives under
        // callback.id() it can be sent to this callback.
        HybridCallbackManager.addCallback(callback);
        fragment.startActivityForResult(intent, callback.id());
    }

    private void setUploadMessage(ValueCallback<Uri> uploadMsg) {
        this.mUploadMessage = uploadMsg;
    }

    private void setUploadCallbackAboveL(ValueCallback<Uri[]> filePathCallback) {
        this.mUploadCallbackAboveL = filePathCallback;
    }

    private void executeFileChooserCallback(Uri from) {
        // When this field is set the legacy callback is skipped, and from either callback null
        // means the user cancelled.
        if (this.mUploadCallbackAboveL != null) {
            Uri[] fromArray = null;
            if (from != null) {
                fromArray = new Uri[]{from};
            }
            this.mUploadCallbackAboveL.onReceiveValue(fromArray);
            // Clearing after delivery means a later result or cancel cannot reach a callback that
            // has already been answered.
            this.mUploadCallbackAboveL = null;
        } else if (this.mUploadMessage != null) {
            this.mUploadMessage.onReceiveValue(from);
            this.mUploadMessage = null;
        }
    }
}
