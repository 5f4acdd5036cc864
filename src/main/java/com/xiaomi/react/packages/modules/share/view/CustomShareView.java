/*
 * Builds a vertical share panel with a title text view on top, 56 dp tall, and below it a
 * horizontal row of ShareItemView children inside a HorizontalScrollView. The nested Builder
 * collects the context, title and items, and build() passes the Builder itself to the constructor,
 * which reads those fields once in init. Each item's width depends on the screen width and the
 * item count, so up to five items split the screen evenly and more than five overflow and scroll.
 */
package com.xiaomi.react.packages.modules.share.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xiaomi.react.packages.R;
import com.xiaomi.shop2.share.entity.ShareViewItem;
import com.xiaomi.shop2.share.widget.ShareItemView;
import com.xiaomi.shop2.util.ArrayUtils;
import com.xiaomi.shop2.util.DensityUtil;
import com.xiaomi.shop2.util.ScreenInfo;

import java.util.ArrayList;

/**
 * Share panel: a title row above a horizontal row of share items, with the row wrapped in a
 * HorizontalScrollView.
 */
public class CustomShareView extends LinearLayout {
    /**
     * Largest item count that still fits across the screen; above it, items get a fixed wider
     * share and the row scrolls.
     */
    private static final int MAX_VISIBLE_ITEM_NUM = 5;

    /**
     * Creates an empty panel: init is not run, so no title or items are added.
     */
    public CustomShareView(Context context) {
        super(context);
    }

    public CustomShareView(Builder builder) {
        super(builder.mContext);
        init(builder);
    }

    /**
     * Adds the title first and the scroll view second, which gives the vertical order of the
     * panel.
     */
    private void init(Builder builder) {
        setOrientation(VERTICAL);
        TextView title = new TextView(getContext());
        title.setBackgroundResource(R.color.white);
        title.setGravity(Gravity.CENTER);
        title.setTextSize(15);
        LayoutParams titleParams =
                new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dip2px(56));
        // A null or empty title falls back to the fixed default text.
        if (TextUtils.isEmpty(builder.mTitleText)) {
            title.setText("分享到");
        } else {
            title.setText(builder.mTitleText);
        }
        addView(title, titleParams);

        final ArrayList<ShareViewItem> items = builder.mViewItems;
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setBackgroundResource(R.color.white);
        // items is still null when addShareViewItem was never called, so the width becomes 0.
        int width = getItemWidth(items == null ? 0 : items.size());
        // One LayoutParams instance is shared by every item, so all items get the same width.
        LayoutParams layoutParams = new LinearLayout.LayoutParams(width, LayoutParams.WRAP_CONTENT);
        if (!ArrayUtils.checkArrayEmpty(items)) {
            for (final ShareViewItem item : items) {
                ShareItemView shareItemView = new ShareItemView(getContext());
                shareItemView.bind(item);
                // Items without a callback get no click listener.
                if (item.mCallback != null) {
                    shareItemView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            item.mCallback.onShareItemClick();
                        }
                    });
                }
                linearLayout.addView(shareItemView, layoutParams);
            }
        }

        HorizontalScrollView scrollView = new HorizontalScrollView(getContext());
        FrameLayout.LayoutParams scrollParams =
                new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The row is the scroll view's only child, so the row scrolls whenever its total width
        // exceeds the screen.
        scrollView.addView(linearLayout, scrollParams);
        addView(scrollView);
    }

    /**
     * Example with a screen width of 1080: 4 items get 270 each and fill the screen exactly, while
     * 7 items get 1080/5+30 = 246 each, 1722 in total, so the row scrolls.
     */
    private int getItemWidth(int num) {
        if (num <= 0) {
            return 0;
        }

        if (num <= MAX_VISIBLE_ITEM_NUM) {
            return ScreenInfo.getInstance().getScreenWidth() / num;
        } else {
            return ScreenInfo.getInstance().getScreenWidth() / MAX_VISIBLE_ITEM_NUM + 30;
        }
    }

    public static class Builder {
        private Context mContext;
        private ArrayList<ShareViewItem> mViewItems;
        private String mTitleText;

        public Builder with(Context context) {
            mContext = context;
            return this;
        }

        public Builder setTitleText(String titleText) {
            mTitleText = titleText;
            return this;
        }

        /**
         * The list is created on the first call even when the item is dropped, so a null or empty
         * item leaves a non-null but empty list.
         */
        public Builder addShareViewItem(ShareViewItem item) {
            if (mViewItems == null) {
                mViewItems = new ArrayList<>();
            }
            if (item != null && !item.isEmpty()) {
                mViewItems.add(item);
            }
            return this;
        }

        /**
         * with() must be called first, because the constructor hands mContext to the LinearLayout
         * super constructor.
         */
        public CustomShareView build() {
            return new CustomShareView(this);
        }
    }
}
