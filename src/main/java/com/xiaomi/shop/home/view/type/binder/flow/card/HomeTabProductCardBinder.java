/*
 * Binds a product card whose parts are set or hidden item by item: the image, an optional tag
 * image, the title, price and market price, a subtitle label, an optional "similar" button, a mini
 * tag and a recommendation brief. Four constructor flags fix behaviour for every holder this
 * binder binds. isRecommend enables the feedback view, isShowSimilar adds the similar button,
 * similarBpm replaces the default stat prefix, and isShowShortTitle picks the short product name.
 * When shown, the similar button posts a view statistic on each bind. On click it posts a click
 * statistic and routes to a plugin fragment with the item serialized as JSON.
 */
package com.xiaomi.shop.home.view.type.binder.flow.card;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.xiaomi.shop.home.view.type.R;
import com.xiaomi.shop.home.view.type.binder.flow.fragment.HomeTabPageFragment;
import com.xiaomi.shop.home.view.type.utils.DrawableUtils;
import com.xiaomi.shop.home.view.type.utils.HomePriceUtils;
import com.xiaomi.shop.home.view.type.utils.HomeStateUtils;
import com.xiaomi.shop.router.MishopRouter;
import com.xiaomi.shop2.util.FontUtils;
import com.xiaomi.shop2.util.JSONUtil;
import com.xiaomi.view.type.adapter2.MultiRecyclerAdapter;
import com.xiaomi.view.type.adapter2.ViewType;
import com.xiaomi.view.type.model.HomeSectionItem;

@ViewType("homev4_product_card")
public class HomeTabProductCardBinder extends HomeTabCardBaseBinder {
    /**
     * One HomeStateUtils instance, created in the constructor, is shared by every holder this
     * binder binds and is used to post view statistics.
     */
    private HomeStateUtils mStateUtils;
    private boolean mIsShowSimilar;
    private String mSimilarBpm;
    private boolean mIsRecommend;
    private boolean mIsShowShortTitle;

    public HomeTabProductCardBinder(HomeTabPageFragment fragment, boolean isRecommend, boolean isShowSimilar, String similarBpm, boolean isShowShortTitle) {
        super(fragment);
        mIsRecommend = isRecommend;
        mIsShowSimilar = isShowSimilar;
        mSimilarBpm = similarBpm;
        mIsShowShortTitle = isShowShortTitle;
        mStateUtils = new HomeStateUtils();
    }

    @Override
    public int getLayoutRes() {
        return R.layout.homev2_lib_binder_tab_card_product;
    }

    @Override
    protected boolean isSetFeedBackView() {
        return mIsRecommend;
    }

    @Override
    protected void onBindData(MultiRecyclerAdapter.BaseViewHolder holder, int position, HomeSectionItem item) {
        ImageView imageView = holder.getView(R.id.image);
        // The image fills the parent's width, and its height is getItemWidth(), with an 8dp bottom
        // margin (converted through getActualPxFromDp).
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getItemWidth());
        layoutParams.bottomMargin = getActualPxFromDp(8);
        imageView.setLayoutParams(layoutParams);
        loadImage(imageView, item.mImageUrl);

        ImageView productTag = holder.getView(R.id.productTag);
        FrameLayout.LayoutParams productTagParams = (FrameLayout.LayoutParams) productTag.getLayoutParams();
        productTagParams.width = getActualPxFromDp(39);
        productTagParams.height = getActualPxFromDp(16);
        productTagParams.leftMargin = getActualPxFromDp(12);
        productTag.setLayoutParams(productTagParams);
        // The tag image load is issued even when mProductTag is empty; the next line hides the
        // view in that case.
        loadImage(productTag, item.mProductTag);
        productTag.setVisibility(TextUtils.isEmpty(item.mProductTag) ? View.GONE : View.VISIBLE);

