package com.xiaomi.shop.widget.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

/** The surface the shared player draws into (see MediaPlayerManager.setSurfaceView). */
public class VideoSurfaceView extends SurfaceView {

    public VideoSurfaceView(Context context) {
        super(context);
    }

    public VideoSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
