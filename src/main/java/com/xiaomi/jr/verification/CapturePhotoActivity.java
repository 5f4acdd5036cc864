/*
 * Captures a single still through the legacy Camera API and writes it to the app's private files
 * directory. The camera is opened only in surfaceCreated and released in surfaceDestroyed, so the
 * shutter button does nothing while no surface exists. A click starts takePicture, whose JPEG
 * callback goes to savePhoto, which saves the file, sets the result and finishes the screen.
 * getPhotoFilePath reads back the file name that savePhoto writes.
 */
package com.xiaomi.jr.verification;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.xiaomi.jr.common.utils.MifiLog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Takes one photo (front or back camera, "is_front_camera") under a mask layout
 * ("mask_resource_id"), scaled to "photo_width" x "photo_height", and keeps it as a JPEG under
 * "photo_name" (getPhotoFilePath); RESULT_OK once it is saved.
 */
public class CapturePhotoActivity extends Activity implements SurfaceHolder.Callback {
    private Camera mCamera;
    private String mPhotoName;
    private int mPhotoWidth;
    private int mPhotoHeight;
    /**
     * Set on the first accepted click and cleared only when the camera is released, so repeated
     * taps during a capture start no second takePicture.
     */
    private boolean mTakingPicture;

    /**
     * The saved photo's path, or null when none has been taken.
     */
    public static String getPhotoFilePath(Context context, String photoName) {
        // Uses the same directory and name-plus-.jpg rule as savePhoto; if the file is missing,
        // the caller gets null instead of a path.
        File file = new File(context.getFilesDir(), photoName + ".jpg");
        return file.exists() ? file.getAbsolutePath() : null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.capture_photo_activity);
        mPhotoName = getIntent().getStringExtra("photo_name");
        mPhotoWidth = getIntent().getIntExtra("photo_width", 0);
        mPhotoHeight = getIntent().getIntExtra("photo_height", 0);
        int mask = getIntent().getIntExtra("mask_resource_id", 0);
        if (mask != 0) {
            getLayoutInflater().inflate(mask, (ViewGroup) findViewById(R.id.mask_container), true);
        }
        ((SurfaceView) findViewById(R.id.preview)).getHolder().addCallback(this);
        findViewById(R.id.take_photo).setOnClickListener(v -> {
            if (mCamera != null && !mTakingPicture) {
                mTakingPicture = true;
                // Only the JPEG callback is given, and the shutter and raw callbacks are null; the
                // picture arrives later and is handled by savePhoto from that callback.
                mCamera.takePicture(null, null, (data, camera) -> savePhoto(data));
            }
        });
    }

    private void savePhoto(byte[] jpeg) {
        Bitmap photo = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        // Undecodable data ends the screen without setResult, so the caller gets the default
        // RESULT_CANCELED.
        if (photo == null) {
            finish();
            return;
        }
        // Both sizes must be positive; with the 0 defaults the camera's own size is kept.
        // createScaledBitmap stretches to the exact size, so a 4000x3000 frame asked for as
        // 480x640 is distorted, not cropped.
        if (mPhotoWidth > 0 && mPhotoHeight > 0) {
            photo = Bitmap.createScaledBitmap(photo, mPhotoWidth, mPhotoHeight, true);
        }
        try (FileOutputStream out = new FileOutputStream(new File(getFilesDir(), mPhotoName + ".jpg"))) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
            setResult(RESULT_OK);
        } catch (Exception e) {
            MifiLog.e("CapturePhotoActivity", "save photo failed: " + e);
        }
        finish();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        boolean front = getIntent().getBooleanExtra("is_front_camera", false);
        int facing = front ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        try {
            Camera.CameraInfo info = new Camera.CameraInfo();
            // The mCamera == null condition stops the scan at the first camera with the wanted
            // facing; if none matches, mCamera stays null and the button does nothing.
            for (int i = 0; i < Camera.getNumberOfCameras() && mCamera == null; i++) {
                Camera.getCameraInfo(i, info);
                if (info.facing == facing) {
                    mCamera = Camera.open(i);
                }
            }
            if (mCamera != null) {
                mCamera.setPreviewDisplay(holder);
                mCamera.setDisplayOrientation(90);
                mCamera.startPreview();
            }
        } catch (Exception e) {
            MifiLog.e("CapturePhotoActivity", "open camera failed: " + e);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
            // Clearing the flag together with the camera lets a capture start again once a new
            // surface reopens it.
            mTakingPicture = false;
        }
    }
}
