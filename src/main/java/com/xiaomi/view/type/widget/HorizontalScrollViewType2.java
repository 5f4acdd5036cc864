/*
 * Shows a section's items as a horizontal strip of cards, each with an image, a title and a
 * subtitle. Each card's width comes from the screen width, so about 2.25 cards are visible, and
 * each image is 16:9 with rounded corners. In optional looping mode the adapter reports
 * Integer.MAX_VALUE items, maps each position back onto the real list with modulo, and the list
 * starts scrolled to the middle. Tapping a card passes the item to HomeThemeItemClick. The divider
 * decoration gives the first card an extra 5dp inset on its left.
 */
package com.xiaomi.view.type.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.xiaomi.shop.view.type.R;
import com.xiaomi.shop2.util.ArrayUtils;
import com.xiaomi.shop2.util.DensityUtil;
import com.xiaomi.shop2.util.PicUtil;
import com.xiaomi.shop2.util.ScreenInfo;
import com.xiaomi.view.type.model.HomeSection;
import com.xiaomi.view.type.model.HomeSectionItem;
import com.xiaomi.view.type.model.HomeThemeConstant;
import com.xiaomi.view.type.utils.RoundCornerUtils;
import com.xiaomi.view.type2.view.CustRecylerView;

import java.util.ArrayList;

public class HorizontalScrollViewType2 extends LinearLayout implements IHomeItemView{
    private HorizontalAdapter mAdapter;
    private CustRecylerView mRecyclerView;
    private DividerItemDecoration dividerItemDecoration;

    public HorizontalScrollViewType2(Context context) {
        super(context);
        initView();
    }

