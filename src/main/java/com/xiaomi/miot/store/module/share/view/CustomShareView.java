/*
 * Builds a share panel with a 56dp title row above a horizontally scrollable row of share item
 * views. Callers set a context, an optional title and items on the nested Builder, and build()
 * hands the builder to the constructor, which lays out the whole view once in init. Item widths
 * come from the screen width, so up to five items fill the row exactly and more overflow into the
 * scroll area. Each click goes to that item's own callback.
 */
package com.xiaomi.miot.store.module.share.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xiaomi.miot.store.R;
import com.xiaomi.shop2.share.entity.ShareViewItem;
import com.xiaomi.shop2.share.widget.ShareItemView;
import com.xiaomi.shop2.util.ArrayUtils;
import com.xiaomi.shop2.util.DensityUtil;
import com.xiaomi.shop2.util.ScreenInfo;

import java.util.ArrayList;

public class CustomShareView extends LinearLayout {
    private static final int MAX_VISIBLE_ITEM_NUM = 5;

    /**
     * This constructor skips init, so the view it makes has no title or items.
     */
    public CustomShareView(Context context) {
        super(context);
    }

    public CustomShareView(Builder builder) {
        super(builder.mContext);
        init(builder);
    }

    private void init(Builder builder) {
        setOrientation(VERTICAL);
        TextView titleTV = new TextView(getContext());
        titleTV.setBackgroundResource(R.color.white);
        titleTV.setGravity(Gravity.CENTER);
        titleTV.setTextSize(15);
        LayoutParams paramsTL = new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dip2px(56));
        // A null or empty title falls back to the fixed default text.
        if (TextUtils.isEmpty(builder.mTitleText)) {
            titleTV.setText("分享到");
        } else {
            titleTV.setText(builder.mTitleText);
        }
        addView(titleTV, paramsTL);

        final ArrayList<ShareViewItem> list = builder.mViewItems;
        LinearLayout itemViewLayout = new LinearLayout(getContext());
        itemViewLayout.setOrientation(LinearLayout.HORIZONTAL);
        itemViewLayout.setBackgroundResource(R.color.white);
        // A null list counts as zero items, which makes getItemWidth return 0.
        int viewItemNum = list != null ? list.size() : 0;
        int width = getItemWidth(viewItemNum);
        // All item views share this one params object, so every item gets the same width.
        LayoutParams params = new LayoutParams(width, LayoutParams.WRAP_CONTENT);
        if (!ArrayUtils.checkArrayEmpty(list)) {
            for (final ShareViewItem item : list) {
                ShareItemView view = new ShareItemView(getContext());
                view.bind(item);
                // Items without a callback get no click listener, so tapping them does nothing.
                if (null != item.mCallback) {
                    view.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            item.mCallback.onShareItemClick();
                        }
                    });
                }
                itemViewLayout.addView(view, params);
            }
        }
        HorizontalScrollView scrollTR = new HorizontalScrollView(getContext());
        FrameLayout.LayoutParams params1 =
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT);
        scrollTR.addView(itemViewLayout, params1);
        addView(scrollTR);
    }

    // Items share the screen width evenly; beyond the visible maximum each gets a fixed, slightly wider slot.
    private int getItemWidth(int viewItemNum) {
        if (viewItemNum <= 0) {
            return 0;
        }
        if (viewItemNum <= MAX_VISIBLE_ITEM_NUM) {
            // For example, with a 1080px screen, 3 items get 360px each, while 7 items get 1080/5
            // + 30 = 246px each, which is 1722px in total and so needs scrolling.
            return ScreenInfo.getInstance().getScreenWidth() / viewItemNum;
        } else {
            return ScreenInfo.getInstance().getScreenWidth() / MAX_VISIBLE_ITEM_NUM + 30;
        }
    }

    public static class Builder {
        /**
         * Call with() before build(), because the constructor passes this context to the
         * superclass.
         */
        private Context mContext;
        private String mTitleText;
        private ArrayList<ShareViewItem> mViewItems;

        public Builder with(Context context) {
            mContext = context;
            return this;
        }

        public Builder setTitleText(String str) {
            mTitleText = str;
            return this;
        }

        public Builder addShareViewItem(ShareViewItem item) {
            // The list is created on the first call even if the item is then rejected, so it can
            // be non-null but empty; init's empty check covers that case.
            if (mViewItems == null) {
                mViewItems = new ArrayList<ShareViewItem>();
            }
            // Null items and items reporting themselves empty are silently dropped.
            if (item != null && !item.isEmpty()) {
                mViewItems.add(item);
            }
            return this;
        }

        public CustomShareView build() {
            return new CustomShareView(this);
        }
    }
}
