/*
 * Shows one home-list banner image whose height comes from the section data. bind first sizes the
 * view through drawHeight, then loads the body's image URL into the image view and sets a click
 * that passes the section to HomeThemeItemClick; draw only re-runs the sizing. mCurrentViewHeight
 * keeps the last applied height across rebinds, so a reused view changes its layout params only
 * when the computed height differs.
 */
package com.xiaomi.shop2.widget.home;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.xiaomi.shop.R;
import com.xiaomi.shop2.entity.HomeSection;
import com.xiaomi.shop2.util.PicUtil;
import com.xiaomi.shop2.util.ScreenInfo;
import com.xiaomi.shop2.utils.UIAdapter;

public class HomeBannerView extends RelativeLayout implements IHomeItemView{

    private static final String TAG = "HomeBannerView";

    private static final int BANNER_PHOTO_HEIGHT = UIAdapter.getInstance().getWidgetPxValue(UIAdapter.HOME_GALLERY_HEIGHT);
    private static final int BANNER_PRODUCT_PHOTO_HEIGHT = UIAdapter.getInstance().getWidgetPxValue(UIAdapter.HOME_BANNER_PRODUCT_ITEM_HEIGHT);
    private static final int BANNER_PRODUCT_STAR_HEIGHT = UIAdapter.getInstance().getWidgetPxValue(UIAdapter.HOME_BANNER_STAR_ITEM_HEIGHT);
    /**
     * Last height written into the layout params, or 0 when the view uses wrap-content; drawHeight
     * compares against it to skip layout changes that would not alter anything.
     */
    private int mCurrentViewHeight;

    private ImageView mImageView;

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
        mImageView = (ImageView)findViewById(R.id.listitem_home_banner_image);
    }

    @Override
    public void draw(HomeSection data) {
        drawHeight(data);
    }

    /**
     * Does nothing when the body is missing or mViewHeight is empty, so a reused view keeps the
     * height it already had.
     */
    private void drawHeight(HomeSection data) {
        if(data.mBody != null && !TextUtils.isEmpty(data.mBody.mViewHeight)) {
            int dataHeight = 0;
            // A non-numeric height is swallowed here and leaves dataHeight at 0, which sends it to
            // the wrap-content branch below.
            try{
                dataHeight = Integer.parseInt(data.mBody.mViewHeight);
            }catch(Exception e) {
            }
            if(dataHeight > 0) {
                // Scales the configured height against a 1080-wide reference with integer
                // division; for example, a 720 px screen and a height of 540 gives 720*540/1080 =
                // 360 px.
                int curBannerHeight = ScreenInfo.getInstance().getScreenWidth()*dataHeight/1080;
                if(mCurrentViewHeight != curBannerHeight) {
                    // The cast expects list-item params; when none exist yet, new ones are created
                    // so the height can still be applied.
                    AbsListView.LayoutParams layoutParams = (AbsListView.LayoutParams) getLayoutParams();
                    if(layoutParams == null) {
                        layoutParams = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT );
                    }
                    layoutParams.height = curBannerHeight;
                    setLayoutParams(layoutParams);
                    // The minimum height is set along with the params so layout cannot shrink the
                    // banner below the computed size.
                    setMinimumHeight(curBannerHeight);
                    mCurrentViewHeight = curBannerHeight;
                }
            } else {
                //产品渠道位, 实际上...如果没有配置高度就只有当前这么高..
                if(getLayoutParams() != null && mCurrentViewHeight != 0) {
                    // Only a view that earlier received a fixed height has its params switched
                    // back to wrap-content; otherwise they are left as they are.
                    getLayoutParams().height = LayoutParams.WRAP_CONTENT;
                    setLayoutParams(getLayoutParams());
                }
                mCurrentViewHeight = 0;
                // Zero or negative heights fall back to the product photo height as the floor.
                setMinimumHeight(BANNER_PRODUCT_PHOTO_HEIGHT);
            }
        }
    }

    @Override
    public void bind(final HomeSection data, int position, int adapterCount) {
        // Sizing repeats on every bind because list items are reused for different sections.
        drawHeight(data);
        String imageUrl = null;
        if (data.mBody!=null) {
            imageUrl = data.mBody.mImageUrl;
        }
        PicUtil.getInstance().load(imageUrl)
                .placeholder(R.drawable.default_pic_small_inverse)
                .error(R.drawable.default_pic_small_inverse)
                .tag("home_theme_image_group")
                .fit()
                .into(mImageView);
        setClickable(true);
        // A new listener is set on each bind so a click always carries the section bound now, not
        // one from an earlier reuse.
        setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                performItemClick(data);
            }
        });
    }

    private void performItemClick(HomeSection data) {
        HomeThemeItemClick.performHomeSectionClick(getContext(), data, "m1");
    }

}
