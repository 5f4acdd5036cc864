/*
 * Builds a bottom-anchored share sheet from a Builder: a vertical container holding a title, a
 * grid of share items, a one-pixel divider and a cancel text. An optional image loaded from a
 * string source sits above it. The Builder collects text, sizes, items and a cancel listener, and
 * build() passes itself to the constructor, which does all layout in init(). The cancel listener
 * is kept in a field because both the cancel text and every grid item click call it.
 */
package com.xiaomi.view.type.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xiaomi.shop2.R;
import com.xiaomi.shop2.adapter.ArraysAdapter;
import com.xiaomi.shop2.share.entity.ShareViewItem;
import com.xiaomi.shop2.share.widget.ShareItemView;
import com.xiaomi.shop2.util.DensityUtil;
import com.xiaomi.shop2.util.PicUtil;
import com.xiaomi.shop2.widget.special.GridViewForScrollView;

import java.util.ArrayList;

/**
 * 分享面板：底部依次为title、分享选项网格、分割线和取消按钮
 * title为空时显示"分享"，取消按钮文字为空时显示"取消"，取消按钮高度默认52dp
 * 设置了水印图时，水印图显示在面板上方
 */
public class ShareViewContainer extends RelativeLayout {

    private GridView mGridView;
    private ShareAdapter mShareAdapter;
    private OnClickListener mOnCancelClickListener;

    public ShareViewContainer(Context context) {
        super(context);
    }

    /**
     * Uses builder.mContext as the view context, so with() must be called before build(); a
     * builder without it passes a null context to super.
     */
    public ShareViewContainer(Builder builder) {
        this(builder.mContext);
        init(builder);
    }

    private void init(Builder builder) {
        //总体container的布局
        LinearLayout container = new LinearLayout(getContext());
        container.setOrientation(LinearLayout.VERTICAL);
        // View.generateViewId needs API 17; below that the container keeps NO_ID, and the image
        // further down then gets no ABOVE rule.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            container.setId(View.generateViewId());
        LayoutParams rootParams = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Pinning the container to the parent's bottom makes the sheet sit at the bottom, whatever
        // the parent height.
        rootParams.addRule(ALIGN_PARENT_BOTTOM, TRUE);
        addView(container,rootParams);

        //container上方的TextView
        TextView titleTip = new TextView(getContext());
        titleTip.setBackgroundResource(R.color.white);
        titleTip.setGravity(Gravity.CENTER);
        titleTip.setTextSize(15);
        LayoutParams titleParams = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtil.dip2px(56));
        // A null or empty title falls back to the default text, so the title row is always shown
        // at 56dp.
        if (TextUtils.isEmpty(builder.mTitleText)) {
            titleTip.setText("分享");
        } else
            titleTip.setText(builder.mTitleText);
        container.addView(titleTip, titleParams);

