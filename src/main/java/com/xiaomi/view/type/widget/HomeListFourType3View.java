/*
 * Renders a section as four equal square tiles, each with a product picture or animated GIF, a
 * name, tags and a price. The constructor inflates the layout, rounds the four containers' corners
 * and computes the tile width once from the screen width. bind first applies the background and
 * resolves the button colors from the body. Only then does it bind the first four items, because
 * bindItem passes the resolved button color into price formatting. Tiles are bound only when at
 * least four items exist.
 */
package com.xiaomi.view.type.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xiaomi.shop.view.type.R;
import com.xiaomi.shop2.util.ArrayUtils;
import com.xiaomi.shop2.util.DensityUtil;
import com.xiaomi.shop2.util.FontUtils;
import com.xiaomi.shop2.util.PicUtil;
import com.xiaomi.shop2.util.ScreenInfo;
import com.xiaomi.view.type.model.HomeSection;
import com.xiaomi.view.type.model.HomeSectionBody;
import com.xiaomi.view.type.model.HomeSectionItem;
import com.xiaomi.view.type.model.HomeThemeConstant;
import com.xiaomi.view.type.utils.GifCacheHelper;
import com.xiaomi.view.type.utils.PriceRegUtils;
import com.xiaomi.view.type.utils.RoundCornerUtils;
import com.xiaomi.view.type.widget.hd.ViewHelperProductTagArray;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * 列表型-四格 第三种情况<br>
 * 
 * @ClassName: HomeListFourType3View
 * @Description: 列表型-四格 第三种情况
 */
public class HomeListFourType3View extends LinearLayout implements IHomeItemView {
    private static final String TAG = "HomeListFourType3View";
    private View mLayoutOne;
    private View mLayoutTwo;
    private View mLayoutThree;
    private View mLayouFour;
    /**
     * Defaults set in the constructor. bind restores them and replaces them only when the body
     * carries both colors.
     */
    private int mBtnColor;
    private int mBtnTxtColor;

    /**
     * Side length of each square tile in pixels, fixed in init for the life of the view.
     */
    private int itemWidth;

    public HomeListFourType3View(Context context) {
        super(context);
        init(context);
        // These run after init; init does not use the colors.
        mBtnColor = getResources().getColor(R.color.btn_buy_red);
        mBtnTxtColor = getResources().getColor(R.color.home_text_color_white);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.listitem_list_four_type3, this);
        mLayoutOne = findViewById(R.id.layout_list_four_type3_one);
        mLayoutTwo = findViewById(R.id.layout_list_four_type3_two);
        mLayoutThree = findViewById(R.id.layout_list_four_type3_three);
        mLayouFour = findViewById(R.id.layout_list_four_type3_four);

        RoundCornerUtils.setViewRoundCorner(mLayoutOne, DensityUtil.dip2px(5));
        RoundCornerUtils.setViewRoundCorner(mLayoutTwo, DensityUtil.dip2px(5));
        RoundCornerUtils.setViewRoundCorner(mLayoutThree, DensityUtil.dip2px(5));
        RoundCornerUtils.setViewRoundCorner(mLayouFour, DensityUtil.dip2px(5));

