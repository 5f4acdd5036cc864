package com.xiaomi.shop2.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.xiaomi.shop2.widget.pulltorefresh.SimplePullToRefreshLayout;

/**
 * Covers a page while it loads (a spinner), and after a failure shows the message with an action
 * button whose tap goes to the given callback.
 */
public class LoadingView extends FrameLayout {
    private final ProgressBar mProgress;
    private final LinearLayout mErrorBox;
    private final TextView mErrorText;
    private final Button mActionButton;
    private SimplePullToRefreshLayout mRefreshLayout;

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mProgress = new ProgressBar(context);
        addView(mProgress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        mErrorBox = new LinearLayout(context);
        mErrorBox.setOrientation(LinearLayout.VERTICAL);
        mErrorBox.setGravity(Gravity.CENTER);
        mErrorText = new TextView(context);
        mActionButton = new Button(context);
        mErrorBox.addView(mErrorText);
        mErrorBox.addView(mActionButton);
        addView(mErrorBox, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setVisibility(GONE);
    }

    /**
     * Shows the spinner. showProgress false keeps the view up without it; coverContent paints
     * the view's background over the page below.
     */
    public void startLoading(boolean showProgress, boolean coverContent) {
        setVisibility(VISIBLE);
        mErrorBox.setVisibility(GONE);
        mProgress.setVisibility(showProgress ? VISIBLE : GONE);
        setBackgroundColor(coverContent ? 0xFFFFFFFF : 0x00000000);
    }

    public void stopLoading() {
        setVisibility(GONE);
        if (mRefreshLayout != null && mRefreshLayout.isRefreshing()) {
            mRefreshLayout.onRefreshComplete();
        }
    }

    /** A pull-to-refresh over the same page: its refresh ends when loading stops. */
    public void bindWithPullToRefreshLayout(SimplePullToRefreshLayout refreshLayout) {
        mRefreshLayout = refreshLayout;
    }

    public void showErrorWithActionButton(String message, String buttonText, final Handler.Callback callback) {
        setVisibility(VISIBLE);
        mProgress.setVisibility(GONE);
        mErrorBox.setVisibility(VISIBLE);
        mErrorText.setText(message);
        mActionButton.setText(buttonText);
        mActionButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.handleMessage(null);
                }
            }
        });
    }
}
