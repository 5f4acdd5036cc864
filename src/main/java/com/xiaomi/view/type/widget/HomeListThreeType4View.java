/*
 * Three rounded product cards side by side, each showing a picture or animated GIF, a title, a
 * brief, prices and tags. The constructor inflates the layout, rounds the three cards, and
 * computes one card width that bindItem later uses as the square picture size. bind applies the
 * body's background color, resolves the button colors, and binds the first three items into the
 * left, middle and right cards only when at least three exist. bindItem chooses between a static
 * image load and a GIF. For a GIF it reuses a cached GifDrawable at its saved play position, or
 * requests an asynchronous load on a cache miss.
 */
package com.xiaomi.view.type.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xiaomi.shop.glide.GlideConfig;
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

public class HomeListThreeType4View extends LinearLayout implements IHomeItemView {
    /**
     * This is passed to GifCallback when a GIF has to be loaded.
     */
    private static final String TAG = "HomeListThreeType4View";
    /**
     * This is the price accent color passed to PriceRegUtils. bind resets it on every call before
     * the body may override it.
     */
    private int mBtnColor;
    private int mBtnTxtColor;

    public HomeListThreeType4View(Context context) {
        super(context);
        init(context);
        // These defaults apply to every body that does not supply both button colors.
        mBtnColor = getResources().getColor(R.color.btn_buy_red);
        mBtnTxtColor = getResources().getColor(R.color.home_text_color_white);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.listitem_list_three_type4, this);
        mLayoutLeft = findViewById(R.id.layout_list_three_type4_left);
        mLayoutMiddle = findViewById(R.id.layout_list_three_type4_middle);
        mLayoutRight = findViewById(R.id.layout_list_three_type4_right);

        RoundCornerUtils.setViewRoundCorner(mLayoutLeft, DensityUtil.dip2px(5));
        RoundCornerUtils.setViewRoundCorner(mLayoutMiddle, DensityUtil.dip2px(5));
        RoundCornerUtils.setViewRoundCorner(mLayoutRight, DensityUtil.dip2px(5));

