/*
 * Binds the standard feed product card from the section's first item. The card has a top image
 * with a height of one column width and a colored label pill that is hidden without label text.
 * Below those it shows a bottom image, a bold title and a colored subtitle. Clicks, stats and card
 * styling come from HomeTabCardBaseBinder. Feedback is disabled, so long-press is cleared, and the
 * card reports type 0.
 */
package com.xiaomi.shop.home.view.type.binder.flow.card;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xiaomi.shop.home.view.type.R;
import com.xiaomi.shop.home.view.type.binder.flow.fragment.HomeTabPageFragment;
import com.xiaomi.shop.home.view.type.utils.DrawableUtils;
import com.xiaomi.view.type.adapter2.MultiRecyclerAdapter;
import com.xiaomi.view.type.adapter2.ViewType;
import com.xiaomi.view.type.model.HomeSectionItem;

@ViewType("homev4_new_common_card")
public class HomeTabCommonCardBinder extends HomeTabCardBaseBinder {
    public HomeTabCommonCardBinder(HomeTabPageFragment fragment) {
        super(fragment);
    }

    @Override
    protected void onBindData(MultiRecyclerAdapter.BaseViewHolder holder, int position, HomeSectionItem data) {
        setContainerPadding(holder);

        ImageView imageTop = (ImageView) holder.getView(R.id.imageTop);
        // Image height equals getItemWidth, the column width worked out in the base class.
        imageTop.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getItemWidth()));
        loadImage(imageTop, data.mImageUrl);
        TextView label = (TextView) holder.getView(R.id.label);
        label.setText(data.mLabelTitle);
        label.setPadding(0, 0, getActualPxFromDp(2), 0);

        View labelContainer = holder.getView(R.id.labelContainer);
        DrawableUtils.loadBgDrawable(labelContainer,
                DrawableUtils.getCornerDrawable(data.mVNavNormalColor, getActualPxFromDp(10)));
        labelContainer.setPadding(getActualPxFromDp(8), getActualPxFromDp(3),
                getActualPxFromDp(8), getActualPxFromDp(3));
        // Hidden when there is no label text, so an empty label leaves no blank pill.
        labelContainer.setVisibility(!TextUtils.isEmpty(data.mLabelTitle) ? View.VISIBLE : View.GONE);

        View labelImg = holder.getView(R.id.labelImg);
        labelImg.setLayoutParams(new LinearLayout.LayoutParams(getActualPxFromDp(7), getActualPxFromDp(7)));

        ImageView imageBottom = (ImageView) holder.getView(R.id.imageBottom);
        // The bottom image is loaded from the item's mCountDownEndUrl.
        loadImage(imageBottom, data.mCountDownEndUrl);

        TextView titleTV = (TextView) holder.getView(R.id.title);
        titleTV.setText(data.mTitle);
        titleTV.setPadding(0, getActualPxFromDp(10), 0, getActualPxFromDp(2));
        // Bold is drawn by the paint, without a bold typeface.
        titleTV.getPaint().setFakeBoldText(true);
        TextView subTitleTV = (TextView) holder.getView(R.id.subtitle);
        subTitleTV.setText(data.mSubTitle);
        setTextColor(subTitleTV, data.mTextColor);
        subTitleTV.setPadding(0, 0, 0, getActualPxFromDp(6));
    }

    @Override
    public int getType() {
        return 0;
    }

    @Override
    protected boolean isSetFeedBackView() {
        // With false, the base binder adds no feedback overlay and clears any long-press listener.
        return false;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.homev2_lib_binder_tab_card_common;
    }
}
