/*
 * Shows one sale card built from the first item of a section. bind sizes the image and its mask
 * from the screen width and loads the rounded image. It then uses the item's hd_sale_type to
 * decide which of the mask, status label and reminder button are shown, and whether the card can
 * be clicked. A tap on the reminder button runs handleSubscribeHdSale, which checks login and the
 * start time before sending a set or cancel request. On success the request callback flips the
 * item's hd_sale_subscribe and redraws the button through drawSubscribeBtnState. The
 * HomeSectionItem is changed in place, so its flags carry over to later binds of the same object.
 */
package com.xiaomi.view.type2.widget.hd;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.squareup.picasso.Transformation;
import com.xiaomi.mobilestats.StatService;
import com.xiaomi.shop.view.type2.R;
import com.xiaomi.shop2.ShopApp;
import com.xiaomi.shop2.account.lib.LoginManager;
import com.xiaomi.shop2.bus.MiShopBus;
import com.xiaomi.shop2.io.http.HostManager;
import com.xiaomi.shop2.io.http.RequestQueueManager;
import com.xiaomi.shop2.io.http.ShopJSONRequest;
import com.xiaomi.shop2.util.BundleBuilder;
import com.xiaomi.shop2.util.DensityUtil;
import com.xiaomi.shop2.util.PicUtil;
import com.xiaomi.shop2.util.ScreenInfo;
import com.xiaomi.shop2.util.ToastUtil;
import com.xiaomi.shop2.widget.transformation.RoundedTransformationBuilder;
import com.xiaomi.view.type2.model.HomeSection;
import com.xiaomi.view.type.model.HomeSectionItem;
import com.xiaomi.view.type2.model.HomeThemeConstant;
import com.xiaomi.view.type.utils.ImageAdapUtil;
import com.xiaomi.view.type2.widget.HomeThemeItemClick;
import com.xiaomi.view.type2.widget.IHomeItemView;

public class HDSaleItemView extends LinearLayout implements IHomeItemView {

    private static final String TAG = "HDSaleItemView";

    /**
     * 图片宽度比例
     */
    private static final int IMAGE_WIDTH_RATIO = 556;

    /**
     * 图片高度比例
     */
    private static final int IMAGE_HEIGHT_RATIO = 984;

    /**
     * Values compared with item.hd_sale_type in bind; any other value takes the last branch, which
     * hides the button and label and turns off card clicks.
     */
    private static final int SALE_TYPE_OPEN = 1;
    private static final int SALE_TYPE_WAIT = 2;
    private static final int SALE_TYPE_CLOSE = 3;

    private static final String EVENT_ID_SUB = "3185181";//设置提醒点击量
    private static final String EVENT_ID_UN_SUB = "3185182";//取消提醒点击量

    /**
     * 标题
     */
    private TextView mTitleText;
    /**
     * 描述：优惠信息
     */
    private TextView mDescText;
    /**
     * 中间图片
     */
    private ImageView mImage;
    /**
     * 圆角图片样式
     */
    private Transformation mRoundedTransformation = new RoundedTransformationBuilder().borderWidthDp(0f).cornerRadius(18f).build();
    /**
     * 开售状态
     */
    private TextView mHdSaleTypeText;
    /**
     * 提醒购买按钮
     */
    private Button mNoticeBtn;

    /**
     * Overlay given the same computed size as the image; it is made visible only in the closed
     * state.
     */
    private TextView mImageMask;

    public HDSaleItemView(Context context) {
        super(context);
        init(context);
    }

