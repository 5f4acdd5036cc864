/*
 * Lays a status overlay over a single content child. The overlay holds a progress bar and an error
 * layout with a tip and a button, and it is inflated and tagged with this class. The content child
 * is set with setContentView, or found in onLayout as a child without that tag. It is moved to
 * index 0 so the overlay draws above it. The show methods toggle the overlay's parts and the
 * content's visibility, and they record a state that onLayout reads when it first finds the
 * content.
 */
package com.xiaomi.shop.home.view.type.view;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.xiaomi.shop.home.view.type.R;
import com.xiaomi.shop2.ShopApp;
import com.xiaomi.shop2.util.NetworkUtil;

/**
 * ClassName HomeFrameView
 * Description error页
 */
public class HomeFrameView extends FrameLayout {

    /**
     * Only SHOW_PROGRESS is compared anywhere. The other values are just recorded.
     */
    private static final int SHOW_PROGRESS = 0;
    private static final int SHOW_CONTENT = 1;
    private static final int SHOW_EMPTY = 2;
    private static final int SHOW_ERROR = 3;

    private View contentView;
    private View frameLayout;
    private View mProgressBar;
    private View mErrorLayout;
    private TextView mTipsView;
    private TextView mBtnView;
    private int mCurState = SHOW_PROGRESS;
    /**
     * Set only by showEmpty and read by showProgress. It is false until showEmpty runs, so
     * progress hides the content by default.
     */
    private boolean mIsContentVisible;

    /**
     * init runs after super, so the overlay is added before any XML children.
     */
    public HomeFrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void setContentView(View contentView) {
        this.contentView = contentView;
    }

    /**
     * The search runs only while contentView is null. If several untagged children exist, the last
     * one wins. Content found here is hidden while the state is progress and shown otherwise.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (contentView == null) {
            for (int i = 0; i < getChildCount(); i++) {
                View view = getChildAt(i);
                if (view.getTag() != HomeFrameView.class) {
                    contentView = view;
                    if (mCurState == SHOW_PROGRESS) {
                        contentView.setVisibility(View.GONE);
                    } else {
                        contentView.setVisibility(View.VISIBLE);
                    }
                }
            }

            if (contentView != null) {
                // Re-adding at index 0 puts the content first in drawing order, beneath the
                // overlay. Removing and adding a view here requests another layout pass.
                removeView(contentView);
                addView(contentView, 0);
            }
        }
    }

    private void init(Context context) {
        // Inflated without a parent, so the root's layout attributes are not applied and addView
        // gives it this frame's default params.
        View view = LayoutInflater.from(context).inflate(R.layout.homev2_lib_view_frame, null);
        view.setTag(HomeFrameView.class);
        addView(view);
        // The show methods use these views without null checks, so the inflated layout must
        // contain all of these ids.
        frameLayout = findViewById(R.id.frameLayout);
        mProgressBar = findViewById(R.id.progress);
        mTipsView = findViewById(R.id.tips);
        mBtnView = findViewById(R.id.btn);
        mErrorLayout = findViewById(R.id.errorLayout);
    }

    /**
     * Hides the error layout. The content follows the flag from the last showEmpty call.
     */
    public void showProgress() {
        mCurState = SHOW_PROGRESS;
        frameLayout.setVisibility(View.VISIBLE);
        mErrorLayout.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.VISIBLE);
        if(contentView!=null){
            contentView.setVisibility(!mIsContentVisible ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Hiding frameLayout hides the progress bar and the error layout with it, whatever their own
     * visibility.
     */
    public void showContent() {
        mCurState = SHOW_CONTENT;
        frameLayout.setVisibility(View.GONE);
        if(contentView!=null)
            contentView.setVisibility(View.VISIBLE);
    }

    public void showEmpty(View.OnClickListener onClickListener) {
        showEmpty(true, onClickListener);
    }

    /**
     * The button wraps the listener, so a null listener leaves a button that does nothing. Each
     * call replaces the previous click handler.
     */
    public void showEmpty(boolean isContentVisible, View.OnClickListener onClickListener) {
        mIsContentVisible = isContentVisible;
        mCurState = SHOW_EMPTY;
        frameLayout.setVisibility(View.VISIBLE);
        mErrorLayout.setVisibility(View.VISIBLE);
        if(contentView!=null)
            contentView.setVisibility(!isContentVisible ? View.GONE : View.VISIBLE);
        mProgressBar.setVisibility(View.GONE);
        mTipsView.setText(getContext().getString(R.string.homev2_lib_str_error_no_data));
        mBtnView.setText(frameLayout.getContext().getString(R.string.homev2_lib_str_error_retry));
        mBtnView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    onClickListener.onClick(v);
                }
            }
        });
    }

    /**
     * Unlike showEmpty, this leaves the content's visibility as it was.
     */
    public void showError(String prompt, String btnText, OnClickListener onClickListener) {
        mCurState = SHOW_ERROR;
        frameLayout.setVisibility(View.VISIBLE);
        mErrorLayout.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.GONE);
        mTipsView.setText(prompt);
        mBtnView.setText(btnText);
        mBtnView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    onClickListener.onClick(v);
                }
            }
        });
    }

    /**
     * The tag keeps the child out of the content search in onLayout. No show method changes its
     * visibility.
     */
    public void addAlwaysVisibleView(View child, FrameLayout.LayoutParams params) {
        child.setTag(HomeFrameView.class);
        super.addView(child, params);
    }

    /**
     * Without a network the button opens Wi-Fi settings from this view's context. Otherwise it
     * runs retryRun, which must then be non-null.
     */
    public void showDefaultError(Runnable retryRun) {
        if (!NetworkUtil.isNetWorkConnected(ShopApp.instance)) {
            showError(getContext().getString(R.string.homev2_lib_str_error_no_net),
                    getContext().getString(R.string.homev2_lib_str_error_look_net_setting),
                    new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getContext().startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                        }
                    });
        } else {
            showError(getContext().getString(R.string.homev2_lib_str_error_service),
                    getContext().getString(R.string.homev2_lib_str_error_retry),
                    new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            retryRun.run();
                        }
                    });
        }
    }
}
