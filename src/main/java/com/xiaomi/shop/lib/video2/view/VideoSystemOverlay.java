/*
 * Overlay for volume or brightness changes. show picks the icon for the given SystemType, sets the
 * bar to the given value and makes the overlay visible; hide sets it GONE. Both constructors
 * inflate the layout and then hide it, so the overlay takes no space until show is first called.
 */
package com.xiaomi.shop.lib.video2.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.xiaomi.shop.lib.video2.R;

public class VideoSystemOverlay extends FrameLayout {
    /**
     * system manager ui components， brightness volume
     */
    private ImageView mSystemImage;
    private ProgressBar mProgressBar;

    public VideoSystemOverlay(Context context) {
        super(context);
        initialize(context);
    }

    public VideoSystemOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }
    private void initialize(Context context) {
        LayoutInflater.from(context).inflate(R.layout.mi_video_overlay_system, this);
        mSystemImage = findViewById(R.id.system_ui_image);
        mProgressBar  = findViewById(R.id.system_ui_seek_bar);
        hide();
    }

    public enum SystemType{
        VOLUME,
        BRIGHTNESS
    }

    /**
     * Only BRIGHTNESS and VOLUME change the icon. A null type keeps whichever icon was shown last,
     * but the bar is still updated and the overlay is still shown.
     */
    public void show(SystemType systemType, int value) {
        if (systemType == SystemType.BRIGHTNESS) {
            mSystemImage.setImageResource(R.drawable.mi_video_icon_palyer_brightness);
        } else if (systemType == SystemType.VOLUME) {
            mSystemImage.setImageResource(R.drawable.mi_video_icon_palyer_volume);
        }
        mProgressBar.setProgress(value);
        this.setVisibility(VISIBLE);
    }

    public void hide() {
        this.setVisibility(GONE);
    }
}
