/*
 * Shows a product card with an image, an optional tag image, a name and a price, and shrinks the
 * image while it is pressed using a Rebound spring. init inflates the layout, makes the image
 * panel one third of the screen wide, scales its height from UIAdapter reference sizes, fixes the
 * image to its own UIAdapter size and creates the spring. bind fills the views and sets the click
 * and touch listeners. Touch events set the spring's end value, and ExampleSpringListener turns
 * the spring's current value into the image scale. The listener is added to the spring in init and
 * again on window attach, and removed on detach.
 */
package com.xiaomi.view.type2.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.rebound.BaseSpringSystem;
import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringSystem;
import com.facebook.rebound.SpringUtil;
import com.nineoldandroids.view.ViewHelper;
import com.xiaomi.shop.view.type2.R;
import com.xiaomi.shop2.util.FontUtils;
import com.xiaomi.shop2.util.PicUtil;
import com.xiaomi.shop2.util.ScreenInfo;
import com.xiaomi.view.type.model.HomeSectionItem;
import com.xiaomi.view.type2.utils.PriceRegUtils;
import com.xiaomi.view.type2.utils.UIAdapter;

public class HomeProduct3View extends RelativeLayout {

    private static final String TAG = "HomeProductView";

    private RelativeLayout mImageLayout;
    private ImageView mImage;
    private ImageView mTagImageView;
    private TextView mNormalProductNameTx;
    private TextView mNormalProductPriceTx;

    /**
     * Each card creates its own spring system, and mScaleSpring is created from it in init.
     */
    private final BaseSpringSystem mSpringSystem = SpringSystem.create();

    private final ExampleSpringListener mSpringListener = new ExampleSpringListener();
    private Spring mScaleSpring;

    public HomeProduct3View(Context context) {
        super(context);
        init(context, null, 0);
    }

    public HomeProduct3View(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public HomeProduct3View(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    protected void init(Context context, AttributeSet attrs, int defStyle) {
        LayoutInflater.from(context).inflate(R.layout.recycler_item_home_product3view, this);

        mImageLayout = (RelativeLayout) findViewById(R.id.listitem_home_product3view_image_layout);
        mImage = (ImageView) findViewById(R.id.listitem_home_product3view_image);
        mTagImageView = (ImageView) findViewById(R.id.listitem_home_product3view_tag_image);

        mNormalProductNameTx = (TextView) findViewById(R.id.listitem_home_productview_normal_name);
        mNormalProductPriceTx = (TextView) findViewById(R.id.listitem_home_productview_normal_price);

        // Sets the same view tag key and value used on the price views elsewhere in this package,
        // before FontUtils.bindPrice is applied.
        mNormalProductPriceTx.setTag(67108864, true);
        FontUtils.bindPrice(mNormalProductPriceTx);

        int screenWidth = ScreenInfo.getInstance().getScreenWidth();
        int mImgWidthRefer = UIAdapter.getInstance().getWidgetPxValue(UIAdapter.HOME_PRODUCT_INSIDE_LISTITEM_IMAGECONTAINER_WIDTH);// 屏幕适配
        int mImgHeightRefer = UIAdapter.getInstance().getWidgetPxValue(UIAdapter.HOME_PRODUCT_INSIDE_LISTITEM_IMAGECONTAINER_HEIGHT);// 负责三个小图片，按照宽度3/1比例缩放
        // The integer division happens before 0.5f is added. So a 1080 px screen gives a panel 360
        // px wide, and a 1000 px screen gives 333 px.
        int mImagePanelWidth = (int) ((screenWidth + 0) / 3 + 0.5f);
        // Keeps the reference aspect ratio. It multiplies before dividing, so integer truncation
        // happens only once: for example, a reference of 360 by 480 with a 360 px panel gives 480.
        int mImagePanelHeight = mImgHeightRefer * mImagePanelWidth / mImgWidthRefer + 0;

        RelativeLayout.LayoutParams pl = (RelativeLayout.LayoutParams) mImageLayout.getLayoutParams();
        // Params are created only when the inflated layout has none. The width and height are set
        // on the next lines in both cases.
        if (pl == null) {
            pl = new RelativeLayout.LayoutParams(mImagePanelHeight, mImagePanelHeight);
        }
        pl.width = mImagePanelWidth;
        pl.height = mImagePanelHeight;
        mImageLayout.setLayoutParams(pl);

        int mImageViewWidth = UIAdapter.getInstance().getWidgetPxValue(UIAdapter.HOME_PRODUCT_INSIDE_LISTITEM_IMAGE_WIDTH);
        int mImageViewHeight = UIAdapter.getInstance().getWidgetPxValue(UIAdapter.HOME_PRODUCT_INSIDE_LISTITEM_IMAGE_HEIGHT);
        RelativeLayout.LayoutParams layoutParams = (LayoutParams) mImage.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new LayoutParams(mImageViewWidth, mImageViewHeight);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        }
        layoutParams.width = mImageViewWidth;
        layoutParams.height = mImageViewHeight;
        mImage.setLayoutParams(layoutParams);

        mScaleSpring = mSpringSystem.createSpring();
        mScaleSpring.addListener(mSpringListener);
    }

    public void bind(String dateTitle, final HomeSectionItem data) {
        // A null item leaves the image, texts and tag as they were. The listeners are still set,
        // and a click then passes null to the click handler.
        if (data != null) {
            PicUtil.getInstance().load(data.mImageUrl).tag("home_theme_image_group").fit().into(mImage);
            mNormalProductNameTx.setText(data.mProductName);
            PriceRegUtils.setHomePriceInfo(mNormalProductPriceTx, data.mProductPrice);

            // An empty or null tag URL sets the tag view to GONE, so a reused card does not show
            // an old tag.
            if (!TextUtils.isEmpty(data.mProductTag)) {
                PicUtil.getInstance().load(data.mProductTag).tag("home_theme_image_group").fit().into(mTagImageView);
                mTagImageView.setVisibility(View.VISIBLE);
            } else {
                mTagImageView.setVisibility(View.GONE);
            }
        }

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                performItemClick(data);
            }
        });

        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Every branch returns false, so the touch is never consumed and the click
                // listener still fires. The touch only moves the spring.
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // In the listener, an end value of 1 maps to a scale of 0.88, so pressing
                    // shrinks the image. Releasing or cancelling sets the end value back to 0,
                    // which restores a scale of 1.
                    mScaleSpring.setEndValue(1.0);
                    return false;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    mScaleSpring.setEndValue(0.0);
                    return false;
                default:
                    return false;
                }
            }
        });
    }

    private void performItemClick(HomeSectionItem item) {
        HomeThemeItemClick.performHomeSectionItemClick(getContext(), item);
    }

    /**
     * Adding the listener again on attach lets a card that was detached and later reattached
     * respond to the spring once more.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mScaleSpring.addListener(mSpringListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mScaleSpring.removeListener(mSpringListener);
    }

    private class ExampleSpringListener extends SimpleSpringListener {

        @Override
        public void onSpringUpdate(Spring spring) {
            // Maps spring values 0 to 1 linearly onto scales 1 to 0.88; for example, a spring
            // value of 0.5 gives a scale of 0.94. The same value is applied to both axes so the
            // image keeps its shape.
            float val = (float) SpringUtil.mapValueFromRangeToRange(spring.getCurrentValue(), 0, 1, 1, 0.88);
            ViewHelper.setScaleX(mImage, val);
            ViewHelper.setScaleY(mImage, val);
        }

    }
}
