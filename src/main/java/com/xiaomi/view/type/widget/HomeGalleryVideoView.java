/*
 * Shows one home gallery slide: an image over an optional muted video player, and caches the
 * slide's video before playing it. bindView picks the image URL and, for video items, calls
 * playVideo. playVideo plays the cached file named by the MD5 hash of the video URL. When that
 * file is missing, it starts a download into a .tmp file, renames it to the bare hash on success
 * and calls playVideo again. The image stays visible until the player reports playing, and
 * first-frame and completion events go to the gallery's refresh callback. Attach, detach and
 * visibility changes release, pause or resume the player, and restart and reset act on the item
 * held in mData.
 */
package com.xiaomi.view.type.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.xiaomi.shop.glide.GlideConfig;
import com.xiaomi.shop.lib.video.base.OnPlayChangeListener;
import com.xiaomi.shop.lib.video.base.VideoPlayer;
import com.xiaomi.shop2.ShopApp;
import com.xiaomi.shop2.utils.FileDownloadQuest;
import com.xiaomi.shop2.io.http.RequestQueueManager;
import com.xiaomi.shop2.util.Coder;
import com.xiaomi.shop2.util.Device;
import com.xiaomi.shop2.util.PicUtil;
import com.xiaomi.view.type.model.HomeSectionItem;
import com.xiaomi.view.type.model.HomeThemeConstant;
import com.xiaomi.view.type.utils.UIAdapter;

import java.io.File;
import java.io.IOException;

public class HomeGalleryVideoView extends RelativeLayout implements IPlayerViewTag {
    private Context mContext;
    /**
     * Null when the view was built with canPlayVideo false, and every use in this class checks for
     * that.
     */
    private VideoPlayer mVideoPlayer;
    private ImageView mImage;
    /**
     * The last bound item. restart, reset and the download callback read it, so they act on
     * whatever item is bound when they run.
     */
    private HomeSectionItem mData;
    HomeGalleryPagerAdapter.OnFreshCallback freshCallback;
    /**
     * Read only by init, so changing it later neither adds nor removes the player.
     */
    boolean canPlayVideo = true;
    /**
     * Set true on attach and false on detach, and can also be set through isShow; isCurShowItem
     * reports it.
     */
    boolean isShow = true;
    /**
     * When true, a finished video replays through restart instead of calling the refresh
     * callback's start, and playVideo starts playback at once.
     */
    boolean onlyOne = false;

    public HomeGalleryVideoView(Context context, AttributeSet attr) {
        super(context, attr);
        init(context);
    }

