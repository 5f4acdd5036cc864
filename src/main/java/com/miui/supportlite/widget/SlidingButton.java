/*
 * A two-state switch built from an inflated layout. Clicking anywhere on the view toggles it, and
 * setChecked shows either the on or the off child, swaps the frame background between the checked
 * and unchecked drawables, tells the listener, then stores the state. setEnabled passes the
 * enabled state down to all three children.
 */
package com.miui.supportlite.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Checkable;
import android.widget.RelativeLayout;

import com.miui.supportlite.R;

/**
 * A sliding switch widget.
 */
public class SlidingButton extends RelativeLayout implements Checkable {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(SlidingButton slidingButton, boolean isChecked);
    }
    private OnCheckedChangeListener mCheckedChangedListener;
    private View mFrame;
    private View mOff;
    private View mOn;
    private boolean mChecked;

    /**
     * The only constructor takes attributes; initView runs here, so the children exist before
     * setChecked or setEnabled use them.
     */
    public SlidingButton(Context context,
            AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View sliding_button = inflater.inflate(R.layout.miuisupport_sliding_button, null, false);
        // -2 is WRAP_CONTENT for both width and height; the layout is inflated without a parent
        // and attached here.
        this.addView(sliding_button, -2, -2);
        mOn = this.findViewById(R.id.on);
        mOff = this.findViewById(R.id.off);
        mFrame = this.findViewById(R.id.frame);

        this.setOnClickListener(view -> toggle());
    }

    @Override
    public void setChecked(boolean checked) {
        if (checked) {
            mOn.setVisibility(VISIBLE);
            mOff.setVisibility(GONE);
            mFrame.setBackgroundResource(R.drawable.miuisupport_sliding_btn_frame_light_checked);
        } else {
            mOn.setVisibility(GONE);
            mOff.setVisibility(VISIBLE);
            mFrame.setBackgroundResource(R.drawable.miuisupport_sliding_btn_frame_light_unchecked);
        }
        // The listener runs before mChecked is updated, so isChecked() inside the callback still
        // returns the old state; it also fires when the new value equals the current one.
        if (mCheckedChangedListener != null) {
            mCheckedChangedListener.onCheckedChanged(this, checked);
        }
        mChecked = checked;
    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    @Override
    public void toggle() {
        this.setChecked(!mChecked);
    }

    public void setOnCheckedChangedListener(OnCheckedChangeListener listener) {
        mCheckedChangedListener = listener;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        mOn.setEnabled(enabled);
        mOff.setEnabled(enabled);
        mFrame.setEnabled(enabled);
    }
}
