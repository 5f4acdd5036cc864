/*
 * Shows two product cells side by side in one row, filled from the first two items of a section's
 * body. The constructor inflates the layout, builds a ViewHolder and two tag helpers for each
 * half, and sizes both cells and their images from the screen width. bind applies the section's
 * background and button colours, then hands each item to bindSectionItem. Button colours live in
 * fields, so a section without its own colours keeps the last colours set. Tapping a cell passes
 * its item to HomeThemeItemClick.
 */
package com.xiaomi.view.type2.widget.hd;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xiaomi.shop.view.type2.R;
import com.xiaomi.shop2.util.DensityUtil;
import com.xiaomi.shop2.util.FontUtils;
import com.xiaomi.shop2.util.PicUtil;
import com.xiaomi.shop2.util.ScreenInfo;
import com.xiaomi.view.type2.model.HomeSection;
import com.xiaomi.view.type.model.HomeSectionItem;
import com.xiaomi.view.type2.model.HomeThemeConstant;
import com.xiaomi.view.type2.utils.PriceRegUtils;
import com.xiaomi.view.type.widget.HomeProductTagImageHelper;
import com.xiaomi.view.type2.widget.HomeThemeItemClick;
import com.xiaomi.view.type2.widget.IHomeItemView;

import java.util.ArrayList;

@Deprecated
public class HDListTwoType13View extends RelativeLayout implements IHomeItemView {

    /**
     * Only the ratio of these two values is used, so images are about 35 units tall for every 43
     * wide. Both values are rounded by dip2px, so the ratio can shift slightly with screen
     * density.
     */
    private static final int PIC_WIDTH_RATIO = DensityUtil.dip2px(43);
    private static final int PIC_HEIGHT_RATIO = DensityUtil.dip2px(35);

    /**
     * The helpers come in left and right pairs, each bound to its own cell's subtree, so the
     * shared view ids inside each cell never collide.
     */
    private ViewHelperProductTagArray mTagArrayHelperLeft;
    private ViewHelperProductTagArray mTagArrayHelperRight;

    private HomeProductTagImageHelper mTagImageHelperLeft;
    private HomeProductTagImageHelper mTagImageHelperRight;

    private ViewHolder mViewHolderLeft;
    private ViewHolder mViewHolderRight;

    /**
     * These start from resource colours and are overwritten by any section that supplies both
     * colours. They are read by every later bindSectionItem call.
     */
    private int mBtnColor;
    private int mBtnTxtColor;

    public HDListTwoType13View(Context context) {
        super(context);
        init(context);
        // The colours are assigned after init, which does not read them. They must be set before
        // the first bind.
        mBtnColor = getResources().getColor(R.color.btn_buy_red);
        mBtnTxtColor = getResources().getColor(R.color.home_text_color_white);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.recycler_item_list_two_type13, this);

        // The 6dp side padding is subtracted once in the width sum below. The right cell's margin
        // absorbs the difference.
        int commonPadding = DensityUtil.dip2px(6);

        setPadding(commonPadding, 0, commonPadding, 0);

        View leftView = findViewById(R.id.layout_left);
        mViewHolderLeft = new ViewHolder();
        mViewHolderLeft.mView = leftView;
        mViewHolderLeft.mImgView = (ImageView) leftView.findViewById(R.id.iv_product);
        mViewHolderLeft.mTitle = (TextView) leftView.findViewById(R.id.viewhelper_title);
        mViewHolderLeft.mBrief = (TextView) leftView.findViewById(R.id.viewhelper_brief);
        mViewHolderLeft.mPrice = (TextView) leftView.findViewById(R.id.tv_viewhelper_price);
        mViewHolderLeft.mPriceMarket = (TextView) leftView.findViewById(R.id.tv_viewhelper_marketprice);
        mViewHolderLeft.mPriceQi = (TextView) leftView.findViewById(R.id.tv_viewhelper_price_qi);
        mViewHolderLeft.mBtnTxt = (TextView) leftView.findViewById(R.id.tv_btnTxt);