        //展示分享选项的GridView
        final ArrayList<ShareViewItem> shareItems = builder.mViewItems;
        mGridView = new GridViewForScrollView(getContext());
        mGridView.setBackgroundResource(R.color.white);
        // Column count equals the item count, so all items share one row: 3 items give 3 columns,
        // 6 give 6, and 0 items gives 4 columns.
        mGridView.setNumColumns(builder.getItemSize() == 0 ? 4 : builder.getItemSize());
        mShareAdapter = new ShareAdapter(getContext());
        mGridView.setAdapter(mShareAdapter);
        // shareItems is null when addShareViewItem was never called, since only that method
        // creates the list.
        mShareAdapter.addAll(shareItems);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes the builder's list rather than the adapter, so both must stay
                // in the same order.
                ShareViewItem item = shareItems.get(position);
                if (item.mCallback != null) {
                    item.mCallback.onShareItemClick();
                }
                //点击分享项后同样回调取消监听
                if (mOnCancelClickListener != null) {
                    // After any item click the cancel listener runs with a null view, so that
                    // listener must not rely on its argument.
                    mOnCancelClickListener.onClick(null);
                }
            }
        });
        container.addView(mGridView);

        //cancel按钮上方分割线
        View divider = new View(getContext());
        divider.setBackgroundColor(Color.parseColor("#cccccc"));
        container.addView(divider,new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                1));

        //container下方的TextView即取消按钮
        TextView cancelTip = new TextView(getContext());
        cancelTip.setBackgroundResource(R.color.white);
        cancelTip.setGravity(Gravity.CENTER);
        cancelTip.setTextSize(15);
        // A positive builder height is used as raw pixels with no dp conversion; zero or negative
        // means the 52dp default.
        int cancelBtnHeight = builder.mCancelBtnHeight > 0 ? builder.mCancelBtnHeight : DensityUtil.dip2px(52);
        LayoutParams cancelParams = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                cancelBtnHeight);
        if (TextUtils.isEmpty(builder.mCancelText))
            cancelTip.setText("取消");
        else
            cancelTip.setText(builder.mCancelText);
        container.addView(cancelTip, cancelParams);
        // Assigned before the click handler is attached; both handlers read the field at click
        // time, so a null listener just makes clicks do nothing beyond item callbacks.
        mOnCancelClickListener = builder.mOnCancelClickListener;
        cancelTip.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnCancelClickListener != null) {
                    mOnCancelClickListener.onClick(v);
                }
            }
        });

        //总体container上方的水印图
        if (!TextUtils.isEmpty(builder.mTimeLinePic)) {
            ImageView imageView = new ImageView(getContext());
            LayoutParams timeLinePicParams = new LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            timeLinePicParams.leftMargin = DensityUtil.dip2px(20);
            timeLinePicParams.topMargin = DensityUtil.dip2px(20);
            timeLinePicParams.rightMargin = DensityUtil.dip2px(20);
            timeLinePicParams.bottomMargin = DensityUtil.dip2px(20);

            PicUtil.getInstance().load(builder.mTimeLinePic).into(imageView);
            // The ABOVE rule only applies when the container got an id; otherwise the image fills
            // the whole parent inside its 20dp margins.
            if (container.getId() != View.NO_ID)
                timeLinePicParams.addRule(ABOVE, container.getId());
            addView(imageView,timeLinePicParams);
        }
    }

    public static class Builder {
        private Context mContext;
        private String mTitleText;
        private String mCancelText;
        private int mCancelBtnHeight;
        private String mTimeLinePic;
        private OnClickListener mOnCancelClickListener;
        private ArrayList<ShareViewItem> mViewItems;

        public Builder with(Context context) {
            this.mContext = context;
            return this;
        }

        public Builder setTitleText(String title) {
            this.mTitleText = title;
            return this;
        }

        public Builder setCancelText(String cancelText) {
            this.mCancelText = cancelText;
            return this;
        }

        public Builder setTimeLinePic(String mTimeLinePic) {
            this.mTimeLinePic = mTimeLinePic;
            return this;
        }

        public Builder setCancelBtnHeight(int mCancelBtnHeight) {
            this.mCancelBtnHeight = mCancelBtnHeight;
            return this;
        }

        /**
         * Any call creates the list, even with a null item, so getItemSize then reports 0 rather
         * than the list being null; null items and items whose isEmpty() returns true are dropped.
         */
        public Builder addShareViewItem(ShareViewItem item) {
            if (mViewItems == null) {
                mViewItems = new ArrayList<>();
            }
            if (item == null || item.isEmpty())
                return this;
            mViewItems.add(item);
            return this;
        }

        public Builder setOnCancelClickListener(OnClickListener listener) {
            this.mOnCancelClickListener = listener;
            return this;
        }

        /**
         * Counts only the items accepted by addShareViewItem; the constructor uses it for the
         * grid's column count.
         */
        public int getItemSize(){
            if (mViewItems == null)
                return 0;
            return mViewItems.size();
        }

        public ShareViewContainer build() {
            return new ShareViewContainer(this);
        }
    }

    /**
     * Every row view is a ShareItemView, so bindView's cast holds as long as newView is the only
     * source of views.
     */
    private class ShareAdapter extends ArraysAdapter<ShareViewItem> {

        public ShareAdapter(Context context) {
            super(context);
        }

        @Override
        protected void bindView(View view, int position, ShareViewItem item) {
            ShareItemView shareItemView = (ShareItemView) view;
            shareItemView.bind(item);
        }

        @Override
        protected View newView(int position, ShareViewItem item, ViewGroup parent) {
            return new ShareItemView(getContext());
        }
    }

    /**
     * Implemented per share item and run from the grid click before the cancel listener.
     */
    public interface ShareViewCallback {
        void onShareItemClick();
    }
}
