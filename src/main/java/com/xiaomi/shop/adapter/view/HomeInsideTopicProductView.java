/*
 * Shows one product tile inside a topic card: an image, a name and a price. Every constructor
 * funnels into init, which inflates the tile layout into this view and sizes the image as a square
 * from a UIAdapter width. bind fills the three widgets from a HomeThemeItem and sets a click
 * listener that goes through performItemClick, which forwards to HomeThemeItemClick unless a
 * subclass overrides it.
 */
package com.xiaomi.shop.adapter.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.xiaomi.shop.R;
import com.xiaomi.shop.model.HomeThemeItem;
import com.xiaomi.shop.util.HomeThemeItemClick;
import com.xiaomi.shop2.utils.UIAdapter;
import com.xiaomi.shop.widget.ResponsiveRelativeLayout;

public class HomeInsideTopicProductView extends ResponsiveRelativeLayout {
    private static final String TAG = "HomeInsideTopicProductView";
    private ImageView mImage;
    private TextView mName;
    private TextView mPrice;

    public HomeInsideTopicProductView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public HomeInsideTopicProductView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    public HomeInsideTopicProductView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        View view = LayoutInflater.from(context).inflate(R.layout.listitem_home_topic_productview_inside, this);
        mImage = (ImageView) view.findViewById(R.id.listitem_home_productview_image);
        mName = (TextView) view.findViewById(R.id.listitem_home_productview_name);
        mPrice = (TextView) view.findViewById(R.id.listitem_home_productview_price);
        int width = UIAdapter.getInstance().getWidgetPxValue(10);
        UIAdapter.getInstance().getWidgetPxValue(9);

        // Square image sized by the UI adapter
        RelativeLayout.LayoutParams rootLp = new RelativeLayout.LayoutParams(-1,-2);
        rootLp.height = width;
        rootLp.width = width;
        mImage.setLayoutParams(rootLp);
    }

    /**
     * data must be non-null because its fields are read directly. Each call replaces the click
     * listener, so a reused tile opens the item it was last bound to.
     */
    public void bind(final HomeThemeItem data) {
        Picasso.with(getContext()).load(data.mImageUrl).into(mImage);
        mName.setText(data.mProductName);
        mPrice.setText(data.mProductPrice);

        setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                HomeInsideTopicProductView.this.performItemClick(data);

            }
        });

    }

    /**
     * Hook for subclasses that need a different tap action.
     */
    protected void performItemClick(HomeThemeItem data) {
        HomeThemeItemClick.performItemClick(getContext(), data);
    }

    /**
     * Returns the topic-tile selector as this view's foreground drawable.
     */
    @Override
    protected Drawable getForegroundDrawable() {
        return getResources().getDrawable(R.drawable.selector_home_topicview_productinside);
    }
}