        View rightView = findViewById(R.id.layout_right);
        mViewHolderRight = new ViewHolder();
        mViewHolderRight.mView = rightView;
        mViewHolderRight.mImgView = (ImageView) rightView.findViewById(R.id.iv_product);
        mViewHolderRight.mTitle = (TextView) rightView.findViewById(R.id.viewhelper_title);
        mViewHolderRight.mBrief = (TextView) rightView.findViewById(R.id.viewhelper_brief);
        mViewHolderRight.mPrice = (TextView) rightView.findViewById(R.id.tv_viewhelper_price);
        mViewHolderRight.mPriceMarket = (TextView) rightView.findViewById(R.id.tv_viewhelper_marketprice);
        mViewHolderRight.mPriceQi = (TextView) rightView.findViewById(R.id.tv_viewhelper_price_qi);
        mViewHolderRight.mBtnTxt = (TextView) rightView.findViewById(R.id.tv_btnTxt);

        mTagImageHelperLeft = new HomeProductTagImageHelper(leftView);
        mTagImageHelperRight = new HomeProductTagImageHelper(rightView);

        mTagArrayHelperLeft = new ViewHelperProductTagArray(leftView);
        mTagArrayHelperRight = new ViewHelperProductTagArray(rightView);

        int screenWidth = ScreenInfo.getInstance().getScreenWidth();

        int leftRightMargins = DensityUtil.dip2px(12);

        // Example at density 3 on a 1080 px screen: commonPadding 18 and margins 36 give realWidth
        // 1026, so each cell is 513 px wide.
        int realWidth = screenWidth - commonPadding - leftRightMargins;

        int singleItemWidth = realWidth / 2;

        // MATCH_PARENT is only a placeholder here. The next line replaces it with the computed
        // cell width.
        RelativeLayout.LayoutParams leftLP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        leftLP.width = singleItemWidth;
        leftView.setLayoutParams(leftLP);

        // The image's existing params are changed in place. This relies on the layout giving the
        // image RelativeLayout params; any other type makes the cast throw.
        RelativeLayout.LayoutParams leftImgLP = (RelativeLayout.LayoutParams) mViewHolderLeft.mImgView
                .getLayoutParams();
        leftImgLP.width = singleItemWidth;
        // Integer division rounds down. With ratio values of 105 and 129 px, a 513 px cell gets a
        // 417 px image (53865 / 129).
        leftImgLP.height = singleItemWidth * PIC_HEIGHT_RATIO / PIC_WIDTH_RATIO;

        RelativeLayout.LayoutParams rightLP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rightLP.width = singleItemWidth;
        // In the example, 1080 - 1026 - 36 = 18 px. An odd realWidth loses one pixel to
        // truncation, and that pixel goes into this margin.
        rightLP.leftMargin = screenWidth - singleItemWidth * 2 - leftRightMargins;
        // Positions the right cell after the left one using the left cell's layout id, which must
        // exist because init found the cell by it.
        rightLP.addRule(RelativeLayout.RIGHT_OF, leftView.getId());

        rightView.setLayoutParams(rightLP);

        RelativeLayout.LayoutParams rightImgLP = (RelativeLayout.LayoutParams) mViewHolderRight.mImgView
                .getLayoutParams();
        rightImgLP.width = singleItemWidth;
        rightImgLP.height = singleItemWidth * PIC_HEIGHT_RATIO / PIC_WIDTH_RATIO;

