/*
 * Renders a single product card from the first item of a section: an image sized to a fixed aspect
 * ratio, title, brief, prices, tag images and a buy button, and tapping the card opens the item.
 * Background and button colours come from the section body, and parse failures are caught and
 * printed. The button colours live in fields, so they carry over between binds unless a section
 * supplies new ones. Price text, tags and click handling are delegated to helper classes.
 */
package com.xiaomi.view.type2.widget.hd;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xiaomi.shop.view.type2.R;
import com.xiaomi.shop2.util.DensityUtil;
import com.xiaomi.shop2.util.FontUtils;
import com.xiaomi.shop2.util.PicUtil;
import com.xiaomi.shop2.util.ScreenInfo;
import com.xiaomi.view.type2.model.HomeSection;
import com.xiaomi.view.type.model.HomeSectionItem;
import com.xiaomi.view.type2.model.HomeThemeConstant;
import com.xiaomi.view.type2.utils.PriceRegUtils;
import com.xiaomi.view.type.widget.HomeProductTagImageHelper;
import com.xiaomi.view.type2.widget.HomeThemeItemClick;
import com.xiaomi.view.type2.widget.IHomeItemView;

public class HDListOneType14View extends RelativeLayout implements IHomeItemView {

    /**
     * 网络请求的图片的宽高比，根据该数值适配图片的实际大小
     */
    private static final int PIC_WIDTH_RATIO = 1044;
    /**
     * Paired with PIC_WIDTH_RATIO; the image height is its width times 654 / 1044.
     */
    private static final int PIC_HEIGHT_RATIO = 654;

    private ImageView mImage;

    private TextView mTitle;
    private TextView mBrief;
    private TextView mPriceMarket;
    private TextView mPriceRright;
    private TextView mPriceQiRight;
    private TextView mBtnTxt;

    private HomeProductTagImageHelper mTagImageHelper;
    private ViewHelperProductTagArray mTagArrayHelper;

    private int mBtnColor;
    /**
     * Starts from resource defaults and changes only when a section supplies both button colours,
     * so a later section without them keeps the previous section's colours.
     */
    private int mBtnTxtColor;

    public HDListOneType14View(Context context) {
        super(context);
        init(context);
        mBtnColor = getResources().getColor(R.color.btn_buy_red);
        mBtnTxtColor = getResources().getColor(R.color.home_text_color_white);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.recycler_item_list_one_type14, this);
        int padding = DensityUtil.dip2px(6);
        // The 6dp side padding is why the image width below subtracts 12dp.
        setPadding(padding, 0, padding, 0);
        mImage = (ImageView) findViewById(R.id.iv_list_one_type14_product);

        mTitle = (TextView) findViewById(R.id.viewhelper_big_tcp_title);
        mBrief = (TextView) findViewById(R.id.viewhelper_big_tcp_brief);
        View viewhelper_price_layout_right = findViewById(R.id.viewhelper_price_layout_right);

        mPriceRright = (TextView) viewhelper_price_layout_right.findViewById(R.id.tv_viewhelper_price);
        mPriceRright.setTag(67108864, true);
        mPriceQiRight = (TextView) viewhelper_price_layout_right.findViewById(R.id.tv_viewhelper_price_qi);
        mPriceMarket = (TextView) viewhelper_price_layout_right.findViewById(R.id.tv_viewhelper_marketprice);

        mBtnTxt = (TextView) findViewById(R.id.tv_HDAction);

        mTagImageHelper = new HomeProductTagImageHelper(this);
        mTagArrayHelper = new ViewHelperProductTagArray(this);

        int screenWidth = ScreenInfo.getInstance().getScreenWidth();
        LayoutParams imageLayoutParams = (LayoutParams) mImage.getLayoutParams();
        if (imageLayoutParams == null) {
            imageLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, screenWidth * 9 / 16);
        }
        // The full width minus both 6dp paddings. On a 1080px screen at density 3 this is 1080 -
        // 36 = 1044px wide, and the next line makes it 1044 * 654 / 1044 = 654px high.
        imageLayoutParams.width = screenWidth - DensityUtil.dip2px(12);
        imageLayoutParams.height = imageLayoutParams.width * PIC_HEIGHT_RATIO / PIC_WIDTH_RATIO;

        FontUtils.bindPrice(mPriceRright);
        FontUtils.bindPrice(mPriceMarket);
    }

    @Override
    public void bind(HomeSection data, int position) {
        // Sections with no items return at once and leave the card showing its previous content.
        if (data.mBody == null || data.mBody.mItems == null || data.mBody.mItems.size() <= 0) {
            return;
        }
        // Only the first item is shown; any further items are ignored.
        final HomeSectionItem item = data.mBody.mItems.get(0);
        // One colour drawable serves as both the placeholder and the error image.
        final ColorDrawable cd = new ColorDrawable(HomeThemeConstant.HOME_THEME_IMAGE_PLACE_HOLDER_COLOR);
        if (item != null) {
            if (!TextUtils.isEmpty(data.mBody.mBgColor)) {
                try {
                    final int bgColor = Color.parseColor(data.mBody.mBgColor);
                    if (getBackground() != null && (getBackground() instanceof ColorDrawable)) {
                        if (((ColorDrawable) (getBackground())).getColor() != bgColor) {
                            setBackgroundColor(bgColor);
                        }
                    } else {
                        setBackgroundColor(bgColor);
                    }
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }


            PicUtil.getInstance().load(item.mImageUrl)
                    .tag("home_theme_image_group")
                    .placeholder(cd).error(cd).fit().into(mImage);

            // Falls back to an empty string so a reused card does not keep the previous item's
            // title.
            String title = "";
            if (!TextUtils.isEmpty(item.mProductName)) {
                title = item.mProductName;
            }
            mTitle.setText(title);
            String brief = "";
            if (!TextUtils.isEmpty(item.mProductBrief)) {
                brief = item.mProductBrief;
            }
            mBrief.setText(brief);

            if (!TextUtils.isEmpty(data.mBody.btn_color)
                    && !TextUtils.isEmpty(data.mBody.btn_txt_color)) {
                try {
                    // If the button colour parses but the text colour does not, mBtnColor has
                    // already changed while mBtnTxtColor keeps its old value.
                    mBtnColor = Color.parseColor(data.mBody.btn_color);
                    mBtnTxtColor = Color.parseColor(data.mBody.btn_txt_color);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The price helper also receives the button colour.
            PriceRegUtils.setHDPriceInfo(mPriceRright, mPriceMarket, mPriceQiRight, item, mBtnColor);
            GradientDrawable background = (GradientDrawable) mBtnTxt.getBackground();
            if (background != null) {
                // mutate gives this view its own drawable state, so setColor does not recolour
                // other buttons built from the same background resource.
                background = (GradientDrawable) background.mutate();
                background.setColor(mBtnColor);
                mBtnTxt.setBackgroundDrawable(background);
            }
            mBtnTxt.setTextColor(mBtnTxtColor);
            if (!TextUtils.isEmpty(item.mBtnTxt)) {
                mBtnTxt.setText(item.mBtnTxt);
            }else{
                // Without a label from the item, the button shows a fixed default text.
                mBtnTxt.setText("\u7acb\u5373\u8d2d\u4e70");
            }

            mTagImageHelper.bind(item);
            mTagArrayHelper.bind(item);
            // The listener is replaced on every bind so a tap opens the item currently shown.
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    performItemClick(item);
                }
            });
        }
    }

    private void performItemClick(HomeSectionItem item) {
        HomeThemeItemClick.performHomeSectionItemClick(getContext(), item);
    }
}
