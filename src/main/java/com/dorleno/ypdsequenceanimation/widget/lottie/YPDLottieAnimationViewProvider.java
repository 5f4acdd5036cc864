/*
 * Wraps a single Lottie view behind the sequence-animation provider interface, so callers can
 * drive playback, direction and progress without using Lottie directly. The constructor builds the
 * view to fill its parent and open to the whole progress range. loadAnimationByData must then give
 * it a composition before play calls show anything, either from app assets or from a JSON file
 * plus an image folder on disk. Direction is stored only as the sign of the view's speed, and
 * getProgress, isFirstFrame and isLastFrame read that sign to report position relative to the
 * current playing direction.
 */
package com.dorleno.ypdsequenceanimation.widget.lottie;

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

public class YPDLottieAnimationViewProvider implements OnYPDSequenceAnimationProvider {
    /**
     * The one view every method forwards to; each method checks it for null and falls back to a
     * fixed answer.
     */
    protected LottieAnimationView mLottieView;

    public YPDLottieAnimationViewProvider(Context context) {
        this.mLottieView = new LottieAnimationView(context);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        mLottieView.setLayoutParams(lp);
        // Opening the full 0..1 range makes getMinFrame and getMaxFrame span the whole
        // composition, which the first and last frame checks rely on.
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
            // A negative speed plays from the end backwards, so progress is turned into distance
            // travelled: a raw progress of 0.25 while reversed reports 0.75.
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
            // Keeps the speed's magnitude and only flips its sign, so 1.5 becomes -1.5 for
            // reverse. A speed of 0 gives -0.0, which compares equal to 0, so it is left unchanged
            // and still counts as positive.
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
        // Only cancels playback; the view and its composition stay in place.
        cancelAnimation();
    }

    @Override
    public boolean isAnimating() {
        return mLottieView != null ? mLottieView.isAnimating() : false;
    }

    @Override
    public boolean isFirstFrame() {
        // The start frame depends on direction: the minimum frame when playing forward, the
        // maximum when reversed. With no view it reports true.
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

        // Asset paths win when both are non-empty. A failed asset load returns false without
        // trying the disk paths, because the two branches are exclusive. All parsing runs on the
        // calling thread.
        if (data != null && mLottieView != null) {
            if (!TextUtils.isEmpty(data.getJsonAssetsFilePath()) && !TextUtils.isEmpty(data.getImageAssetsFolderPath())) {
                // Clears any delegate from an earlier disk load so that images come from the
                // assets folder set next.
                mLottieView.setImageAssetDelegate(null);
                mLottieView.setImageAssetsFolder(data.getImageAssetsFolderPath());
                LottieResult<LottieComposition> result = LottieCompositionFactory.fromAssetSync(context, data.getJsonAssetsFilePath());
                if (result != null && result.getValue() != null) {
                    mLottieView.setComposition(result.getValue());
                    return true;
                }
            } else if (!TextUtils.isEmpty(data.getJsonFilePath()) && !TextUtils.isEmpty(data.getImageFolderPath())) {
                // Images are decoded from disk one by one when Lottie asks for them, using the
                // file name stored in each image asset.
                mLottieView.setImageAssetDelegate(new ImageAssetDelegate() {
                    @Override
                    public Bitmap fetchBitmap(LottieImageAsset asset) {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inScaled = true;
                        options.inDensity = DisplayMetrics.DENSITY_DEFAULT;
                        Bitmap img = null;
                        try {
                            // Adds a separator only when one is missing: "/sdcard/anim" and
                            // "/sdcard/anim/" both resolve "img_0.png" to
                            // "/sdcard/anim/img_0.png". A decode failure yields a null bitmap
                            // rather than an exception.
                            img = BitmapFactory.decodeFile((data.getImageFolderPath().endsWith("/") ? data.getImageFolderPath() : data.getImageFolderPath() + File.separator)
                                    + asset.getFileName(), options);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return img;
                    }
                });
                // Reads and parses the JSON synchronously; a null result leaves the view's current
                // composition untouched.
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
        // A null path makes the File constructor throw, and a file that cannot be opened also
        // throws; both are caught and turned into a null return.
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
        // Reached with a null stream when the file does not exist, which also returns null.
        if (inputStream != null && file.exists()) {
            // The absolute path is the cache key, so files with the same name in different
            // folders get separate keys.
            return LottieCompositionFactory.fromJsonInputStreamSync(inputStream, file.getAbsolutePath()).getValue();
        }
        return null;
    }
}
