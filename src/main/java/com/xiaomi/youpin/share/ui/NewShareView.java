/*
 * Horizontal share panel built in code: five equal-width TextViews in a fixed order (WeChat,
 * moments, Weibo, poster, copy link), each forwarding its click to the single registered
 * OnShareItemClickListener. The poster and copy-link items start hidden and appear only through
 * setIsShowPoster and setIsShowCopyUrl. A click before a listener is set, or after it is set to
 * null, does nothing.
 */
package com.xiaomi.youpin.share.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xiaomi.youpin.share.R;

/**
 * 分享面板：微信好友、朋友圈、微博，以及可选的生成海报、复制链接
 */
public class NewShareView extends LinearLayout {

    private OnShareItemClickListener mListener;
    private final TextView vPoster;
    private final TextView vCopyUrl;

    public NewShareView(Context context) {
        this(context, null);
    }

    public NewShareView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        addItem(R.string.yp_share_wechat, v -> {
            if (mListener != null) mListener.onClickWechat();
        });
        addItem(R.string.yp_share_wechat_circle, v -> {
            if (mListener != null) mListener.onClickWechatCircle();
        });
        addItem(R.string.yp_share_weibo, v -> {
            if (mListener != null) mListener.onClickSinaWeibo();
        });
        vPoster = addItem(R.string.yp_share_poster, v -> {
            if (mListener != null) mListener.onClickPoster();
        });
        vCopyUrl = addItem(R.string.yp_share_copy_url, v -> {
            if (mListener != null) mListener.onClickCopyUrl();
        });
        vPoster.setVisibility(GONE);
        vCopyUrl.setVisibility(GONE);
    }

    /**
     * Width 0 with weight 1 splits the row evenly among the visible items. A GONE item takes no
     * share, so hiding the poster and copy-link items widens the other three. The padding of 24 is
     * in raw pixels, not dp.
     */
    private TextView addItem(int textRes, View.OnClickListener listener) {
        TextView item = new TextView(getContext());
        item.setText(textRes);
        item.setGravity(Gravity.CENTER);
        item.setPadding(24, 24, 24, 24);
        item.setOnClickListener(listener);
        addView(item, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return item;
    }

    public void setIsShowPoster(boolean show) {
        vPoster.setVisibility(show ? VISIBLE : GONE);
    }

    public void setIsShowCopyUrl(boolean show) {
        vCopyUrl.setVisibility(show ? VISIBLE : GONE);
    }

    public void setOnShareItemClickListener(OnShareItemClickListener listener) {
        mListener = listener;
    }
}
