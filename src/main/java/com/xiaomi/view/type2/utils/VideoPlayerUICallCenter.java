/*
 * Starts auto-play of one video in a list view. It walks the visible rows, and for each row that
 * implements IPlayerViewTag it measures how much of the video's on-screen rectangle lies inside
 * the list's visible rectangle. The first video whose visible share reaches mVisiblePercent has
 * autoPlay called. A single shared instance comes from a holder class loaded on first access.
 */
package com.xiaomi.view.type2.utils;

import android.graphics.Rect;
import android.view.View;
import android.widget.AbsListView;

import com.xiaomi.view.type2.widget.IPlayerViewTag;

public class VideoPlayerUICallCenter {
    @SuppressWarnings("unused")
    private static final String TAG = "VideoPlayerUICallCenter";
    /**
     * Threshold in percent; at 100 a video must lie wholly inside the list's visible area before
     * it starts.
     */
    private float mVisiblePercent = 100.0f;

    public static VideoPlayerUICallCenter getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        private static final VideoPlayerUICallCenter INSTANCE = new VideoPlayerUICallCenter();
    }

    public void playAvailableVideo(final AbsListView rv) {
        boolean isStarted = false;
        if (rv == null) {
            return;
        }
        // TODO auto play视频可能存在多个 播放第一个可见的视频
        int firstPos = rv.getFirstVisiblePosition();
        int lastPos = rv.getLastVisiblePosition();
        // A negative first position means no rows are laid out, so nothing is checked.
        if (firstPos < 0) {
            return;
        }
        Rect rvRect = new Rect();
        int rectWidth = 0;
        int rectHeight = 0;
        rv.getGlobalVisibleRect(rvRect);
        // Child index 0 is the first visible row, so lastPos - firstPos + 1 children are checked.
        for (int i = 0; i <= lastPos - firstPos; i++) {
            View video = rv.getChildAt(i);
            if (video instanceof IPlayerViewTag) {
                IPlayerViewTag playerviewTag = (IPlayerViewTag) video;
                int[] videoPos = new int[2];
                playerviewTag.getVideoLocationOnScreen(videoPos);
                Rect videoRect = new Rect(videoPos[0], videoPos[1], videoPos[0] + playerviewTag.getVideoWidth(),
                        videoPos[1] + playerviewTag.getVideoHeight());
                rectWidth = videoRect.right - videoRect.left;
                rectHeight = videoRect.bottom - videoRect.top;
                // Overlap of the two rectangles: a video spanning y 0..200 under a list whose
                // visible top is at 50 overlaps by 200 - 50 = 150 px. The clamps below turn a gap
                // into 0.
                int interWidth = Math.min(videoRect.right, rvRect.right)
                        - Math.max(videoRect.left, rvRect.left);
                int interHeight = Math.min(videoRect.bottom, rvRect.bottom)
                        - Math.max(videoRect.top, rvRect.top);
                interWidth = Math.max(0, interWidth);
                interHeight = Math.max(0, interHeight);
                float visibleContent = rectWidth * rectHeight;
                float visibleWidth = (float) interWidth * interHeight;
                // A 100 x 200 video overlapping by 100 x 150 gives 75%, below the default 100. A
                // video of zero area gives NaN, which never passes the test.
                float visiblePercent = (visibleWidth / visibleContent) * 100;
                // isStarted limits each call to one autoPlay; later videos that also qualify are
                // skipped.
                if (!isStarted && (visiblePercent >= mVisiblePercent)) {
                    playerviewTag.autoPlay();
                    isStarted = true;
                }
            }
        }
    }
}
