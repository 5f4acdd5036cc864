/*
 * Keeps track of which player view is playing for a given tag, so that starting one view releases
 * the one started before it. Instances live in a static map keyed by tag. The no-argument
 * getInstance uses the class name as the tag, and destroy removes the entry under the current tag.
 * mPlayPosition is -1 while nothing is started: startVideo sets it, while releaseVideo and destroy
 * reset it. pauseVideo and reStartVideo form a pair, and a restart resumes only a video that this
 * manager's pause stopped while it was playing.
 */
package com.xiaomi.shop.lib.video2.base;

import com.xiaomi.shop.lib.video2.uitls.FirstFrameHelper;

import java.util.HashMap;

public class MiVideoPlayingManager {
    private IMediaPlayerView mPlayerView;
    /**
     * One manager per tag, created on first request.
     */
    private static volatile HashMap<String, MiVideoPlayingManager> mCacheMap = new HashMap<>();
    private String mTag;
    private int mPlayPosition;

    private boolean isAcceptMobilePlay;

    private MiVideoPlayerView.MODE curPlayMode;

    private boolean isManagerPause;

    /**
     * Looks up the map, then looks again under the class lock before creating, so two callers
     * missing together do not both create an instance for the tag.
     */
    public static MiVideoPlayingManager getInstance() {
        String tag = MiVideoPlayingManager.class.getName();
        MiVideoPlayingManager videoPlayingManager = mCacheMap.get(tag);
        if (videoPlayingManager == null) {
            synchronized (MiVideoPlayingManager.class) {
                videoPlayingManager = mCacheMap.get(tag);
                if (videoPlayingManager == null) {
                    videoPlayingManager = new MiVideoPlayingManager(tag);
                    mCacheMap.put(tag, videoPlayingManager);
                }
            }
        }
        return videoPlayingManager;
    }

    public static MiVideoPlayingManager getInstance(String tag) {
        MiVideoPlayingManager videoPlayingManager = mCacheMap.get(tag);
        if (videoPlayingManager == null) {
            synchronized (MiVideoPlayingManager.class) {
                videoPlayingManager = mCacheMap.get(tag);
                if (videoPlayingManager == null) {
                    videoPlayingManager = new MiVideoPlayingManager(tag);
                    mCacheMap.put(tag, videoPlayingManager);
                }
            }
        }
        return videoPlayingManager;
    }

    public static boolean isInstanceExist() {
        String tag = MiVideoPlayingManager.class.getName();
        return mCacheMap.get(tag) != null;
    }

    public static boolean isInstanceExist(String tag) {
        return mCacheMap.get(tag) != null;
    }

    private MiVideoPlayingManager(String tag) {
        mTag = tag;
        mPlayPosition = -1;
        curPlayMode = MiVideoPlayerView.MODE.NORMAL;
        isManagerPause = false;
    }

    public String getTag() {
        return mTag;
    }

    public MiVideoPlayingManager setTag(String tag) {
        mTag = tag;
        return this;
    }

    public void setAcceptMobilePlay(boolean acceptMobilePlay) {
        isAcceptMobilePlay = acceptMobilePlay;
    }

    public boolean isAcceptMobilePlay() {
        return isAcceptMobilePlay;
    }

    private void enterTinyMode() {
        if (mPlayPosition == -1)
            return;
        mPlayerView.setPlayMode(MiVideoPlayerView.MODE.TINY_WINDOW);
        curPlayMode = MiVideoPlayerView.MODE.TINY_WINDOW;
    }

    private void enterNormalMode(int playPosition, MiVideoPlayerView playerView) {
        if (mPlayPosition == -1)
            return;
        mPlayerView.setPlayMode(MiVideoPlayerView.MODE.NORMAL);
        mPlayerView.release();
        startVideo(playPosition, playerView);
        curPlayMode = MiVideoPlayerView.MODE.NORMAL;
    }

    private MiVideoPlayerView.MODE getCurPlayMode() {
        return curPlayMode;
    }


    /**
     * 默认位置为0播放
     *
     * @param playerView
     */
    public void startVideo(IMediaPlayerView playerView) {
        // Does nothing if this same view is already playing. Otherwise it releases the previously
        // started view, starts this one and records position 0.
        if (mPlayerView == playerView && playerView.isPlaying())
            return;
        if (mPlayPosition != -1 && mPlayerView != null) {
            mPlayerView.release();
        }

        playerView.start();
        mPlayPosition = 0;
        mPlayerView = playerView;
    }

    /**
     * The position is whatever index the caller passes. The previous view is released before the
     * new one starts, even when it is the same object.
     */
    public void startVideo(int playPosition, IMediaPlayerView playerView) {
        if (mPlayPosition != -1 && mPlayerView != null) {
            mPlayerView.release();
        }

        playerView.start();
        mPlayPosition = playPosition;
        mPlayerView = playerView;
    }

    public void pauseVideo() {
        if (mPlayPosition == -1 || mPlayerView == null)
            return;
        // The flag is set only if the video was playing, so a later reStartVideo does not resume a
        // video that was already paused by someone else.
        boolean wasPlaying = mPlayerView.isPlaying();
        mPlayerView.pause();
        if (wasPlaying)
            isManagerPause = true;
    }

    public void reStartVideo() {
        if (mPlayPosition != -1 && mPlayerView != null && isManagerPause)
            mPlayerView.start();
        // Cleared in every case, so a restart resumes at most once per manager pause.
        isManagerPause = false;
    }

    public void releaseVideo() {
        // The view reference is kept and only the position is reset, which makes isPlaying return
        // false afterwards.
        if (mPlayPosition != -1 && mPlayerView != null) {
            mPlayerView.release();
            mPlayPosition = -1;
        }
    }

    /**
     * Destroys the view, forgets it, removes this manager from the cache under its current tag and
     * notifies FirstFrameHelper. A later getInstance with the same tag creates a new manager.
     */
    public void destroy() {
        if (mPlayerView != null)
            mPlayerView.destroy();
        mPlayPosition = -1;
        mPlayerView = null;
        mCacheMap.remove(mTag);
        mPlayerView = null;
        FirstFrameHelper.getInstance().onDestroy();
    }

    public int getPlayPosition() {
        return mPlayPosition;
    }

    public boolean isPlaying() {
        return mPlayPosition != -1 && mPlayerView != null && mPlayerView.isPlaying();
    }


    public IMediaPlayerView getPlayerView() {
        return mPlayerView;
    }

}
