/*
 * A load-more footer view that inflates one layout holding a progress spinner and a text label,
 * then switches between loading, failed, no-more and hidden states through the IFooterView
 * methods. A FooterHelper is attached afterwards through setFooterHelper, and the no-more state
 * reads it to decide whether to show its label. In the failed state the whole footer becomes
 * clickable and forwards the click to the retry listener.
 */
package com.xiaomi.view.type.adapter2.footer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.xiaomi.shop.view.type.R;
import com.xiaomi.view.type.adapter2.MultiRecyclerAdapter;

@SuppressLint("ViewConstructor")
public class BaseFooterView extends FrameLayout implements MultiRecyclerAdapter.IFooterView {
    protected FooterHelper mFooterHelper;
    private View mRootView;
    /**
     * Read only when a click happens, through mInnerRetryOnClickListener, so it can be set before
     * or after a failure.
     */
    private OnClickListener mOnRetryClickListener;

    private ProgressBar mProgressBar;
    protected TextView mTextView;

    public BaseFooterView(@NonNull Context context) {
        super(context);
        init();
    }

    public <T> void setFooterHelper(FooterHelper<T> footParams){
        mFooterHelper = footParams;
    }

    private void init() {
        mRootView = LayoutInflater.from(getContext()).inflate(R.layout.view_type_lib_view_footer, null);
        addView(mRootView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mProgressBar = findViewById(R.id.progress);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            // setIndeterminateTintList exists only from Lollipop on, so older devices keep the
            // default spinner colour.
            mProgressBar.setIndeterminateTintList(ColorStateList.valueOf(0x4C000000));
        }
        mProgressBar.setVisibility(VISIBLE);
        mTextView = findViewById(R.id.text);
    }

    @Override
    public void stopLoadMoreFail() {
        showFooter(true);
        mProgressBar.setVisibility(GONE);
        mTextView.setVisibility(VISIBLE);
        mTextView.setText(R.string.view_type_lib_str_load_more_fail);
        // Makes the whole footer clickable only in the failed state; stopLoadMoreNoMore clears the
        // listener again with null.
        setOnClickListener(mInnerRetryOnClickListener);
    }

    @Override
    public void stopLoadMoreSuccess() {
        showFooter(true);
        mProgressBar.setVisibility(VISIBLE);
        mTextView.setVisibility(GONE);
    }

    @Override
    public void stopLoadMoreHideProgress() {
        showFooter(true);
        mProgressBar.setVisibility(GONE);
        mTextView.setVisibility(GONE);
    }

    @Override
    public void stopLoadMoreNoMore() {
        showFooter(true);
        mProgressBar.setVisibility(GONE);
        mTextView.setVisibility(VISIBLE);
        String noMoreStr = "";
        // Needs setFooterHelper to have been called first; when the helper asks to hide the
        // string, the label stays visible but empty.
        if(!mFooterHelper.mHideNoMoreStr){
            noMoreStr = mTextView.getContext().getResources().getString(R.string.view_type_lib_str_no_more);
        }
        mTextView.setText(noMoreStr);
        setOnClickListener(null);
    }

    @Override
    public void stopLoadMoreNoMoreAndHideFooter() {
        stopLoadMoreNoMore();
        // GONE also drops the layout's space, unlike showFooter(false), which uses INVISIBLE and
        // keeps it.
        mRootView.setVisibility(GONE);
    }

    @Override
    public void showFooter(boolean show) {
        mRootView.setVisibility(show ? VISIBLE : INVISIBLE);
    }

    public void setRetryOnClickListener(OnClickListener listener) {
        mOnRetryClickListener = listener;
    }

    private OnClickListener mInnerRetryOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mOnRetryClickListener != null) {
                mOnRetryClickListener.onClick(v);
            }
        }
    };


}
