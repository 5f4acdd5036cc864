/*
 * Builds a vertical share panel in code from its Builder: a title bar, a four-column grid of share
 * targets, a 1px divider and a cancel button. Grid cells are ShareItemView instances produced by
 * an inner ArraysAdapter over the builder's item list. Tapping a grid item runs that item's
 * callback and then the cancel listener with a null view. The caller's cancel handling therefore
 * runs after both a share tap and a cancel tap.
 */
package com.xiaomi.shop2.share.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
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
import com.xiaomi.shop2.util.DensityUtil;
import com.xiaomi.shop2.widget.special.GridViewForScrollView;

import java.util.ArrayList;

@SuppressLint("ViewConstructor")
public class ShareView extends LinearLayout {

    private GridView mGridView;
    private ShareAdapter mShareAdapter;

    private OnClickListener mOnCancelClickListener;

    public ShareView(Context context) {
        super(context);
    }

    public ShareView(Builder builder) {
        super(builder.mContext);
        init(builder);
    }

    private void init(Builder builder) {

        setOrientation(LinearLayout.VERTICAL);
        /** init title */
        TextView title = new TextView(getContext());
        title.setBackgroundResource(R.color.white);
        title.setGravity(Gravity.CENTER);
        title.setTextSize(15);
        LayoutParams titleLp = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtil.dip2px(56)
        );
        // A null or empty title falls back to a fixed default label; the cancel text below follows
        // the same rule.
        if (!TextUtils.isEmpty(builder.mTitleText)) {
            title.setText(builder.mTitleText);
        } else {
            title.setText("分享到");
        }
        addView(title, titleLp);

        // The same list backs both the adapter and the click handler, so a grid position indexes
        // the item that was tapped.
        final ArrayList<ShareViewItem> shareItems = builder.mViewItems;
        mGridView = new GridViewForScrollView(getContext());
        mGridView.setBackgroundResource(R.color.white);
        mGridView.setNumColumns(4);

        mShareAdapter = new ShareAdapter(getContext());
        mGridView.setAdapter(mShareAdapter);
        mShareAdapter.addAll(shareItems);

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ShareViewItem shareViewItem = shareItems.get(position);
                if (shareViewItem.mCallback != null) {
                    shareViewItem.mCallback.onShareItemClick();
                }

                // After the item's own callback, the cancel listener is called with a null view,
                // so its handler must accept a null argument.
                if (mOnCancelClickListener != null) {
                    mOnCancelClickListener.onClick(null);
                }
            }
        });
        addView(mGridView);

        /** init divider line */

        View line = new View(getContext());
        line.setBackgroundColor(Color.parseColor("#cccccc"));
        // The divider height of 1 is in raw pixels, not dp.
        LayoutParams lineLp = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                1
        );
        addView(line, lineLp);


        /** init cancel */
        TextView cancel = new TextView(getContext());
        cancel.setBackgroundResource(R.color.white);
        cancel.setGravity(Gravity.CENTER);
        cancel.setTextSize(15);
        int cancenBtnHeight;
        // A positive builder height is used directly as pixels; zero or a negative value falls
        // back to 52dp, so the unset default 0 gives dip2px(52).
        if (builder.mCancelBtnHeight > 0) {
            cancenBtnHeight = builder.mCancelBtnHeight;
        } else {
            cancenBtnHeight = DensityUtil.dip2px(52);
        }
        LayoutParams cancelLp = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                cancenBtnHeight
        );
        if (!TextUtils.isEmpty(builder.mCancelText)) {
            cancel.setText(builder.mCancelText);
        } else {
            cancel.setText("取消");
        }
        addView(cancel, cancelLp);

        /** handle cancel click */
        mOnCancelClickListener = builder.mOnCancelClickListener;
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnCancelClickListener != null) {
                    mOnCancelClickListener.onClick(v);
                }
            }
        });
    }

    private class ShareAdapter extends ArraysAdapter<ShareViewItem> {

        public ShareAdapter(Context context) {
            super(context);
        }

        @Override
        protected void bindView(View view, int position, ShareViewItem data) {
            // The cast holds because newView only ever returns a ShareItemView.
            ShareItemView itemView = (ShareItemView) view;
            itemView.bind(data);
        }

        @Override
        protected View newView(int position, ShareViewItem data, ViewGroup parent) {
            // Creates an empty ShareItemView; bindView fills it with the item's icon and text.
            return new ShareItemView(getContext());
        }
    }

    public static class Builder {
        private Context mContext;
        private OnClickListener mOnCancelClickListener;
        private String mTitleText;
        private ArrayList<ShareViewItem> mViewItems;
        private String mCancelText;
        private int mCancelBtnHeight;

        public Builder with(Context context) {
            mContext = context;
            return this;
        }

        public Builder setTitleText(String titleText) {
            mTitleText = titleText;
            return this;
        }

        public Builder setCancelText(String cancelText) {
            mCancelText = cancelText;
            return this;
        }

        /**
         * The value is taken as pixels, not dp, when init sizes the cancel button.
         */
        public Builder setCancelBtnHeight(int cancenBtnHeight) {
            mCancelBtnHeight = cancenBtnHeight;
            return this;
        }

        public Builder addShareViewItem(ShareViewItem item) {
            // The list is created on the first call even if the item is rejected. Null items and
            // items whose isEmpty returns true are dropped, so they never reach the grid.
            if (mViewItems == null) {
                mViewItems = new ArrayList<ShareViewItem>();
            }

            if (item != null && !item.isEmpty()) {
                mViewItems.add(item);
            }
            return this;
        }

        public Builder setOnCancelClickListener(OnClickListener onCancelClickListener) {
            mOnCancelClickListener = onCancelClickListener;
            return this;
        }

        public ShareView build() {
            return new ShareView(this);
        }
    }

    public interface ShareViewCallback {
        void onShareItemClick();
    }
}
