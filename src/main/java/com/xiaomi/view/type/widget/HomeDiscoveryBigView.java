/*
 * Shows one large banner built from the first item of a section: a background image, an optional
 * title over a translucent overlay, and a click action. draw sizes the background image from the
 * section's width and height against the screen width, and falls back to a 1080 by 720 design size
 * when either is zero. bind fills in the content. The two are separate calls, so the image size
 * changes only when draw runs.
 */
package com.xiaomi.view.type.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.xiaomi.shop.view.type.R;
import com.xiaomi.shop2.util.ArrayUtils;
import com.xiaomi.shop2.util.PicUtil;
import com.xiaomi.shop2.util.ScreenInfo;
import com.xiaomi.view.type.model.HomeSection;
import com.xiaomi.view.type.model.HomeSectionItem;
import com.xiaomi.view.type.utils.ImageAdapUtil;

/**
 * 首页运营区(大图)
 */
public class HomeDiscoveryBigView extends LinearLayout implements IHomeItemView {

    private ImageView mBackgroundIv;
    private TextView mTitleTv;
    /**
     * The overlay is visible only while a title is shown.
     */
    private View mHalfTransparentView;

    public HomeDiscoveryBigView(Context context) {
        super(context);
        init();
    }

    public HomeDiscoveryBigView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HomeDiscoveryBigView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    private void init() {
        LayoutInflater.from(getContext())
                .inflate(R.layout.listitem_discovery_big, this);
        mBackgroundIv = (ImageView) findViewById(R.id.home_theme_discovery_big_image_iv);
        mTitleTv = (TextView) findViewById(R.id.home_theme_discovery_big_title_tv);
        mHalfTransparentView = findViewById(R.id.home_theme_discovery_big_half_transparent_view);
    }

    @Override
    public void draw(HomeSection data) {
        // 这里处理图片的适配
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mBackgroundIv.getLayoutParams();
        final int w = data.mBody.mWidth;
        final int h = data.mBody.mHeight;
        // If either dimension is zero, the 1080 by 720 fallback is used instead of the section's
        // size.
        if (w != 0 && h != 0) {
            ImageAdapUtil.ImageInfo imageInfo = ImageAdapUtil.calculate(ScreenInfo.getInstance()
                    .getScreenWidth(), w, h, 1080);

            // With no layout params yet, new ones are built from the computed size; otherwise the
            // existing ones are changed in place. setLayoutParams at the end requests a layout in
            // both cases.
            if (params == null) {
                params = new RelativeLayout.LayoutParams(imageInfo.width, imageInfo.height);
            }
            params.width = imageInfo.width;
            params.height = imageInfo.height;

        } else {
            // 留个默认值
            ImageAdapUtil.ImageInfo imageInfo = ImageAdapUtil.calculate(ScreenInfo.getInstance()
                    .getScreenWidth(), 1080, 720, 1080);

            final int width = imageInfo.width;
            final int height = imageInfo.height;

            if (params == null) {
                params = new RelativeLayout.LayoutParams(width, height);
            }
            params.width = width;
            params.height = height;
        }

        mBackgroundIv.setLayoutParams(params);
    }

    @Override
    public void bind(HomeSection data, int pageNumber, int position) {
        // An empty item list returns early, leaving the earlier title, image and click listener in
        // place.
        if (ArrayUtils.checkArrayEmpty(data.mBody.mItems)) {
            return;
        }

        // Only the first item is shown; the others are ignored.
        final HomeSectionItem homeSectionItem = data.mBody.mItems.get(0);

        if (homeSectionItem == null) return;

        // With no title, the text is cleared and the overlay hidden, so a reused view does not
        // keep an old title.
        if (!TextUtils.isEmpty(homeSectionItem.mTitle)) {
            mTitleTv.setText(homeSectionItem.mTitle);
            mHalfTransparentView.setVisibility(VISIBLE);
        } else {
            mTitleTv.setText(null);
            mHalfTransparentView.setVisibility(GONE);
        }

        // With no image URL, nothing is loaded and the earlier image stays.
        if (!TextUtils.isEmpty(homeSectionItem.mImageUrl)) {
            PicUtil.getInstance()
                    .load(homeSectionItem.mImageUrl)
                    .fit()
                    .centerCrop()
                    .into(mBackgroundIv);
        }

        // The whole view is clickable, and each bind replaces the listener with one for the
        // current item.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                HomeThemeItemClick.performHomeSectionItemClick(getContext(), homeSectionItem);
            }
        });
    }
}
