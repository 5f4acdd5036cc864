/*
 * Shows one banner image for a HomeSection and sizes itself from the section's mViewHeight. Both
 * draw() and bind() call drawHeight(), which scales a height given for a 1080-pixel-wide layout to
 * the screen width. bind() also loads mBody.mImageUrl into the image and makes the whole view open
 * the section on click. mCurrentViewHeight remembers the height last applied, so layout params
 * change only when that height changes.
 */
package com.xiaomi.view.type.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.xiaomi.shop.view.type.R;
import com.xiaomi.shop2.util.PicUtil;
import com.xiaomi.shop2.util.ScreenInfo;
import com.xiaomi.view.type.model.HomeSection;
import com.xiaomi.view.type.model.HomeThemeConstant;
import com.xiaomi.view.type.utils.UIAdapter;

public class HomeBannerView extends RelativeLayout implements IHomeItemView {
    private static final String TAG = HomeBannerView.class.getSimpleName();
    private static final int BANNER_PHOTO_HEIGHT = UIAdapter
            .getInstance().getWidgetPxValue(UIAdapter.HOME_GALLERY_HEIGHT);

    private static final int BANNER_PRODUCT_PHOTO_HEIGHT = UIAdapter
            .getInstance().getWidgetPxValue(UIAdapter.HOME_BANNER_PRODUCT_ITEM_HEIGHT);
    private static final int BANNER_PRODUCT_STAR_HEIGHT = UIAdapter
            .getInstance().getWidgetPxValue(UIAdapter.HOME_BANNER_STAR_ITEM_HEIGHT);

    private ImageView mImageView;
    /**
     * Height in pixels last applied by drawHeight, where 0 means no scaled height is in force.
     */
    private int mCurrentViewHeight;

    public HomeBannerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    public HomeBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public HomeBannerView(Context context) {
        super(context);
        init(context, null, 0);
    }

    protected void init(Context context, AttributeSet attrs, int defStyle) {
        inflate(context, R.layout.listitem_home_bannerview, this);
        mImageView = (ImageView) findViewById(R.id.listitem_home_banner_image);
    }

    @Override
    public void draw(HomeSection data) {
        drawHeight(data);
    }

    private void drawHeight(HomeSection data) {
        // Without a body, or with an empty mViewHeight, the current height is kept unchanged.
        if (data.mBody != null) {

            if (!TextUtils.isEmpty(data.mBody.mViewHeight)) {
                int viewHeight = 0;
                // A value that does not parse as an integer leaves 0 and falls through to the
                // reset branch below.
                try {
                    viewHeight = Integer.parseInt(data.mBody.mViewHeight);
                } catch (Exception e) {

                }
                if (viewHeight > 0) {
                    // Scales from a 1080 px layout width: "540" on a 720 px screen gives 540 * 720
                    // / 1080 = 360 px. Multiplying before dividing keeps the integer result
                    // precise.
                    viewHeight = viewHeight * ScreenInfo.getInstance().getScreenWidth() / 1080;
                    if (mCurrentViewHeight != viewHeight) {
                        ViewGroup.LayoutParams lp = getLayoutParams();
                        if (lp == null) {
                            // -1 is MATCH_PARENT for both dimensions, used only when the view has
                            // no params yet.
                            lp = new ViewGroup.LayoutParams(-1, -1);
                        }
                        lp.height = viewHeight;
                        setLayoutParams(lp);
                        setMinimumHeight(viewHeight);
                        mCurrentViewHeight = viewHeight;
                    }
                } else {
                    // For a zero, negative or unparsable height, a previously fixed height is
                    // turned back to wrap_content and the minimum becomes the product item height.
                    ViewGroup.LayoutParams lp = getLayoutParams();
                    // The params are left alone when no fixed height was applied, so no needless
                    // relayout is requested.
                    if (lp != null && mCurrentViewHeight != 0) {
                        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        setLayoutParams(lp);
                    }
                    mCurrentViewHeight = 0;
                    setMinimumHeight(BANNER_PRODUCT_PHOTO_HEIGHT);
                }
            }
        }
    }

    @Override
    public void bind(final HomeSection data, int position, int totalCount) {
        drawHeight(data);
        String imageUrl = data.mBody != null ? data.mBody.mImageUrl : null;
        ColorDrawable placeholder = new ColorDrawable(HomeThemeConstant.HOME_THEME_IMAGE_PLACE_HOLDER_COLOR);
        // The same color drawable serves as both placeholder and error image, and fit() sizes the
        // request to the ImageView.
        PicUtil.getInstance().load(imageUrl).placeholder(placeholder)
                .error(placeholder)
                .tag("home_theme_image_group")
                .fit()
                .into(mImageView);
        setClickable(true);
        // A click anywhere on the view opens the section bound last.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                performItemClick(data);
            }
        });
    }

    private void performItemClick(HomeSection data) {
        HomeThemeItemClick.performHomeSectionClick(getContext(), data);
    }
}
