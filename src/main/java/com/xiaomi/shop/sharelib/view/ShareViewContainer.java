/*
 * Builds the share panel view from a Builder: a title, a grid of share items with one column per
 * item up to five, cancel and outside-click handlers, and a middle area. That area shows either a
 * poster image or a caller-supplied extra view. The poster is sized from query parameters in its
 * URL, drawn with rounded corners, and can be saved through the download icon. The download
 * fetches the bitmap on a background queue and saves it on the UI thread. ShareAdapter binds
 * ShareDataItems and throttles their clicks.
 */
package com.xiaomi.shop.sharelib.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Transformation;
import com.xiaomi.shop.lib.imagesave.ImageSaveUtil;
import com.xiaomi.shop.sharelib.R;
import com.xiaomi.shop.sharelib.entity.ShareDataItem;
import com.xiaomi.shop.shareapi.util.ShareBitmapUtil;
import com.xiaomi.shop2.util.AndroidUtil;
import com.xiaomi.shop2.util.DensityUtil;
import com.xiaomi.shop2.util.Device;
import com.xiaomi.shop2.util.PicUtil;
import com.xiaomi.shop2.widget.transformation.RoundedTransformationBuilder;

import java.util.ArrayList;
import java.util.List;

public class ShareViewContainer  extends LinearLayout implements View.OnClickListener{

    /**
     * Pixel sizes from dp: the width is used for every poster, the height only when the URL gives
     * no usable size.
     */
    private final int mDefaultPosterWidth = DensityUtil.dip2px(270);
    private final int mDefaultPosterHeight = DensityUtil.dip2px(350);

    private FrameLayout mExtraViewContainer;
    private FrameLayout mPosterContainer;

    private RecyclerView mRecyclerView;
    private TextView mTitleText;
    private TextView mCancelText;
    private ImageView mImageView;
    private ImageView mDownloadImage;
    private View mRootContainer;


    /**
     * Rounds the poster's corners by 12 dp when Picasso loads it.
     */
    private Transformation mRoundImageTransformation;

    private Builder mBuilder;

    /**
     * This constructor neither inflates the layout nor reads a builder, so the view fields stay
     * null; the Builder path is the one that yields a working panel.
     */
    public ShareViewContainer(Context context) {
        super(context);
        mRoundImageTransformation =
                new RoundedTransformationBuilder().cornerRadius(DensityUtil.dip2px(12)).build();
    }

    public ShareViewContainer(Builder builder) {
        super(builder.mContext);
        mRoundImageTransformation =
                new RoundedTransformationBuilder().cornerRadius(DensityUtil.dip2px(12)).build();
        // initView must come first because init writes into the views it looks up.
        initView();
        init(builder);
    }

