/*
 * Shows a section's items as an auto-scrolling image pager with a horizontal strip of square
 * thumbnails under it, and keeps the two in step. bind applies the background color, sizes the
 * pager from the section's image dimensions, gives the pager a fresh adapter and fills the
 * thumbnail adapter with the same items. A page change reduces the pager index modulo the item
 * count, scrolls the strip to that item and moves the triangle marker. A thumbnail tap jumps the
 * pager to that index, which comes back through the same listener. Auto-scroll starts on each bind
 * that has items and stops when the view leaves the window.
 */
package com.xiaomi.view.type.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RotateDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.squareup.picasso.RequestCreator;
import com.xiaomi.shop.view.type.R;
import com.xiaomi.shop2.util.ArrayUtils;
import com.xiaomi.shop2.util.DensityUtil;
import com.xiaomi.shop2.util.Log;
import com.xiaomi.shop2.util.PicUtil;
import com.xiaomi.shop2.util.ScreenInfo;
import com.xiaomi.shop2.widget.special.AutoScrollViewPager;
import com.xiaomi.view.type.model.HomeSection;
import com.xiaomi.view.type.model.HomeSectionBody;
import com.xiaomi.view.type.model.HomeSectionItem;
import com.xiaomi.view.type.model.HomeThemeConstant;
import com.xiaomi.view.type.utils.ImageAdapUtil;
import com.xiaomi.view.type.utils.RoundCornerUtils;
import com.xiaomi.view.type2.view.CustRecylerView;

import java.util.ArrayList;

public class GalleryCustomIndicatorView extends LinearLayout implements IHomeItemView {

    private static final String TAG = "GalleryCustomIndicatorView";
    /**
     * Passed as the cap to ImageAdapUtil.calculate, and used as the threshold that decides whether
     * the pager is centered with side margins.
     */
    private static final int MAX_WIDTH = 1080;
    private HomeGalleryPagerAdapter mPagerAdapter;
    private AutoScrollViewPager mViewPager;
    private CustRecylerView mRecyclerView;
    private HorizontalAdapter mAdapter;
    /**
     * Edge length in pixels of each square thumbnail, computed once in initView and read by every
     * HorizontalHolder.
     */
    private int mSmallPicWidth = 0;
    /**
     * Item index of the selected page, kept within 0..size-1 by the modulo in onPageSelected.
     */
    private int mIndex = 0;
    /**
     * Last parsed section background color; it also tints the triangle marker of each holder
     * created after it is set.
     */
    private int mBgColor = 0;
    /**
     * Kept so the previous bind's listener can be removed before a new one is added, leaving a
     * single active listener.
     */
    private ViewPager.OnPageChangeListener mPageChangeListener;

    public GalleryCustomIndicatorView(Context context) {
        super(context);
        initView();
    }

