/*
 * Shows one home-feed item as a full-width picture whose height follows a width:height ratio, with
 * big-picture text filled by ViewHelperTCPBigPic and a row of product tags. The constructor fixes
 * the image size once. bind loads the first item's image, sets the row click and fills both
 * helpers.
 */
package com.xiaomi.view.type.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.xiaomi.shop.view.type.R;
import com.xiaomi.shop2.util.PicUtil;
import com.xiaomi.shop2.util.ScreenInfo;
import com.xiaomi.view.type.model.HomeSection;
import com.xiaomi.view.type.model.HomeSectionItem;
import com.xiaomi.view.type.model.HomeThemeConstant;
import com.xiaomi.view.type.utils.PlainUtils;
import com.xiaomi.view.type.widget.hd.ViewHelperProductTagArray;

/**
 * 描述：首页 一列模式 版式1(1行,大图)
 */
public class HomeListOneType1View extends RelativeLayout implements IHomeItemView {
    private ImageView iv_product;//产品图片
    /**
     * The ratio defaults to 1:1; the constructor replaces each part only with a positive argument.
     */
    private int imgWidthRatio = 1;
    private int imgHeightRatio = 1;
    private ViewHelperTCPBigPic viewHelperTCPBigPic;
    private ViewHelperProductTagArray mTagArrayHelper;// 产品标签的帮助类

    public HomeListOneType1View(Context context, int imgWidthRadio, int imgHeightRadio) {
        super(context);
        if (imgWidthRadio > 0) {
            this.imgWidthRatio = imgWidthRadio;
        }
        if (imgHeightRadio > 0) {
            this.imgHeightRatio = imgHeightRadio;
        }
        initView(context, imgWidthRatio, imgHeightRatio);
    }

    /**
     * 描述：初始化View控件id
     */
    private void initView(Context context, int imgWidthRatio, int imgHeightRatio) {
        View view = LayoutInflater.from(context).inflate(R.layout.listitem_one_type1, this);
        iv_product = (ImageView) findViewById(R.id.iv_list_one_type1_product);
        //设置图片宽高
        int screenWidth = ScreenInfo.getInstance().getScreenWidth();
        // The height is the screen width scaled by height/width, with integer division truncating
        // the result. For example, a 1080px screen with a 2:1 ratio (width 2, height 1) gives 1080
        // × 1 / 2 = 540px.
        int height = screenWidth * imgHeightRatio / imgWidthRatio;
        RelativeLayout.LayoutParams layoutParams = (LayoutParams) iv_product.getLayoutParams();
        if (null == layoutParams) {
            layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        }
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = height;
        viewHelperTCPBigPic = new ViewHelperTCPBigPic(view);
        mTagArrayHelper = new ViewHelperProductTagArray(this);
    }

    @Override
    public void bind(HomeSection Section, int pos, int size) {
        // Returns without changes when the section, body or item list is missing or empty, or when
        // the first item is null.
        if (null == Section || null == Section.mBody || null == Section.mBody.mItems
                || Section.mBody.mItems.isEmpty()) return;
        final HomeSectionItem item = Section.mBody.mItems.get(0);
        if (null == item) return;

        //绑定图片等基础数据
        ColorDrawable placeHolder = new ColorDrawable(HomeThemeConstant.HOME_THEME_IMAGE_PLACE_HOLDER_COLOR);
        // The placeholder covers loading and failure, fit() sizes the image to the view, and the
        // tag groups this request with other home images.
        PicUtil.getInstance().load(item.mImageUrl)
                .tag("home_theme_image_group")
                .placeholder(placeHolder)
                .error(placeHolder)
                .fit()
                .into(iv_product);


        //设置点击事件
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Before navigating, the image view, its drawable, the image URL and the action
                // path are handed to checkinActivityTransition. The context is cast to Activity,
                // so this view must be created with an Activity context.
                PlainUtils.checkinActivityTransition(item.mAction.mPath, (Activity) getContext(),
                        iv_product, iv_product.getDrawable(), item.mImageUrl);
                performItemClick(item);
            }
        });
        viewHelperTCPBigPic.setContent(item);
        mTagArrayHelper.bind(item);
    }

    /**
     * 描述：首页 item 点击事件
     */
    private void performItemClick(HomeSectionItem item) {
        HomeThemeItemClick.performHomeSectionItemClick(getContext(), item);
    }

    @Override
    public void draw(HomeSection homeSection) {

    }
}
