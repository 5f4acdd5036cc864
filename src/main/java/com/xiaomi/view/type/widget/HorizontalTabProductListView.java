/*
 * A section view with a row of tabs. Picking a tab shows that tab's header image, a two-column
 * product grid and a footer image. bind resets to the first tab, applies the colors from the
 * section body, hands the tab list to the slide tab and then renders the current tab. The tab
 * listener later re-renders through bindCurrentItem. The view's minimum height comes from the
 * shared field mHeaderAndFooterHeight, which setHeaderAndFooterImg resets and setImgWidthAndHeight
 * adds to, plus the grid height built from the row height fixed in initView.
 */
package com.xiaomi.view.type.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.xiaomi.shop.view.type.R;
import com.xiaomi.shop2.util.ArrayUtils;
import com.xiaomi.shop2.util.DensityUtil;
import com.xiaomi.shop2.util.PicUtil;
import com.xiaomi.shop2.util.PlainUtils;
import com.xiaomi.shop2.util.ScreenInfo;
import com.xiaomi.shop2.widget.special.GridViewForScrollView;
import com.xiaomi.view.type.adapter.TabItemAdapter;
import com.xiaomi.view.type.model.HomeSection;
import com.xiaomi.view.type.model.HomeSectionBody;
import com.xiaomi.view.type.model.HomeSectionItem;
import com.xiaomi.view.type.model.HomeThemeConstant;
import com.xiaomi.view.type.model.TabItem;
import com.xiaomi.view.type.utils.RoundCornerUtils;

import java.util.ArrayList;

/**
 * 横向滑动tab商品列表
 */
public class HorizontalTabProductListView extends LinearLayout implements IHomeItemView {

    //左右固定间距 8dp
    private final static int MARGIN_GAP = 8;

    private ImageView mImgHeader, mImgFooter;//头图、尾图
    private GridViewForScrollView mRecylerView;//商品列表
    private HorizontalViewPagerSlideTab mSlideTab;//tab
    private TabItemAdapter mTabItemAdapter;
    private ArrayList<HomeSectionItem> mItems;
    private View mTabMask;
    private int mTabNormalColor, mTabBgColor, mTabSelectedColor;//tab的文字默认色、背景色和滑动指示色
    private int mBtnColor;//商品的按钮颜色
    /**
     * Index into mItems of the tab being shown. bind resets it to 0, and the tab listener changes
     * it.
     */
    private int mCurrentIndex = 0;
    /**
     * mItemHeight is one grid row's pixel height, computed once in initView. mItemListHeight is
     * the whole grid's height for the current tab, or 0 when that tab has no products.
     */
    private int mItemHeight = 0, mItemListHeight = 0;
    /**
     * Pixel height of the visible header and footer images for the current tab. It is zeroed and
     * summed again on every tab render.
     */
    private int mHeaderAndFooterHeight;

    public HorizontalTabProductListView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {

        LayoutInflater.from(context).inflate(R.layout.listitem_horizontal_tab_product_list, this);

        mImgHeader = (ImageView) findViewById(R.id.iv_header);
        mImgFooter = (ImageView) findViewById(R.id.iv_footer);
        mRecylerView = (GridViewForScrollView) findViewById(R.id.recycler_view);

        mSlideTab = (HorizontalViewPagerSlideTab) findViewById(R.id.slide_tab);
        mTabMask = findViewById(R.id.view_tab_mask);

        mSlideTab.setOnSlideTabItemSelecteListener(new HorizontalViewPagerSlideTab.OnSlideTabItemSelecteListener() {
            @Override
            public void onItemSelected(int index) {
                // Selecting the tab that is already shown does not rebuild the grid or reload the
                // images.
                if (mCurrentIndex == index) {
                    return;
                }

                mCurrentIndex = index;
                bindCurrentItem();
            }
        });

        final int radiusDpi = 4;
        RoundCornerUtils.setViewRoundCorner(mSlideTab, DensityUtil.dip2px(radiusDpi));

        //提前算出item高度
        final int columnCount = 2;
        final int tabMarginGap = 6;
        int screenWidth = ScreenInfo.getInstance().getScreenWidth();
        // Column width is the screen width minus both 8dp side margins and the 6dp gap between
        // columns, halved with integer division. With 1080px and 3px per dp this is (1080 - 48 -
        // 18) / 2 = 507.
        int desiredColumnWidth = (screenWidth
                - DensityUtil.dip2px(MARGIN_GAP) * 2
                - DensityUtil.dip2px(tabMarginGap)) / columnCount;
        // Each row is the column width plus a fixed 120dp, so 507 + 360 = 867px in the example
        // above.
        mItemHeight = desiredColumnWidth + DensityUtil.dip2px(120);

        mTabItemAdapter = new TabItemAdapter(getContext());
        mRecylerView.setAdapter(mTabItemAdapter);
    }

