/*
 * Shows at most one of three end-of-action-bar modes: a clickable text label, one clickable icon,
 * or two clickable icons. The three children are looked up by id once inflation finishes and start
 * hidden. Each setter hides the children it does not use, so an earlier mode never stays visible.
 * The setters use the fields filled in onFinishInflate, so they must only be called after
 * inflation.
 */
package com.xiaomi.jr.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xiaomi.jr.ui.R;

public class ActionBarEndView extends LinearLayout {
    private TextView mTextView;
    private ImageView mIcon1;
    private ImageView mIcon2;

    public ActionBarEndView(Context context) {
        super(context);
    }

    public ActionBarEndView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ActionBarEndView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The layout must contain action_text, icon1 and icon2, or the visibility calls here fail
        // on a null view.
        mTextView = (TextView)findViewById(R.id.action_text);
        mTextView.setVisibility(GONE);
        mIcon1 = (ImageView)findViewById(R.id.icon1);
        mIcon1.setVisibility(GONE);
        mIcon2 = (ImageView)findViewById(R.id.icon2);
        mIcon2.setVisibility(GONE);
    }

    /**
     * Single-icon mode always uses the first icon slot; a resource id of 0 means "no icon" and
     * leaves the whole view empty.
     */
    public void setIcon(int icon, OnClickListener l) {
        mTextView.setVisibility(GONE);
        mIcon2.setVisibility(GONE);
        if (icon != 0) {
            mIcon1.setVisibility(VISIBLE);
            mIcon1.setImageResource(icon);
            mIcon1.setOnClickListener(l);
        } else {
            mIcon1.setVisibility(GONE);
        }
    }

    /**
     * When only one id is nonzero, it is paired with its own listener: (0, l1, R, l2) shows R with
     * l2 in the first slot. Both zero hides everything.
     */
    public void setIcon(int icon1, OnClickListener l1, int icon2,
            OnClickListener l2) {
        if (icon1 != 0 && icon2 != 0) {
            mTextView.setVisibility(GONE);
            mIcon1.setVisibility(VISIBLE);
            mIcon2.setVisibility(VISIBLE);
            mIcon1.setImageResource(icon1);
            mIcon1.setOnClickListener(l1);
            mIcon2.setImageResource(icon2);
            mIcon2.setOnClickListener(l2);
        } else {
            setIcon(icon1 != 0 ? icon1 : icon2, icon1 != 0 ? l1 : l2);
        }
    }

    /**
     * Only null hides the label; an empty string still shows an empty, clickable text view.
     */
    public void setText(String text, OnClickListener l) {
        mIcon1.setVisibility(GONE);
        mIcon2.setVisibility(GONE);
        if (text != null) {
            mTextView.setVisibility(VISIBLE);
            mTextView.setText(text);
            mTextView.setOnClickListener(l);
        } else {
            mTextView.setVisibility(GONE);
        }
    }
}