    public GalleryCustomIndicatorView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public GalleryCustomIndicatorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.layout_gallery_custom_indicator, this);
        mViewPager = (AutoScrollViewPager) findViewById(R.id.gallery_viewpager);
        mViewPager.setStopScrollWhenTouch(true);
        mViewPager.setStopScrollWhenTouched(true);
        RoundCornerUtils.setViewRoundCorner(mViewPager, DensityUtil.dip2px(3f));
        mRecyclerView = (CustRecylerView) findViewById(R.id.recycler_indicator);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mRecyclerView.getLayoutParams();

        // thumbnail size: screen width minus four 8dp gaps, about 3.6 thumbnails per screen
        mSmallPicWidth = (int) ((ScreenInfo.getInstance().getScreenWidth() - DensityUtil.dip2px(8) * 4) / 3.6);
        // Worked example for the width above: on a 1080px screen at density 3, 8dp is 24px, so
        // (1080 - 96) / 3.6 gives 273 after truncation, and the strip is 273 + 42 = 315px tall.
        layoutParams.height = mSmallPicWidth + DensityUtil.dip2px(14);
        // The negative top margin moves the strip 19dp up from where its RelativeLayout rules
        // place it.
        layoutParams.topMargin = -DensityUtil.dip2px(19);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getContext()));
        mAdapter = new HorizontalAdapter();
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void bind(HomeSection section, int index, int otherColSize) {
        HomeSectionBody mBody = section.mBody;
        // A null body leaves the view exactly as the previous bind left it.
        if (mBody != null) {
            // setBackground runs first because HorizontalHolder reads mBgColor, so the color must
            // be set before the thumbnail adapter creates holders.
            setBackground(mBody);
            setViewPagerLayoutParam(mBody);
            setViewPagerData(mBody);
            setHorizontalRecycleviewData(mBody);
        }
    }

    private void setBackground(HomeSectionBody mBody) {
        // A null or empty color string keeps the current background. Color.parseColor throws
        // IllegalArgumentException for an unparsable string, and nothing here catches it.
        if(!TextUtils.isEmpty(mBody.mBgColor)){
            mBgColor = Color.parseColor(mBody.mBgColor);
            // The color is set only when the background is not already a ColorDrawable of that
            // color, so a rebind with the same color changes nothing.
            if(getBackground()==null|| !(getBackground() instanceof ColorDrawable)||((ColorDrawable) getBackground()).getColor()!=mBgColor){
                setBackgroundColor(mBgColor);
            }
        }
    }

    private void setViewPagerLayoutParam(HomeSectionBody mBody) {
        int width = mBody.mWidth;
        int height = mBody.mHeight;
        // Non-positive dimensions leave the pager's layout params as set by an earlier bind or by
        // the layout XML.
        if (width > 0 && height > 0) {
            /**
             * 裁剪图片策略
             */
            ImageAdapUtil.ImageInfo imageInfo = ImageAdapUtil.calculate(ScreenInfo.getInstance().getScreenWidth(), width, height, MAX_WIDTH);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mViewPager.getLayoutParams();
            layoutParams.width = imageInfo.width;
            layoutParams.height = imageInfo.height;
            // Narrower source images are centered, with each side margin half of the leftover
            // screen width: a 900px result on a 1080px screen gives 90px per side.
            if (width < MAX_WIDTH) {
                int padding = (ScreenInfo.getInstance().getScreenWidth() - imageInfo.width) / 2;
                layoutParams.leftMargin = layoutParams.rightMargin = padding;
            } else {
                layoutParams.leftMargin = 0;
                layoutParams.rightMargin = 0;
            }
        }
    }

    private void setViewPagerData(HomeSectionBody mBody) {
        // With no items, the old adapter and listener stay attached and auto-scroll is not
        // restarted.
        if (ArrayUtils.checkArrayEmpty(mBody.mItems)) {
            return;
        }
        // A new adapter on each bind discards the previous pages.
        mPagerAdapter = new HomeGalleryPagerAdapter(getContext());
        mViewPager.setAdapter(mPagerAdapter);
        mPagerAdapter.updateData(mBody.mItems);
        mViewPager.removeOnPageChangeListener(mPageChangeListener);
        mPageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int index) {
                // The modulo maps any pager index into the item range, so with 4 items index 9
                // selects item 1. The count comes from the body captured by this bind.
                mIndex = index % mBody.mItems.size();
                Log.d(TAG, "index:" + index + " mIndex:" + mIndex);
                if (mRecyclerView != null) {
                    mRecyclerView.smoothScrollToPosition(mIndex);
                    mAdapter.setPosition(mIndex);
                    // Rebinding all visible thumbnails moves the marker off the old position as
                    // well as onto the new one.
                    mAdapter.notifyDataSetChanged();
                }

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };
        mViewPager.addOnPageChangeListener(mPageChangeListener);
        // Started only after the listener is attached; onDetachedFromWindow stops it.
        mViewPager.startAutoScroll();
    }

    private void setHorizontalRecycleviewData(HomeSectionBody mBody) {
        if (ArrayUtils.checkArrayEmpty(mBody.mItems)) {
            return;
        }
        // Passing false keeps the strip finite: getItemCount returns the list size and positions
        // are used unchanged.
        mAdapter.updateData(mBody.mItems, false);
    }

    @Override
    public void draw(HomeSection section) {

    }

    /**
     * Thumbnail strip adapter. In recycle mode it reports Integer.MAX_VALUE items and folds each
     * position back into the list; otherwise positions map one to one. mPosition marks the
     * thumbnail whose triangle is shown.
     */
    class HorizontalAdapter extends RecyclerView.Adapter<HorizontalHolder> {
        private ArrayList<HomeSectionItem> mList = new ArrayList<HomeSectionItem>();
        private boolean isRecycle;
        private int mPosition = 0;

        public void setPosition(int i) {
            this.mPosition = i;
        }

        @Override
        public HorizontalHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new HorizontalHolder(LayoutInflater.from(getContext()).inflate(R.layout.layout_gallery_custom_indicator_bottom, parent, false));
        }

        @Override
        public void onBindViewHolder(HorizontalHolder holder, int position) {
            if (isRecycle) {
                int mCount = mList.size();
                if (mCount > 0) {
                    // Folding examples: 12 with 5 items gives 2, and -3 gives -3 % 5 = -3, then +5
                    // = 2. An empty list skips folding.
                    position %= mCount;
                    //小于0，就当前位置加上个总数
                    if (position < 0) {
                        position += mCount;
                    }
                }
            }
            bindView(holder, position);
        }

        private void bindView(final HorizontalHolder holder, final int position) {
            ColorDrawable cd = new ColorDrawable(HomeThemeConstant.HOME_THEME_IMAGE_PLACE_HOLDER_COLOR);
            HomeSectionItem item = mList.get(position);
            RequestCreator creator = PicUtil.getInstance().load(item.mSmallImgUrl);
            // The placeholder color is used only in finite mode; recycle mode loads with no
            // placeholder.
            if (isRecycle) {
                creator.noPlaceholder();
            } else {
                creator.placeholder(cd);
            }
            creator.into(holder.recyclerImg);
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Jumps without animation. The resulting page change runs onPageSelected,
                    // which moves the marker. The index passed is the folded list position.
                    mViewPager.setCurrentItem(position, false);
                }
            });

            // Visibility is set in both branches because holders are reused and may still carry
            // the marker from an earlier position.
            if(mPosition==position){
                holder.mIndicator.setVisibility(VISIBLE);
            }else{
                holder.mIndicator.setVisibility(INVISIBLE);
            }
        }

        @Override
        public int getItemCount() {
            if (isRecycle) {
                return Integer.MAX_VALUE;
            } else {
                return mList.size();
            }
        }

        public void updateData(ArrayList<HomeSectionItem> list, boolean isRecycle) {
            // The items are copied into the adapter's own list, which is cleared first, so later
            // changes to the caller's list are not seen until the next call.
            this.isRecycle = isRecycle;
            mList.clear();
            mList.addAll(list);
            notifyDataSetChanged();
        }
    }

    /**
     * Draws a divider after each visible thumbnail and supplies the 8dp spacing. RecyclerView's
     * default implementations of the newer callbacks forward to these older overloads.
     */
    static class DividerItemDecoration extends RecyclerView.ItemDecoration {
        private Drawable mDivider;

        public DividerItemDecoration(Context context) {
            mDivider = context.getResources().getDrawable(R.drawable.horizontal_recycler_divider);
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent) {
            drawHorizontal(c, parent);
        }

        /**
         * Each divider spans the strip's padded height and starts at the child's right edge plus
         * its margin. Its width is the drawable's intrinsic height.
         */
        public void drawHorizontal(Canvas c, RecyclerView parent) {
            final int top = parent.getPaddingTop();
            final int bottom = parent.getHeight() - parent.getPaddingBottom();
            final int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                final View child = parent.getChildAt(i);
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                final int left = child.getRight() + params.rightMargin;
                final int right = left + mDivider.getIntrinsicHeight();
                mDivider.setBounds(left, top, right, bottom);
                mDivider.draw(c);
            }
        }

        @Override
        public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
            // The first item gets 8dp on both sides and the rest only on the right, so every gap,
            // both ends included, is 8dp.
            if (itemPosition == 0) {
                outRect.set(DensityUtil.dip2px(8), 0, DensityUtil.dip2px(8), 0);
            } else {
                outRect.set(0, 0, DensityUtil.dip2px(8), 0);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mViewPager != null) {
            // Auto-scroll is restarted only by the next bind that has items.
            mViewPager.stopAutoScroll();
        }
    }

    class HorizontalHolder extends RecyclerView.ViewHolder {

        private ImageView recyclerImg;
        private ImageView mIndicator;

        public HorizontalHolder(View itemView) {
            super(itemView);
            mIndicator = itemView.findViewById(R.id.iv_triangle);
            recyclerImg = (ImageView) itemView.findViewById(R.id.recycler_img);
            RoundCornerUtils.setViewRoundCorner(recyclerImg, DensityUtil.dip2px(3f));
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) recyclerImg.getLayoutParams();
            // The image is a square of mSmallPicWidth on each side.
            layoutParams.width = mSmallPicWidth;
            layoutParams.height = mSmallPicWidth;
            // The marker background must be a LayerDrawable whose first layer is a RotateDrawable
            // around a GradientDrawable, or these casts throw ClassCastException. Its fill takes
            // mBgColor as it stands when the holder is created.
            LayerDrawable layerDrawable = (LayerDrawable) mIndicator.getBackground();
            RotateDrawable rotateDrawable = (RotateDrawable) layerDrawable.getDrawable(0);
            GradientDrawable gradientDrawable = (GradientDrawable) rotateDrawable.getDrawable();
            gradientDrawable.setColor(mBgColor);
        }
    }
}