    /**
     * Does nothing; all content is applied in bind.
     */
    @Override
    public void draw(HomeSection homeSection) {

    }

    @Override
    public void bind(HomeSection homeSection, int position, int gap) {

        final HomeSectionBody mBody = homeSection.mBody;

        // A section without a body leaves whatever was bound before in place.
        if (mBody == null){
            return;
        }

        mItems = mBody.mItems;
        // Goes back to the first tab, which matches setCurrentItem(0) in bindTabData.
        mCurrentIndex = 0;

        // The colors must be read before bindCurrentItem, because the grid adapter is given
        // mBtnColor there.
        setBackground(mBody);
        initTabColor(mBody);
        initBtnColor(mBody);
        bindTabData();
        bindCurrentItem();
    }

    private void setBackground(HomeSectionBody mBody){

        // An empty color string leaves the background as it is. A malformed string makes
        // Color.parseColor throw IllegalArgumentException; the same holds for the other color
        // fields below.
        if (!TextUtils.isEmpty(mBody.mBgColor)) {

            int color = Color.parseColor(mBody.mBgColor);

            // setBackgroundColor is skipped when the current ColorDrawable already holds this
            // color.
            if (getBackground() != null && getBackground() instanceof ColorDrawable){
                final ColorDrawable colorDrawable = (ColorDrawable) getBackground();
                if (colorDrawable.getColor() != color){
                    setBackgroundColor(color);
                }
            }else {
                setBackgroundColor(color);
            }
        }
    }

