/*
 * Blurs a snapshot of a view on a dedicated background looper thread and hands the result back on
 * the view's thread through a callback. Calling blur stores the view and callback, shuts down any
 * earlier thread, starts a new BlurThread and schedules the work 1500 ms later. The work is
 * re-posted to the blur thread's looper, where it captures the view's drawing cache and blurs it.
 * The bitmap is then posted to the view so the callback runs there. stopBlur drops pending work
 * and quits the thread, and the blurring flag skips a run while another is marked in progress.
 */
package com.xiaomi.youpin.common.blur;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.xiaomi.youpin.log.LogUtils;

import java.util.Random;

public class BlurManager {
    private static final String TAG = "BlurManager";
    private final Random random = new Random();
    private BlurThread blurThread;
    private Handler blurThreadHandler;
    private BlurInterface blurInterface;
    /**
     * Volatile because these flags are written on the blur thread and may be read from other
     * threads.
     */
    private volatile boolean blurring = false;
    private volatile boolean hasBlurred = false;
    private View targetView;
    private Runnable blurRunnable = new Runnable() {
        @Override
        public void run() {
            doBlurWork();
        }
    };


    /**
     * Replaces any earlier target and callback, and the previous blur thread is quit before the
     * new one starts.
     */
    public void blur(@NonNull View target, @Nullable BlurInterface blurCallback) {
        this.targetView = target;
        this.blurInterface = blurCallback;
        startBlurThread();
    }


    private void startBlurThread() {
        stopBlurThread();
        // BlurThread sizes its buffers in its constructor, so a view whose width or height is zero
        // at this moment yields a thread whose blur always returns null.
        blurThread = new BlurThread("blur", targetView);
        blurThread.start();
        // getLooper blocks until the started thread has prepared its looper, so start must come
        // before the Handler is built on it.
        blurThreadHandler = new Handler(blurThread.getLooper());
        if (targetView != null) {
            blurThreadHandler.postDelayed(blurRunnable, 1500);
        }
    }


    private void stopBlurThread() {
        View blurredTargetView = this.targetView;
        if (blurThreadHandler != null) {
            // Passing null removes every pending runnable and message on this handler, including
            // the delayed blurRunnable, so no queued blur runs after teardown.
            blurThreadHandler.removeCallbacksAndMessages(null);
            blurThreadHandler = null;
        }
        if (blurThread != null) {
            blurThread.quit();
            blurThread = null;
        }
    }


    private boolean doBlurWork() {
        // Copied into a local because stopBlurThread can null the field on another thread between
        // the check and the post.
        final Handler handler = blurThreadHandler;
        if (blurThread == null || handler == null) {
            return true;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (blurring) {
                    return;
                }
                blurring = true;
                final long time = System.nanoTime();
                // This runnable runs on the looper of the blur thread it was posted to.
                final BlurThread currentBlurThread = (BlurThread) Thread.currentThread();
                currentBlurThread.getCacheBitmapFromView();
                Bitmap resultBitmap = null;
                try {
                    resultBitmap = currentBlurThread.blurBitmap();
                } catch (Exception e) {
                    e.printStackTrace();
                    blurring = false;
                }
                // Set after each attempt, including one whose blur threw.
                hasBlurred = true;
                if (resultBitmap != null && targetView != null) {
                    final Bitmap finalResultBitmap = resultBitmap;
                    // Delivery is posted to the view, so the callback runs on the view's thread
                    // and blurInterface is read at that later moment.
                    targetView.post(new Runnable() {
                        @Override
                        public void run() {

                            if (blurInterface != null) {
                                blurInterface.onBlur(finalResultBitmap);
                            }
                            LogUtils.d("BlurManager", "BlurTransformation:total spend:" + (System.nanoTime() - time) + " ns");
                            LogUtils.d("BlurManager", "resultBitmap:width:" + finalResultBitmap.getWidth() + "--height:" + finalResultBitmap.getHeight());
                        }
                    });
                }
                blurring = false;
            }
        });
        return true;
    }

    /**
     * Samples one pixel on the bitmap's diagonal at a random fraction below 1 and returns its blue
     * channel; for example, rate 0.5 on a 300x600 bitmap reads (150, 300).
     */
    private int getPixel(Bitmap bitmap) {

        float rateX = random.nextFloat();
        float rateY = rateX;
        int pointX = (int) (bitmap.getWidth() * rateX);
        int pointY = (int) (bitmap.getHeight() * rateY);
        int dest = bitmap.getPixel(pointX, pointY);
        LogUtils.d("BlurManager", rateX + "--" + pointX + "--" + pointY + "==" + dest + "--" + Color.red(dest) + "--" + Color.green(dest) + "--" + Color.blue(dest));
        return Color.blue(dest);
    }

    /**
     * Target and callback stay stored, and a later blur call replaces them and starts a fresh
     * thread.
     */
    public void stopBlur() {
        stopBlurThread();
    }

    /**
     * Rejects a channel value of exactly 0 or 255 and accepts every other value.
     */
    private boolean validatePixel(int color) {
        if (color == 0 || color == 255) {
            return false;
        }
        return true;
    }

    public interface BlurInterface {
        void onBlur(@NonNull Bitmap bitmap);
    }

}
