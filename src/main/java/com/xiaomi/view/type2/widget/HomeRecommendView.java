/*
 * Home list card for one recommended product, showing its image, name, price and brief from a
 * section's body. The constructor inflates the layout and finds the views, and each bind then
 * fills them from the section. The image's size comes from the dimensions PlainUtils reports for
 * the URL; when it reports none, fixed UIAdapter sizes are used. The image loads through PicUtil's
 * Picasso request. A tap opens the whole section through HomeThemeItemClick.
 */
package com.xiaomi.view.type2.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.xiaomi.shop.view.type2.R;
import com.xiaomi.shop2.util.DensityUtil;
import com.xiaomi.shop2.util.Device;
import com.xiaomi.shop2.util.FontUtils;
import com.xiaomi.shop2.util.PicUtil;
import com.xiaomi.shop2.util.PlainUtils;
import com.xiaomi.view.type2.model.HomeSection;
import com.xiaomi.view.type2.model.HomeSectionBody;
import com.xiaomi.view.type2.model.HomeThemeConstant;
import com.xiaomi.view.type2.utils.PriceRegUtils;
import com.xiaomi.view.type2.utils.UIAdapter;

public class HomeRecommendView extends LinearLayout implements IHomeItemView {
    private ImageView mImage;
    private TextView mTitle;
    private TextView mPrice;
    private TextView mDesc;

    public HomeRecommendView(Context context) {
        super(context);
        init(context);
    }

    /**
     * Runs once from the constructor, so the view fields are set before any bind reads them.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.listitem_home_recommend, this);
        mTitle = (TextView) findViewById(R.id.listitem_home_recommend_title);
        mPrice = (TextView) findViewById(R.id.listitem_home_recommend_price);
        mPrice.setTag(67108864,true);
        mDesc = (TextView) findViewById(R.id.listitem_home_recommend_desc);
        mImage = (ImageView) findViewById(R.id.listitem_home_recommend_image);
        FontUtils.bindPrice(mPrice);
    }


    public void draw(HomeSection data) {

    }

    @Override
    public void bind(final HomeSection data, int position) {
        HomeSectionBody body = data.mBody;
        //image
        if (TextUtils.isEmpty(body.mImageUrl)) {
            // With no URL the image is hidden, but the text and the click are still bound below.
            mImage.setVisibility(GONE);
        } else {
            ColorDrawable placeholder = new ColorDrawable(HomeThemeConstant.HOME_THEME_IMAGE_PLACE_HOLDER_COLOR);
            mImage.setVisibility(VISIBLE);
            // A null result means no dimensions are known for this URL, so the else branch's fixed
            // sizes apply.
            PlainUtils.WH wh = PlainUtils.getPathWidth(body.mImageUrl);
            RequestCreator requestCreator = PicUtil.getInstance().load(body.mImageUrl).setFade(20).placeholder(placeholder).priority(Picasso.Priority.HIGH);
            if (wh != null) {
                // The image spans the screen minus 24dp and keeps the picture's aspect ratio. For
                // example, a 1000 px width and a reported 600x400 picture give a height of
                // (int)(1000 * 0.6667), which is 666.
                int width = Device.DISPLAY_WIDTH - DensityUtil.dip2px(24);
                int height = (int)(width * ((float)wh.h / wh.w));
                mImage.setLayoutParams(new LayoutParams(width, height));
                // Decodes at the reported pixel size rather than the view's size.
                requestCreator = requestCreator.resize(wh.w,wh.h);
                if (wh.w <= 128) {
                    requestCreator = requestCreator.placeholder(placeholder);
                }
                if (wh.h > (int)(wh.w * 1.5f)) {
                    requestCreator = requestCreator.memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE);
                }
            } else {
                UIAdapter uiAdapter = UIAdapter.getInstance();
                int width  = uiAdapter.getWidgetPxValue(UIAdapter.HOME_LISTITEM_RECOMMEND_IMAGE_WIDTH);
                int height = uiAdapter.getWidgetPxValue(UIAdapter.HOME_LISTITEM_RECOMMEND_IMAGE_HEIGHT);
                // Reuses the existing params so their type and other settings stay as the layout
                // set them; new ones are made only when there are none.
                ViewGroup.LayoutParams layoutParams = mImage.getLayoutParams();
                if (layoutParams == null) {
                    layoutParams = new ViewGroup.LayoutParams(width, height);
                }
                layoutParams.width = width;
                layoutParams.height = height;
                mImage.setLayoutParams(layoutParams);
            }

            // Every load skips Picasso's memory cache, and failures show the default small
            // picture.
            requestCreator.memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).error(R.drawable.default_pic_small_inverse).into(mImage);
        }

        mTitle.setText(body.mProductName);
        PriceRegUtils.setHomePriceInfo(mPrice,body.mProductPrice);
        mDesc.setText(body.mProductBrief);
        // The listener is replaced on every bind, so a reused card opens the section it currently
        // shows.
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                performItemClick(data);
            }
        });
    }

    private void performItemClick(HomeSection data){
        HomeThemeItemClick.performHomeSectionClick(getContext(), data);
    }
}