    /**
     * Inflates the layout into this view and caches its child views; bind uses each of them
     * directly, so the layout must contain all six ids.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.recycler_item_hd_sale, this);
        mTitleText = (TextView) findViewById(R.id.listitem_hd_sale_title);
        mDescText = (TextView) findViewById(R.id.listitem_hd_sale_desc);
        mImage = (ImageView) findViewById(R.id.listitem_hd_sale_image);
        mHdSaleTypeText = (TextView) findViewById(R.id.listitem_hd_sale_type);
        mNoticeBtn = (Button) findViewById(R.id.listitem_hd_sale_notice_btn);
        mImageMask = (TextView) findViewById(R.id.listitem_hd_sale_image_mask);
    }

    @Override
    public void bind(HomeSection homeSection, int sectionPosition) {

        // An empty section returns before any view is touched, so a recycled view keeps whatever
        // it showed before.
        if (dataIsNull(homeSection)) {
            return;
        }
        // Only the first item is shown; any further items are ignored.
        final HomeSectionItem item = homeSection.mBody.mItems.get(0);

        //设置高度
        ImageAdapUtil.ImageInfo imageInfo = ImageAdapUtil.calculate(ScreenInfo.getInstance().getScreenWidth(), IMAGE_HEIGHT_RATIO, IMAGE_WIDTH_RATIO, 1080);
        //改变图片比例
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mImage.getLayoutParams();
        // The cast requires the image to sit in a RelativeLayout; existing params are resized
        // rather than replaced, so rules already set on them are kept.
        if (lp == null) {
            lp = new RelativeLayout.LayoutParams(imageInfo.width, imageInfo.height);
        } else {
            lp.height = imageInfo.height;
            lp.width = imageInfo.width;
        }
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mImage.setLayoutParams(lp);

        // The mask gets the image's width and height but is centred in its parent, where the image
        // is only centred horizontally.
        RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) mImageMask.getLayoutParams();
        if (lp2 == null) {
            lp2 = new RelativeLayout.LayoutParams(imageInfo.width, imageInfo.height);
        } else {
            lp2.height = imageInfo.height;
            lp2.width = imageInfo.width;
        }
        lp2.addRule(RelativeLayout.CENTER_IN_PARENT);
        mImageMask.setLayoutParams(lp2);

        // The same colour is used while loading and on error, so a failed load still leaves a
        // colour block in place of the image.
        ColorDrawable placeholder = new ColorDrawable(HomeThemeConstant.HOME_THEME_IMAGE_PLACE_HOLDER_COLOR);
        PicUtil.getInstance().load(item.mImageUrl).placeholder(placeholder).transform(mRoundedTransformation).error(placeholder).into(mImage);

        mTitleText.setText(item.mTitle);
        mDescText.setText(item.mDesc);
        // Each branch sets the visibilities it relies on and replaces the card's click listener,
        // because a recycled view may have been bound to an item in another state.
        if (item.hd_sale_type == SALE_TYPE_OPEN) {//已开售
            mImageMask.setVisibility(View.INVISIBLE);
            mNoticeBtn.setVisibility(View.GONE);
            mHdSaleTypeText.setVisibility(View.INVISIBLE);
            // With no label or button shown, the title may use the full screen width.
            mTitleText.setMaxWidth(ScreenInfo.getInstance().getScreenWidth());
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    performItemClick(item);
                }
            });
        } else if (item.hd_sale_type == SALE_TYPE_WAIT) {//等待开售
            mImageMask.setVisibility(View.INVISIBLE);
            mNoticeBtn.setVisibility(View.VISIBLE);//提醒购买
            mHdSaleTypeText.setVisibility(View.VISIBLE);
            mHdSaleTypeText.setText(getContext().getString(R.string.listitem_hd_sale_type_wait_text));
            mHdSaleTypeText.setBackgroundResource(R.drawable.bg_listitem_hd_sale_type_wait);
            // The title is narrowed by 90dp here and by 80dp in the closed state, leaving room for
            // the status label and button.
            mTitleText.setMaxWidth(ScreenInfo.getInstance().getScreenWidth() - DensityUtil.dip2px(90));
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    performItemClick(item);
                }
            });
        } else if (item.hd_sale_type == SALE_TYPE_CLOSE) {
            mImageMask.setVisibility(VISIBLE);
            mNoticeBtn.setVisibility(View.GONE);
            mHdSaleTypeText.setVisibility(View.VISIBLE);
            mHdSaleTypeText.setText(getContext().getString(R.string.listitem_hd_sale_type_close_text));
            mTitleText.setMaxWidth(ScreenInfo.getInstance().getScreenWidth() - DensityUtil.dip2px(80));
            mHdSaleTypeText.setBackgroundResource(R.drawable.bg_listitem_hd_sale_type_close);
            // Closed items clear the card's click listener, so a listener from an earlier bind
            // cannot fire.
            setOnClickListener(null);
        } else {
            mNoticeBtn.setVisibility(View.GONE);
            mHdSaleTypeText.setVisibility(View.INVISIBLE);
            mImageMask.setVisibility(View.INVISIBLE);
            setOnClickListener(null);
        }


        // The button is drawn from the stored subscription flag, and its listener is set in every
        // state, even when the button is hidden.
        drawSubscribeBtnState(item.hd_sale_subscribe);
        mNoticeBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                handleSubscribeHdSale(item);
            }
        });
    }

    /**
     * 处理item点击事件
     *
     * @param item
     */
    private void performItemClick(HomeSectionItem item) {
        // An item with no action shows the not-started toast instead of navigating; both open and
        // waiting cards reach this path.
        if (item == null || item.mAction == null || item.mAction.isEmpty()) {
            ToastUtil.show(getResources().getString(R.string.listitem_hd_sale_no_start));
        } else {
            HomeThemeItemClick.performHomeSectionItemClick(getContext(), item);
        }
    }

