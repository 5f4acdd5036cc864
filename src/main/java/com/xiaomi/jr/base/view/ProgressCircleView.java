/*
 * Inflates a loading layout with a text and an image into this LinearLayout and spins the image as
 * a busy indicator. Both constructors inflate the layout, attaching to a window starts the spin,
 * and stopLoadingAnimation clears it. The getters expose the inner views so callers can change the
 * text or picture.
 */
package com.xiaomi.jr.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.xiaomi.jr.base.R;

public class ProgressCircleView extends LinearLayout {

    private TextView mTextView;
    private ImageView mImageView;

    public ProgressCircleView(Context context) {
        super(context);
        initView(context);
    }

    public ProgressCircleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // With attachToRoot true the inflated content is added under this view, so the lookups
        // below search its children.
        View view = LayoutInflater.from(context).inflate(R.layout.progress_circle_loading, this, true);
        mTextView = view.findViewById(R.id.circle_progress_txt);
        mImageView = view.findViewById(R.id.circle_progress_img);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        showLoadingAnimation();
    }

    public TextView getTextView() {
        return mTextView;
    }

    public ImageView getImageView() {
        return mImageView;
    }

    public void showLoadingAnimation() {
        // Null when the layout lacks the image id, in which case nothing spins.
        if (mImageView == null) {
            return;
        }

        // Pivots at half the image's width and height, so it turns about its own centre from 0 to
        // 360 degrees.
        RotateAnimation animation = new RotateAnimation(0, 360,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        // One full turn every 800 ms, restarting forever at constant speed until cleared; a second
        // call replaces the running animation.
        animation.setDuration(800);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.RESTART);
        animation.setInterpolator(new LinearInterpolator());
        mImageView.startAnimation(animation);
    }

    public void stopLoadingAnimation() {
        if (mImageView != null) {
            mImageView.clearAnimation();
        }
    }
}