    public HorizontalScrollViewType2(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public HorizontalScrollViewType2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public HorizontalScrollViewType2(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    /**
     * Sets up the layout manager, decoration and adapter once, then reserves a minimum height of
     * one card image plus 55dp for the text. Example at density 3 on a 1080px screen:
     * (1080-45)/2.25 = 460 wide, 460*9/16 = 258 high, plus 165 gives 423.
     */
    private void initView() {
        inflate(getContext(), R.layout.listitem_horizontal_scrollview_view2, this);
        mRecyclerView = (CustRecylerView) findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        mAdapter = new HorizontalAdapter();
        dividerItemDecoration = new DividerItemDecoration(getContext());
        mRecyclerView.addItemDecoration(dividerItemDecoration);
        mRecyclerView.setAdapter(mAdapter);
        int width = ScreenInfo.getInstance().getScreenWidth();
        width = (int) ((width - DensityUtil.dip2px(15)) / 2.25);
        int height = width * 9 / 16;
        int extraHeight = DensityUtil.dip2px(55);
        int minHeight = extraHeight + height;
        setMinimumHeight(minHeight);
    }

    @Override
    public void bind(HomeSection section, int position, int hotZoneWidth) {
        if(section!=null&&section.mBody!=null){
            updateData(section.mBody.mItems);
        }
    }

    @Override
    public void draw(HomeSection data) {

    }

    public void updateData(ArrayList<HomeSectionItem> list) {
        updateData(list, false);
    }

    public void updateData(ArrayList<HomeSectionItem> list, boolean showRecycler) {
        // A null or empty list returns early and leaves the previous cards in place.
        if (ArrayUtils.checkArrayEmpty(list)) {
            return;
        }
        dividerItemDecoration.setCount(list.size());
        mAdapter.updateData(list, showRecycler);
        if (showRecycler) {
            // Starts at Integer.MAX_VALUE/2 = 1073741823, so the user can scroll a long way in
            // either direction. With 4 items, 1073741823 % 4 = 3, so the first card bound there
            // shows the last item rather than the first.
            mRecyclerView.scrollToPosition(HorizontalAdapter.NEED_RECYCLE_SIZE / 2);
        }
    }

    class HorizontalAdapter extends RecyclerView.Adapter<HorizontalHolder> {
        public static final int NEED_RECYCLE_SIZE = Integer.MAX_VALUE;
        private ArrayList<HomeSectionItem> mList = new ArrayList<>();
        private boolean isRecycle;

        public HorizontalAdapter() {
        }

        @Override
        public HorizontalHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Uses the same width formula as initView's minimum-height calculation, and passes the
            // width to the holder so the image matches it.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_horizontal_scroll_view2, parent, false);
            int width = ScreenInfo.getInstance().getScreenWidth();
            width = (int) ((width - DensityUtil.dip2px(15)) / 2.25);
            view.getLayoutParams().width = width;
            return new HorizontalHolder(view, width);
        }

        @Override
        public void onBindViewHolder(HorizontalHolder holder, int position) {
            // In looping mode the adapter position is folded onto the real list. The negative
            // correction keeps the index in [0, realSize). The size check avoids dividing by zero.
            if (isRecycle) {
                int realSize = mList.size();
                if (realSize > 0) {
                    position = position % realSize;
                    position = position < 0 ? position + realSize : position;
                }
            }
            bindView(holder, position);
        }

        private void bindView(HorizontalHolder holder, int position) {
            ColorDrawable placeholder = new ColorDrawable(HomeThemeConstant.HOME_THEME_IMAGE_PLACE_HOLDER_COLOR);
            final HomeSectionItem item = mList.get(position);
            if (item != null) {
                PicUtil.getInstance().load(item.mImageUrl).placeholder(placeholder).into(holder.mImg);
                // The text is cleared explicitly, because reused holders still show the previous
                // item's text.
                if (!TextUtils.isEmpty(item.mTitle)) {
                    holder.mTitle.setText(item.mTitle);
                } else {
                    holder.mTitle.setText("");
                }
                if (!TextUtils.isEmpty(item.mSubTitle)) {
                    holder.mSubTitle.setText(item.mSubTitle);
                } else {
                    holder.mSubTitle.setText("");
                }
                // A new listener is set on each bind so that it refers to the item now bound to
                // this holder.
                holder.itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        HomeThemeItemClick.performHomeSectionItemClick(getContext(), item);
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            if (isRecycle) {
                return NEED_RECYCLE_SIZE;
            }
            return mList.size();
        }

        public void updateData(ArrayList<HomeSectionItem> list, boolean showRecycler) {
            // The mode is set before notifyDataSetChanged, so the refresh already uses the
            // matching item count.
            this.isRecycle = showRecycler;
            mList.clear();
            mList.addAll(list);
            notifyDataSetChanged();
        }

    }

    /**
     * Here LayoutParams means LinearLayout.LayoutParams, because the outer class extends
     * LinearLayout. The image's parent must therefore supply that type, or the cast throws
     * ClassCastException.
     */
    class HorizontalHolder extends RecyclerView.ViewHolder {

        ImageView mImg;
        TextView mTitle;
        TextView mSubTitle;

        public HorizontalHolder(View itemView, int imageWidth) {
            super(itemView);
            mImg = (ImageView) itemView.findViewById(R.id.iv_img);
            mTitle = (TextView) itemView.findViewById(R.id.tv_title);
            mSubTitle = (TextView) itemView.findViewById(R.id.tv_subTitle);
            if (imageWidth > 0) {
                LayoutParams params = (LayoutParams) mImg.getLayoutParams();
                params.width = imageWidth;
                params.height = params.width * 9 / 16;
            }
            int radius = DensityUtil.dip2px(3);
            RoundCornerUtils.setViewRoundCorner(mImg, radius);
        }
    }

    static class DividerItemDecoration extends RecyclerView.ItemDecoration {

        private Drawable mDivider;
        private int mCount;

        public DividerItemDecoration(Context context) {
            mDivider = context.getResources().getDrawable(R.drawable.horizontal_recycler_divider_5dp);
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent) {
            drawHorizontal(c, parent);
        }


        public void drawHorizontal(Canvas c, RecyclerView parent) {
            final int top = parent.getPaddingTop();
            final int bottom = parent.getHeight() - parent.getPaddingBottom();
            final int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                final View child = parent.getChildAt(i);
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                final int left = child.getRight() + params.rightMargin;
                final int right = left + mDivider.getIntrinsicWidth();
                mDivider.setBounds(left, top, right, bottom);
                mDivider.draw(c);
            }
        }

        @Override
        public void getItemOffsets(Rect outRect, int pos, RecyclerView parent) {
            if(pos==0){
                outRect.set(DensityUtil.dip2px(5), 0, mDivider.getIntrinsicWidth(), 0);
            }else{
                outRect.set(0, 0, mDivider.getIntrinsicWidth(), 0);
            }

        }

        public void setCount(int count) {
            mCount = count;
        }
    }
}
