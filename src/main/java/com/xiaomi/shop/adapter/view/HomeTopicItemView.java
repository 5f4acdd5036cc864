/*
 * Shows one full-width topic card: a background image sized to a fixed aspect ratio, with two
 * fixed-size product views over it. The constructor inflates the layout into the view, sizes the
 * parts from the screen width and stores the two product views in order. bind then loads the
 * background, makes the whole card open the topic, and hands the first two topic items to the
 * product views by index.
 */
package com.xiaomi.shop.adapter.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.squareup.picasso.Picasso;
import com.xiaomi.shop.R;
import com.xiaomi.shop.model.HomeThemeItem;
import com.xiaomi.shop.model.HomeThemeTopicItem;
import com.xiaomi.shop.util.HomeThemeItemClick;
import com.xiaomi.shop.util.ScreenInfo;
import com.xiaomi.shop2.utils.UIAdapter;
import com.xiaomi.shop.widget.ResponsiveRelativeLayout;

import java.util.ArrayList;

public class HomeTopicItemView extends ResponsiveRelativeLayout {
    public static final String TAG = "HomeTopicItemView";

    private RelativeLayout mRootView;

    private ImageView mBgImage;
    private HomeInsideTopicProductView mProductOne;
    private HomeInsideTopicProductView mProductTwo;

    private ArrayList<HomeInsideTopicProductView> mProductViews;
    private int mRootWidthRatio = UIAdapter.getInstance().getWidgetPxValue(8);
    private int mRootHeightRatio = UIAdapter.getInstance().getWidgetPxValue(7);

    public HomeTopicItemView(Context context) {
        super(context);
        // Created before init because init appends the two product views to it.
        mProductViews = new ArrayList<HomeInsideTopicProductView>(2);
        init(context);
    }

    private void init(Context context) {
        // Inflating with this view as the root attaches the layout and returns the root, so
        // mRootView is the card itself.
        mRootView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.listitem_home_topicview, this);

        mBgImage = (ImageView) mRootView.findViewById(R.id.listitem_home_topicview_bg_image);
        mProductOne = (HomeInsideTopicProductView) mRootView.findViewById(R.id.listitem_home_topicview_product_one);
        mProductTwo = (HomeInsideTopicProductView) mRootView.findViewById(R.id.listitem_home_topicview_product_two);

        // dynamic css for outside image view
        int screenWidth = ScreenInfo.getInstance().getScreenWidth();
        int padding = (int) getResources().getDimension(R.dimen.list_item_padding);
        // Full width minus padding on both sides, unlike the half-width units of the star grid;
        // e.g. 1080 - 2 * 30 = 1020.
        int itemWidth = screenWidth - padding * 2;
        // Multiplied before dividing to keep integer precision; the card's minimum height is set
        // to match, so it is never shorter than the image.
        int itemHeight = mRootHeightRatio * itemWidth / mRootWidthRatio;
        this.setMinimumHeight(itemHeight);
        // The size arguments here are replaced just below by exact pixel values.
        LayoutParams bgImgLp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        bgImgLp.height = itemHeight;
        bgImgLp.width = itemWidth;
        mBgImage.setLayoutParams(bgImgLp);

        // dynamic css for product view
        int productWidth = UIAdapter.getInstance().getWidgetPxValue(10);
        int productHeight = UIAdapter.getInstance().getWidgetPxValue(9);

        // The inflated params are changed in place; this runs in the constructor before the first
        // layout pass, so the new sizes apply then.
        LayoutParams productOneLp = (LayoutParams) mProductOne.getLayoutParams();
        productOneLp.height = productHeight;
        productOneLp.width = productWidth;

        LayoutParams productTwoLp = (LayoutParams) mProductTwo.getLayoutParams();
        productTwoLp.height = productHeight;
        productTwoLp.width = productWidth;

        // Index 0 is product one and index 1 is product two; bind pairs topic items with them in
        // this order.
        mProductViews.add(mProductOne);
        mProductViews.add(mProductTwo);
    }

    /**
     * bind data
     * 
     * @param data
     */
    public void bind(final HomeThemeTopicItem data) {
        // data must not be null, since it is dereferenced here.
        Picasso.with(getContext()).load(data.mImageUrl).into(mBgImage);
        // The listener sits on the card itself, so a tap anywhere on it opens the topic.
        mRootView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                performItemClick(data);
            }
        });
        ArrayList<HomeThemeItem> mTopicItems = data.mTopicItems;
        // Needs at least two items, one per product view; extra items are ignored, and a shorter
        // list leaves both product views unbound.
        if (mTopicItems != null && mTopicItems.size() > 1) {
            for (int i = 0; i < mProductViews.size(); i++) {
                HomeThemeItem topicItemData = mTopicItems.get(i);
                // A null item leaves that product view unbound.
                if (topicItemData != null) {
                    mProductViews.get(i).bind(topicItemData);
                }
            }

        }
    }

    protected void performItemClick(HomeThemeTopicItem data) {
        HomeThemeItemClick.performItemClick(getContext(), data);
    }

    /**
     * Uses the same pressed-state selector as the star grid cells.
     */
    @Override
    protected Drawable getForegroundDrawable() {
        return getResources().getDrawable(R.drawable.selector_home_staritem);
    }
}
