package com.xiaomi.shop.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.xiaomi.shop.R;
import com.xiaomi.shop.loader.BaseResult;
import com.xiaomi.shop.loader.ProgressNotifiable;

/**
 * Stands in the place of a screen's content while it loads: a spinner while loading, the empty
 * text when there is nothing, and the error with a retry button when the load failed.
 */
public class EmptyLoadingView extends LinearLayout implements ProgressNotifiable {
    private final ProgressBar mProgress;
    private final TextView mText;
    private final Button mRetry;
    private CharSequence mEmptyText;

    public EmptyLoadingView(Context context) {
        this(context, null);
    }

    public EmptyLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        mProgress = new ProgressBar(context);
        mText = new TextView(context);
        mText.setGravity(Gravity.CENTER);
        mRetry = new Button(context);
        mRetry.setText(R.string.retry);
        addView(mProgress);
        addView(mText);
        addView(mRetry);
        mEmptyText = context.getString(R.string.list_empty);
        mProgress.setVisibility(GONE);
        mText.setVisibility(GONE);
        mRetry.setVisibility(GONE);
    }

    public void setEmptyText(int resId) {
        setEmptyText(getContext().getString(resId));
    }

    /** A text set once the load has ended (a screen's reason for showing nothing) shows at once. */
    public void setEmptyText(String text) {
        mEmptyText = text;
        if (mText.getVisibility() == VISIBLE) {
            mText.setText(text);
        }
    }

    @Override
    public void init(boolean show, boolean hideContent) {
        setVisibility(show ? GONE : VISIBLE);
    }

    @Override
    public void startLoading(boolean hideContent) {
        setVisibility(VISIBLE);
        mProgress.setVisibility(VISIBLE);
        mText.setVisibility(GONE);
        mRetry.setVisibility(GONE);
    }

    /** hasContent: the screen has rows to show; else the empty text stands in their place. */
    @Override
    public void stopLoading(boolean hasContent) {
        mProgress.setVisibility(GONE);
        mRetry.setVisibility(GONE);
        if (hasContent) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
            mText.setText(mEmptyText);
            mText.setVisibility(VISIBLE);
        }
    }

    @Override
    public void onError(boolean firstLoad, BaseResult.ResultStatus resultStatus,
            final Handler.Callback refreshBtnCallback) {
        mProgress.setVisibility(GONE);
        if (!firstLoad) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        mText.setText(BaseResult.getStatusDes(resultStatus));
        mText.setVisibility(VISIBLE);
        mRetry.setVisibility(refreshBtnCallback == null ? GONE : VISIBLE);
        mRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (refreshBtnCallback != null) {
                    refreshBtnCallback.handleMessage(null);
                }
            }
        });
    }
}
