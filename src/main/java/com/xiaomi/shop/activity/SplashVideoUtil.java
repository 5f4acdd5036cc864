/*
 * Plays the splash video at most once per process inside a rectangle of the splash screen, and
 * counts across launches how often the current video URL has played so that play_times can cap it.
 * displaySplashVideo checks the static flag and the stored count, then picks a video view class by
 * platform version. Both paths add the view to the root, size it with layoutMovieView and start
 * it. When playback starts, the listener calls recordVideoHasPlayed, which updates the md5 and
 * counter preferences that videoPlayedExceedTimes reads on the next launch.
 */
package com.xiaomi.shop.activity;

import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.xiaomi.mobilestats.StatService;
import com.xiaomi.shop.R;
import com.xiaomi.shop.activity.SplashUtil.MovieInfo;
import com.xiaomi.shop.activity.SplashUtil.VideoInfo;
import com.xiaomi.shop2.ShopApp;
import com.xiaomi.shop2.util.AndroidUtil;
import com.xiaomi.shop2.util.PreferenceUtil;
import com.xiaomi.shop2.util.ScreenInfo;
import com.xiaomi.shop2.utils.StringUtils;
import com.xiaomi.shop2.widget.MishopVideoView;
import com.xiaomi.shop2.widget.MishopVideoView13;
import com.xiaomi.shop2.widget.VideoStatusListener;

public class SplashVideoUtil {
    private static final String TAG = "SplashVideoUtil";
    /**
     * Set once a video has been handed to a view and never cleared, so later calls in the same
     * process do nothing.
     */
    private static boolean mHasPlayVideo = false;

    public static synchronized void displaySplashVideo(final FrameLayout rootView,
            final VideoInfo videoInfo) {
        if (mHasPlayVideo || videoInfo == null || TextUtils.isEmpty(videoInfo.url)
                || videoPlayedExceedTimes(videoInfo)) {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            playVideoAfterIceCream(rootView, videoInfo);
        } else {
            playVideoBeforIceCream(rootView, videoInfo);
        }

        // Set right after start() is called, not in the started callback, so a video that never
        // begins still blocks further attempts in this process.
        mHasPlayVideo = true;
    }

    public static synchronized boolean hasPlayedVideo() {
        return mHasPlayVideo;
    }

    @SuppressWarnings("deprecation")
    private static void playVideoBeforIceCream(final FrameLayout rootView,
            final VideoInfo videoInfo) {
        final MishopVideoView13 videoView = new MishopVideoView13(ShopApp.instance);
        final String videoUrl = videoInfo.url;
        // The view is added first because layoutMovieView reads the layout params the FrameLayout
        // assigns on addView and casts them to FrameLayout.LayoutParams.
        rootView.addView(videoView);
        layoutMovieView(videoView, videoInfo);
        // Kept invisible with a white background until playback starts; the background turns
        // transparent after a 1000 delay on the UI thread.
        videoView.setVisibility(View.INVISIBLE);
        videoView.setVideoURI(Uri.parse(videoUrl));
        videoView.setBackgroundColor(ShopApp.instance.getResources().getColor(R.color.white));
        videoView.setVideoStatusListener(new VideoStatusListener() {
            @Override
            public void onVideoStarted() {
                videoView.setVisibility(View.VISIBLE);
                recordVideoHasPlayed(videoUrl);
                AndroidUtil.runOnUIThread(new Runnable() {

                    @Override
                    public void run() {
                        videoView.setBackgroundColor(ShopApp.instance.getResources().getColor(
                                R.color.transparent));
                    }

                }, 1000);
            }
        });
        videoView.start();
    }

    private static void playVideoAfterIceCream(final FrameLayout rootView,
            final VideoInfo videoInfo) {
        final MishopVideoView videoView = new MishopVideoView(ShopApp.instance);
        final String videoUrl = videoInfo.url;
        rootView.addView(videoView);
        layoutMovieView(videoView, videoInfo);
        videoView.setVideoURI(Uri.parse(videoUrl));
        videoView.setVideoStatusListener(new VideoStatusListener() {
            @Override
            public void onVideoStarted() {
                recordVideoHasPlayed(videoUrl);
            }
        });
        videoView.start();
    }