    private void initTabColor(HomeSectionBody mBody){

        //TAB初始化
        if (!TextUtils.isEmpty(mBody.mTabNormalColor)) {
            mTabNormalColor = Color.parseColor(mBody.mTabNormalColor);
        }else {
            mTabNormalColor = getResources().getColor(R.color.home_text_color_black_c);
        }

        if (!TextUtils.isEmpty(mBody.mTabSelectedColor)) {
            mTabSelectedColor = Color.parseColor(mBody.mTabSelectedColor);
        }else {
            mTabSelectedColor = getResources().getColor(R.color.orange);
        }

        if (!TextUtils.isEmpty(mBody.tab_bg_color)) {
            mTabBgColor = Color.parseColor(mBody.tab_bg_color);
        }else {
            mTabBgColor = getResources().getColor(R.color.white);
        }

        mSlideTab.setTabBgColor(mTabBgColor);//tab的背景色
        mSlideTab.setTabIndicatorColor(mTabSelectedColor);//tab的指示色
        mSlideTab.setTitleColor(mTabNormalColor, mTabSelectedColor);//设置文字选中和未选中的颜色
        //设置mask
        int transpant = Color.argb(0, Color.red(mTabBgColor), Color.green(mTabBgColor), Color.blue(mTabBgColor));
        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                new int[]{transpant, mTabBgColor, mTabBgColor});
        drawable.setCornerRadius(DensityUtil.dip2px(5));//圆角
        mTabMask.setBackgroundDrawable(drawable);
    }

    private void initBtnColor(HomeSectionBody mBody){

        if (!TextUtils.isEmpty(mBody.btn_color)) {
            mBtnColor = Color.parseColor(mBody.btn_color);
        }else {
            mBtnColor = getResources().getColor(R.color.btn_buy_red);
        }
    }

    private void bindTabData() {

        //绑定tab数据的时候可见区域宽度等于 屏幕宽度 - 左右间距
        mSlideTab.bind(mItems, ScreenInfo.getInstance().getScreenWidth() - DensityUtil.dip2px(MARGIN_GAP) * 2);
        mSlideTab.getSmartTabMediator().setCurrentItem(0);

        //当TAB个数多余4个时，显示右边效果
        if (mItems.size() > 4) {
            mTabMask.setVisibility(View.VISIBLE);
            final int rightPadding = 20;
            mSlideTab.setTabPadding(0, 0, DensityUtil.dip2px(rightPadding), 0);
        } else {
            mTabMask.setVisibility(View.GONE);
            mSlideTab.setTabPadding(0, 0, 0, 0);
        }
    }

    private void bindCurrentItem() {

        // An empty list or an index past its end leaves the previous header, grid and height
        // unchanged.
        if (ArrayUtils.checkArrayEmpty(mItems) || mCurrentIndex >= mItems.size()){
            return;
        }
        final HomeSectionItem tempItem = mItems.get(mCurrentIndex);
        // This must run before the heights below, because it recomputes mHeaderAndFooterHeight.
        setHeaderAndFooterImg(tempItem);

        final ArrayList<HomeSectionItem> gItems = tempItem.mItems;
        if (ArrayUtils.checkArrayEmpty(gItems)) {

            // A tab without products hides the grid, so the minimum height is just the header and
            // footer.
            mItemListHeight = 0;
            mRecylerView.setVisibility(View.GONE);
            setMinimumHeight(mHeaderAndFooterHeight + mItemListHeight);

        } else {

            mRecylerView.setVisibility(View.VISIBLE);

            final int gItemCount = gItems.size();
            int mColumnCount = 2;//一律两列
            // Rows are the item count divided by two, rounded up: 5 items give 3 rows. The gaps
            // fall only between rows, so 3 × 867 + 2 × 18 = 2637px in the initView example.
            final int rawCount = (int) Math.ceil(gItemCount / (mColumnCount + 0.0));
            final int itemGap = DensityUtil.dip2px(6);
            mItemListHeight = rawCount * mItemHeight + (rawCount - 1) * itemGap;

            //改变GridViewForScrollView宽高
            LinearLayout.LayoutParams lp = (LayoutParams) mRecylerView.getLayoutParams();
            // The height is written into the grid's existing layout params object.
            lp.height = mItemListHeight;

            setMinimumHeight(lp.height + mHeaderAndFooterHeight);

            ArrayList<TabItem> mData = new ArrayList<>();

            // Row j holds items 2j and 2j+1. With 5 items, the last row has item 4 on the left and
            // null on the right.
            for (int j = 0; j < rawCount; j++) {

                TabItem tabItem = new TabItem();

                //左边
                int realPosition = j * 2;
                tabItem.mItemLeft = gItems.get(realPosition);

                //右边
                realPosition++;
                if (realPosition >= gItemCount) {
                    tabItem.mItemRight = null;
                } else {
                    tabItem.mItemRight = gItems.get(realPosition);
                }

                mData.add(tabItem);
            }

            mTabItemAdapter.setBtnColor(mBtnColor);
            mTabItemAdapter.updateData(mData);

            mRecylerView.setAdapter(mTabItemAdapter);
        }
    }

    private void setHeaderAndFooterImg(final HomeSectionItem mCurrentItem) {

        mHeaderAndFooterHeight = 0;

        // One placeholder drawable is shared by the header and footer loads, both while loading
        // and on error.
        final ColorDrawable drawable = new ColorDrawable(HomeThemeConstant.HOME_THEME_IMAGE_PLACE_HOLDER_COLOR);

        //header
        if (!TextUtils.isEmpty(mCurrentItem.head_img)) {

            mImgHeader.setVisibility(View.VISIBLE);

            setImgWidthAndHeight(mImgHeader, mCurrentItem.head_img);

            PicUtil.getInstance().load(mCurrentItem.head_img)
                    .placeholder(drawable)
                    .error(drawable)
                    .into(mImgHeader);

            // Without an action, the listener is cleared, so a tap cannot run the action of a tab
            // shown earlier.
            if (mCurrentItem.head_action != null){
                mImgHeader.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        HomeThemeItemClick.handleAction(getContext(), mCurrentItem.head_action, "");
                    }
                });
            } else {
                mImgHeader.setOnClickListener(null);
            }

        } else {
            // A hidden header adds nothing to mHeaderAndFooterHeight.
            mImgHeader.setVisibility(View.GONE);
        }

        //footer
        if (!TextUtils.isEmpty(mCurrentItem.tail_img)) {

            mImgFooter.setVisibility(View.VISIBLE);

            setImgWidthAndHeight(mImgFooter, mCurrentItem.tail_img);

            PicUtil.getInstance().load(mCurrentItem.tail_img)
                    .placeholder(drawable)
                    .error(drawable)
                    .into(mImgFooter);

            if (mCurrentItem.tail_action != null){
                mImgFooter.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        HomeThemeItemClick.handleAction(getContext(), mCurrentItem.tail_action, "");
                    }
                });
            } else {
                mImgFooter.setOnClickListener(null);
            }

        } else {
            mImgFooter.setVisibility(View.GONE);
        }
    }

    private void setImgWidthAndHeight(ImageView mImg, String key){

        // The picture's width and height come from its key. When none are found, the layout params
        // are left unchanged and nothing is added to the height.
        PlainUtils.WH wh = PlainUtils.getPathWidth(key);

        if (wh != null) {

            int picWidth = wh.w;
            int picHeight = wh.h;

            LayoutParams lp = (LayoutParams) mImg.getLayoutParams();
            if (lp == null){
                lp = new LayoutParams(LayoutParams.MATCH_PARENT, picHeight);
            }
            lp.width = LayoutParams.MATCH_PARENT;
            // The height is scaled so the full-width image keeps its aspect ratio: a 750×300
            // picture on a 1080px screen gives 300 × 1080 / 750 = 432. The multiplication happens
            // before the integer division, and a picture width of 0 throws ArithmeticException.
            lp.height = picHeight * ScreenInfo.getInstance().getScreenWidth() / picWidth;
            mImg.setLayoutParams(lp);
            // Header and footer heights add up here, which is why setHeaderAndFooterImg zeroes the
            // total first.
            mHeaderAndFooterHeight += lp.height;
        }
    }
}
