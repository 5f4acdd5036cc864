/*
 * Shows three products side by side, each a card with a square image (animated GIF or static
 * picture), title, brief, tag views and price fields. init inflates the three cards, rounds their
 * corners and works out one card width from the screen width. bind applies the section's
 * background and button colors, then passes the first three items to bindItem with a shared
 * placeholder if the body has at least three. bindItem looks up each card's child views on every
 * call, fills them and sets a per-card click that forwards the item to HomeThemeItemClick.
 */
package com.xiaomi.view.type2.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xiaomi.shop.view.type2.R;
import com.xiaomi.shop2.util.ArrayUtils;
import com.xiaomi.shop2.util.DensityUtil;
import com.xiaomi.shop2.util.FontUtils;
import com.xiaomi.shop2.util.PicUtil;
import com.xiaomi.shop2.util.ScreenInfo;
import com.xiaomi.view.type2.model.HomeSection;
import com.xiaomi.view.type2.model.HomeSectionBody;
import com.xiaomi.view.type.model.HomeSectionItem;
import com.xiaomi.view.type2.model.HomeThemeConstant;
import com.xiaomi.view.type.utils.GifCacheHelper;
import com.xiaomi.view.type2.utils.PriceRegUtils;
import com.xiaomi.view.type2.utils.RoundCornerUtils;
import com.xiaomi.view.type2.widget.hd.ViewHelperProductTagArray;
import com.xiaomi.view.type.widget.HomeProductTagImageHelper;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * 三个一行的样式
 * 每个小单元都带有一个价格信息
 */
public class HomeListThreeType4View extends LinearLayout implements IHomeItemView{
    private static final String TAG="HomeListThreeType4View";
    /**
     * Root views of the three cards; each has the same child ids, which bindItem looks up inside
     * the given root.
     */
    private View mLayoutLeft,mLayoutMiddle,mLayoutRight;

    /**
     * Card width in pixels, computed once in init; bindItem uses it as both the width and the
     * height of each image area.
     */
    private int itemWidth;

    /**
     * Start as resource colors in the constructor; bind overwrites them when the section supplies
     * both color strings.
     */
    private int mBtnColor,mBtnTxtColor;

    public HomeListThreeType4View(Context context) {
        super(context);
        init(context);
        // These are read after init, which does not use them.
        mBtnColor=getResources().getColor(R.color.btn_buy_red);
        mBtnTxtColor=getResources().getColor(R.color.home_text_color_white);
    }

    private void init(Context context){
        LayoutInflater.from(context).inflate(R.layout.recycler_listitem_list_three_type4, this);
        mLayoutLeft=findViewById(R.id.layout_list_three_type4_left);
        mLayoutMiddle=findViewById(R.id.layout_list_three_type4_middle);
        mLayoutRight=findViewById(R.id.layout_list_three_type4_right);

        RoundCornerUtils.setViewRoundCorner(mLayoutLeft, DensityUtil.dip2px(5));
        RoundCornerUtils.setViewRoundCorner(mLayoutMiddle, DensityUtil.dip2px(5));
        RoundCornerUtils.setViewRoundCorner(mLayoutRight,DensityUtil.dip2px(5));


        int mScreenWidth= ScreenInfo.getInstance().getScreenWidth();
        ViewGroup.LayoutParams leftLayoutParams=mLayoutLeft.getLayoutParams();
        // Screen width minus two 8dp and two 6dp spacings, split three ways; e.g. 1080px with
        // dip2px(8) = 24 and dip2px(6) = 18 gives (1080 - 48 - 36) / 3 = 332px. Only the left
        // card's params are changed here.
        leftLayoutParams.width=(mScreenWidth-(2*DensityUtil.dip2px(8))-(2*DensityUtil.dip2px(6)))/3;
        leftLayoutParams.height=LayoutParams.WRAP_CONTENT;

        itemWidth=leftLayoutParams.width;
    }

