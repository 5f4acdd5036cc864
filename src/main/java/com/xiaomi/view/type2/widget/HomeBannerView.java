/*
 * A home-feed banner that shows one image for a section and opens that section when tapped. Each
 * bind first sizes the view from the section's optional design height. It then loads the image
 * with a flat color as both placeholder and error image, and finally sets the click handler. The
 * height last applied is cached in mCurrentViewHeight, so layout params are rewritten only when
 * the computed height changes.
 */
package com.xiaomi.view.type2.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.xiaomi.shop.view.type2.R;
import com.xiaomi.shop2.util.PicUtil;
import com.xiaomi.shop2.util.ScreenInfo;
import com.xiaomi.view.type2.model.HomeSection;
import com.xiaomi.view.type2.model.HomeThemeConstant;
import com.xiaomi.view.type2.utils.UIAdapter;

public class HomeBannerView extends RelativeLayout implements IHomeItemView {
    
    private static final String TAG = "HomeBannerView";

    /**
     * Pixel heights read once, at class load, from the shared UIAdapter;
     * BANNER_PRODUCT_PHOTO_HEIGHT is the fallback minimum height that drawHeight uses.
     */
    private static final int BANNER_PHOTO_HEIGHT = UIAdapter.getInstance().getWidgetPxValue(UIAdapter.HOME_GALLERY_HEIGHT);
    private static final int BANNER_PRODUCT_PHOTO_HEIGHT = UIAdapter.getInstance().getWidgetPxValue(UIAdapter.HOME_BANNER_PRODUCT_ITEM_HEIGHT);
    private static final int BANNER_PRODUCT_STAR_HEIGHT = UIAdapter.getInstance().getWidgetPxValue(UIAdapter.HOME_BANNER_STAR_ITEM_HEIGHT);

    private ImageView mImageView;
    /**
     * Height in pixels last applied by drawHeight, or 0 while the view wraps its content; a
     * recycled view keeps this value across binds.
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

    /**
     * Called from every constructor, so mImageView is set before any bind can reach it.
     */
    protected void init(Context context, AttributeSet attrs, int defStyle) {
        inflate(context, R.layout.recycler_item_home_bannerview, this);
        mImageView = (ImageView) findViewById(R.id.listitem_home_banner_image);
    }
    
    /**
     * Does anything only when the body and its height string are present; with no height string,
     * the view keeps whatever height an earlier bind gave it.
     */
    private void drawHeight(final HomeSection data) {
        if (data.mBody != null && !TextUtils.isEmpty(data.mBody.mViewHeight)) {
            int designHeight = 0;
            try {
                // A non-numeric height leaves designHeight at 0, so it takes the minimum-height branch
                // below.
                designHeight = Integer.parseInt(data.mBody.mViewHeight);
            } catch (Exception e) {
                
            }
            if (designHeight > 0) {
                // height is given relative to a 1080px wide design
                int viewHeight = designHeight * ScreenInfo.getInstance().getScreenWidth() / 1080;
                if (mCurrentViewHeight != viewHeight) {
                    // Unlike the else branch, this path does not check for null, so the view needs
                    // layout params from its parent before a positive height is bound.
                    android.view.ViewGroup.LayoutParams layoutParams = getLayoutParams();
                    layoutParams.height = viewHeight;
                    setLayoutParams(layoutParams); 
                    setMinimumHeight(viewHeight);
                    mCurrentViewHeight = viewHeight;
                }   
            } else {
                // A zero or negative height drops an earlier fixed height and sets a minimum.
                ViewGroup.LayoutParams lp = getLayoutParams();
                // Reverting to WRAP_CONTENT only when a fixed height was set before avoids an
                // extra layout request on each bind of a wrapping view.
                if (lp != null && mCurrentViewHeight != 0) {
                    lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    setLayoutParams(lp);
                }
                mCurrentViewHeight = 0;
                setMinimumHeight(BANNER_PRODUCT_PHOTO_HEIGHT);
            }
        }    
    }

    @Override
    public void bind(final HomeSection data, final int position) {
        // Sizing runs on every bind, so a recycled view takes this section's height whenever the
        // section gives one.
        drawHeight(data);
        
        // A missing body passes a null source to the loader, with the same color drawable used for
        // placeholder and error.
        String src = data.mBody != null ? data.mBody.mImageUrl : null;
        ColorDrawable placeholder = new ColorDrawable(HomeThemeConstant.HOME_THEME_IMAGE_PLACE_HOLDER_COLOR);
        PicUtil.getInstance().load(src).placeholder(placeholder).error(placeholder).tag("home_theme_image_group").fit().into(mImageView);

        setClickable(true);
        // A new listener is set on each bind, so a click always opens the section bound last
        // rather than one captured by an earlier bind.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                performItemClick(data);
            }
        });
    }
    
    /**
     * Hands the whole section to HomeThemeItemClick; the view itself holds no navigation logic.
     */
    private void performItemClick(HomeSection data) {
        HomeThemeItemClick.performHomeSectionClick(getContext(), data);
    }

}
