/*
 * Shows a home section as a horizontally scrolling row of fixed-width product cards separated by
 * divider drawables. bind applies the section's background color and optional button colors, then
 * hands the items and colors to the nested adapter, which fills each card through helpers for
 * content, tag image and tag list. The item decoration reserves and paints a divider to the right
 * of each card, with extra space before the first. Detaching the view, temporarily or fully,
 * removes the recycler's child views.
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
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.RequestCreator;
import com.xiaomi.shop.view.type2.R;
import com.xiaomi.shop2.util.ArrayUtils;
import com.xiaomi.shop2.util.DensityUtil;
import com.xiaomi.shop2.util.PicUtil;
import com.xiaomi.view.type2.model.HomeSection;
import com.xiaomi.view.type2.model.HomeSectionBody;
import com.xiaomi.view.type.model.HomeSectionItem;
import com.xiaomi.view.type2.model.HomeThemeConstant;
import com.xiaomi.view.type2.view.CustRecylerView;
import com.xiaomi.view.type.widget.HomeProductTagImageHelper;
import com.xiaomi.view.type2.widget.HomeThemeItemClick;
import com.xiaomi.view.type2.widget.IHomeItemView;

import java.util.ArrayList;

public class HDHorizontalRecyclerGoodsView2 extends LinearLayout implements IHomeItemView {
    private HorizontalAdapter mAdapter;
    private CustRecylerView mRecyclerView;
    private DividerItemDecoration dividerItemDecoration;
    /**
     * Button background and text colors for every card; they start from resources in initView and
     * are replaced only when a bound section supplies two parseable colors.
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
     * Builds a fresh adapter and attaches it, so any items held by the previous adapter are
     * dropped until the next updateData; initView calls this before any bind, which guarantees
     * mAdapter exists when updateData runs.
     */
    public void setItemSize() {
        mAdapter = new HorizontalAdapter(getContext());
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Order matters: the layout must be inflated before the recycler can be found, and the
     * recycler must exist before the decoration and adapter are attached to it.
     */
    private void initView() {
        inflate(getContext(), R.layout.recycler_item_horizontal_recycler_view2, this);
        mRecyclerView = (CustRecylerView) findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        dividerItemDecoration = new DividerItemDecoration(getContext());
        mRecyclerView.addItemDecoration(dividerItemDecoration);
        setItemSize();
        mBtnColor = getResources().getColor(R.color.btn_buy_red);
        mBtnTxtColor = getResources().getColor(R.color.home_text_color_white);
    }

    /**
     * Only the recycler's child views are removed, here and on full detach; the adapter's item
     * list and colors stay as they were.
     */
    @Override
    public void onStartTemporaryDetach () {
        super.onStartTemporaryDetach();
        clearData();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        clearData();
    }

    private void clearData(){
        if (mRecyclerView != null)
            mRecyclerView.removeAllViews();
    }

    @Override
    public void bind(HomeSection section, int position) {
        if ((section == null) || (section.mBody == null)) {
            return;
        }
        // The background is replaced only when it is not a ColorDrawable or its color differs from
        // the parsed one; for example "#FF0000" on a view already red changes nothing. A string
        // Color.parseColor rejects throws IllegalArgumentException, which is caught so the old
        // background stays.
        if (!TextUtils.isEmpty(section.mBody.mBgColor)) {
            try {
                int color = Color.parseColor(section.mBody.mBgColor);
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
        // Both strings must be present. If either fails to parse, both colors keep their previous
        // values. The chosen colors stay in effect for later binds that omit them.
        if (!TextUtils.isEmpty(section.mBody.btn_color) && !TextUtils.isEmpty(section.mBody.btn_txt_color)) {
            try {
                int btnColor = Color.parseColor(section.mBody.btn_color);
                mBtnTxtColor = Color.parseColor(section.mBody.btn_txt_color);
                mBtnColor = btnColor;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Scrolling after the data update makes the row start at its first card on every bind;
        // when the item list is empty, updateData returns early and the previous cards remain.
        updateData(section.mBody);
        mRecyclerView.scrollToPosition(0);
    }

    /**
     * Always passes recycle as false, so the adapter reports exactly the list size and shows
     * placeholders while images load.
     */
    public void updateData(HomeSectionBody body) {
        if (ArrayUtils.checkArrayEmpty(body.mItems)) {
            return;
        }
        dividerItemDecoration.setCount(body.mItems.size());
        mAdapter.updateData(body.mItems, false, mBtnColor, mBtnTxtColor);
    }

    /**
     * Built once per card view, so the image view and the three helpers are reused each time the
     * holder is rebound.
     */
    static class HorizontalHolder extends RecyclerView.ViewHolder {
        public ImageView recyclerImg;
        public ViewHelperVerticalContent mViewHelper;
        public HomeProductTagImageHelper mTagImageHelper;
        public ViewHelperProductTagArray mTagArrayHelper;

        public HorizontalHolder(View v) {
            super(v);
            recyclerImg = (ImageView) v.findViewById(R.id.recycler_img);
            mViewHelper = new ViewHelperVerticalContent(v);
            mTagImageHelper = new HomeProductTagImageHelper(v);
            mTagArrayHelper = new ViewHelperProductTagArray(v);
        }
    }

    /**
     * Keeps its own copy of the items and button colors; in recycle mode it reports
     * Integer.MAX_VALUE items and folds each position back into the list.
     */
    static class HorizontalAdapter extends RecyclerView.Adapter<HorizontalHolder> {
        private ArrayList<HomeSectionItem> mList = new ArrayList<>();
        private boolean isRecycle;
        private Context mContext;
        private View mRootView;
        private int mBtnColor;
        private int mBtnTxtColor;

        public HorizontalAdapter(Context context) {
            mContext = context;
        }

        @Override
        public HorizontalHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_horizontal_recycler_view2_item, parent, false);
            mRootView = view.findViewById(R.id.rootView);
            mRootView.setLayoutParams(new RelativeLayout.LayoutParams(DensityUtil.dip2px(152), ViewGroup.LayoutParams.WRAP_CONTENT));
            return new HorizontalHolder(view);
        }

        @Override
        public void onBindViewHolder(HorizontalHolder holder, int position) {
            int pos = position;
            // In recycle mode a position can exceed the list, so it is reduced modulo the count,
            // e.g. with 5 items position 12 binds item 2; the count check avoids division by zero.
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
            // Recycle mode skips the placeholder, so Picasso leaves the image view's current
            // drawable until the new image loads; otherwise the placeholder color fills it.
            ColorDrawable colorDrawable = new ColorDrawable(HomeThemeConstant.HOME_THEME_IMAGE_PLACE_HOLDER_COLOR);
            final HomeSectionItem item = mList.get(position);
           RequestCreator requestCreator = PicUtil.getInstance().load(item.mImageUrl);
            if (isRecycle) {
                requestCreator.noPlaceholder();
            } else {
                requestCreator.placeholder(colorDrawable);
            }
            requestCreator.into(holder.recyclerImg);
            holder.mViewHelper.setContent(item, mBtnColor, mBtnTxtColor);
            // A new listener capturing this card's item is set on each bind, so a reused holder
            // opens the item it currently shows.
            holder.itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    HomeThemeItemClick.performHomeSectionItemClick(mContext, item);
                }
            });
            holder.mTagImageHelper.bind(item);
            holder.mTagArrayHelper.bind(item);
        }

        @Override
        public int getItemCount() {
            if (isRecycle) {
                return Integer.MAX_VALUE;
            } else {
                return mList.size();
            }
        }

        /**
         * The items are copied into the adapter's own list, so later changes to the caller's list
         * show only after another call; notifyDataSetChanged rebinds visible cards with the new
         * colors.
         */
        public void updateData(ArrayList<HomeSectionItem> list, boolean recycle, int btnColor, int btnTxtColor) {
            isRecycle = recycle;
            mBtnColor = btnColor;
            mBtnTxtColor = btnTxtColor;
            mList.clear();
            mList.addAll(list);
            notifyDataSetChanged();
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
                // Each divider starts at the child's right edge plus its right margin and spans
                // the drawable's intrinsic width over the recycler's padded height; a child ending
                // at 300px with no margin and a 2px drawable gets a divider from 300 to 302.
                final int left = child.getRight() + params.rightMargin;
                final int right = left + mDivider.getIntrinsicWidth();
                mDivider.setBounds(left, top, right, bottom);
                mDivider.draw(c);
            }
        }

        @Override
        public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
            // The first item gets an extra 6dp converted to pixels on its left; every item, the
            // last included, reserves the divider's width on its right, which is the gap
            // drawHorizontal paints.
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
