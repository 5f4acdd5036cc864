/*
 * A FrameLayout that inflates a loading indicator plus an error icon, error text and retry button.
 * showLoading and showRetry make the container visible and switch which of these children are
 * shown. dismiss hides the whole container. Retry clicks are routed through a stored listener that
 * can be set or replaced at any time.
 */
package com.xiaomi.mirn.view.defaultui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.xiaomi.mirn.env.api.outer.IMiRNLoadingRetryViewProvider;
import com.xiaomi.mirn.view.R;

public class MiRNLoadingOrRetryView extends FrameLayout implements IMiRNLoadingRetryViewProvider {

    private View mLoadingView;
    private View mIvError;
    private View mTvLoadError;
    private View mBtnRetry;

    private OnClickListener onRetryBtnClickListener;

    public MiRNLoadingOrRetryView(@NonNull Context context) {
        this(context, null);
    }

    public MiRNLoadingOrRetryView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MiRNLoadingOrRetryView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(@NonNull Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // With attachToRoot set, the inflated children are added to this view and the returned
        // root is this view, so the lookups below search its children.
        View rootView = inflater.inflate(R.layout.mirn_loading_or_retry, this, true);
        mLoadingView = rootView.findViewById(R.id.loadingView);
        mIvError = rootView.findViewById(R.id.ivError);
        mTvLoadError = rootView.findViewById(R.id.tvLoadError);
        mBtnRetry = rootView.findViewById(R.id.btnRetry);
        // The click handler reads the field when clicked, so a listener set later still takes
        // effect, and clicks are ignored while it is null.
        mBtnRetry.setOnClickListener(v -> {
            if(onRetryBtnClickListener != null){
                onRetryBtnClickListener.onClick(v);
            }
        });
    }

    @Override
    public void showLoading() {
        setVisibility(VISIBLE);
        visibleView(mLoadingView, true);
        visibleView(mIvError, false);
        visibleView(mTvLoadError, false);
        visibleView(mBtnRetry, false);
    }

    @Override
    public void showRetry() {
        setVisibility(VISIBLE);
        visibleView(mLoadingView, false);
        visibleView(mIvError, true);
        visibleView(mTvLoadError, true);
        visibleView(mBtnRetry, true);
    }

    /**
     * Hides the loading or retry view.
     */
    @Override
    public void dismiss() {
        // The children keep their last states; the next showLoading or showRetry sets them again.
        setVisibility(GONE);
    }

    @Override
    public void setOnRetryListener(OnClickListener listener) {
        onRetryBtnClickListener = listener;
    }

    private void visibleView(View view, boolean visible) {
        // The null check lets the layout omit any of these ids without failing.
        if (view != null) {
            view.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    @Override
    public View getView() {
        return this;
    }
}