        // Only the price and market-price fields get the price font. The "qi" label and the button
        // keep the layout's font.
        FontUtils.bindPrice(mViewHolderLeft.mPrice);
        FontUtils.bindPrice(mViewHolderLeft.mPriceMarket);
        FontUtils.bindPrice(mViewHolderRight.mPrice);
        FontUtils.bindPrice(mViewHolderRight.mPriceMarket);
    }

    @Override
    public void bind(final HomeSection section, int position) {
        //得到Body中的数据
        ArrayList<HomeSectionItem> mItems = null;
        // With no body there are no items, and the colour steps below are skipped too, so the
        // cells keep their previous content.
        if (section.mBody != null) {
            mItems = section.mBody.mItems;
        }
        // 背景颜色
        // 如果Section配置了BgColor，则使用
        if (section.mBody != null && !TextUtils.isEmpty(section.mBody.mBgColor)) {
            // parseColor throws IllegalArgumentException for unrecognised strings. The catch
            // leaves the current background unchanged in that case.
            try {
                int activityColor = Color.parseColor(section.mBody.mBgColor);
                if (null == getBackground() || !(getBackground() instanceof ColorDrawable)) {
                    setBackgroundColor(activityColor);
                } else {
                    // Compares against the current colour so a recycled row with the same colour
                    // does not reset its background again.
                    int curColor = ((ColorDrawable) getBackground()).getColor();
                    if (curColor != activityColor) {
                        setBackgroundColor(activityColor);
                    }
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }

        //渲染购买按钮颜色
        if (section.mBody != null && !TextUtils.isEmpty(section.mBody.btn_color) && !TextUtils.isEmpty(section.mBody.btn_txt_color)) {
            // Both strings must be non-empty. If the first parses and the second fails, mBtnColor
            // is already updated while mBtnTxtColor keeps its old value.
            try {
                mBtnColor = Color.parseColor(section.mBody.btn_color);
                mBtnTxtColor = Color.parseColor(section.mBody.btn_txt_color);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // A shorter list leaves the missing cells unbound. A null
        // entry leaves that cell showing its previous data.
        if (mItems != null) {
            // Only indexes 0 and 1 are read; any further items are ignored.
            HomeSectionItem leftItem = mItems.size() > 0 ? mItems.get(0) : null;
            HomeSectionItem rightItem = mItems.size() > 1 ? mItems.get(1) : null;

            if (leftItem != null) {
                bindSectionItem(leftItem, mViewHolderLeft, mTagImageHelperLeft, mTagArrayHelperLeft);
            }

            if (rightItem != null) {
                bindSectionItem(rightItem, mViewHolderRight, mTagImageHelperRight, mTagArrayHelperRight);
            }
        }
    }

    /**
     * A null item changes nothing. Every field below is set explicitly so a reused cell shows no
     * leftovers from the previous item.
     */
    public void bindSectionItem(final HomeSectionItem itemData, ViewHolder holder, HomeProductTagImageHelper imgHlp, ViewHelperProductTagArray arrayHlp) {
        // One placeholder colour serves both while loading and on error, so a failed image looks
        // the same as an unloaded one.
        ColorDrawable placeHolder = new ColorDrawable(HomeThemeConstant.HOME_THEME_IMAGE_PLACE_HOLDER_COLOR);
        if (itemData != null) {
            PicUtil.getInstance().
                    load(itemData.mImageUrl)
                    .tag("home_theme_image_group")
                    .placeholder(placeHolder)
                    .error(placeHolder)
                    .fit()
                    .into(holder.mImgView);

            if (!TextUtils.isEmpty(itemData.mProductName)) {
                holder.mTitle.setText(itemData.mProductName);
            } else {
                // Blank text rather than skipping, so a recycled cell does not keep the prior
                // product's name.
                holder.mTitle.setText("");
            }

            if (!TextUtils.isEmpty(itemData.mProductBrief)) {
                holder.mBrief.setText(itemData.mProductBrief);
            } else {
                holder.mBrief.setText("");
            }

            // The current button colour is passed to the price helper, so price styling can follow
            // the section's button colour.
            PriceRegUtils.setHDPriceInfo(holder.mPrice, holder.mPriceMarket, holder.mPriceQi, itemData, mBtnColor);
            // mutate() gives this button its own drawable state, so recolouring it does not
            // recolour other views sharing the drawable. The cast requires the layout background
            // to be a GradientDrawable.
            GradientDrawable d = (GradientDrawable) holder.mBtnTxt.getBackground().mutate();
            d.setColor(mBtnColor);
            holder.mBtnTxt.setBackgroundDrawable(d);
            holder.mBtnTxt.setTextColor(mBtnTxtColor);
            if (!TextUtils.isEmpty(itemData.mBtnTxt)) {
                holder.mBtnTxt.setText(itemData.mBtnTxt);
            } else {
                // Fallback label used when the item has no button text.
                holder.mBtnTxt.setText("立即购买");
            }

            if (imgHlp != null) {
                imgHlp.bind(itemData);
            }

            if (arrayHlp != null) {
                arrayHlp.bind(itemData);
            }

            if (holder.mView != null) {
                // A new listener is attached on every bind. It captures the final itemData, so a
                // tap always acts on the item most recently bound to this cell.
                holder.mView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        performItemClick(itemData);
                    }
                });
            }

        }
    }

    private void performItemClick(HomeSectionItem itemData) {
        HomeThemeItemClick.performHomeSectionItemClick(getContext(), itemData);
    }

    /**
     * Holds the views of one cell, looked up once in init so binding needs no further findViewById
     * calls.
     */
    static class ViewHolder {
        public View mView;
        public ImageView mImgView;
        public TextView mTitle;
        public TextView mBrief;
        public TextView mPrice;
        public TextView mPriceMarket;
        public TextView mPriceQi;
        public TextView mBtnTxt;
    }

}
