/*
 * Shows a home section as a horizontal row of tappable images separated by divider drawables. bind
 * applies the section's background color and passes its items to updateData, which fills the
 * adapter and, in recycle mode, scrolls to the middle of an Integer.MAX_VALUE-long range so the
 * row scrolls both ways without end. The adapter maps every position back into its list by modulo
 * and loads each image with or without a placeholder depending on that mode. The item decoration
 * reserves and paints the divider to the right of each card, with extra space before the first.
 */
package com.xiaomi.view.type2.widget.hd;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.RequestCreator;
import com.xiaomi.shop.view.type2.R;
import com.xiaomi.shop2.util.ArrayUtils;
import com.xiaomi.shop2.util.DensityUtil;
import com.xiaomi.shop2.util.PicUtil;
import com.xiaomi.view.type2.model.HomeSection;
import com.xiaomi.view.type.model.HomeSectionItem;
import com.xiaomi.view.type2.model.HomeThemeConstant;
import com.xiaomi.view.type2.view.CustRecylerView;
import com.xiaomi.view.type2.widget.HomeThemeItemClick;
import com.xiaomi.view.type2.widget.IHomeItemView;

import java.util.ArrayList;

public class HDHorizontalRecyclerView extends LinearLayout implements IHomeItemView {
    private HorizontalAdapter mAdapter;
    private CustRecylerView mRecyclerView;
    private DividerItemDecoration dividerItemDecoration;

    public HDHorizontalRecyclerView(Context context) {
        super(context);
        initView();
    }

    public HDHorizontalRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public HDHorizontalRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public HDHorizontalRecyclerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    /**
     * The recycler must be found in the inflated layout before the decoration and adapter are
     * attached; the adapter exists from here on, so updateData can use it.
     */
    private void initView() {
        inflate(getContext(), R.layout.recycler_item_hd_horizontal_recycler_view, this);
        mRecyclerView = (CustRecylerView) findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        mAdapter = new HorizontalAdapter();
        dividerItemDecoration = new DividerItemDecoration(getContext());
        mRecyclerView.addItemDecoration(dividerItemDecoration);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void bind(HomeSection section, int position) {
        if ((section == null) || (section.mBody == null)) {
            return;
        }
        if (!TextUtils.isEmpty(section.mBody.mBgColor)) {
            try {
                int color = Color.parseColor(section.mBody.mBgColor);
                // A background already a ColorDrawable of the parsed color is left alone; any
                // other background, or none, is replaced, and an unparseable string is caught so
                // the old background stays.
                if (getBackground() != null && getBackground() instanceof ColorDrawable) {
                    if (((ColorDrawable)getBackground()).getColor() != color) {
                        setBackgroundColor(color);
                    }
                } else {
                    setBackgroundColor(color);
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        // bind never turns on recycle mode, so a bound section shows each of its items once.
        updateData(section.mBody.mItems);
    }

    public void updateData(ArrayList<HomeSectionItem> list) {
        updateData(list, false);
    }

    /**
     * When ArrayUtils reports the list empty, nothing changes and the previously shown items stay.
     */
    public void updateData(ArrayList<HomeSectionItem> list, boolean isRecycle) {
        if (ArrayUtils.checkArrayEmpty(list)) {
            return;
        }
        dividerItemDecoration.setCount(list.size());
        mAdapter.updateData(list, isRecycle);
        if (isRecycle){
            // Starting mid-range leaves room to scroll both ways: Integer.MAX_VALUE / 2 is
            // 1073741823, and with 4 items that position binds item 1073741823 % 4 = 3.
            mRecyclerView.scrollToPosition(Integer.MAX_VALUE / 2);
        }
    }

    /**
     * Non-static so it can use the outer view's getContext for inflating cards and handling
     * clicks.
     */
    class HorizontalAdapter extends RecyclerView.Adapter<HorizontalHolder> {
        private ArrayList<HomeSectionItem> mList = new ArrayList<HomeSectionItem>();
        private boolean isRecycle;

        @Override
        public HorizontalHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new HorizontalHolder(
                    LayoutInflater.from(getContext()).inflate(R.layout.recycler_item_hd_horizontal_recycler_item, parent, false));
        }

        @Override
        public void onBindViewHolder(HorizontalHolder holder, int position) {
            int pos = position;
            // With recycle on, position is folded into the list, e.g. 3 items and position 7 bind
            // item 1; the count check avoids division by zero.
            if (isRecycle) {
                int count = mList.size();
                if (count > 0) {
                    pos = position % count;
                    if (pos < 0){
                        pos += count;
                    }
                }
            }
            bindView(holder, pos);
        }

        private void bindView(HorizontalHolder holder,  int position) {
            ColorDrawable colorDrawable = new ColorDrawable(HomeThemeConstant.HOME_THEME_IMAGE_PLACE_HOLDER_COLOR);
            final HomeSectionItem item = mList.get(position);
           RequestCreator requestCreator = PicUtil.getInstance().load(item.mImageUrl);
            // Recycle mode skips the placeholder, so Picasso leaves the view's current drawable
            // until loading finishes; otherwise the placeholder color fills it.
            if (isRecycle) {
                requestCreator.noPlaceholder();
            } else {
                requestCreator.placeholder(colorDrawable);
            }
            requestCreator.into(holder.recyclerImg);
            // A new listener capturing this card's item is set on each bind, so a reused holder
            // opens the item it currently shows.
            holder.itemView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    HomeThemeItemClick.performHomeSectionItemClick(getContext(), item);
                }
            });
        }

        @Override
        public int getItemCount() {
            // Integer.MAX_VALUE in recycle mode makes the row appear endless; otherwise the count
            // is the list size.
            if (isRecycle) {
                return Integer.MAX_VALUE;
            } else {
                return mList.size();
            }
        }

        /**
         * The items are copied into the adapter's own list, so later changes to the caller's list
         * appear only after another call.
         */
        public void updateData(ArrayList<HomeSectionItem> list, boolean recycle) {
            isRecycle = recycle;
            mList.clear();
            mList.addAll(list);
            notifyDataSetChanged();
        }
    }

    class HorizontalHolder extends RecyclerView.ViewHolder {
        private ImageView recyclerImg;

        public HorizontalHolder(View v) {
            super(v);
            recyclerImg = (ImageView) v.findViewById(R.id.recycler_img);
        }
    }

    static class DividerItemDecoration extends RecyclerView.ItemDecoration {
        private Drawable mDivider;
        private int mCount;

        public DividerItemDecoration(Context context) {
            mDivider = context.getResources().getDrawable(R.drawable.hd_horizontal_recycler_divider);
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
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                        .getLayoutParams();
                // Each divider starts at the child's right edge plus its right margin and is as
                // wide as the drawable, spanning the recycler's height inside its padding.
                final int left = child.getRight() + params.rightMargin;
                final int right = left + mDivider.getIntrinsicWidth();
                mDivider.setBounds(left, top, right, bottom);
                mDivider.draw(c);
            }
        }

        @Override
        public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
            // The first item gets an extra 6dp converted to pixels on its left; every item
            // reserves the divider's width on its right, which is where drawHorizontal paints it.
            if (itemPosition == 0) {
                outRect.set(DensityUtil.dip2px(6), 0, mDivider.getIntrinsicWidth(), 0);
            } else {
                outRect.set(0, 0, mDivider.getIntrinsicWidth(), 0);
            }
        }

        public void setCount(int count) {
            mCount = count;
        }
    }
}