    public static void layoutMovieView(View movieView, final MovieInfo info) {
        // Coordinates in MovieInfo are on a 360 by 640 grid, scaled separately on each axis to the
        // real screen.
        float widthScale = ScreenInfo.getInstance().getScreenWidth() / 360.0f;
        float heightScale = ScreenInfo.getInstance().getScreenHigth() / 640.0f;

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) movieView.getLayoutParams();
        float rectLeft = info.left * widthScale;
        float rectTop = info.top * heightScale;
        float rectWidth = (info.right - info.left) * widthScale;
        float rectHeight = (info.bottom - info.top) * heightScale;
        float movieRatioX = info.ratio_x;
        float movieRatioY = info.ratio_y;

        // Any zero dimension or ratio leaves the view's existing layout params untouched.
        if (rectWidth == 0 || rectHeight == 0 || movieRatioX == 0 || movieRatioY == 0) {
            return;
        }

        // Fits the content aspect ratio inside the rectangle and centres it along the spare axis.
        // Example: on a 720 by 1280 screen both scales are 2, so a rectangle from 0,0 to 360,320
        // becomes 720 by 640; with ratio 16:9 the rectangle (1.125) is narrower than the video
        // (1.78), so the else branch gives height 720*9/16 = 405 and top margin (640-405)/2 = 117
        // after truncation.
        if (rectWidth / rectHeight > movieRatioX / movieRatioY) {
            float realWidth = rectHeight * movieRatioX / movieRatioY;
            params.leftMargin = (int) ((rectWidth - realWidth) / 2 + rectLeft);
            params.topMargin = (int) rectTop;
            params.width = (int) realWidth;
            params.height = (int) rectHeight;
        } else {
            float realHeight = rectWidth * movieRatioY / movieRatioX;
            params.leftMargin = (int) rectLeft;
            params.topMargin = (int) ((rectHeight - realHeight) / 2 + rectTop);
            params.width = (int) rectWidth;
            params.height = (int) realHeight;
        }

        movieView.setLayoutParams(params);
    }

    /**
     * Counts plays per video URL with one md5 and one counter: the same URL as last time
     * increments the count, and any other URL replaces the md5 and resets the count to 1, so only
     * the most recent video is tracked.
     */
    private static void recordVideoHasPlayed(String url) {
        String md5 = StringUtils.md5(url);
        String oldMd5 = PreferenceUtil.getStringPref(ShopApp.instance,
                "pref_key_splash_video_md5", "");

        if (!TextUtils.isEmpty(oldMd5) && oldMd5.equals(md5)) {
            int count = PreferenceUtil.getIntPref(ShopApp.instance,
                    "pref_key_splash_video_times", 0);
            count++;
            PreferenceUtil.setIntPref(ShopApp.instance,
                    "pref_key_splash_video_times", count);

        } else {
            PreferenceUtil.setStringPref(ShopApp.instance,
                    "pref_key_splash_video_md5", md5);
            PreferenceUtil.setIntPref(ShopApp.instance,
                    "pref_key_splash_video_times", 1);
        }

        StatService.onEvent(ShopApp.instance, "20000000110007011",
                "playVideo");
    }

    /**
     * A URL other than the stored one is never over the limit, and play_times of -1 turns the
     * limit off. Example: with play_times 2 and a stored count of 2, this returns true and no
     * video is shown.
     */
    private static boolean videoPlayedExceedTimes(VideoInfo videoInfo) {
        boolean exceed = false;

        String md5 = StringUtils.md5(videoInfo.url);
        String oldMd5 = PreferenceUtil.getStringPref(ShopApp.instance,
                "pref_key_splash_video_md5", "");
        if (!TextUtils.isEmpty(oldMd5) && oldMd5.equals(md5)) {
            int count = PreferenceUtil.getIntPref(ShopApp.instance,
                    "pref_key_splash_video_times", 0);
            if (videoInfo.play_times != -1 && count >= videoInfo.play_times) {
                exceed = true;
            }
        }

        return exceed;
    }
}
