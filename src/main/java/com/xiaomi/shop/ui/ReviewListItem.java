/*
 * Row view that shows a ReviewInfo: the goods image through ImageLoader, the goods name, a
 * formatted price and an optional arrival time.
 */
package com.xiaomi.shop.ui;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.xiaomi.shop.R;
import com.xiaomi.shop.loader.ImageLoader;
import com.xiaomi.shop.model.ReviewInfo;

public class ReviewListItem extends BaseListItem<ReviewInfo> {

    private ImageView mGoodsImageView;

    private TextView mGoodsNameView;

    private TextView mPriceView;

    private TextView mTimeView;

    /**
     * Kept so bind can resolve string resources.
     */
    private Context mContext;

    public ReviewListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mGoodsImageView = (ImageView) findViewById(R.id.review_list_item_photo);
        mGoodsNameView = (TextView) findViewById(R.id.review_list_item_goods_name);
        mPriceView = (TextView) findViewById(R.id.review_list_item_price);
        mTimeView = (TextView) findViewById(R.id.review_list_item_time);
    }

    @Override
    public void bind(ReviewInfo reviewInfo) {
        // list_default_bg is passed to ImageLoader as the default drawable.
        ImageLoader.getInstance().loadImage(mGoodsImageView,
                reviewInfo.getGoodsImage(),R.drawable.list_default_bg);
        mGoodsNameView.setText(reviewInfo.getGoodsName());
        mPriceView.setText(mContext.getString(R.string.review_sell_price, reviewInfo.getPrice()));
        // An empty arrival time hides the time view. Otherwise it is set visible again, because a
        // view hidden by an earlier bind would stay hidden.
        if (TextUtils.isEmpty(reviewInfo.getArriveTime())) {
            mTimeView.setVisibility(View.GONE);
        } else {
            mTimeView.setVisibility(View.VISIBLE);
            Time time = new Time();
            // The arrival time is read as seconds and scaled to milliseconds, so "1500" becomes
            // 1500000. It must be a decimal integer for parseLong.
            time.set(Long.parseLong(reviewInfo.getArriveTime()) * 1000);
            // Formatted with the order_date_format pattern in the device's default time zone,
            // which a new Time uses.
            mTimeView.setText(time.format(mContext.getString(R.string.order_date_format)));
        }
    }
}
