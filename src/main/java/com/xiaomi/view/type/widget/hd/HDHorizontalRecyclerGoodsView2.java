/*
 * Shows a section's items as a horizontally scrolling row of 152dp-wide product cards, each with
 * an image, content and tags from helper objects, and a tap action. bind applies the section's
 * background and buy-button colors to this view. updateData then hands the items and the current
 * button colors to the adapter, which replaces its list and rebinds every card. The divider
 * decoration reserves a gap to the right of each card and paints a divider in it. Button colors
 * live on the outer view between binds and are copied into the adapter only on updateData, so they
 * must be settled before that call.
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
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.RequestCreator;
import com.xiaomi.shop.view.type.R;
import com.xiaomi.shop2.util.ArrayUtils;
import com.xiaomi.shop2.util.DensityUtil;
import com.xiaomi.shop2.util.PicUtil;
import com.xiaomi.view.type.model.HomeSection;
import com.xiaomi.view.type.model.HomeSectionBody;
import com.xiaomi.view.type.model.HomeSectionItem;
import com.xiaomi.view.type.model.HomeThemeConstant;
import com.xiaomi.view.type2.view.CustRecylerView;
import com.xiaomi.view.type.widget.HomeProductTagImageHelper;
import com.xiaomi.view.type.widget.HomeThemeItemClick;
import com.xiaomi.view.type.widget.IHomeItemView;

import java.util.ArrayList;

public class HDHorizontalRecyclerGoodsView2 extends LinearLayout implements IHomeItemView {
    private CustRecylerView mRecyclerView;
    private HorizontalAdapter mAdapter;
    private DividerItemDecoration dividerItemDecoration;
    /**
     * Buy-button colors start as resource colors set in initView. bind may overwrite them, and
     * updateData forwards them to the adapter.
     */
    private int mBtnColor;
    private int mBtnTxtColor;

    public HDHorizontalRecyclerGoodsView2(Context context) {
        super(context);
        initView();
    }

    public HDHorizontalRecyclerGoodsView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public HDHorizontalRecyclerGoodsView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public HDHorizontalRecyclerGoodsView2(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    /**
     * Replaces the adapter with a new, empty one and attaches it, so any cards shown so far
     * disappear until the next updateData.
     */
    public void setItemSize(){
        mAdapter = new HorizontalAdapter(getContext());
        mRecyclerView.setAdapter(mAdapter);
    }

    private void initView() {
        inflate(getContext(), R.layout.listitem_horizontal_recycler_view2, this);
        mRecyclerView = (CustRecylerView) findViewById(R.id.recycler_view);
        // The layout is horizontal and not reversed, so adapter position 0 sits at the left edge.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        dividerItemDecoration = new DividerItemDecoration(getContext());
        mRecyclerView.addItemDecoration(dividerItemDecoration);
        // This must run after mRecyclerView is assigned, because it sets the adapter on that view.
        setItemSize();

        mBtnColor = getResources().getColor(R.color.btn_buy_red);
        mBtnTxtColor = getResources().getColor(R.color.home_text_color_white);
    }

    @Override
    public void onStartTemporaryDetach() {
        super.onStartTemporaryDetach();
        clearData();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        clearData();
    }

    /**
     * Removes the recycler's current child views on a temporary or full detach. The adapter and
     * its item list are left as they are.
     */
    private void clearData(){
        if (mRecyclerView != null) {
            mRecyclerView.removeAllViews();
        }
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
                // color. A background of any other type is always replaced.
                if (getBackground() != null && getBackground() instanceof ColorDrawable) {
                    int currentColor = ((ColorDrawable) getBackground()).getColor();
                    if (currentColor != color) {
                        setBackgroundColor(color);
                    }
                } else {
                    setBackgroundColor(color);
                }
            } catch (IllegalArgumentException e) {
                // A malformed color string is logged, and the background keeps its previous value.
                e.printStackTrace();
            }
        }

        // Both colors must be present before either is applied. If either parse throws, both
        // colors keep their previous values. Colors are never reset to the
        // defaults, so a section without them inherits the last bound section's values.
        if (!TextUtils.isEmpty(section.mBody.btn_color) && !TextUtils.isEmpty(section.mBody.btn_txt_color)) {
            try {
                int btnColor = Color.parseColor(section.mBody.btn_color);
                mBtnTxtColor = Color.parseColor(section.mBody.btn_txt_color);
                mBtnColor = btnColor;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        updateData(section.mBody);
        // The items are pushed first and the scroll comes after, so each newly bound section
        // starts at its first card.
        mRecyclerView.scrollToPosition(0);

    }


    public void updateData(HomeSectionBody body) {
        // If the check reports the list empty, this returns early, and the adapter keeps the
        // previous section's cards and colors.
        if (ArrayUtils.checkArrayEmpty(body.mItems)) return;
        dividerItemDecoration.setCount(body.mItems.size());
        // isRecycle is always false here, so the adapter reports the real list size and shows the
        // color placeholder while images load.
        mAdapter.updateData(body.mItems, false, mBtnColor, mBtnTxtColor);

    }

    @Override
    public void draw(HomeSection section) {

    }

    /**
     * Gives each item a gap one divider wide on its right, plus a 6dp left inset for the first
     * item, and paints the divider drawable into that gap.
     */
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
         * For each child that is laid out, the divider starts at the child's right edge plus its
         * right margin and is one intrinsic width wide. It spans the recycler's height inside its
         * top and bottom padding. For example, a child ending at x=300 with no margin and a 2px
         * divider gets bounds from 300 to 302.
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
            // itemPosition is the adapter position, so only the first item gets the left inset,
            // even after the row has scrolled.
            if (itemPosition == 0) {
                outRect.set(DensityUtil.dip2px(6.0f), 0, mDivider.getIntrinsicWidth(), 0);
            } else {
                outRect.set(0, 0, mDivider.getIntrinsicWidth(), 0);
            }
        }

        /**
         * Stores the item count that updateData passes on each non-empty update.
         */
        public void setCount(int count) {
            mCount = count;
        }
    }


    /**
     * Looks up the image view once and builds the content and tag helpers around the same item
     * view, so bindView reuses them for every item this holder shows.
     */
    static class HorizontalHolder extends RecyclerView.ViewHolder {
        public ImageView recyclerImg;
        public ViewHelperVerticalContent mViewHelper;
        public HomeProductTagImageHelper mTagImageHelper;
        public ViewHelperProductTagArray mTagArrayHelper;
        public HorizontalHolder(View itemView) {
            super(itemView);
            recyclerImg = (ImageView)itemView.findViewById(R.id.recycler_img);
            mViewHelper = new ViewHelperVerticalContent(itemView);
            mTagImageHelper = new HomeProductTagImageHelper(itemView);
            mTagArrayHelper = new ViewHelperProductTagArray(itemView);
        }
    }

    /**
     * Keeps its own copy of the items and button colors. updateData replaces all of them together.
     */
    static class HorizontalAdapter extends RecyclerView.Adapter<HorizontalHolder> {
        private ArrayList<HomeSectionItem> mList = new ArrayList<HomeSectionItem>();
        private Context mContext;
        private boolean isRecycle;
        private int mBtnColor;
        private int mBtnTxtColor;
        private View mRootView;

        public HorizontalAdapter(Context context){
            mContext = context;
        }
        @Override
        public HorizontalHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

            View layout = LayoutInflater.from(mContext).inflate(R.layout.item_horizontal_recycler_view2, viewGroup, false);
            // Fixes each card's root to 152dp wide and wrap-content tall, whatever the item layout
            // itself declares.
            mRootView = layout.findViewById(R.id.rootView);
            mRootView.setLayoutParams(new RelativeLayout.LayoutParams(
                    DensityUtil.dip2px(152),
                    RelativeLayout.LayoutParams.WRAP_CONTENT));

            return new HorizontalHolder(layout);
        }

        @Override
        public void onBindViewHolder(HorizontalHolder holder, int position) {
            // In looping mode, the adapter position is folded back into the list. With 3 items,
            // position 7 becomes 7 % 3 = 1, and a negative remainder such as -1 becomes 3 + -1 =
            // 2.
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

            // Looping mode loads images with no placeholder. Otherwise the theme placeholder color
            // shows until the image arrives.
            if (isRecycle) {
                rc.noPlaceholder();
            } else {
                rc.placeholder(placeholder);
            }

            rc.into(holder.recyclerImg);

            // Card content uses the colors captured at the last updateData, not the outer view's
            // current fields.
            holder.mViewHelper.setContent(item, mBtnColor, mBtnTxtColor);
            // A new listener is made on each bind and captures that position's item, so a reused
            // card opens the item it currently shows.
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    HomeThemeItemClick.performHomeSectionItemClick(mContext, item);
                }
            });
            holder.mTagImageHelper.bind(item);
            holder.mTagArrayHelper.bind(item);
        }

        /**
         * Looping mode reports Integer.MAX_VALUE so the row can scroll almost without end.
         * Otherwise this returns the real list size.
         */
        @Override
        public int getItemCount() {
            //HACK 理论上是无限循环
            if (isRecycle)
                return Integer.MAX_VALUE;
            else
                return mList.size();
        }

        /**
         * Clears and refills the adapter's own list instead of keeping the caller's list.
         * notifyDataSetChanged then rebinds every visible card.
         */
        public void updateData(ArrayList<HomeSectionItem> list, boolean isRecycle, int btnColor, int btnTxtColor) {
            this.isRecycle = isRecycle;
            mBtnColor = btnColor;
            mBtnTxtColor = btnTxtColor;
            mList.clear();
            mList.addAll(list);
            notifyDataSetChanged();
        }
    }
}
