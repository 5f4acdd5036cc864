/*
 * An ImageView that cycles through images from one source: resource IDs, the entries of a
 * directory, or URLs. A caller-supplied Animator drives each step. Each setter turns on its own
 * source flag, clears the other two and resets the index. start attaches a listener to the
 * animator that shows the current image whenever a run begins. When looping, the listener also
 * posts a restart at each end and advances the index modulo the source size. cancel sets a flag
 * that stops the end handler from restarting.
 */
package com.xiaomi.passport.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.xiaomi.shop2.util.PicUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SingleGalley extends ImageView {
    private static final String TAG = "SingleGalley";

    private int[] mResIDs; //图片资源
    private List<File> mImageFiles; //图片文件
    /**
     * Created eagerly and only ever appended to, so it is never null when startInner checks its
     * size.
     */
    private List<String> mImageURLs = new ArrayList<String>(); //图片URL

    /**
     * Position in whichever source is active, wrapped by that source's size; with 3 images it runs
     * 0, 1, 2, 0.
     */
    private int mCurrentIndex;
    private boolean isLoop;
    /**
     * Checked in the end callback so a cancelled gallery does not restart.
     */
    private boolean isCancel;

    private boolean isFromResDir; //是否从资源
    private boolean isFromImageDir; //是否从图片文件
    private boolean isFromImageURL; //是否从图片URL

    private Animator mAnimator;
    /**
     * Kept so startInner can remove the listener from an earlier start before adding a new one,
     * which keeps repeated starts from stacking listeners.
     */
    private Animator.AnimatorListener mGalleryListener;

    public SingleGalley(Context context) {
        this(context, null);
    }

    public SingleGalley(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SingleGalley(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initVariables();
    }

    public int[] getResIDs() {
        return mResIDs;
    }

    /**
     * Resets mCurrentIndex so the new resource IDs are shown from the first one.
     */
    public void setResIDs(int[] resIDs) {
        mResIDs = resIDs;
        mCurrentIndex = 0;
        isFromResDir = true;
        isFromImageDir = false;
        isFromImageURL = false;
    }


    /**
     * Hook run at the end of every constructor, since the shorter ones chain to the three-argument
     * one; empty here.
     */
    protected void initVariables() {

    }


    public void start(boolean loop) {
        // Clears an earlier cancel so a stopped gallery can be started again.
        isCancel = false;
        isLoop = loop;
        startInner();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void cancel() {
        // Set before the animator is cancelled, so the end callback that cancellation fires
        // returns without posting a restart.
        isCancel = true;
        if (mAnimator != null) {
            mAnimator.cancel();
            clearAnimation();
        }
    }

    /**
     * Must be set before start; without an animator start shows nothing, because images are only
     * set from the start callback.
     */
    public void setAnimator(Animator animator) {
        mAnimator = animator;
    }

    public void setImageDir(File imageDir) {
        // Ignored unless imageDir is an existing directory, in which case the previous source
        // stays active.
        if (imageDir != null && imageDir.isDirectory()) {
            isFromImageDir = true;
            isFromImageURL = false;
            isFromResDir = false;
            mCurrentIndex = 0;
            mImageFiles = new ArrayList<File>();
            // listFiles returns null on an I/O error, so that case falls back to an empty list;
            // every entry, including subdirectories, is added.
            File[] files = imageDir.listFiles();
            if (files == null) {
                files = new File[0];
            }
            for (File imageFile : files) {
                mImageFiles.add(imageFile);
            }
        }
    }

    public void setImageURLs(List<String> imageURLs) {
        if (imageURLs == null){
            return;
        }
        // Appends rather than replaces, so URLs from earlier calls stay in the cycle.
        mImageURLs.addAll(imageURLs);
        mCurrentIndex = 0;
        isFromImageURL = true;
        isFromImageDir = false;
        isFromResDir = false;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void startInner() {
        // An empty active source starts nothing, which also keeps the modulo in the end handler
        // from dividing by zero.
        if (isFromImageURL && mImageURLs.size() == 0) {
            return;
        }
        if (isFromImageDir && (mImageFiles == null || mImageFiles.size() == 0)) {
            return;
        }
        if (isFromResDir && (mResIDs == null || mResIDs.length == 0)) {
            return;
        }
        if (mAnimator != null) {
            mAnimator.removeListener(mGalleryListener);
            mGalleryListener = new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(final Animator animator) {
                    // Each run begins by showing the image at mCurrentIndex from the active
                    // source; the file branch decodes the whole file on the calling thread.
                    if (isFromImageURL) {
                        PicUtil.getInstance().load(mImageURLs.get(mCurrentIndex)).into(SingleGalley.this);
                    } else if (isFromImageDir) {
                        setImageBitmap(BitmapFactory.decodeFile(mImageFiles.get(mCurrentIndex).getAbsolutePath()));
                    } else {
                        setImageResource(mResIDs[mCurrentIndex]);
                    }
                }

                @Override
                public void onAnimationEnd(final Animator animation) {
                    if (isCancel) {
                        return;
                    }
                    if (isLoop) {
                        // The restart is posted to the view's queue instead of running inside the
                        // end callback; the index then advances, so with 3 images index 2 becomes
                        // (2+1)%3 = 0.
                        post(new Runnable() {
                            @Override
                            public void run() {
                                animation.start();
                                if (isFromImageURL) {
                                    mCurrentIndex = (mCurrentIndex + 1) % mImageURLs.size();
                                } else if (isFromImageDir) {
                                    mCurrentIndex = (mCurrentIndex + 1) % mImageFiles.size();
                                } else {
                                    mCurrentIndex = (mCurrentIndex + 1) % mResIDs.length;
                                }
                            }
                        });
                    }
                }
            };
            mAnimator.addListener(mGalleryListener);

            // Targets this view so the animator's properties act on the gallery itself.
            mAnimator.setTarget(this);
            mAnimator.start();
        }
    }
}
