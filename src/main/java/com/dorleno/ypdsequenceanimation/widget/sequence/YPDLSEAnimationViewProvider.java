/*
 * Gives the sequence-animation provider interface a Lottie view as its player. The constructor
 * makes a full-size view with the complete progress range, and loadAnimationByData fills it with a
 * composition loaded either from packaged assets or from a JSON file and image folder on local
 * storage. Until that load succeeds, the play, pause and resume calls act on an empty view.
 * Playing direction lives only in the sign of the view's speed, and the progress and frame queries
 * consult that sign so their answers follow the current direction.
 */
package com.dorleno.ypdsequenceanimation.widget.sequence;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.WorkerThread;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieImageAsset;
import com.airbnb.lottie.LottieResult;
import com.dorleno.ypdbase.utils.LogUtils;
import com.dorleno.ypdsequenceanimation.listener.OnYPDSequenceAnimationProvider;
import com.dorleno.ypdsequenceanimation.pojo.YPDSequenceAnimationData;

import java.io.File;
import java.io.FileInputStream;

public class YPDLSEAnimationViewProvider implements OnYPDSequenceAnimationProvider {
    /**
     * Shared by all methods; the null checks let each method return a default such as 0, false or
     * true instead of failing.
     */
    protected LottieAnimationView mLottieView;

    public YPDLSEAnimationViewProvider(Context context) {
        this.mLottieView = new LottieAnimationView(context);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        mLottieView.setLayoutParams(lp);
        // With the range fixed at 0..1, the min and max frames compared in the frame checks are
        // the composition's own first and last frames.
        mLottieView.setMinAndMaxProgress(0.0f, 1.0f);
        mLottieView.useHardwareAcceleration(true);
    }

    @Override
    public View getAnimationView() {
        return mLottieView;
    }

    @Override
    public void addAnimatorListener(Animator.AnimatorListener listener) {
        if (mLottieView != null) {
            mLottieView.addAnimatorListener(listener);
        }
    }

    @Override
    public void removeAnimatorListener(Animator.AnimatorListener listener) {
        if (mLottieView != null) {
            mLottieView.removeAnimatorListener(listener);
        }
    }

    @Override
    public float getProgress() {
        if (mLottieView != null) {
            // When reversed, progress counts from the end: a raw value of 0.8 is reported as 0.2,
            // so callers always see how far playback has gone.
            if (mLottieView.getSpeed() >= 0) {
                return mLottieView.getProgress();
            } else {
                return 1.0F - mLottieView.getProgress();
            }
        }
        return 0.0F;
    }

    @Override
    public void setProgress(float progress) {
        if (mLottieView != null) {
            mLottieView.setProgress(progress);
        }
    }

    @Override
    public void setPositiveDirection(boolean isPositive) {
        if (mLottieView != null) {
            float speed = mLottieView.getSpeed();
            // The magnitude is kept and only the sign chosen, e.g. 2.0 becomes -2.0 for reverse. A
            // zero speed stays zero, since -0.0 equals 0.0 here.
            float toSpeed = isPositive ? Math.abs(speed) : -1 * Math.abs(speed);
            if (speed != toSpeed) {
                mLottieView.setSpeed(toSpeed);
            }
        }
    }

    @Override
    public boolean isPositiveDirection() {
        return mLottieView != null ? mLottieView.getSpeed() >= 0 : false;
    }

    /***
     * 取消动画播放
     */
    @Override
    public void cancelAnimation() {
        if (mLottieView != null) {
            mLottieView.cancelAnimation();
        }
    }

    /***
     * 暂停动画播放
     */
    @Override
    public void pauseAnimation() {
        if (mLottieView != null) {
            mLottieView.pauseAnimation();
        }
    }

    /***
     * 开始播放动画
     */
    @Override
    public void playAnimation() {
        if (mLottieView != null) {
            mLottieView.playAnimation();
        }
    }

    /***
     * 恢复动画播放，从上一个暂停的位置开始播放动画
     */
    @Override
    public void resumeAnimation() {
        if (mLottieView != null) {
            mLottieView.resumeAnimation();
        }
    }

