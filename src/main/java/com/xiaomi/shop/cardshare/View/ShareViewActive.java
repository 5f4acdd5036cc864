/*
 * A vertical share panel made from Builder settings: a title row (which shows "分享" when no title
 * is given), an optional description row, and a grid of share items. The grid gets one column per
 * item so all items sit in one row, or 4 columns when there are no items. Tapping a cell calls
 * that item's callback. The Builder gathers the context, texts and items; build passes it to the
 * constructor, which lays out the rows in that order.
 */
package com.xiaomi.shop.cardshare.View;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xiaomi.shop2.R;
import com.xiaomi.shop2.adapter.ArraysAdapter;
import com.xiaomi.shop2.share.entity.ShareViewItem;
import com.xiaomi.shop2.share.widget.ShareItemView;
import com.xiaomi.shop2.util.DensityUtil;
import com.xiaomi.shop2.widget.special.GridViewForScrollView;

import java.util.ArrayList;

/**
 * 一个分享弹框，针对标题，描述，分享图片，点击的Callback
 */
public class ShareViewActive extends LinearLayout {

    private GridView mGridView;

    private ShareAdapter mShareAdapter;

    /**
     * Creates an empty panel; only the Builder constructor runs init.
     */
    public ShareViewActive(Context context) {
        super(context);
    }

    public ShareViewActive(Builder builder) {
        super(builder.mContext);
        this.init(builder);
    }

    private void init(Builder builder) {

        setOrientation(VERTICAL);
//      title
        TextView textView = new TextView(getContext());
        textView.setBackgroundResource(R.color.white);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(15);

        // The title row is a fixed 42 dp high, and the description row below is 32 dp.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dip2px(42));
        if (TextUtils.isEmpty(builder.mTitleText)) {
            textView.setText("分享");
        } else {
            textView.setText(builder.mTitleText);
        }
        addView(textView, lp);

        // 说明
        if (!TextUtils.isEmpty(builder.mDescText)) {
            textView = new TextView(getContext());
            textView.setBackgroundResource(R.color.white);
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(12);
            textView.setTextColor(getResources().getColor(com.xiaomi.shop.cardshare.R.color.t_grey_desc));

            lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dip2px(32));
            textView.setText(builder.mDescText);
            addView(textView, lp);
        }

        // 分享列表
        ArrayList<ShareViewItem> shareViewItems = builder.mViewItems;
        mGridView = new GridViewForScrollView(getContext());
        mGridView.setBackgroundResource(R.color.white);
        // For example, 3 items give 3 columns, and 0 items give 4.
        mGridView.setNumColumns(builder.getItemSize() == 0 ? 4 : builder.getItemSize());
        mShareAdapter = new ShareAdapter(getContext());
        mGridView.setAdapter(mShareAdapter);
        mShareAdapter.addAll(shareViewItems);

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter is filled from this same list in the same order, so the click
                // position indexes it directly. Items without a callback ignore the tap.
                ShareViewItem item = shareViewItems.get(position);
                if (item.mCallback != null) {
                    item.mCallback.onShareItemClick();
                }

            }
        });

        addView(mGridView);
    }


    public static class Builder {
        private Context mContext;

        private String mTitleText;

        private String mDescText;

        private String mCancelText;

        private int mCancelBtnHeight;

        private ArrayList<ShareViewItem> mViewItems;

        private View.OnClickListener mOnCancelClickListener;

        public Builder with(Context context) {
            mContext = context;
            return this;
        }

        public Builder setTitleText(String text) {
            mTitleText = text;
            return this;
        }

        public Builder setDescText(String descText) {
            mDescText = descText;
            return this;
        }

        public Builder setCancelText(String cancelText) {
            mCancelText = cancelText;
            return this;
        }

        public Builder setCancelBtnHeight(int height) {
            mCancelBtnHeight = height;
            return this;
        }

        /**
         * The list is created on the first call even when the item is skipped. Null or empty items
         * are never added, so they do not count toward the column number.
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

        public Builder setOnCancelClickListener(View.OnClickListener listener) {
            mOnCancelClickListener = listener;
            return this;
        }

        /**
         * Feeds the grid column count: 0 before any item is added.
         */
        public int getItemSize() {
            return mViewItems == null ? 0 : mViewItems.size();
        }

        public ShareViewActive build() {
            return new ShareViewActive(this);
        }
    }

    /**
     * Each cell is a new ShareItemView bound to its item.
     */
    private class ShareAdapter extends ArraysAdapter<ShareViewItem> {

        public ShareAdapter(Context context) {
            super(context);
        }

        @Override
        protected View newView(int position, ShareViewItem data, ViewGroup parent) {
            return new ShareItemView(getContext());
        }

        @Override
        protected void bindView(View view, int position, ShareViewItem data) {
            ((ShareItemView) view).bind(data);
        }
    }

    public interface ShareViewCallback {
        public void onShareItemClick();

    }
}
