/*
 * Binds a full-width, single-line product card. Each bind looks up the holder's views and stores
 * them in the binder's fields. It then loads the product image and hides the whole item on
 * large-screen pads or foldables when the item's location type is 1. Finally it fills in the name,
 * short title, price and market price, and rebuilds a one-row strip of activity labels from the
 * item's label list. createActivityLabel inflates each label, and non-empty descriptions are the
 * only ones added.
 */
package com.xiaomi.shop.home.view.type.binder.flow.card;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xiaomi.shop.home.view.type.R;
import com.xiaomi.shop.home.view.type.binder.flow.fragment.HomeTabPageFragment;
import com.xiaomi.shop.home.view.type.utils.HomePriceUtils;
import com.xiaomi.shop2.util.ArrayUtils;
import com.xiaomi.shop2.util.DensityUtil;
import com.xiaomi.shop2.util.DeviceUtil;
import com.xiaomi.shop2.util.PicUtil;
import com.xiaomi.shop2.widget.MultiRowLayout;
import com.xiaomi.view.type.adapter2.MultiRecyclerAdapter;
import com.xiaomi.view.type.adapter2.ViewType;
import com.xiaomi.view.type.model.ActivityLabel;
import com.xiaomi.view.type.model.HomeSectionItem;

@ViewType("homev5_product_card")
public class HomeTabOneCardBinder extends HomeTabCardBaseBinder {
    public static final String VIEW_TYPE_NEW_PRODUCT_VIEW = "homev5_product_card";
    /**
     * These view fields are reassigned on every onBindData, so they only ever refer to the views
     * of the holder bound most recently.
     */
    private Context mContext;
    private TextView mProductNameTv;
    private TextView mProductDescTv, mPriceTv, mMarketPriceTv, mQiTv;
    private MultiRowLayout mLabelsContainer;
    private ImageView mProductImgView;

    public HomeTabOneCardBinder(HomeTabPageFragment fragment) {
        super(fragment);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.homev2_lib_binder_one_line;
    }

    @Override
    protected boolean isSetFeedBackView() {
        return false;
    }


    @Override
    protected void onBindData(MultiRecyclerAdapter.BaseViewHolder holder, int position, HomeSectionItem item) {
        mContext = holder.itemView.getContext();
        LinearLayout itemContainer = holder.getView(R.id.item_view);
        mProductImgView = holder.getView(R.id.product_img_view);
        mProductNameTv = holder.getView(R.id.product_name_tv);
        if (mProductNameTv.getPaint() != null) {
            mProductNameTv.getPaint().setFakeBoldText(true);//商品标题加粗
        }
        mProductDescTv = holder.getView(R.id.product_desc_tv);
        mPriceTv = holder.getView(R.id.product_price_tv);
        mMarketPriceTv = holder.getView(R.id.market_price);
        mQiTv = holder.getView(R.id.price_qi_tv);
        mLabelsContainer = holder.getView(R.id.label_container);
        // With an empty URL no load is issued; a load still running for the holder is cancelled
        // and the image view is cleared.
        if (!TextUtils.isEmpty(item.mImageUrl)) {
            PicUtil.getInstance().load(item.mImageUrl).fit().centerCrop().into(mProductImgView);
        } else {
            PicUtil.getInstance().cancelLoad(mProductImgView);
            mProductImgView.setImageDrawable(null);
        }

        // The item is hidden only when all three checks hold; in every other case it is set
        // VISIBLE again, which undoes a GONE left on a recycled holder.
        if (item.mLocationType == 1 && DeviceUtil.getInstance().isPadOrFold()
                && DeviceUtil.getInstance().inLargeScreen()
        ) {
            //大屏平板或折叠屏上隐藏
            itemContainer.setVisibility(View.GONE);
        } else {
            itemContainer.setVisibility(View.VISIBLE);
        }
        mProductNameTv.setText(item.mProductName);
        mProductDescTv.setText(item.pro_short_title);
        // The raw price string is set first, then HomePriceUtils.setPrice writes the price view
        // again together with mQiTv from the same value and the item's showPriceQi flag.
        mPriceTv.setText(item.mProductPrice);
        HomePriceUtils.setPrice(mPriceTv, mQiTv, item.mProductPrice, true, false, item.showPriceQi);
        mPriceTv.setIncludeFontPadding(false);
        // The market price appears only when checkShowMarketPrice accepts the price pair;
        // otherwise it is set GONE so a recycled holder does not keep an old value.
        if (HomePriceUtils.checkShowMarketPrice(item.mProductPrice, item.mProductMarketPrice)) {
            HomePriceUtils.setMarketPrice(mMarketPriceTv, item.mProductMarketPrice);
            mMarketPriceTv.setVisibility(View.VISIBLE);
            mMarketPriceTv.setIncludeFontPadding(false);
        } else {
            mMarketPriceTv.setVisibility(View.GONE);
        }
        // A negative 2dp top padding is applied whether or not the market price is visible.
        mMarketPriceTv.setPadding(0, -DensityUtil.dip2px(2), 0, 0);
        mLabelsContainer.setHorizontalSpacing(DensityUtil.dip2px(5));
        // The label strip is limited to a single row with 5dp between labels.
        mLabelsContainer.setMaxRow(1);
        if (!ArrayUtils.checkArrayEmpty(item.activity_lables)) {
            // Children are cleared only in this branch; when the label list is empty the container
            // is just hidden and keeps its old children.
            mLabelsContainer.removeAllViews();
            View tipView;
            MultiRowLayout.LayoutParams lp;
            for (ActivityLabel label : item.activity_lables) {
                // Labels without a description are skipped, so three labels with one empty
                // description give two children, and if every description is empty the child count
                // is 0 and the strip is hidden.
                if (TextUtils.isEmpty(label.desc)) continue;
                tipView = createActivityLabel(holder, label);
                lp = new MultiRowLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                mLabelsContainer.addView(tipView, lp);
            }
            if (mLabelsContainer.getChildCount() > 0) {
                mLabelsContainer.setVisibility(View.VISIBLE);
            } else {
                mLabelsContainer.setVisibility(View.GONE);
            }
        } else {
            mLabelsContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Inflated with a null parent, so the root's XML layout params are not kept; the caller adds
     * the view with its own WRAP_CONTENT params. Coupon labels also show the type text "券", and
     * other labels hide it.
     */
    private View createActivityLabel(MultiRecyclerAdapter.BaseViewHolder holder, ActivityLabel alabel) {
        View labelView = LayoutInflater.from(holder.itemView.getContext()).inflate(R.layout.homev2_lib_view_activity_label, null);
        TextView tvLabelDesc = labelView.findViewById(R.id.tv_label);
        TextView tvLabelType = labelView.findViewById(R.id.tv_label_type);
        if (alabel.isCoupon()) {
            tvLabelType.setText("券");
            tvLabelType.setVisibility(View.VISIBLE);
        } else {
            tvLabelType.setVisibility(View.GONE);
        }
        tvLabelDesc.setText(alabel.desc);
        return labelView;
    }

    /**
     * Type code 0 for this binder; the card reports that it takes the full span.
     */
    @Override
    public int getType() {
        return 0;
    }

    @Override
    public boolean fullSpan() {
        return true;
    }
}