    @Override
    public void destroyAnimation() {
        // Does nothing beyond cancelling playback.
        cancelAnimation();
    }

    @Override
    public boolean isAnimating() {
        return mLottieView != null ? mLottieView.isAnimating() : false;
    }

    @Override
    public boolean isFirstFrame() {
        // Forward playback starts at the minimum frame and reverse playback at the maximum; a
        // missing view counts as sitting on the first frame.
        return mLottieView != null ? (mLottieView.getSpeed() >= 0 ? mLottieView.getFrame() == mLottieView.getMinFrame()
                : mLottieView.getFrame() == mLottieView.getMaxFrame()) : true;
    }

    @Override
    public boolean isLastFrame() {
        return mLottieView != null ? (mLottieView.getSpeed() >= 0 ? mLottieView.getFrame() == mLottieView.getMaxFrame()
                : mLottieView.getFrame() == mLottieView.getMinFrame()) : false;
    }

    @Override
    public boolean loadAnimationByData(Context context, YPDSequenceAnimationData data) {
        // The asset pair takes priority when both asset strings are set. If that load fails, the
        // method returns false rather than falling back to the file pair. Loading blocks the
        // caller.
        if (data != null && mLottieView != null) {
            if (!TextUtils.isEmpty(data.getJsonAssetsFilePath()) && !TextUtils.isEmpty(data.getImageAssetsFolderPath())) {
                // Removes a delegate left by a previous file-based load so that the assets folder
                // supplies the images.
                mLottieView.setImageAssetDelegate(null);
                mLottieView.setImageAssetsFolder(data.getImageAssetsFolderPath());
                LottieResult<LottieComposition> result = LottieCompositionFactory.fromAssetSync(context, data.getJsonAssetsFilePath());
                if (result != null && result.getValue() != null) {
                    mLottieView.setComposition(result.getValue());
                    return true;
                }
            } else if (!TextUtils.isEmpty(data.getJsonFilePath()) && !TextUtils.isEmpty(data.getImageFolderPath())) {
                // Each image is read from the folder when Lottie first needs it; the asset's file
                // name is joined to the folder path.
                mLottieView.setImageAssetDelegate(new ImageAssetDelegate() {
                    @Override
                    public Bitmap fetchBitmap(LottieImageAsset asset) {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inScaled = true;
                        options.inDensity = DisplayMetrics.DENSITY_DEFAULT;
                        Bitmap img = null;
                        try {
                            // "/data/anim" and "/data/anim/" both give "/data/anim/img_1.png" for
                            // "img_1.png". Any exception is printed and a null bitmap returned.
                            img = BitmapFactory.decodeFile((data.getImageFolderPath().endsWith("/") ? data.getImageFolderPath() : data.getImageFolderPath() + File.separator)
                                    + asset.getFileName(), options);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return img;
                    }
                });
                // Blocking read and parse of the JSON file; on null the view keeps whatever
                // composition it had and the call returns false.
                LottieComposition result = getJsonFromPathSync(data.getJsonFilePath());
                if (result != null) {
                    mLottieView.setComposition(result);
                    return true;
                } else {
                    LogUtils.e("YPDLottieAnimationViewImpl", "get composition is null");
                }
            }
        }
        return false;
    }


    /***
     * 解析本地json文件，推荐放在子线程
     *
     * @param path json文件的路径
     * @return 解析得到的 LottieComposition，文件不存在或打开失败时返回 null
     */
    @WorkerThread
    public static LottieComposition getJsonFromPathSync(String path) {
        // Exceptions from a null path or an unopenable file are caught and end in a null return.
        FileInputStream inputStream = null;
        File file;
        try {
            file = new File(path);
            if (file.exists()) {
                inputStream = new FileInputStream(file);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
        // A missing file leaves the stream null, so nothing is parsed and null is returned.
        if (inputStream != null && file.exists()) {
            // Uses the absolute path as cache key, so same-named files in different folders stay
            // apart.
            return LottieCompositionFactory.fromJsonInputStreamSync(inputStream, file.getAbsolutePath()).getValue();
        }
        return null;
    }
}