        // The container gets 3dp of top padding only when a tag image is present, and 0 when
        // mProductTag is empty.
        int paddingTop = TextUtils.isEmpty(item.mProductTag) ? 0 : getActualPxFromDp(3);
        holder.getView(R.id.container).setPadding(getActualPxFromDp(12), paddingTop, getActualPxFromDp(12), getActualPxFromDp(10));

        TextView productTitle = holder.getView(R.id.productTitle);
        productTitle.setPadding(0, 0, 0, getActualPxFromDp(6));
        productTitle.getPaint().setFakeBoldText(true);//商品标题加粗
        productTitle.setText(mIsShowShortTitle ? item.product_short_name : item.mProductName);

        TextView priceUnit = holder.getView(R.id.productPriceLabel);
        priceUnit.getPaint().setFakeBoldText(true);//价格加粗
        FontUtils.bindPrice(priceUnit);

        TextView priceLabel = holder.getView(R.id.productPrice);
        priceLabel.setPadding(0, 0, getActualPxFromDp(5), 0);
        HomePriceUtils.setPrice(priceLabel, item.mProductPrice, true, item.showPriceQi);
        priceLabel.setIncludeFontPadding(false);

        View priceContainer = holder.getView(R.id.priceContainer);
        TextView marketPrice = holder.getView(R.id.productMarketPrice);
        if (HomePriceUtils.checkShowMarketPrice(item.mProductPrice, item.mProductMarketPrice)) {
            HomePriceUtils.setMarketPrice(marketPrice, item.mProductMarketPrice);
            marketPrice.setVisibility(View.VISIBLE);
            marketPrice.setIncludeFontPadding(false);
        } else {
            marketPrice.setVisibility(View.GONE);
        }
        // Posted so it runs after layout, when priceContainer has a measured height; e.g. a
        // measured height of 60px with 2dp equal to 6px gives a top padding of 54px. It runs on
        // every bind, even when the market price is hidden.
        priceContainer.post(new Runnable() {
            @Override
            public void run() {
                marketPrice.setPadding(0, priceContainer.getMeasuredHeight() - getActualPxFromDp(2), 0, 0);
            }
        });

        TextView labelTextView = holder.getView(R.id.productLabel);
        // An empty subtitle hides the label; otherwise the text and its stroked, 2dp-rounded
        // background both take their color from mVNavNormalColor.
        if (TextUtils.isEmpty(item.mSubTitle)) {
            labelTextView.setVisibility(View.GONE);
        } else {
            labelTextView.setVisibility(View.VISIBLE);
            labelTextView.setText(item.mSubTitle);
            int padding = getActualPxFromDp(2);
            labelTextView.setPadding(padding, 0, padding, 0);
            setTextColor(labelTextView, item.mVNavNormalColor);
            DrawableUtils.loadBgDrawable(labelTextView, DrawableUtils.getCornerStrokeDrawable(1, item.mVNavNormalColor, 0, getActualPxFromDp(2)));
        }