        int screenWidth = ScreenInfo.getInstance().getScreenWidth();
        ViewGroup.LayoutParams layoutParams = mLayoutLeft.getLayoutParams();
        // The width is the screen width less 8dp on each side and two 6dp gaps, split three ways.
        // For example, 1080 px at density 3 gives (1080 - 48 - 36) / 3 = 332 px.
        layoutParams.width = (screenWidth - DensityUtil.dip2px(8) * 2 - DensityUtil.dip2px(6) * 2) / 3;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Only the left card's params are changed here. The stored width is applied to every
        // card's picture area in bindItem.
        itemWidth = layoutParams.width;
    }

    /**
     * This is assigned in init, which the constructor calls.
     */
    private int itemWidth;
    private View mLayoutLeft;
    private View mLayoutMiddle;
    private View mLayoutRight;

    @Override
    public void bind(HomeSection data, int position, int totalCount) {
        HomeSectionBody body = data.mBody;
        if (body == null) {
            return;
        }
        // This calls the private setBackground(HomeSectionBody) below, not
        // View.setBackground(Drawable).
        setBackground(body);
        // Both colors must be present and parse; otherwise the defaults apply.
        mBtnColor = getResources().getColor(R.color.btn_buy_red);
        mBtnTxtColor = getResources().getColor(R.color.home_text_color_white);
        if (!TextUtils.isEmpty(data.mBody.btn_color) && !TextUtils.isEmpty(data.mBody.btn_txt_color)) {
            try {
                // The button color is held in a local and assigned only after the text color also
                // parses. If either string fails to parse, mBtnColor keeps its default.
                int btnColor = Color.parseColor(data.mBody.btn_color);
                mBtnTxtColor = Color.parseColor(data.mBody.btn_txt_color);
                mBtnColor = btnColor;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // With fewer than three items, only the background and colors are updated, and the cards
        // keep their earlier contents.
        if (ArrayUtils.checkArrayEmpty(body.mItems) || body.mItems.size() < 3) {
            return;
        }

        ColorDrawable placeHolder = new ColorDrawable(HomeThemeConstant.HOME_THEME_IMAGE_PLACE_HOLDER_COLOR);
        HomeSectionItem leftItem = body.mItems.get(0);
        HomeSectionItem middleItem = body.mItems.get(1);
        HomeSectionItem rightItem = body.mItems.get(2);
        bindItem(mLayoutLeft, leftItem, placeHolder);
        bindItem(mLayoutMiddle, middleItem, placeHolder);
        bindItem(mLayoutRight, rightItem, placeHolder);
    }

    private void bindItem(View itemLayout, final HomeSectionItem item, ColorDrawable placeHolder) {
        View layoutUp = itemLayout.findViewById(R.id.layout_up);
        LinearLayout.LayoutParams upParams = (LinearLayout.LayoutParams) layoutUp.getLayoutParams();
        // Sets the picture area of every card to an itemWidth square, changing its params in
        // place.
        upParams.width = upParams.height = itemWidth;

        GifImageView ivGoods = (GifImageView) itemLayout.findViewById(R.id.iv_list_three_type4);
        TextView tvTitle = (TextView) itemLayout.findViewById(R.id.viewhelper_big_tcp_title);
        TextView tvBrief = (TextView) itemLayout.findViewById(R.id.viewhelper_big_tcp_brief);
        TextView tvPrice = (TextView) itemLayout.findViewById(R.id.tv_viewhelper_price);
        tvPrice.setTag(67108864, true);
        TextView tvPriceQi = (TextView) itemLayout.findViewById(R.id.tv_viewhelper_price_qi);
        TextView tvPriceMarket = (TextView) itemLayout.findViewById(R.id.tv_viewhelper_marketprice);

        FontUtils.bindPrice(tvPrice);
        FontUtils.bindPrice(tvPriceMarket);

        // Both tag helpers are created anew for each card on every bind, not cached.
        HomeProductTagImageHelper tagHelper = new HomeProductTagImageHelper(itemLayout);
        ViewHelperProductTagArray tagArrayHelper = new ViewHelperProductTagArray(itemLayout);

        // A null item leaves that card's picture, text, click and price unchanged.
        if (item != null) {
            // The static image path is used when a video URL exists or no GIF URL is given. For
            // example, an empty video URL with a GIF URL takes the GIF branch, while a video URL
            // plus a GIF URL still loads the static mImageUrl.
            if(!TextUtils.isEmpty(item.mVideoUrl) || TextUtils.isEmpty(item.img_gif_url)) {
                String picUrl = item.mImageUrl;
                PicUtil.getInstance().displayGifImage(picUrl, ivGoods,
                        new GlideConfig.Builder().with(getContext())
                                .fitCenter()
                                .setPlaceHolder(placeHolder)
                                .setErrorHolder(placeHolder).build());
            }else{
                // The cache lookup uses this view's tag together with the GIF URL.
                GifDrawable gifDrawable = GifCacheHelper.getInstance().getDrawable(getTag(), item.img_gif_url);
                if(gifDrawable != null) {
                    // The saved position is applied only when it is positive. If seeking fails,
                    // the exception is swallowed, and the GIF still starts from wherever the
                    // drawable is.
                    int playPosition = GifCacheHelper.getInstance().getPlayPosition(item.img_gif_url);
                    if(playPosition > 0) {
                        try{
                            gifDrawable.seekTo(playPosition);
                        }catch (Exception e) {}
                    }
                    ivGoods.setImageDrawable(gifDrawable);
                    gifDrawable.start();
                }else{
                    // On a cache miss, nothing is set on the image view here. GifCallback receives
                    // the view, the URL and TAG for when the load completes.
                    GifCacheHelper.getInstance().loadAnimation(item.img_gif_url, new GifCallback(ivGoods, item.img_gif_url, TAG));
                }
            }
            // Empty names and briefs become "", so a reused card never keeps earlier text.
            tvTitle.setText(!TextUtils.isEmpty(item.mProductName) ? item.mProductName : "");
            tvBrief.setText(!TextUtils.isEmpty(item.mProductBrief) ? item.mProductBrief : "");
            tagHelper.bind(item);
            tagArrayHelper.bind(item);
            itemLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    performItemClick(item);
                }
            });
            // Uses mBtnColor, from this body or the default.
            PriceRegUtils.setHDPriceInfo(tvPrice, tvPriceMarket, tvPriceQi, item, mBtnColor);
        }
    }

    private void setBackground(HomeSectionBody body) {
        // An empty mBgColor leaves the background as it is.
        if (!TextUtils.isEmpty(body.mBgColor)) {
            int color;
            try {
                color = Color.parseColor(body.mBgColor);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                // An unparseable color string leaves the current background unchanged instead of
                // throwing.
                return;
            }
            if (getBackground() != null && getBackground() instanceof ColorDrawable) {
                if (((ColorDrawable) getBackground()).getColor() != color) {
                    // background color differs, set body color.
                    setBackgroundColor(color);
                }
            } else {
                setBackgroundColor(color);
            }
        }
    }

    /**
     * Left empty; the layout is built in the constructor, and bind does all per-section work.
     */
    @Override
    public void draw(HomeSection data) {
    }

    private void performItemClick(HomeSectionItem item) {
        HomeThemeItemClick.performHomeSectionItemClick(getContext(), item);
    }
}