        // Screen width minus two 8dp outer margins and three 6dp gaps, split four ways. Example:
        // if dip2px gives 24 and 18 on a 1080 px screen, (1080 - 48 - 54) / 4 = 978 / 4 = 244 px,
        // truncated.
        itemWidth = (ScreenInfo.getInstance().getScreenWidth() - DensityUtil.dip2px(8) * 2 - DensityUtil.dip2px(6) * 3)
                / 4;
    }

    @Override
    public void bind(HomeSection data, int sectionIndex, int type) {
        // data itself is dereferenced without a check. A null body skips all work and leaves the
        // tiles as previously bound.
        HomeSectionBody ss = data.mBody;
        if (ss != null) {
            // 设置背景色
            setBackground(ss);
            // Both strings must be non-empty and parse; otherwise the defaults apply.
            mBtnColor = getResources().getColor(R.color.btn_buy_red);
            mBtnTxtColor = getResources().getColor(R.color.home_text_color_white);
            if (!TextUtils.isEmpty(data.mBody.btn_color) && !TextUtils.isEmpty(data.mBody.btn_txt_color)) {
                try {
                    // Parsed into a local first, and neither field is assigned until both parses
                    // succeed. If either string is malformed, both fields keep the defaults set
                    // just above.
                    int btnColor = Color.parseColor(data.mBody.btn_color);
                    mBtnTxtColor = Color.parseColor(data.mBody.btn_txt_color);
                    mBtnColor = btnColor;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // With fewer than four items no tile is touched and earlier content stays. Items
            // beyond the fourth are ignored.
            if (!ArrayUtils.checkArrayEmpty(ss.mItems) && ss.mItems.size() >= 4) {
                // One placeholder drawable is shared by all four tiles.
                ColorDrawable placeHolder = new ColorDrawable(HomeThemeConstant.HOME_THEME_IMAGE_PLACE_HOLDER_COLOR);
                HomeSectionItem oneitem = ss.mItems.get(0);
                HomeSectionItem twoitem = ss.mItems.get(1);
                HomeSectionItem threeitem = ss.mItems.get(2);
                HomeSectionItem fouritem = ss.mItems.get(3);

                // bind item
                bindItem(mLayoutOne, oneitem, placeHolder);
                bindItem(mLayoutTwo, twoitem, placeHolder);
                bindItem(mLayoutThree, threeitem, placeHolder);
                bindItem(mLayouFour, fouritem, placeHolder);
            }
        }

    }

    /**
     * Looks up every child view inside the given container, so the same code serves all four
     * tiles. Sizing and helper setup run even when the item is null.
     */
    private void bindItem(View layoutone, final HomeSectionItem oneitem, ColorDrawable placeHolder) {
        View imageLayout = layoutone.findViewById(R.id.layout_up);
        LayoutParams lp = (LayoutParams) imageLayout.getLayoutParams();
        // Width and height are both set to itemWidth, which keeps the picture area square.
        lp.width = lp.height = itemWidth;

        GifImageView iv = (GifImageView) layoutone.findViewById(R.id.iv_list_four_type3);
        TextView tv_top = (TextView) layoutone.findViewById(R.id.viewhelper_big_tcp_title);
        TextView tv_price = (TextView) layoutone.findViewById(R.id.tv_viewhelper_price);
        tv_price.setTag(67108864, true);
        TextView tv1_price_qi = (TextView) layoutone.findViewById(R.id.tv_viewhelper_price_qi);
        TextView tv1_market_price = (TextView) layoutone.findViewById(R.id.tv_viewhelper_marketprice);

        FontUtils.bindPrice(tv_price);
        FontUtils.bindPrice(tv1_market_price);

        // viewhelper
        HomeProductTagImageHelper hphti = new HomeProductTagImageHelper(layoutone);
        ViewHelperProductTagArray vhpta = new ViewHelperProductTagArray(layoutone);

        if (oneitem != null) {
            // Takes the static image path when the item has a video URL or lacks a GIF URL. Only
            // an item with a GIF URL and no video URL reaches the GIF branch.
            if (!TextUtils.isEmpty(oneitem.mVideoUrl) || TextUtils.isEmpty(oneitem.img_gif_url)) {
                PicUtil.getInstance().load(oneitem.mImageUrl).tag("home_theme_image_group")
                        .placeholder(placeHolder).error(placeHolder).fit().into(iv);
            } else {
                // 先从mem找可播放drawable
                GifDrawable gifFromMem = GifCacheHelper.getInstance().getDrawable(getTag(), oneitem.img_gif_url);
                if (gifFromMem != null) {
                    // Resumes from a stored position only when it is above zero. A failed seek is
                    // ignored and the GIF still starts.
                    int playedPosition = GifCacheHelper.getInstance().getPlayPosition(oneitem.img_gif_url);
                    if (playedPosition > 0) {
                        try {
                            gifFromMem.seekTo(playedPosition);
                        } catch (Exception e) {
                        }
                    }
                    iv.setImageDrawable(gifFromMem);
                    gifFromMem.start();
                } else {
                    // 从网络加载
                    GifCacheHelper.getInstance().loadAnimation(oneitem.img_gif_url,
                            new GifCallback(iv, oneitem.img_gif_url, "HomeListFourType3View"));
                }
            }

            // A missing name becomes an empty string, so a recycled tile does not keep an earlier
            // title.
            String bottomTitle = !TextUtils.isEmpty(oneitem.mProductName) ? oneitem.mProductName : "";

            tv_top.setText(bottomTitle);
            hphti.bind(oneitem);
            vhpta.bind(oneitem);

            layoutone.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    performItemClick(oneitem);
                }
            });

            // Runs last, using the button color that bind resolved before binding any tile.
            PriceRegUtils.setHDPriceInfo(tv_price, tv1_market_price, tv1_price_qi, oneitem, mBtnColor);
        }
    }

    /**
     * Only acts when a color string is present; otherwise the layout's own background stays. A
     * non-color background is always replaced. An existing color background is reset only when its
     * color differs.
     */
    private void setBackground(HomeSectionBody sectionBody) {
        // 不设置背景色则用自带背景
        if (!TextUtils.isEmpty(sectionBody.mBgColor)) {
            int BgColor = Color.parseColor(sectionBody.mBgColor);
            if (getBackground() == null || !(getBackground() instanceof ColorDrawable)) {
                setBackgroundColor(BgColor);
            } else if (((ColorDrawable) getBackground()).getColor() != BgColor) {
                setBackgroundColor(BgColor);
            }
        }
    }

    private void performItemClick(HomeSectionItem item) {
        HomeThemeItemClick.performHomeSectionItemClick(getContext(), item);
    }

    /**
     * Left empty; all content is set in bind.
     */
    @Override
    public void draw(HomeSection data) {
    }

}