    private void initView() {
        // With this as root, the layout is attached to the container and inflate returns this
        // container, so mRootContainer is the panel itself.
        mRootContainer = inflate(getContext(), R.layout.lib_view_share, this);
        mExtraViewContainer = findViewById(R.id.lib_view_extra_container);
        mPosterContainer = findViewById(R.id.lib_view_poster_container);
        mTitleText = findViewById(R.id.lib_view_share_title);
        mCancelText = findViewById(R.id.lib_view_share_cancel);
        mImageView = findViewById(R.id.lib_view_share_image);
        mDownloadImage = findViewById(R.id.lib_view_image_download);
        mRecyclerView = findViewById(R.id.lib_view_share_recyclerView);
        mDownloadImage.setOnClickListener(this);
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Leaves a 20 dp gap below every grid cell, including the last row.
                outRect.bottom = DensityUtil.dip2px(20);
            }
        });
    }


    private void init(Builder builder) {
        mBuilder = builder;
        GridLayoutManager layoutManager;
        // Columns follow the item count, capped at five: 3 items give 3 columns in one row, 8
        // items give 5 columns over two rows, and no items keep 5.
        int span = 5;
        if (builder.mViewItems != null && builder.mViewItems.size() > 0) {
            span = Math.min(builder.mViewItems.size(), span);
        }
        layoutManager = new GridLayoutManager(getContext(), span);
        mRecyclerView.setLayoutManager(layoutManager);
        mTitleText.setText(builder.mTitleText);

        // The adapter holds the builder's list itself, not a copy.
        ShareAdapter mShareAdapter = new ShareAdapter(builder.mViewItems);
        mRecyclerView.setAdapter(mShareAdapter);
        mCancelText.setOnClickListener(builder.mOnCancelClickListener);
        // Because mRootContainer is this panel, any click that no child consumes reaches the
        // outside listener.
        mRootContainer.setOnClickListener(builder.mOnOutsideClickListener);

        // A poster URL takes precedence; when it is set, the extra view is not added even if one
        // was supplied.
        if (!TextUtils.isEmpty(builder.mTimeLinePic)) {
            mPosterContainer.setVisibility(VISIBLE);
            mExtraViewContainer.setVisibility(GONE);
            WH wh = getWidthHeight(builder.mTimeLinePic);
            if (wh != null && wh.w > 0 && wh.h > 0) {
                // The right side is all int, so the division truncates before the float. With an
                // 810 px default width and a scaled size of 540 by 720, the height is 810 * 720 /
                // 540 = 1080 px.
                float realHeight = mDefaultPosterWidth * wh.h / wh.w;
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(mDefaultPosterWidth, ((int) realHeight));
                layoutParams.gravity = Gravity.CENTER_VERTICAL;
                mImageView.setLayoutParams(layoutParams);
            } else {
                // Missing, unparsable or non-positive sizes fall back to the 270 by 350 dp box,
                // without the vertical centring.
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(mDefaultPosterWidth, mDefaultPosterHeight);
                mImageView.setLayoutParams(layoutParams);
            }
            PicUtil.getInstance().load(builder.mTimeLinePic).transform(mRoundImageTransformation).into(mImageView);
        } else if (builder.mExtraView != null) {
            mPosterContainer.setVisibility(GONE);
            mExtraViewContainer.setVisibility(VISIBLE);
            mExtraViewContainer.addView(builder.mExtraView);
        } else {
            mPosterContainer.setVisibility(GONE);
            mExtraViewContainer.setVisibility(GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if(v == mDownloadImage) {
            if (mBuilder != null && !TextUtils.isEmpty(mBuilder.mTimeLinePic)) {

                // The bitmap is fetched on the background queue, and the save is posted back to
                // the UI thread; it is skipped when the bitmap is null.
                AndroidUtil.sStageQueue.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        final Bitmap bitmap = ShareBitmapUtil.getBitmapFromUrl(mBuilder.mTimeLinePic);
                        AndroidUtil.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                if (bitmap != null) {
                                    ImageSaveUtil.saveBitmap(getContext(), bitmap);
                                }
                            }
                        });
                    }
                });
            }

        }
    }

    // 从图片地址的 width/height 或 w/h 参数读取尺寸，w/h 优先
    private WH getWidthHeight(String url) {
        // Returns null for an empty URL, absent or empty parameters, text that Integer.parseInt
        // rejects (the exception is caught), or sizes that are not positive.
        try {
            WH wh = null;
            if (!TextUtils.isEmpty(url)) {
                Uri uri = Uri.parse(url);

                if (!TextUtils.isEmpty(uri.getQueryParameter("width")) && !TextUtils.isEmpty(uri.getQueryParameter("height"))) {
                    wh = getDipSize(Integer.parseInt(uri.getQueryParameter("width")), Integer.parseInt(uri.getQueryParameter("height")));
                }
                // Checked after width and height, so for ?width=1080&height=1440&w=540&h=720 the
                // w/h pair overwrites the result.
                if (!TextUtils.isEmpty(uri.getQueryParameter("w")) && !TextUtils.isEmpty(uri.getQueryParameter("h"))) {
                    wh = getDipSize(Integer.parseInt(uri.getQueryParameter("w")), Integer.parseInt(uri.getQueryParameter("h")));
                }
            }
            return wh;
        } catch (Exception e) {
            return null;
        }
    }

    // 按 1080 宽的设计稿换算到当前屏幕宽度
    private WH getDipSize(int width, int height) {
        if (width > 0 && height > 0) {
            // Example: 540 by 720 on a 720 px wide display gives 360 by 480; a zero or negative
            // side gives null.
            int w = (int) ((float) width * Device.DISPLAY_WIDTH / 1080.0f);
            int h = (int) ((float) height * Device.DISPLAY_WIDTH / 1080.0f);

            return new WH(w, h);
        }
        return null;
    }


    static class WH {
        public int w;
        public int h;

        public WH(int w, int h) {
            this.w = w;
            this.h = h;
        }
    }

    /**
     * Collects panel settings. Every setter returns the builder for chaining, and build passes the
     * context from with to the view constructor.
     */
    public static class Builder {
        private Context mContext;
        private ArrayList<ShareDataItem> mViewItems;
        private OnClickListener mOnOutsideClickListener;
        private String mTitleText;
        private OnClickListener mOnCancelClickListener;
        private View mExtraView;
        private String mTimeLinePic;

        public Builder with(Context context) {
            mContext = context;
            return this;
        }

        public Builder setExtraView(View view) {
            mExtraView = view;
            return this;
        }

        public Builder setTitle(String title) {
            mTitleText = title;
            return this;
        }

        public Builder setPosterPic(String url) {
            mTimeLinePic = url;
            return this;
        }

        /**
         * Creates the list even when the item is rejected; null items and those whose isEmpty is
         * true are dropped.
         */
        public Builder addItem(ShareDataItem mViewItem) {
            if (mViewItems == null) {
                mViewItems = new ArrayList<>();
            }

            if (mViewItem != null && !mViewItem.isEmpty()) {
                mViewItems.add(mViewItem);
            }
            return this;
        }

        public Builder addItem(List<ShareDataItem> mViewItems) {
            if (this.mViewItems == null) {
                this.mViewItems = new ArrayList<>();
            }

            // Entries are copied in without the null or isEmpty checks of the single-item version;
            // a null entry is skipped at bind time.
            if (mViewItems != null && !mViewItems.isEmpty()) {
                this.mViewItems.addAll(mViewItems);
            }
            return this;
        }

        public Builder setOnCancelClickListener(OnClickListener listener) {
            mOnCancelClickListener = listener;
            return this;
        }

        public Builder setOnOutsideClickListener(OnClickListener listener) {
            mOnOutsideClickListener = listener;
            return this;
        }

        public ShareViewContainer build() {
            return new ShareViewContainer(this);
        }
    }

    static class ShareViewHolder extends RecyclerView.ViewHolder {
        private ImageView mImageView;
        private TextView mDescText;

        public ShareViewHolder(@NonNull View itemView) {
            super(itemView);
            mImageView = itemView.findViewById(R.id.lib_share_item_icon);
            mDescText = itemView.findViewById(R.id.lib_share_item_desc);
        }
    }

    static class ShareAdapter extends RecyclerView.Adapter<ShareViewHolder> {
        /**
         * Window in ms inside which a later tap on any item of this adapter is ignored.
         */
        private static final long MIN_CLICK_DELAY_TIME = 1000;
        private long mLastClickTime = 0;
        private final List<ShareDataItem> mItems;

        public ShareAdapter(List<ShareDataItem> mItems) {
            this.mItems = mItems;
        }

        @NonNull
        @Override
        public ShareViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.lib_view_share_item, null);
            return new ShareViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull ShareViewHolder holder, int position) {
            // Null entries skip binding, including the click listener.
            final ShareDataItem item = mItems.get(position);
            if (item != null) {
                holder.mImageView.setImageResource(item.mIconRes);
                holder.mDescText.setText(item.mText);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Taps are ignored when the item has no listener or fall within the
                        // throttle window.
                        if (item.mListener != null && isValidClick()) {
                            item.mListener.onShareItemClick();
                        }
                    }
                });
            }
        }


        // 防止快速重复点击
        private boolean isValidClick() {
            // Taps at 5000 and 5800 ms: the second is within 1000 and rejected without moving
            // mLastClickTime, so a tap at 6100 (1100 after 5000) is accepted. Because of abs, a
            // clock moved backwards by up to a second also counts as too soon.
            long currentTime = System.currentTimeMillis();
            if (Math.abs(currentTime - mLastClickTime) <= MIN_CLICK_DELAY_TIME) {
                return false;
            }
            mLastClickTime = currentTime;
            return true;
        }

        @Override
        public int getItemCount() {
            // A builder that never had addItem called passes a null list, which counts as zero
            // cells.
            return mItems == null ? 0 : mItems.size();
        }
    }

}
