/*
 * Overlay that shows either a loading indicator or an error state with a retry button, handed to
 * the RN host through IMiRNLoadingRetryViewProvider. Its children come from one layout inflated
 * into this view; showLoading and showRetry make the overlay visible and switch which children
 * show, while dismiss hides the whole overlay. Title-bar back clicks and retry clicks are
 * forwarded to listeners the owner may set at any time, so clicks made before a listener is set do
 * nothing.
 */
package com.xiaomi.miot.store.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.xiaomi.miot.store.R;
import com.xiaomi.mirn.env.api.outer.IMiRNLoadingRetryViewProvider;
import com.xiaomi.plugin.XmPluginHostApi;
import com.xiaomi.yp_ui.widget.settings.XMTitleBar;

public class LoadingOrRetryView extends FrameLayout implements IMiRNLoadingRetryViewProvider {

    private View loadingView;
    private View ivError;
    private View tvLoadError;
    private View btnRetry;
    private XMTitleBar titleBar;
    private OnClickListener onRetryBtnClickListener;
    private OnClickListener onBackBtnClickListener;

    public LoadingOrRetryView(@NonNull Context context) {
        this(context, null);
    }

    public LoadingOrRetryView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingOrRetryView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Every constructor path ends here, so the child fields are filled before any public
        // method runs.
        initViews(context);
    }

    private void initViews(@NonNull Context context) {
        View rootView = LayoutInflater.from(context)
                // attachToRoot 直接干掉 addView
                .inflate(R.layout.rn_loading_or_retry, this, true);
        loadingView = rootView.findViewById(R.id.loadingView);
        ivError = rootView.findViewById(R.id.ivError);
        tvLoadError = rootView.findViewById(R.id.tvLoadError);
        btnRetry = rootView.findViewById(R.id.btnRetry);
        titleBar = rootView.findViewById(R.id.titleBar);
        // The host API adjusts the title bar's padding; the bar is made visible here only if it
        // already has a height greater than zero.
        XmPluginHostApi.instance().setTitleBarPadding(titleBar);
        if (titleBar.getHeight() > 0) {
            titleBar.setVisibility(VISIBLE);
        }
        // A forwarding listener lets setOnBackBtnClickListener replace the target after inflation;
        // while the target is null the click is swallowed.
        titleBar.setLeftClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onBackBtnClickListener != null) {
                    onBackBtnClickListener.onClick(v);
                }
            }
        });
        // Same forwarding as the back button, with the target set through setOnRetryListener.
        btnRetry.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onRetryBtnClickListener != null) {
                    onRetryBtnClickListener.onClick(v);
                }
            }
        });
    }

    @Override
    public void showLoading() {
        // The overlay itself may be GONE after dismiss(), so it is shown again before its children
        // are switched.
        setVisibility(VISIBLE);
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
        if (ivError != null) {
            ivError.setVisibility(View.GONE);
        }
        if (tvLoadError != null) {
            tvLoadError.setVisibility(View.GONE);
        }
        if (btnRetry != null) {
            btnRetry.setVisibility(View.GONE);
        }
    }

    @Override
    public void showRetry() {
        // Error image, error text and retry button appear together while the loading view is
        // hidden.
        setVisibility(VISIBLE);
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }

        if (ivError != null) {
            ivError.setVisibility(View.VISIBLE);
        }
        if (tvLoadError != null) {
            tvLoadError.setVisibility(View.VISIBLE);
        }
        if (btnRetry != null) {
            btnRetry.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 适配 RN 的返回按钮
     *
     * @param bool 是否显示标题栏
     */
    public void enableTitleBar(boolean bool) {
        if (titleBar != null) {
            // Lets the owner show or hide the back bar regardless of the height check made during
            // inflation.
            titleBar.setVisibility(bool ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void dismiss() {
        // Only the overlay is hidden; the children keep their last state, which the next
        // showLoading or showRetry sets again.
        setVisibility(View.GONE);
    }

    @Override
    public View getView() {
        // The overlay is itself the view the provider hands out.
        return this;
    }

    @Override
    public void setOnRetryListener(OnClickListener onRetryBtnClickListener) {
        this.onRetryBtnClickListener = onRetryBtnClickListener;
    }

    public void setOnBackBtnClickListener(OnClickListener onBackBtnClickListener) {
        this.onBackBtnClickListener = onBackBtnClickListener;
    }
}
