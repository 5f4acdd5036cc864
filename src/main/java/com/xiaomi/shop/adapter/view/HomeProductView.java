/*
 * Shows a product tile with an image, a name, a price and a struck-through market price. Each
 * constructor runs init, which inflates the layout, sets strike-through paint on the market-price
 * text and sizes the image from two UIAdapter values with fixed top and bottom margins. bind fills
 * the widgets from a HomeThemeItem, decides whether the market price is visible, and sets a click
 * listener that calls performItemClick, which by default forwards to HomeThemeItemClick.
 */
package com.xiaomi.shop.adapter.view;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.xiaomi.shop.R;
import com.xiaomi.shop.model.HomeThemeItem;
import com.xiaomi.shop.util.Coder;
import com.xiaomi.shop.util.HomeThemeItemClick;
import com.xiaomi.shop2.utils.UIAdapter;
import com.xiaomi.shop.widget.ResponsiveRelativeLayout;

public class HomeProductView extends ResponsiveRelativeLayout {
    private static final String TAG = "HomeProductView";
    private ImageView mImage;
    private TextView mName;
    private TextView mPrice;
    private TextView mMarketPrice;

    public HomeProductView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    public HomeProductView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public HomeProductView(Context context) {
        super(context);
        init(context, null, 0);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        View view = LayoutInflater.from(context).inflate(R.layout.listitem_home_productview, this);
        mImage = (ImageView) view.findViewById(R.id.listitem_home_productview_image);
        mName = (TextView) view.findViewById(R.id.listitem_home_productview_name);
        mPrice = (TextView) view.findViewById(R.id.listitem_home_productview_price);

        mMarketPrice = (TextView) view.findViewById(R.id.listitem_home_productview_market_price);

        // setFlags replaces the whole flag set, so anti-aliasing has to be listed again next to
        // the strike-through.
        mMarketPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

        int width = UIAdapter.getInstance().getWidgetPxValue(13);
        int height = UIAdapter.getInstance().getWidgetPxValue(14);
        // Keeps the parameters from the inflated layout when they exist, so their rules survive.
        // Only when there are none does it build new ones centered horizontally.
        RelativeLayout.LayoutParams lp = (LayoutParams) mImage.getLayoutParams();
        if (lp == null) {
            lp = new RelativeLayout.LayoutParams(-1, -2);
            lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        }

        lp.topMargin = Coder.dip2px(11.0f);

        lp.bottomMargin = Coder.dip2px(4.0f);

        lp.width = width;
        lp.height = height;
        mImage.setLayoutParams(lp);
    }

    public void bind(final HomeThemeItem data) {
        Picasso.with(getContext()).load(data.mImageUrl).into(mImage);
        mName.setText(data.mProductName);
        mPrice.setText(data.mProductPrice);
        // Show the struck-through market price only when it differs from the price
        if(!TextUtils.isEmpty(data.mProductMarketPrice) && !data.mProductPrice.equals(data.mProductMarketPrice)){
            mMarketPrice.setVisibility(View.VISIBLE);
            mMarketPrice.setText(data.mProductMarketPrice);
        }else{
            // Hiding it explicitly matters when the view is rebound, so a market price from
            // earlier data does not linger.
            mMarketPrice.setVisibility(View.GONE);
        }

        setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                HomeProductView.this.performItemClick(data);

            }
        });

    }

    protected void performItemClick(HomeThemeItem data) {
        HomeThemeItemClick.performItemClick(getContext(), data);
    }

    @Override
    protected Drawable getForegroundDrawable() {
        return getResources().getDrawable(R.drawable.selector_home_staritem);
    }
}
