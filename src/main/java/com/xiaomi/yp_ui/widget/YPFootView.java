/*
 * List footer that shows one of three states: loading (spinning icon with text), last page, or a
 * reload prompt that takes a click listener. Each show method makes one state visible and hides
 * the other two, clearing or restarting the icon's rotation so it spins only while loading.
 * hideFootView hides the whole footer. The show methods only toggle the children, so a hidden
 * footer stays hidden until its own visibility is set again.
 */
package com.xiaomi.yp_ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.xiaomi.yp_ui.R;
import com.xiaomi.yp_ui.base.IFootView;

public class YPFootView extends LinearLayout implements IFootView {

    private TextView mTvLoading;
    private TextView mTvLastPage;
    private TextView mTvReload;
    private LinearLayout mLlLoading;
    private ImageView mIvLoading;

    public YPFootView(Context context) {
        super(context);
        initView();
    }

    public YPFootView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public YPFootView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Every constructor ends here, so all five child fields are set before any setter can run.
     */
    private void initView() {
        inflate(getContext(), R.layout.yp_common_footview, this);
        mLlLoading = findViewById(R.id.ll_ft_loading);
        mTvLoading = findViewById(R.id.tv_loading);
        mIvLoading = findViewById(R.id.image_loading);
        mTvLastPage = findViewById(R.id.tv_last_page);
        mTvReload = findViewById(R.id.tv_reload);
    }

    @Override
    public void setLoadMoreText(String loadMoreText) {
        mTvLoading.setText(loadMoreText);
    }

    @Override
    public void setLastText(String lastText) {
        mTvLastPage.setText(lastText);
    }

    @Override
    public void setReloadText(String reLoadText) {
        // Null or empty text is ignored, and the current reload text stays.
        if (!TextUtils.isEmpty(reLoadText)) {
            mTvReload.setText(reLoadText);
        }
    }

    @Override
    public void showReloadView(View.OnClickListener onClickListener) {
        // Clearing the animation stops the spinner when leaving the loading state.
        mIvLoading.clearAnimation();
        mTvLastPage.setVisibility(GONE);
        mLlLoading.setVisibility(GONE);
        mTvReload.setVisibility(VISIBLE);
        // The listener stays attached after switching to another state; only visibility changes.
        mTvReload.setOnClickListener(onClickListener);
    }

    @Override
    public void showLoadMoreView() {
        Animation rotateAnim = AnimationUtils.loadAnimation(getContext(), R.anim.main_load_rotate_repeat);
        // Clearing before starting restarts the rotation from the beginning if loading is shown
        // twice in a row.
        mIvLoading.clearAnimation();
        mIvLoading.startAnimation(rotateAnim);
        mTvLastPage.setVisibility(GONE);
        mTvReload.setVisibility(GONE);
        mLlLoading.setVisibility(VISIBLE);
    }

    @Override
    public void showLastView() {
        mIvLoading.clearAnimation();
        mTvLastPage.setVisibility(VISIBLE);
        mLlLoading.setVisibility(GONE);
        mTvReload.setVisibility(GONE);
    }

    @Override
    public void hideFootView() {
        this.setVisibility(GONE);
    }

    @Override
    public View getView() {
        return this;
    }
}
