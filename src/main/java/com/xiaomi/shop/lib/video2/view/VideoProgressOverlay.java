/*
 * Overlay that shows a playback position as text and as a progress bar, and stays hidden until
 * show is called. Callers pass a percentage and the total duration. show turns the percentage into
 * a time, formats it with PlayUtils.formatTime, updates the bar and makes the overlay visible.
 * hide only sets it GONE.
 */
package com.xiaomi.shop.lib.video2.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.xiaomi.shop.lib.video2.R;
import com.xiaomi.shop.lib.video2.uitls.PlayUtils;

public class VideoProgressOverlay extends FrameLayout {

    /**
     * progress value
     */
    private TextView mCurProgress;
    private ProgressBar mProgress;

    public VideoProgressOverlay(Context context) {
        super(context);
        init();
    }

    public VideoProgressOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VideoProgressOverlay(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.mi_video_overlay_progress, this);
        mCurProgress = (TextView) findViewById(R.id.current_position);
        mProgress = (ProgressBar) findViewById(R.id.progress);
        hide();
    }

    /**
     * show progress ui
     */
    public void show(int pos, long totalTime) {
        // pos is a percentage of totalTime: pos 25 with totalTime 200000 gives 200000 * 25 =
        // 5000000, then / 100.0f = 50000, which is cast back to long.
        long position = (long) (totalTime * pos / 100.0f);
        mCurProgress.setText(PlayUtils.formatTime(position));
        // The bar receives pos unchanged, not the converted time.
        mProgress.setProgress(pos);
        setVisibility(VISIBLE);
    }

    /**
     * hide progress ui
     */
    public void hide() {
        setVisibility(GONE);
    }
}