    public HomeGalleryVideoView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        init(context);
    }

    public HomeGalleryVideoView(Context context, boolean canPlayVideo) {
        super(context);
        // must be set before init, which decides whether to create the player
        this.canPlayVideo = canPlayVideo;
        init(context);
    }


    private void init(Context context) {
        mContext = context;
        // The view is fixed to the gallery width and height from UIAdapter, in pixels, so the
        // slide keeps its size before any content loads.
        int width = UIAdapter.getInstance().getWidgetPxValue(UIAdapter.HOME_GALLERY_WIDTH);
        int height = UIAdapter.getInstance().getWidgetPxValue(UIAdapter.HOME_GALLERY_HEIGHT);

        LayoutParams mParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mParams.height = height;
        mParams.width = width;
        setLayoutParams(mParams);
        setMinimumHeight(height);

        if (canPlayVideo) {
            mVideoPlayer = new VideoPlayer(mContext);
            mVideoPlayer.setScaleType(1);
            mVideoPlayer.setBackgroundColor(Color.parseColor("#FFFFFF"));
            mVideoPlayer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            addView(mVideoPlayer);
        }
        // Added after the player, so the image is drawn above it and hides the video until it is
        // set GONE.
        mImage = new ImageView(context);
        mImage.setScaleType(ImageView.ScaleType.FIT_XY);
        mImage.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(mImage);

    }

    public void bindView(int position, HomeSectionItem item) {
        // A null item is ignored and leaves the previous content in place.
        if (item != null) {
            mData = item;
            String imageUrl;
            // mNewImageUrl is used when set, else mImageUrl; for a "gif" item, a non-empty
            // img_gif_url overrides both.
            if (!TextUtils.isEmpty(item.mNewImageUrl)) {
                imageUrl = item.mNewImageUrl;
            } else {
                imageUrl = item.mImageUrl;
            }

            if (TextUtils.equals(item.mType2, "gif") && !TextUtils.isEmpty(item.img_gif_url)) {
                imageUrl = item.img_gif_url;
            }

            ColorDrawable placeHolderDrawable = new ColorDrawable(HomeThemeConstant.HOME_THEME_IMAGE_PLACE_HOLDER_COLOR);
            mImage.setVisibility(View.VISIBLE);
            // Only above this version does the slide use the GIF-capable loader and handle video;
            // otherwise it loads the image alone.
            if (Device.SHOP_VERSION > 20190529) {
                PicUtil.getInstance().displayGifImage(imageUrl, mImage, new GlideConfig.Builder()
                        .with(getContext())
                        .setPlaceHolder(placeHolderDrawable)
                        .setErrorHolder(placeHolderDrawable).build());

                // A rebound view hides the image only if the cached file exists and the player is
                // already playing or paused; in every other case the image shows.
                if (checkVideoIsReady(item)) {
                    if (null != mVideoPlayer) {
                        if (mVideoPlayer.isPlaying() || mVideoPlayer.isPaused()) {
                            mImage.setVisibility(View.GONE);
                        } else {
                            mImage.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    mImage.setVisibility(View.VISIBLE);
                }
                // Only items of type "video" that have a video URL try to play.
                if (isReallyVedioView()) {
                    playVideo(item);
                }
            } else {
                PicUtil.getInstance().load(imageUrl)
                        .placeholder(placeHolderDrawable)
                        .error(placeHolderDrawable)
                        .into(mImage);
            }
        }
    }

    @Override
    public void autoPlay() {
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mVideoPlayer != null) {
            mVideoPlayer.release();
        }
        // Marks the slide as not shown once it leaves the window, after the player is released.
        isShow = false;
    }

    @Override
    public void onFinishTemporaryDetach() {
        super.onFinishTemporaryDetach();
        if (mVideoPlayer != null) {
            mVideoPlayer.release();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        isShow = true;
    }

    @Override
    public void getVideoLocationOnScreen(int[] location) {
        if (mVideoPlayer != null) {
            mVideoPlayer.getLocationOnScreen(location);
        }
    }

    @Override
    public int getVideoWidth() {
        // Without a player, the view's own measured size stands in for the video size.
        return mVideoPlayer != null ? mVideoPlayer.getMeasuredWidth() : getMeasuredWidth();
    }

    @Override
    public int getVideoHeight() {
        return mVideoPlayer != null ? mVideoPlayer.getMeasuredHeight() : getMeasuredHeight();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // INVISIBLE and GONE pause the video, VISIBLE resumes it.
        if (visibility != View.VISIBLE) {
            if (mVideoPlayer != null && mVideoPlayer.isPlaying()) {
                mVideoPlayer.pause();
            }
        } else if (visibility == View.VISIBLE) {
            if (mVideoPlayer != null && mVideoPlayer.isPaused()) {
                mVideoPlayer.restart();
            }
        }
    }


    public String getRootVideoDir() {
        // Creates home_video_cache under the app cache directory on first use. The result of
        // mkdirs is not checked, so callers get the path either way.
        File file = new File(ShopApp.instance.getCacheDir(), "home_video_cache");
        if (!file.isDirectory()) {
            file.mkdirs();
        }
        return file.getAbsolutePath();
    }

    public void downloadFileAsync(File file, String url, Response.Listener downloadCallBack) {
        FileDownloadQuest mNetManger;
        // An empty URL returns at once without calling the listener.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        try {
            mNetManger = FileDownloadQuest.builder()
                    .setUrl(url)
                    .setListner(downloadCallBack)
                    .setMethod(Request.Method.GET)
                    .setShouldCache(false)
                    .setGzipEnabled(true)
                    .setTag(url)
                    .setPriority(Request.Priority.LOW)
                    .setFileLocalPath(file.getAbsolutePath()).build();
            // Volley retry policy with a 10 second initial timeout and at most 2 retries.
            mNetManger.setRetryPolicy(new DefaultRetryPolicy(10000, 2, 1.0f));
            RequestQueueManager.getInstance().addRequest(mNetManger);
        } catch (Exception e) {
            e.printStackTrace();
            // A failure while building or queuing the request reports through onError with no
            // VolleyError. With the listener from createAndDownload, that deletes the temp file.
            downloadCallBack.onError(null);
        }
    }

    //返回true，则播放并刷新界面，反之下载
    private boolean checkFileState(HomeSectionItem item) {
        // Returns true only when the finished file is cached. Otherwise it starts a download and
        // returns false, and so does the exception path, so playVideo stops and waits for the
        // download callback.
        try {
            if (checkVideoIsReady(item)) {
                return true;
            } else {
                createAndDownload(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    //创建下载所需File,然后根据各种状态来播放或者删除
    private void createAndDownload(HomeSectionItem item) {
        try {
            String dirName = getRootVideoDir();
            File file = null;
            if (item != null && item.mVideoUrl != null) {
                // One URL maps to one temp file, <hash>.tmp, and one finished file, <hash>, in the
                // same directory.
                file = new File(dirName, Coder.encodeMD5(item.mVideoUrl) + ".tmp");
                if (!file.getParentFile().exists()) {
                    file.getParentFile().mkdir();
                }
            }
            if (null == file) {
                return;
            }

            if (!file.getName().equals(Coder.encodeMD5(item.mVideoUrl))) {
                // The loop deletes any leftover file with the temp name, so createNewFile below
                // returns true and a fresh download starts even after an interrupted one.
                for (File f : file.getParentFile().listFiles()) {
                    if (file.getName().equals(f.getName())) {
                        f.delete();
                    }
                }
            }

            // If createNewFile returns false, this bind starts no download.
            if (file.createNewFile()) {
                final File finalVideoFile = file;
                downloadFileAsync(finalVideoFile, item.mVideoUrl, new Response.SimpleListener() {
                    @Override
                    public void onSuccess(Object response, boolean fromCache) {
                        // On a failed rename or a download error the temp file is removed, so the
                        // next bind can retry. The video plays only while its item is still bound.
                        if (renameVideo(finalVideoFile)) {
                            if (TextUtils.equals(item.mVideoUrl, mData.mVideoUrl)) {
                                playVideo(item);
                            }
                        } else if (finalVideoFile != null) {
                            finalVideoFile.delete();
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        if (null != finalVideoFile) {
                            finalVideoFile.delete();
                        }
                    }

                });
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    //修改tmp文件为目标文件
    private boolean renameVideo(File file) {
        if (file != null) {
            // The target name is the temp file's own name without ".tmp", so it matches the item
            // that started the download.
            String name = file.getName();
            // For abc.tmp the destination is abc, which is the name checkVideoIsReady looks for.
            File destFile = new File(getRootVideoDir(), name.substring(0, name.length() - ".tmp".length()));
            return file.renameTo(destFile);
        }
        return false;
    }

    public void playVideo(final HomeSectionItem item) {
        // item must be non-null. A missing player or an empty URL ends early, and an uncached file
        // starts a download that calls back into playVideo.
        if (mVideoPlayer == null || TextUtils.isEmpty(item.mVideoUrl)) return;
        if (!checkFileState(item)) return;

        File file = null;
        try {
            file = new File(getRootVideoDir(), Coder.encodeMD5(item.mVideoUrl));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (file != null && file.exists()) {
            mVideoPlayer.setVideoPath(file.getAbsolutePath(), null, false);
            // Playback is silent and does not loop; a single slide replays through restart on
            // completion.
            mVideoPlayer.setLoopPlay(false);
            mVideoPlayer.setVolume(0);
            mVideoPlayer.setOnPlayChangeListener(new OnPlayChangeListener() {
                @Override
                public void onPlayModeChanged(int newMode) {

                }

                @Override
                public void onPlayStateChanged(int newState) {
                    // The first frame tells the refresh callback to stop and returns before the
                    // other states are checked.
                    if (newState == VideoPlayer.STATE_FIRST_FRAME) {
                        if (null != freshCallback) {
                            freshCallback.stop();
                        }
                        return;
                    }
                    if (newState == VideoPlayer.STATE_PLAYING) {
                        // The image is hidden only once playback actually runs, so it covers the
                        // player until then.
                        mImage.setVisibility(GONE);
                    } else if (newState == VideoPlayer.STATE_PAUSED) {
                    } else if (newState == VideoPlayer.STATE_COMPLETED) {

                        // When onlyOne is false, completion hands control back to the callback's
                        // start; a single slide restarts its own video instead.
                        if (!onlyOne) {
                            if (null != freshCallback) {
                                freshCallback.start();
                            }
                        } else {
                            restart();
                        }
                    }
                }
            });
        }
        // Only a single slide is started here; otherwise playVideo just prepares the player.
        if (onlyOne) {
            restart();
        }

    }

    public void setFreshCallback(HomeGalleryPagerAdapter.OnFreshCallback callback) {
        freshCallback = callback;
    }

    public void reset() {
        if (mVideoPlayer == null) return;
        // Pauses only when the bound item's video is cached and playing; an item without a cached
        // video is left alone.
        if (checkVideoIsReady(mData) && mVideoPlayer.isPlaying()) {
            mVideoPlayer.pause();
        }
    }

    public void restart() {
        if (mVideoPlayer == null) {
            return;
        }
        // By state: paused rewinds and resumes, completed replays, playing rewinds without
        // stopping, and idle starts. When the video is not cached, the image is shown and, if
        // onlyOne is false, onlyStartAuto is called on the callback.
        if (checkVideoIsReady(mData)) {
            if (mVideoPlayer.isPaused()) {
                mVideoPlayer.seekTo(0);
                mVideoPlayer.restart();
            } else if (mVideoPlayer.isCompleted()) {
                mVideoPlayer.restart();
            } else if (mVideoPlayer.isPlaying()) {
                mVideoPlayer.seekTo(0);
                return;
            } else if (mVideoPlayer.isIdle()) {
                mVideoPlayer.start();
                return;
            }
        } else {
            mImage.setVisibility(VISIBLE);
            if (null != freshCallback && !onlyOne) {
                freshCallback.onlyStartAuto();
            }
        }
    }

    public boolean checkVideoIsReady(HomeSectionItem item) {
        try {
            // Also creates the cache directory as a side effect through getRootVideoDir.
            String dirName = getRootVideoDir();
            File file = null;
            if (item != null && item.mVideoUrl != null) {
                file = new File(dirName, Coder.encodeMD5(item.mVideoUrl));
                if (!file.getParentFile().exists()) {
                    file.getParentFile().mkdir();
                }
            }
            if (null == file) {
                return false;
            }
            // Ready means the file named by the URL's MD5, without the .tmp suffix, exists. A null
            // item or URL, or an exception from hashing or file access, gives false.
            if (file.exists() && file.getName().equals(Coder.encodeMD5(item.mVideoUrl))) {//check exist && check md5
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean isReallyVedioView() {
        // False before any bind, and true only for a bound item of type "video" with a non-empty
        // video URL.
        return mData != null && (TextUtils.equals(mData.mType2, "video") && !TextUtils.isEmpty(mData.mVideoUrl));
    }

    public boolean isCurShowItem() {
        return isShow;
    }

    public void isShow(boolean isShow) {
        this.isShow = isShow;
    }

    public void onlyOne(boolean onlyOne) {
        this.onlyOne = onlyOne;
    }
}