    /**
     * 设置购买提醒
     *
     * @param item
     */
    private void handleSubscribeHdSale(final HomeSectionItem item) {

        // When the user is not logged in, a login event is posted on the bus and no request is
        // sent, so the user has to tap again afterwards.
        if (!LoginManager.getInstance().hasLogin()) {
            //拉起登录
            MiShopBus.getDefault().post(2, 0L, new BundleBuilder().putString("message", "login_event").toBundle());
            return;
        }

        // mStartTime is in seconds and is compared with milliseconds; for example, 100 becomes
        // 100000 ms. Once that time has passed, the item is marked open locally, the button is
        // hidden and a reload event is posted, and no subscribe request is sent.
        if (System.currentTimeMillis() > item.mStartTime * 1000L) {//已经开售
            item.hd_sale_type = SALE_TYPE_OPEN;
            mNoticeBtn.setVisibility(GONE);
            MiShopBus.getDefault().post(3, 0L, new BundleBuilder().putString("message", "reload_data").toBundle());
            return;
        }

        // The bid taken from the log code prefixes the stats event ids; with bid 12 this gives
        // 12.101 for subscribing and 12.102 for cancelling.
        final String bid = getBidFromLogcode(item);
        final boolean isSubscribe = item.hd_sale_subscribe;
        if (isSubscribe) {//取消提醒购买
            StatService.onEvent(ShopApp.instance, bid + ".102", "notice_un_sub");
        } else {//设置购买提醒
            StatService.onEvent(ShopApp.instance, bid + ".101", "notice_pin_sub");
        }
        //提醒 or 取消提醒
        String url = HostManager.FORMAL_DOMAIN_APP_SHOPAPI + (isSubscribe ? "activity/cancel_notice" : "activity/set_notice");
        ShopJSONRequest request = ShopJSONRequest.builder().setUrl(url).setClass(String.class)
                .addParams("notice_id", item.notice_id)
                .addParams("set_push_time", item.mStartTime)
                .setListner(new Response.SimpleListener<String>() {
                    @Override
                    public void onSuccess(String s, boolean fromCache) {
                        // The new flag is the negation of the value read when the button was
                        // tapped. The button is redrawn only on success, so a failed request
                        // leaves it unchanged.
                        item.hd_sale_subscribe = !isSubscribe;
                        drawSubscribeBtnState(item.hd_sale_subscribe);
                        if (item.hd_sale_subscribe) {
                            ToastUtil.show(getResources().getString(R.string.listitem_hd_sale_subscribe_toast_tip_text));
                        } else {
                            ToastUtil.show(getResources().getString(R.string.listitem_hd_sale_subscribe_cancel_toast_tip_text));
                        }
                    }

                }).build();
        RequestQueueManager.getInstance().addRequest(request);
    }

    /**
     * Scans the &-separated log code for the first part that contains bid and splits on = into
     * exactly two pieces, then returns that value up to its first dot; for example, a=1&bid=12.3.4
     * gives 12. Returns an empty string when there is no log code or no such part.
     */
    private String getBidFromLogcode(HomeSectionItem item) {
        if (item != null && item.mAction != null && !TextUtils.isEmpty(item.mAction.mLogCode)) {
            String[] arrayValue = item.mAction.mLogCode.split("&");
            if (arrayValue == null || arrayValue.length <= 0) {
                return "";
            }
            for (int i = 0; i < arrayValue.length; i++) {
                if (!TextUtils.isEmpty(arrayValue[i]) && arrayValue[i].contains("bid")) {
                    String[] valueArray = arrayValue[i].split("=");
                    // Parts such as bid or bid=a=b do not split into two pieces and are skipped,
                    // so a later part can still match.
                    if (valueArray == null || valueArray.length != 2) {
                        continue;
                    }
                    String bidValue = valueArray[1];
                    int index = bidValue.indexOf(".");
                    // Because index must be above zero, a value that starts with a dot is returned
                    // whole.
                    if (index > 0) {
                        return bidValue.substring(0, index);
                    }
                    return bidValue;
                }
            }
        }
        return "";
    }

    /**
     * 绘制提醒购买样式
     *
     * @param isSubscribe
     */
    private void drawSubscribeBtnState(boolean isSubscribe) {
        if (mNoticeBtn == null) {
            return;
        }
        // Subscribed items show the yes text on the cancel background in green; all others show
        // the no text on the ok background in white.
        if (isSubscribe) {
            mNoticeBtn.setText(getContext().getString(R.string.listitem_hd_sale_subscribe_yes_text));
            mNoticeBtn.setBackgroundResource(R.drawable.bg_listitem_hd_sale_subscribe_cancel);
            mNoticeBtn.setTextColor(getResources().getColor(R.color.color_listitem_hd_sale_subscribe_green));
        } else {
            mNoticeBtn.setText(getContext().getString(R.string.listitem_hd_sale_subscribe_no_text));
            mNoticeBtn.setBackgroundResource(R.drawable.bg_listitem_hd_sale_subscribe_ok);
            mNoticeBtn.setTextColor(getResources().getColor(R.color.white));
        }
    }



    /**
     * True for a null section, a null body, a null item list or an empty item list.
     */
    private boolean dataIsNull(HomeSection homeSection) {
        return homeSection == null || homeSection.mBody == null || homeSection.mBody.mItems == null || homeSection.mBody.mItems.size() == 0;

    }


}
