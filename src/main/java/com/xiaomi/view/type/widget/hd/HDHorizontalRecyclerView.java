/*
 * Shows a section's items as a horizontal row of image tiles, each opening its item when tapped.
 * bind applies the section background and passes the items through updateData, which records the
 * count on the divider decoration and refills the adapter. The adapter has a looping mode: it
 * reports Integer.MAX_VALUE items, folds each position back into the list, and the view jumps near
 * the middle of that range. The single-argument updateData that bind uses keeps this mode off. The
 * holder and adapter are inner classes and take their Context from the enclosing view.
 */
package com.xiaomi.view.type.widget.hd;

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
import com.xiaomi.shop.view.type.R;
import com.xiaomi.shop2.util.ArrayUtils;
import com.xiaomi.shop2.util.DensityUtil;
import com.xiaomi.shop2.util.PicUtil;
import com.xiaomi.view.type.model.HomeSection;
import com.xiaomi.view.type.model.HomeSectionItem;
import com.xiaomi.view.type.model.HomeThemeConstant;
import com.xiaomi.view.type2.view.CustRecylerView;
import com.xiaomi.view.type.widget.HomeThemeItemClick;
import com.xiaomi.view.type.widget.IHomeItemView;

import java.util.ArrayList;

public class HDHorizontalRecyclerView extends LinearLayout implements IHomeItemView {
    private CustRecylerView mRecyclerView;
    private HorizontalAdapter mAdapter;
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
     * Builds the layout manager, adapter and divider once per instance, and every later bind
     * reuses them.
     */
    private void initView() {
        inflate(getContext(), R.layout.listitem_hd_horizontal_recycler_view, this);
        mRecyclerView = (CustRecylerView) findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        mAdapter = new HorizontalAdapter();
        dividerItemDecoration = new DividerItemDecoration(getContext());
        mRecyclerView.addItemDecoration(dividerItemDecoration);
        mRecyclerView.setAdapter(mAdapter);
    }


    @Override
    public void bind(HomeSection section, int theme, int sectionPosition) {

        if (section == null || section.mBody == null) {
            return;
        }
        //set the background color
        if (!TextUtils.isEmpty(section.mBody.mBgColor)) {
            try {
                int color = Color.parseColor(section.mBody.mBgColor);
                // setBackgroundColor is skipped when the current ColorDrawable already has this
                // color. A background of any other type is replaced.
                if (getBackground() != null && getBackground() instanceof ColorDrawable) {
                    int currentColor = ((ColorDrawable) getBackground()).getColor();
                    if (currentColor != color) {
                        setBackgroundColor(color);
                    }
                } else {
                    setBackgroundColor(color);
                }
            } catch (IllegalArgumentException e) {
                // An unparseable color is logged, and the background stays as it was.
                e.printStackTrace();
            }
        }
        updateData(section.mBody.mItems);
    }


    @Override
    public void draw(HomeSection section) {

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

        /**
         * Each child's divider starts at its right edge plus its right margin and is one intrinsic
         * width wide, spanning the padded height of the recycler. A child ending at x=120 with a
         * 2px divider gets bounds from 120 to 122.
         */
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
        public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
            // Only adapter position 0 gets the extra 6dp left inset. Every item reserves the
            // divider width on its right.
            if (itemPosition == 0) {
                outRect.set(DensityUtil.dip2px(6.0f), 0, mDivider.getIntrinsicWidth(), 0);
            } else {
                outRect.set(0, 0, mDivider.getIntrinsicWidth(), 0);
            }
        }

        public void setCount(int count) {
            mCount = count;
        }
    }

    /**
     * The non-looping shorthand that bind uses.
     */
    public void updateData(ArrayList<HomeSectionItem> items) {
        updateData(items, false);
    }

    public void updateData(ArrayList<HomeSectionItem> items, boolean isRecycle) {
        // If the check reports the list empty, this returns early and the previous tiles stay.
        if (ArrayUtils.checkArrayEmpty(items)) return;
        dividerItemDecoration.setCount(items.size());
        mAdapter.updateData(items, isRecycle);
        if (isRecycle) {
            // Starting at Integer.MAX_VALUE / 2 = 1073741823 leaves room to scroll far in both
            // directions. That page maps to 1073741823 % size, so with four items the first tile
            // shown is index 3.
            mRecyclerView.scrollToPosition(Integer.MAX_VALUE / 2);
        }

    }

    class HorizontalHolder extends RecyclerView.ViewHolder {
        private ImageView recyclerImg;

        public HorizontalHolder(View itemView) {
            super(itemView);
            recyclerImg = (ImageView) itemView.findViewById(R.id.recycler_img);
        }
    }

    /**
     * An inner class, so it can use the enclosing view's getContext both for inflating tiles and
     * for click handling.
     */
    class HorizontalAdapter extends RecyclerView.Adapter<HorizontalHolder> {
        private ArrayList<HomeSectionItem> mList = new ArrayList<HomeSectionItem>();
        private boolean isRecycle;

        @Override
        public HorizontalHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {


            return new HorizontalHolder(LayoutInflater.from(getContext()).inflate(R.layout.listitem_hd_horizontal_recycler_item, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(HorizontalHolder holder, int position) {
            // Looping mode folds the position into the list: with 4 items, position 9 becomes 9 %
            // 4 = 1. A negative remainder, such as -3, becomes 4 + -3 = 1.
            if (isRecycle) {
                int size = mList.size();
                if (size > 0) {
                    position = position % (size);
                    if (position < 0) {
                        position = size + position;
                    }
                }
            }
            bindView(holder, position);
        }

        private void bindView(HorizontalHolder holder, int position) {
            ColorDrawable placeholder = new ColorDrawable(
                    HomeThemeConstant.HOME_THEME_IMAGE_PLACE_HOLDER_COLOR);
            final HomeSectionItem item = mList.get(position);

            RequestCreator rc = PicUtil.getInstance()
                    .load(item.mImageUrl);

            // Looping mode shows no placeholder. Otherwise the theme placeholder color fills the
            // tile while the image loads.
            if (isRecycle) {
                rc.noPlaceholder();
            } else {
                rc.placeholder(placeholder);
            }
            rc.into(holder.recyclerImg);

            // The listener is rebuilt on each bind so that it captures the item now shown by this
            // recycled tile.
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    HomeThemeItemClick.performHomeSectionItemClick(getContext(), item);
                }
            });
        }

        @Override
        public int getItemCount() {
            //HACK 理论上是无限循环
            if (isRecycle)
                return Integer.MAX_VALUE;
            else
                return mList.size();
        }

        /**
         * Replaces the list contents and the mode together, then rebinds every visible tile.
         */
        public void updateData(ArrayList<HomeSectionItem> list, boolean isRecycle) {
            this.isRecycle = isRecycle;
            mList.clear();
            mList.addAll(list);
            notifyDataSetChanged();
        }
    }
}
