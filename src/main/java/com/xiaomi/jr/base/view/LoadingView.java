/*
 * Wraps a loading text label and a LoadingAnimationView, both inflated from one layout, and lets
 * callers change the text and stop the animation. The animation starts on its own when attached,
 * because LoadingAnimationView plays by default.
 */
package com.xiaomi.jr.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xiaomi.jr.base.R;

public class LoadingView extends LinearLayout {
    private LoadingAnimationView mLoadingAnimationView;
    private TextView mLoadingTextView;

    public LoadingView(Context context) {
        super(context);
        initView(context);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        View loadingView = LayoutInflater.from(context).inflate(R.layout.mifi_loading, this, true);
        mLoadingTextView = (TextView) loadingView.findViewById(R.id.loading_text);
        // Either lookup yields null if the layout lacks that id, which is why the methods below
        // check for null.
        mLoadingAnimationView = (LoadingAnimationView) loadingView.findViewById(R.id.loading_animation);
    }

    public void setLoadingText(String text) {
        if (mLoadingTextView != null) {
            mLoadingTextView.setText(text);
        }
    }

    /**
     * Hides the animation view and releases its animator sets; nothing in this class restarts it.
     */
    public void stopLoadingAnimation() {
        if (mLoadingAnimationView != null) {
            mLoadingAnimationView.stopLoadingAnimation();
        }
    }

}