        // When the flag is off, the similar views are not touched at all and keep whatever state
        // the layout or an earlier bind left.
        if (mIsShowSimilar) {
            TextView similarTextView = holder.getView(R.id.productSimilar);
            similarTextView.setText(item.mMoreName);
            similarTextView.setPadding(getActualPxFromDp(4), 1, getActualPxFromDp(4), 1);
            DrawableUtils.loadBgDrawable(similarTextView, DrawableUtils.getCornerStrokeDrawable(1, ContextCompat.getColor(holder.itemView.getContext(), R.color.homev2_lib_color_30_000000), 0, getActualPxFromDp(8)));
            // The stat string is mSimilarBpm, or the built-in default when that is empty, followed
            // by getCdm(item) and "&next=37.111.2." plus the item id; the click handler builds the
            // same string.
            mStateUtils.onPostView((TextUtils.isEmpty(mSimilarBpm) ? "bpm=15.43.3531227.1" : mSimilarBpm) + HomeStateUtils.getCdm(item) + "&next=37.111.2." + item.id);
            holder.getView(R.id.productSimilarClick).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HomeStateUtils.stateClickEvent((TextUtils.isEmpty(mSimilarBpm) ? "bpm=15.43.3531227.1" : mSimilarBpm) + HomeStateUtils.getCdm(item) + "&next=37.111.2." + item.id);
                    Bundle bundle = new Bundle();
                    // The whole item is passed as JSON under "data_string" to the plugin fragment
                    // opened with page id "240".
                    bundle.putString("data_string", JSONUtil.format(item));
                    MishopRouter.from(similarTextView.getContext())
                            //pageId固定240
                            .toPluginFragment("240", "com.xiaomi.shop.plugin.home2channel.similar.SimilarFragment")
                            .withBundle(bundle)
                            .start();
                }
            });
            // An empty mMoreName hides the button even though its text, background and click
            // listener were already set.
            similarTextView.setVisibility(TextUtils.isEmpty(item.mMoreName) ? View.GONE : View.VISIBLE);
        }

        TextView mMiniTagTv = holder.getView(R.id.param);
        if (!TextUtils.isEmpty(item.mLabelTitle)) {
            mMiniTagTv.setText(item.mLabelTitle);
            mMiniTagTv.setPadding(getActualPxFromDp(4), 0, getActualPxFromDp(4), 0);
            LinearLayout.LayoutParams layParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Inside this block mLabelTitle is never empty, so both conditionals always pick the
            // non-zero branch, giving getActualPxFromDp(5) minus getActualPxFromPx(2).
            layParam.topMargin = getActualPxFromDp(TextUtils.isEmpty(item.mLabelTitle) ? 0 : 5) - getActualPxFromPx(TextUtils.isEmpty(item.mLabelTitle) ? 0 : 2);
            //判断简介是否存在 如果简介为空 marginbottom5dp
            if (TextUtils.isEmpty(item.mProductBrief)) {
                layParam.bottomMargin = getActualPxFromDp(5);
            }
            mMiniTagTv.setLayoutParams(layParam);
            DrawableUtils.loadBgDrawable(mMiniTagTv, DrawableUtils.getCornerStrokeDrawable(1, 0xffd9d9d9, 0, getActualPxFromDp(2)));
        }
        // Visibility is set outside the block so that an empty label title also hides a view left
        // visible by an earlier bind.
        mMiniTagTv.setVisibility(TextUtils.isEmpty(item.mLabelTitle) ? View.GONE : View.VISIBLE);

        TextView reasonTextView = holder.getView(R.id.recommendReason);
        if (!TextUtils.isEmpty(item.mProductBrief)) {
            LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // mProductBrief is non-empty here, so both conditionals pick 9, and the top margin is
            // getActualPxFromDp(9) minus getActualPxFromPx(9).
            layoutParam.topMargin = getActualPxFromDp(TextUtils.isEmpty(item.mProductBrief) ? 0 : 9) - getActualPxFromPx(TextUtils.isEmpty(item.mProductBrief) ? 0 : 9);
            layoutParam.bottomMargin = getActualPxFromDp(5);
            reasonTextView.setLayoutParams(layoutParam);
            reasonTextView.setPadding(getActualPxFromDp(4), 0, getActualPxFromDp(4), 0);
            reasonTextView.setText(item.mProductBrief);
            // The brief gets a filled background with 2dp corners, not the stroked one used for
            // the tags.
            DrawableUtils.loadBgDrawable(reasonTextView, DrawableUtils.getCornerDrawable(0xfffff4f3, getActualPxFromDp(2)));
            reasonTextView.setVisibility(View.VISIBLE);
        } else {
            reasonTextView.setVisibility(View.GONE);
        }
    }

    /**
     * Type code 1 for this binder.
     */
    @Override
    public int getType() {
        return 1;
    }

}
