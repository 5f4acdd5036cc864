/*
 * Builds a vertical share panel in code: a titled header, a grid with one column per share item,
 * and an optional divider plus cancel button. The nested Builder gathers settings and items, and
 * build() passes it to the constructor, which calls init once to read every setting. A grid tap
 * runs the item's callback and then the same cancel listener as the cancel button, so a host that
 * dismisses on cancel also dismisses after each share. ShareAdapter binds each ShareViewItem into
 * a ShareItemView.
 */
package com.xiaomi.shop.cardshare;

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

import com.xiaomi.shop2.adapter.ArraysAdapter;
import com.xiaomi.shop2.share.entity.ShareViewItem;
import com.xiaomi.shop2.share.widget.ShareItemView;
import com.xiaomi.shop2.util.DensityUtil;
import com.xiaomi.shop2.widget.special.GridViewForScrollView;

import java.util.ArrayList;

public class NewShareView extends LinearLayout {
    private ShareAdapter mShareAdapter;
    private GridView mGridView;
    private View.OnClickListener mOnCancelClickListener;

    /**
     * Creates an empty panel: init is not run, so it has no title, grid or cancel button.
     */
    public NewShareView(Context context) {
        super(context);
    }

    /**
     * 分享视图的创建构建者
     */
    public static class Builder {
        private ArrayList<ShareViewItem> mViewItems;
        private Context mContext;
        private String mTitleText, mCancelText;
        private boolean mCancelEnable = true;
        private OnClickListener mOnCancelClickListener;
        /**
         * Zero or a negative value means the default of 52 dp.
         */
        private int mCancelBtnHeight;

        public Builder with(Context context) {
            mContext = context;
            return this;
        }

        public Builder setTitleText(String titleText) {
            this.mTitleText = titleText;
            return this;
        }

        //设置取消
        public Builder setCancelEnable(boolean cancelEnable) {
            this.mCancelEnable = cancelEnable;
            return this;
        }

        //设置取消按钮的文字
        public Builder setCancelText(String cancelText) {
            this.mCancelText = cancelText;
            return this;
        }

        //设置取消分享的高度
        public Builder setCancelBtnHeight(int height) {
            this.mCancelBtnHeight = height;
            return this;
        }

        //添加分享视图的成员
        public Builder addShareViewItem(ShareViewItem item) {
            // Items that are null or whose isEmpty() returns true are dropped, so the grid count
            // and click positions cover only the kept items.
            if(mViewItems == null) {
                mViewItems = new ArrayList<ShareViewItem>();
            }
            if(item != null && !item.isEmpty()) {
                mViewItems.add(item);
            }
            return this;
        }

        //设置取消点击分享回调
        public Builder setOnCancelClickListener(OnClickListener listener) {
            mOnCancelClickListener = listener;
            return this;
        }

        /**
         * 构建分享视图
         * @return 返回分享视图
         */
        public NewShareView build() {
            return new NewShareView(this);
        }
    }

    private void init(Builder builder) {
        setOrientation(VERTICAL);
        //标题控件
        TextView titleView = new TextView(getContext());
        titleView.setBackgroundResource(com.xiaomi.shop2.R.color.white);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextSize(15);
        LayoutParams titleLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dip2px(56));
        if(TextUtils.isEmpty(builder.mTitleText)) {
            titleView.setText("分享");
        } else {
            titleView.setText(builder.mTitleText);
        }
        addView(titleView, titleLayoutParams);
        final ArrayList<ShareViewItem> shareViewItems = builder.mViewItems;
        mGridView = new GridViewForScrollView(getContext());
        mGridView.setBackgroundResource(com.xiaomi.shop2.R.color.white);
        int count = shareViewItems != null ? shareViewItems.size() : 0;
        // Columns equal the item count so all items fit in one row; for example, 5 items give 5
        // columns. With no items, the grid falls back to 4 columns.
        mGridView.setNumColumns(count == 0 ? 4 : count);
        mShareAdapter = new ShareAdapter(getContext());
        mGridView.setAdapter(mShareAdapter);
        mShareAdapter.addAll(shareViewItems);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions index straight into the builder's list, which is the same list handed
                // to the adapter.
                ShareViewItem item = shareViewItems.get(position);
                if(item.mCallback != null) {
                    item.mCallback.onShareItemClick();
                }
                // mOnCancelClickListener is assigned only when the cancel button is enabled, so
                // with cancel disabled a tap shares but does not call the cancel listener. When it
                // is called, the view argument is null.
                if(mOnCancelClickListener != null) {
                    mOnCancelClickListener.onClick(null);
                }
            }
        });
        mGridView.setSelector(com.xiaomi.shop2.R.color.transparent);
        addView(mGridView);

        if(builder.mCancelEnable) {
            View line = new View(getContext());
            line.setBackgroundColor(Color.parseColor("#cccccc"));
            addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, 1));

            //取消控件
            TextView cancelView = new TextView(getContext());
            cancelView.setBackgroundResource(com.xiaomi.shop2.R.color.white);
            cancelView.setGravity(Gravity.CENTER);
            cancelView.setTextSize(15);
            // A height set on the builder is used as raw pixels, while the default is 52 dp
            // converted to pixels.
            int cancelBtnHeight = builder.mCancelBtnHeight > 0 ? builder.mCancelBtnHeight : DensityUtil.dip2px(52);
            LayoutParams cancelLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, cancelBtnHeight);
            if(TextUtils.isEmpty(builder.mCancelText)) {
                cancelView.setText("取消");
            } else {
                cancelView.setText(builder.mCancelText);
            }
            addView(cancelView, cancelLayoutParams);
            // Assigned before the click listener is attached, so the cancel button and grid taps
            // both see it.
            mOnCancelClickListener = builder.mOnCancelClickListener;
            cancelView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mOnCancelClickListener != null) {
                        mOnCancelClickListener.onClick(v);
                    }
                }
            });
        }
    }

    public NewShareView(Builder builder) {
        super(builder.mContext);
        init(builder);
    }

    /**
     * Creates a new ShareItemView in newView and fills it in bindView, which casts the view back
     * to ShareItemView.
     */
    private class ShareAdapter extends ArraysAdapter<ShareViewItem> {

        public ShareAdapter(Context context) {
            super(context);
        }

        @Override
        protected View newView(int position, ShareViewItem item, ViewGroup parent) {
            return new ShareItemView(getContext());
        }

        @Override
        protected void bindView(View view, int position, ShareViewItem item) {
            ((ShareItemView)view).bind(item);
        }
    }
}
