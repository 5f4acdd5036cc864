/*
 * Runs a portrait bank-card capture screen: it opens the camera when the surface is created,
 * starts the preview when the surface size is known, and releases the camera when the surface is
 * destroyed or the activity pauses. A framed card area is computed from the screen size and handed
 * to OverLayerTopView for drawing, then reused to crop the captured photo. The shutter reapplies
 * camera parameters, takes a JPEG, and rotates and crops it into an on-screen preview. Retry
 * restarts the preview, and confirm writes the crop to the cache directory and returns its path as
 * the activity result.
 */
package com.xiaomi.jr.feature.bankcard;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.xiaomi.jr.common.utils.BitmapUtils;
import com.xiaomi.jr.common.utils.DensityUtils;
import com.xiaomi.jr.hybrid.HybridUtils;
import com.xiaomi.jr.scaffold.BaseActivity;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class CameraActivity extends BaseActivity implements SurfaceHolder.Callback{
    //用于Camera与surfaceView链接

    private SurfaceHolder mHolder;
    /**
     * Null whenever no camera is held; set in openCamera and cleared by releaseCamera or onPause.
     */
    private Camera mCamera;
    private SurfaceView mCameraSurfaceView;
    private ImageView mTakePhotoView;
    private ImageView mPreview;
    private OverLayerTopView mOverLayerView;
    private View mCheckResultView;

    /**
     * 当前的预览是否正在运行
     */
    private boolean mIsPreview = false;

    /**
     * Screen-space bounds of the card frame; the overlay draws around this same object and the
     * picture callback crops with it.
     */
    private Rect mCenterRect;
    /**
     * Screen size in pixels read once in init, x as width and y as height; used as the target
     * aspect for camera sizes.
     */
    private Point mPoint;

    /**
     * Cropped photo owned by this activity; recycled before it is replaced and again in onDestroy.
     */
    private Bitmap mPreviewBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_camera);
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        BitmapUtils.recycleBitmap(mPreviewBitmap);
    }

    private void init() {
        mCameraSurfaceView = (SurfaceView) findViewById(R.id.camera_surface_view);
        mTakePhotoView = (ImageView) findViewById(R.id.take_photo);
        mPreview = (ImageView) findViewById(R.id.camera_preview);
        mOverLayerView = (OverLayerTopView) findViewById(R.id.over_layer_view);
        mCheckResultView = findViewById(R.id.check_result);

        // The shutter hides itself so it can't be tapped again during a capture. It only comes
        // back through retry, or through the picture callback when no data arrives.
        mTakePhotoView.setOnClickListener(v -> {
            mTakePhotoView.setVisibility(View.GONE);
            setCameraParams(mPoint.x, mPoint.y);
            mCamera.takePicture(null, null, mPictureCallback);
        });

        findViewById(R.id.retry).setOnClickListener(v -> {
            mCheckResultView.setVisibility(View.GONE);
            mPreview.setVisibility(View.GONE);
            mTakePhotoView.setVisibility(View.VISIBLE);
            mOverLayerView.restoreTips();

            if (mCamera != null) {
                mCamera.startPreview();
                mIsPreview = true;
            }
        });

        // If there is no usable crop the activity finishes without setting a result. Otherwise the
        // path goes back under the extra key bankcard_image_path.
        findViewById(R.id.confirm).setOnClickListener(v -> {
            if (mPreviewBitmap == null || mPreviewBitmap.isRecycled()) {
                finish();
                return;
            }

            // The bitmap is written off the UI thread, and setResult and finish are posted back to
            // the UI thread once the file has been written.
            HybridUtils.asyncExecute(() -> {
                File file = new File(getCacheDir(), System.currentTimeMillis() + ".bankcard");
                String imagePath = file.getAbsolutePath();
                BitmapUtils.saveBitmap(mPreviewBitmap, imagePath);

                runOnUiThread(() -> {
                    Intent intent = new Intent();
                    intent.putExtra("bankcard_image_path", imagePath);
                    setResult(RESULT_OK, intent);
                    finish();
                });
            });
        });

        //surfaceView设置参数
        DisplayMetrics dm = getResources().getDisplayMetrics();
        mPoint = new Point(dm.widthPixels, dm.heightPixels);

        FrameLayout.LayoutParams mPreviewLayoutParams = (FrameLayout.LayoutParams) mPreview.getLayoutParams();
        // With 20 dp at 60 px, a 1080 px wide screen gives a 960 px preview.
        int widthMargin = DensityUtils.dp2px(this, 20);
        mPreviewLayoutParams.leftMargin = widthMargin;
        mPreviewLayoutParams.rightMargin = widthMargin;
        mPreviewLayoutParams.topMargin = DensityUtils.dp2px(this, 170);

        // 图片是宽边填充相机容器，高边居中显示
        int previewWidth = mPoint.x - 2 * widthMargin;
        // Keeps a 960:600 (8:5) shape: a 960 px width gives 600 px height, so the frame becomes
        // left 60, right 1020, and top at the 170 dp margin.
        int previewHeight = previewWidth * 600 / 960;
        mPreviewLayoutParams.width = previewWidth;
        mPreviewLayoutParams.height = previewHeight;
        mPreview.requestLayout();

        //根据图片的映射计算，真实的预览区域
        mCenterRect = new Rect();
        mCenterRect.left = widthMargin;
        mCenterRect.top = mPreviewLayoutParams.topMargin;
        mCenterRect.right = mPoint.x - widthMargin;
        mCenterRect.bottom = mCenterRect.top + previewHeight;
        // The overlay keeps this Rect object, so its frame and the crop area used later stay the
        // same.
        mOverLayerView.setCenterRect(mCenterRect);

        mHolder = mCameraSurfaceView.getHolder();
        // Registering the callback drives the camera lifecycle: surfaceCreated opens it,
        // surfaceChanged starts the preview, and surfaceDestroyed releases it.
        mHolder.addCallback(this);
        //设置Surface不需要维护的缓冲区
        mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        //当SurfaceView创建的时候，开启相机
        openCamera();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releases only while a preview is running; a camera that was opened but never previewed
        // is left to surfaceDestroyed.
        if (mCamera != null && mIsPreview) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
            mIsPreview = false;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Has an effect only if a camera is still held and not previewing; otherwise the surface
        // callbacks reopen it.
        initCamera();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        //refresh the color of Shade.
        if (mOverLayerView != null) {
            mOverLayerView.updateShadeColor();
        }
    }

    /**
     * Safe to call repeatedly: initCamera does nothing while a preview is already running.
     */
    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        //开始预览相机的内容
        initCamera();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        //surfaceview被销毁时，释放相机
        releaseCamera();
    }

    /**
     * stopPreview is called only if a preview is running, but the camera is released either way
     * and the flag is always cleared.
     */
    private void releaseCamera() {
        if (mCamera != null) {
            if (mIsPreview) {
                mCamera.stopPreview();
            }
            mCamera.release();
            mCamera = null;
        }
        mIsPreview = false;
    }

    /**
     * Camera.open() takes the first back-facing camera and binds its preview to the surface
     * holder; an IOException here is only logged.
     */
    private void openCamera() {
        mCamera = Camera.open();
        try {
            mCamera.setPreviewDisplay(mHolder);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // 告诉其相应的参数，之后就可以开始相机的预览
    public void initCamera() {
        // Configures and starts the preview only when a camera is held and not already previewing,
        // so duplicate calls don't restart it.
        if (mCamera != null) {
            if (!mIsPreview) {
                Camera.Parameters params = mCamera.getParameters();
                List<String> flashModes = params.getSupportedFlashModes();
                // Auto flash is set only when the device lists it, and is applied before
                // setCameraParams reads the parameters again.
                if (flashModes != null && flashModes.contains(Camera.Parameters.FLASH_MODE_AUTO)) {
                    params.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
                    mCamera.setParameters(params);
                }
                setCameraParams(mPoint.x, mPoint.y);
                mCamera.startPreview();
                mIsPreview = true;
                mCamera.cancelAutoFocus();
            }
        }
    }

    // 预览和实际拍摄有不同尺寸，所以需要分别获取
    private void setCameraParams(int width, int height) {
        // The ratio is height over width, but camera sizes are landscape and compared as width
        // over height. For 1080x1920, a 1920x1080 size matches exactly (1.777…).
        Camera.Parameters params = mCamera.getParameters();
        List<Camera.Size> sizes = params.getSupportedPictureSizes();
        float ratio = (float) height / (float) width;
        Camera.Size size = getProperSize(sizes, ratio);
        // If neither the screen ratio nor 4:3 is supported, the camera's current picture size is
        // kept.
        if (size == null) {
            size = params.getPictureSize();
        }
        float pictureWidth = size.width;
        float pictureHeight = size.height;
        // The surface view keeps the full screen height and takes its width from the picture's
        // aspect. For height 1920: 1920x1080 gives width 1080, and 1600x1200 gives 1440, wider
        // than the screen.
        params.setPictureSize(size.width, size.height);

        // 需要保证相机预览和图片的比例相同 否则SurfaceView的内容会被拉伸
        mCameraSurfaceView.setLayoutParams(
                new FrameLayout.LayoutParams((int) (height * (pictureHeight / pictureWidth)), height));

        sizes = params.getSupportedPreviewSizes();
        size = getProperSize(sizes, ratio);

        // If no preview size matches, the camera keeps its current preview size.
        if (size != null) {
            params.setPreviewSize(size.width, size.height);
        }
        params.setJpegQuality(90);

        List<String> focusModes = params.getSupportedFocusModes();
        if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }

        // The preview is turned 90 degrees so the landscape sensor image appears upright in
        // portrait.
        mCamera.setDisplayOrientation(90);
        mCamera.setParameters(params);
    }

    /**
     * Turns the JPEG into the on-screen crop, switches the UI to review mode and swaps the hint
     * text.
     */
    private Camera.PictureCallback mPictureCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            if (data == null) {
                mTakePhotoView.setVisibility(View.VISIBLE);
                return;
            }

            // 回收bitmap
            BitmapUtils.recycleBitmap(mPreviewBitmap);
            //imageView的大小已经确定
            Bitmap originBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            //根据camera的角度进行图片旋转

            Matrix matrix = new Matrix();
            // A 90-degree turn matches the display orientation set in setCameraParams, so the crop
            // is taken in the same portrait frame the user saw.
            matrix.setRotate(90f, 0.1f, 0.1f);
            Bitmap rotateBitmap = Bitmap.createBitmap(originBitmap, 0, 0,
                    originBitmap.getWidth(), originBitmap.getHeight(), matrix, false);

            Bitmap resultPreviewBitmap = originBitmap;
            // Crops the rotated image with the frame rect, using the surface view's laid-out size
            // as the reference area. Without a rect, the decoded bitmap is used as it is.
            if (mCenterRect != null) {
                //按照参考位置裁切图片
                ViewGroup.LayoutParams cameraViewLayoutParams = mCameraSurfaceView.getLayoutParams();
                Point parentViewSize = new Point(cameraViewLayoutParams.width,
                        cameraViewLayoutParams.height);
                resultPreviewBitmap = BitmapUtils.cropRectBitmap(mCenterRect, rotateBitmap,
                        parentViewSize);
            }
            // The rotated bitmap is only an intermediate; the crop kept in mPreviewBitmap is a
            // separate result.
            BitmapUtils.recycleBitmap(rotateBitmap);
            mPreview.setVisibility(View.VISIBLE);

            mPreviewBitmap = resultPreviewBitmap;
            mPreview.setImageBitmap(resultPreviewBitmap);
            mCheckResultView.setVisibility(View.VISIBLE);

            mOverLayerView.updateTips(getString(R.string.bankcard_confirm_hint));

            //停止相机的预览
            if (mCamera != null) {
                // The preview stays stopped while the user reviews; the retry button restarts it.
                mCamera.stopPreview();
                mIsPreview = true;
            }
        }
    };

    /**
     * Returns the first size whose width/height exactly equals the ratio as floats, else the first
     * exact 4:3 size, else null.
     */
    private Camera.Size getProperSize(List<Camera.Size> sizes, float screenRatio) {
        Camera.Size result = null;
        for (Camera.Size size : sizes) {
            if ((size.width / (float) size.height) - screenRatio == 0) {
                result = size;
                break;
            }
        }
        if (result == null) {
            // 尝试匹配4:3的比例
            for (Camera.Size size : sizes) {
                // 1600x1200 and 640x480 both give exactly 4f/3f and match here; sizes that are
                // only close to 4:3 are skipped.
                if ((size.width / (float) size.height) == (4f / 3f)) {
                    result = size;
                    break;
                }
            }
        }
        return result;
    }
}
