/*
 * Builds a bottom navigation bar of image tabs from a HomeSectionBody and tracks which tab is
 * selected. The bar starts invisible. updateUI(HomeSectionBody) sizes the bar from the screen
 * width, the margins and the item aspect ratio, and recreates the inner row. It then hands the
 * items to updateUI(ArrayList), which inflates one equal-width tab per item and makes the bar
 * visible. The inner row exists only after the body overload has run, so the list overload depends
 * on it being called first. A tab click moves the selection and then forwards the item to
 * HomeThemeItemClick.
 */
package com.xiaomi.view.type.widget.hd;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.xiaomi.shop.glide.GlideConfig;
import com.xiaomi.shop.view.type.R;
import com.xiaomi.shop2.util.PicUtil;
import com.xiaomi.shop2.util.ScreenInfo;
import com.xiaomi.view.type.model.HomeSectionBody;
import com.xiaomi.view.type.model.HomeSectionItem;
import com.xiaomi.view.type.widget.HomeThemeItemClick;

import java.util.ArrayList;

public class SpecialBottomNavigationActionView extends RelativeLayout {

    /**
     * Default item size, used when the body has no positive width and height. With at least one
     * item only their ratio matters, because the actual width comes from the screen.
     */
    private static final int DEFAULT_ITEM_WIDTH = 180;
    private static final int DEFAULT_ITEM_HEIGHT = 160;

    private LinearLayout mItemsLayoutParent;
    /**
     * One image per tab, indexed by position and filled in by addItemView.
     */
    private ImageView[] mImages;
    private ArrayList<HomeSectionItem> mDatas;
    /**
     * One listener shared by all tabs; it reads the clicked item from the view's tag.
     */
    private TabsItemViewClickListener mItemViewClickListener = new TabsItemViewClickListener();

    private Context mContext;
    /**
     * Number of tabs added since the last reset. getItemView checks indices against this count.
     */
    private int mTotalItemsCount = 0;
    /**
     * Index of the selected tab. It is reset to 0 on each rebuild, matching the first tab being
     * marked selected.
     */
    private int mCurrentItemPosition = 0;

    /**
     * Tab height in pixels, set in initContainerLayout and applied to each tab image.
     */
    private int mItemHeight;
    private int mViewHeight;

    /**
     * Divider height as given by the body, in units of a 1080-wide screen. getLineHeight converts
     * it to real pixels.
     */
    private int mLineHeight;

