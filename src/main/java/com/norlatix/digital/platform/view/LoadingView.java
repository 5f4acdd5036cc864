/*
 * LinearLayout that inflates a loading layout holding a text label and a LoadingAnimationView, and
 * lets callers stop the animation or change the text.
 */
package com.norlatix.digital.platform.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlatix.digital.digitalcounter.R;

public class LoadingView extends LinearLayout {

    private TextView loadingText;
    private LoadingAnimationView animationView;

    public LoadingView(Context context) {
        super(context);
        initViews(context);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        View v = LayoutInflater.from(context).inflate(R.layout.digitalcounter_loading_view, this, true);

        loadingText = (TextView) v.findViewById(R.id.loading_text);
        animationView = (LoadingAnimationView) v.findViewById(R.id.loading_animation);
    }

    /**
     * stopAnimation also hides the animation view with INVISIBLE; the null checks cover a layout
     * that lacks either id.
     */
    public void stopLoading() {
        if (null != animationView) animationView.stopAnimation();
    }

    public void setLoadingText(String text) {
        if (null != loadingText) loadingText.setText(text);
    }

}
