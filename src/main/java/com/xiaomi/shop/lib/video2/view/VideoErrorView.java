/*
 * Error overlay that stays hidden until showError is called. It then shows a message and an action
 * label, and the caller supplies the action's click handling. Each constructor inflates the same
 * layout through init, so both text views exist before showError can run. hideError only hides the
 * view and leaves the last texts and listener in place.
 */
package com.xiaomi.shop.lib.video2.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.xiaomi.shop.lib.video2.R;

public class VideoErrorView extends FrameLayout {
    private TextView video_error_info;
    private TextView video_error_retry;

    public VideoErrorView(Context context) {
        super(context);
        init();
    }

    public VideoErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VideoErrorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Passing this as the root attaches the inflated children directly to this view, which is
        // what lets the findViewById calls below find them.
        LayoutInflater.from(getContext()).inflate(R.layout.mi_video_controller_error,this);
        video_error_info = (TextView) findViewById(R.id.video_error_info);
        video_error_retry = (TextView) findViewById(R.id.video_error_retry);
        hideError();
    }

    public void showError(String error, String action, View.OnClickListener listener){
        setVisibility(VISIBLE);
        video_error_info.setText(error);
        video_error_retry.setText(action);
        video_error_retry.setOnClickListener(listener);
    }

    public void hideError(){
        setVisibility(GONE);
    }
}