    public SpecialBottomNavigationActionView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context ctx) {
        mContext = ctx;
        // The bar stays hidden until updateUI(ArrayList) has items to show.
        setVisibility(INVISIBLE);
        invalidate();
    }

    private void initContainerLayout(Context context, int itemWidth, int itemHeight,
                                     int horizontalMargin,
                                     int verticalMargin,
                                     int itemCount) {
        int containerWidth = ScreenInfo.getInstance().getScreenWidth();
        containerWidth -= horizontalMargin * 2;
        int myItemWidth = itemWidth;
        if (itemCount > 0) {
            // Integer division, so leftover pixels are dropped.
            myItemWidth = containerWidth / itemCount;
        }
        // 依据itemWidth，应用itemHeight的实际高度
        mItemHeight = myItemWidth * itemHeight / itemWidth;
        // Scales the item height to the computed width. Example: on a 1080 px screen with a margin
        // of 30 and 4 items, the container is 1020, each item is 255 wide, and the height is 255 *
        // 160 / 180 = 226. With a bottom margin of 20 the bar is 246 px high. With zero items the
        // given height is used unchanged.
        mViewHeight = mItemHeight + verticalMargin;

        RelativeLayout.LayoutParams barParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, mViewHeight);
        // RelativeLayout params with ALIGN_PARENT_BOTTOM pin the bar to the bottom when its parent
        // is a RelativeLayout. They replace any params set before.
        barParams.addRule(ALIGN_PARENT_BOTTOM);
        setLayoutParams(barParams);

        mItemsLayoutParent = new LinearLayout(context);
        mItemsLayoutParent.setBackgroundColor(Color.TRANSPARENT);
        RelativeLayout.LayoutParams itemsLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                                                                         LayoutParams.WRAP_CONTENT);
        itemsLayoutParams.setMargins(0, 0, 0, 0);
        // Drops the previous row and resets the counters, so a repeated updateUI starts from
        // scratch.
        removeAllViews();
        mTotalItemsCount = 0;
        mCurrentItemPosition = 0;
        addView(mItemsLayoutParent, itemsLayoutParams);
    }

    /**
     * 用于更新UI
     */
    public void updateUI(HomeSectionBody body) {
        if (body != null) {
            mLineHeight = body.mLineHeight;
            // 分割线高度

            int horizontalMargin = 0;
            // Margins arrive as strings and are parsed as plain integers, then used directly as
            // pixels. A non-numeric value makes parseInt throw NumberFormatException.
            if (!TextUtils.isEmpty(body.margin_left_right)) {
                horizontalMargin = Integer.parseInt(body.margin_left_right);
            }
            int verticalMargin = 0;
            if (!TextUtils.isEmpty(body.margin_bottom)) {
                verticalMargin = Integer.parseInt(body.margin_bottom);
            }

            int itemWidth = DEFAULT_ITEM_WIDTH;
            int itemHeight = DEFAULT_ITEM_HEIGHT;

            // Both dimensions must be positive to replace the defaults; one alone is ignored.
            if (body.mWidth > 0 && body.mHeight > 0) {
                itemWidth = body.mWidth;
                itemHeight = body.mHeight;
            }

            initContainerLayout(getContext(), itemWidth, itemHeight, horizontalMargin,
                    verticalMargin, body.mItems.size());
            // The margins become padding on the inner row: horizontal padding on both sides,
            // vertical only at the bottom, within the height already added to mViewHeight.
            if (horizontalMargin > 0 || verticalMargin > 0) {
                mItemsLayoutParent.setPadding(horizontalMargin, 0,
                                              horizontalMargin, verticalMargin);
            }
            updateUI(body.mItems);
        }
    }

    public void updateUI(ArrayList<HomeSectionItem> navigationItems) {
        // A null or empty list returns early and leaves the bar as it was, still invisible if it
        // was never filled.
        if (navigationItems == null || navigationItems.size() <= 0) {
            return;
        }

        // 更新Item
        mDatas = navigationItems;
        mTotalItemsCount = 0;
        mCurrentItemPosition = 0;
        mItemsLayoutParent.removeAllViews();
        mImages = null;
        // The array is sized to the list so addItemView can store each image at its position.
        mImages = new ImageView[navigationItems.size()];
        for (int i = 0; i < navigationItems.size(); i++) {
            addItemView(navigationItems.get(i), i);

        }
        setVisibility(VISIBLE);
    }

    private void addItemView(HomeSectionItem data, int position) {
        // Inflated without a parent; the row's weighted params are supplied later in addView.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_navigation_action, null, false);
        ImageView image = (ImageView) view.findViewById(R.id.iv_naviation_action);
        // The cast assumes the image's parent in the tab layout is a LinearLayout. Only the height
        // is overridden, so every tab image is mItemHeight tall.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) image.getLayoutParams();
        params.height = mItemHeight;

        if (data != null) {
            if (!TextUtils.isEmpty(data.mImageUrl)) {
                PicUtil.getInstance().displayGifImage(data.mImageUrl, image,
                        new GlideConfig.Builder().with(getContext()).build());
            }
            // The position is written onto the item itself so the shared click listener can
            // recover it from the tag. A null item gets no tag, and clicks on it do nothing.
            data.mPosition = position;
            view.setTag(data);
        }
        // Only the first tab added after a reset starts selected, matching mCurrentItemPosition of
        // 0.
        if (mTotalItemsCount == 0) {
            view.setSelected(true);
        }
        mTotalItemsCount++;
        view.setOnClickListener(mItemViewClickListener);

        mImages[position] = image;
        // Zero width with a weight of 1 splits the row evenly among the tabs.
        mItemsLayoutParent.addView(view, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
    }

    /**
     * 选中某个位置的条目
     *
     * @param index 条目的索引，从0开始
     */
    public void selecteItem(int index) {
        selecteItem(index, true);
    }

    /**
     * @param index 条目的索引，从0开始
     */
    public void selecteItem(int index, boolean animation) {
        // Selecting the current index does nothing, so a click on the selected tab only triggers
        // its action.
        if (mCurrentItemPosition == index) {
            return;
        }
        View currentItem = getItemView(mCurrentItemPosition);
        currentItem.setSelected(false);
        mCurrentItemPosition = index;
        View selecteItem = getItemView(mCurrentItemPosition);
        selecteItem.setSelected(true);
    }

    public View getItemView(int index) {
        // Bounds are checked against the tab count, not the child count; an index out of range
        // returns null.
        if (index < 0 || index >= mTotalItemsCount) {
            return null;
        }
        return mItemsLayoutParent.getChildAt(index);
    }

    /**
     * 获取条目总数
     *
     * @return the value of the total amount of items
     */
    public int getCount() {
        return this.mTotalItemsCount;
    }


    /**
     * 获取当前选中条目的索引
     *
     * @return the value of the current item position
     */
    public int getCurrentItemPosition() {
        return mCurrentItemPosition;
    }

    /**
     * Builds a state drawable for a tab image: imageS when pressed or selected, imageN otherwise.
     */
    public void generateBtnSelector(ImageView iv, Bitmap imageN, Bitmap imageS) {
        if (iv == null) {
            return;
        }
        StateListDrawable bg = new StateListDrawable();
        BitmapDrawable nor = new BitmapDrawable(mContext.getResources(), imageS);
        if (imageS != null) {
            bg.addState(new int[]{android.R.attr.state_pressed}, nor);
            bg.addState(new int[]{android.R.attr.state_selected}, nor);

        }
        // The empty state set matches every state, and StateListDrawable uses the first match.
        // This entry must therefore stay last so the pressed and selected entries still take
        // effect.
        bg.addState(new int[]{}, new BitmapDrawable(mContext.getResources(), imageN));
        iv.setImageDrawable(bg);
    }

    /**
     * mViewHeight is already in real screen pixels, as set on the bar's layout params.
     */
    public int getViewHeight() {
        return mViewHeight;
    }

    public int getLineHeight() {
        return getActualPxFromPx(mLineHeight);
    }

    protected int getActualPxFromPx(int width) {
        // Scales from a 1080-wide reference to the real screen width. Example: 3 on a 720 px
        // screen gives 2.
        float px1080 = width / 1080.0F;
        float actualPx = px1080 * ScreenInfo.getInstance().getScreenWidth();
        int size = (int) actualPx;
        // Example: 1 on a 720 px screen gives 0.67, which truncates to 0 and is then raised to 1,
        // so a nonzero line never collapses to zero height.
        if (size == 0 && width != 0) {
            size = 1;
        }
        return size;
    }

    private class TabsItemViewClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            // Only views tagged with an item react; the tag and mPosition come from addItemView.
            Object tag = v.getTag();
            if (tag instanceof HomeSectionItem) {
                HomeSectionItem itemInfo = (HomeSectionItem) tag;
                int position = itemInfo.mPosition;
                if (getCurrentItemPosition() != position) {
                    selecteItem(position);
                } else {
                    selecteItem(position);
                }

                // The click action runs after the selection update, whether or not the selection
                // changed.
                HomeThemeItemClick.performHomeSectionItemClick(getContext(), itemInfo);
            }
        }
    }
}