    @Override
    public void bind(HomeSection data, int index) {
        // data is dereferenced without a check, so bind needs a non-null section.
        final HomeSectionBody body = data.mBody;
        if(body!=null){
            setBackground(body);
            // Both strings must be non-empty. If the first parses and the second throws, mBtnColor
            // keeps the new value and mBtnTxtColor the old one. Colors parsed here stay in the
            // fields for later binds that bring none.
            if(!TextUtils.isEmpty(data.mBody.btn_color)&&!TextUtils.isEmpty(data.mBody.btn_txt_color)) {
                try{
                    mBtnColor=Color.parseColor(data.mBody.btn_color);
                    mBtnTxtColor=Color.parseColor(data.mBody.btn_txt_color);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            // With fewer than three items nothing is bound, and the cards stay as an earlier bind
            // left them; items after the third are ignored.
            if(!ArrayUtils.checkArrayEmpty(body.mItems)&&body.mItems.size()>=3) {
                ColorDrawable placeHolder = new ColorDrawable(HomeThemeConstant.HOME_THEME_IMAGE_PLACE_HOLDER_COLOR);
                HomeSectionItem sectionItem1 = body.mItems.get(0);
                HomeSectionItem sectionItem2 = body.mItems.get(1);
                HomeSectionItem sectionItem3 = body.mItems.get(2);
                bindItem(mLayoutLeft,sectionItem1, placeHolder);
                bindItem(mLayoutMiddle,sectionItem2, placeHolder);
                bindItem(mLayoutRight,sectionItem3, placeHolder);
            }
        }
    }

    private void bindItem(View itemRoot,final HomeSectionItem sectionItem,ColorDrawable placeHolder){
        View mItemImageLayout=itemRoot.findViewById(R.id.layout_up);
        // LayoutParams here resolves to LinearLayout.LayoutParams, so the cast needs the image
        // area's parent to be a LinearLayout.
        LayoutParams mItemImageLayoutParams=(LayoutParams)mItemImageLayout.getLayoutParams();
        // Makes the image area a square of itemWidth on each side, set again on every bind.
        mItemImageLayoutParams.width=itemWidth;
        mItemImageLayoutParams.height=itemWidth;
        GifImageView imageView=(GifImageView)itemRoot.findViewById(R.id.iv_list_three_type4);
        TextView mItemTitle=(TextView)itemRoot.findViewById(R.id.viewhelper_big_tcp_title);
        TextView mItemDesc=(TextView)itemRoot.findViewById(R.id.viewhelper_big_tcp_brief);
        TextView mItemPrice=(TextView)itemRoot.findViewById(R.id.tv_viewhelper_price);
        mItemPrice.setTag(0x04000000, true);
        TextView mItemQiPrice=(TextView)itemRoot.findViewById(R.id.tv_viewhelper_price_qi);
        TextView mItemMarketPrice=(TextView)itemRoot.findViewById(R.id.tv_viewhelper_marketprice);

        FontUtils.bindPrice(mItemPrice);
        FontUtils.bindPrice(mItemMarketPrice);

        // Fresh helper objects are built over this card's root on each call.
        HomeProductTagImageHelper helper=new HomeProductTagImageHelper(itemRoot);
        ViewHelperProductTagArray mViewHelperProductTagArray=new ViewHelperProductTagArray(itemRoot);
        // A null item leaves every child view unchanged and sets no click listener on that card.
        if(sectionItem!=null){
            // The GIF path is taken only when there is no video URL and a GIF URL exists; every
            // other case, including a video item, loads the static mImageUrl through PicUtil.
            if(TextUtils.isEmpty(sectionItem.mVideoUrl)&&!TextUtils.isEmpty(sectionItem.img_gif_url)){
                // The cache lookup uses this view's tag and the GIF URL. On a hit, playback
                // resumes from the stored position if it is above 0, and a failing seek is ignored
                // so the drawable still starts. On a miss, loadAnimation gets a GifCallback with
                // the image view, URL and TAG.
                GifDrawable gifDrawable= GifCacheHelper.getInstance().getDrawable(getTag(),sectionItem.img_gif_url);
                if(gifDrawable!=null){
                    int position= GifCacheHelper.getInstance().getPlayPosition(sectionItem.img_gif_url);
                    if(position>0){
                        try{
                            gifDrawable.seekTo(position);
                        }catch (Exception e){}
                    }
                    imageView.setImageDrawable(gifDrawable);
                    gifDrawable.start();
                }else{
                    GifCacheHelper.getInstance().loadAnimation(sectionItem.img_gif_url,new GifCallback(imageView,sectionItem.img_gif_url,TAG));
                }
            }else{
                PicUtil.getInstance().load(sectionItem.mImageUrl).tag("home_theme_image_group").placeholder(placeHolder).error(placeHolder).fit().into(imageView);
            }
            // A null or empty name or brief becomes an empty string, so text from an earlier bind
            // is cleared.
            mItemTitle.setText(TextUtils.isEmpty(sectionItem.mProductName)?"":sectionItem.mProductName);
            mItemDesc.setText(TextUtils.isEmpty(sectionItem.mProductBrief)?"":sectionItem.mProductBrief);
            helper.bind(sectionItem);
            mViewHelperProductTagArray.bind(sectionItem);
            itemRoot.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    performItemClick(sectionItem);
                }
            });
            //数据信息显示
            PriceRegUtils.setHDPriceInfo(mItemPrice, mItemMarketPrice, mItemQiPrice, sectionItem,mBtnColor);
        }
    }

    /**
     * Applies body.mBgColor only when it parses; an empty or invalid string leaves the current
     * background. A ColorDrawable that already has the same color is kept, and any other or
     * missing background is replaced.
     */
    private void setBackground(HomeSectionBody body){
        if(!TextUtils.isEmpty(body.mBgColor)){
            int mBgColor;
            try {
                mBgColor= Color.parseColor(body.mBgColor);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                return;
            }
            if(getBackground()==null||!(getBackground() instanceof ColorDrawable) ){
                setBackgroundColor(mBgColor);
            }else{
                ColorDrawable colorDrawable=(ColorDrawable)getBackground();
                if(colorDrawable.getColor()!=mBgColor){
                    setBackgroundColor(mBgColor);
                }
            }
        }
    }


    /**
     * Forwards the tapped card's item; listeners are set only for non-null items, so it is never
     * null here.
     */
    private void performItemClick(HomeSectionItem sectionItem){
        HomeThemeItemClick.performHomeSectionItemClick(getContext(),sectionItem);
    }
}
