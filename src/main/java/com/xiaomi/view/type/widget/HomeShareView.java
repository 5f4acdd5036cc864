/*
 * Renders one home-feed share card that can lead to a red-packet lottery. bind takes the section's
 * first item, sizes the view from the body height, loads the body image and copies the item's
 * share fields into mShare. A click sends a logged-out user to login, and otherwise opens
 * CardContentDialog. Showing that dialog subscribes this view to the default EventBus so onEvent
 * receives ShareCallBackEvent, and dismissing it or detaching the view unsubscribes. A matching
 * event closes the dialog and, while a per-user, per-activity preference counter is below the
 * configured number, shows PopOpenRedNew. Opening it calls the share_draw endpoint, then shows
 * PopOpenRedResult and closes the first popup.
 */
package com.xiaomi.view.type.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.xiaomi.mobilestats.StatService;
import com.xiaomi.shop.cardshare.View.ActiveCardView;
import com.xiaomi.shop.cardshare.base.BaseBottomDialog;
import com.xiaomi.shop.cardshare.mode.ShareInfo;
import com.xiaomi.shop.redpacket.OpenRedResult;
import com.xiaomi.shop.redpacket.PopOpenRedNew;
import com.xiaomi.shop.redpacket.PopOpenRedResult;
import com.xiaomi.shop.view.type.R;
import com.xiaomi.shop2.ShopApp;
import com.xiaomi.shop2.account.lib.LoginManager;
import com.xiaomi.shop2.event.GoLoginEvent;
import com.xiaomi.shop2.event.ShareCallBackEvent;
import com.xiaomi.shop2.io.http.HostManager;
import com.xiaomi.shop2.io.http.RequestQueueManager;
import com.xiaomi.shop2.io.http.ShopJSONRequest;
import com.xiaomi.shop2.util.Device;
import com.xiaomi.shop2.util.DeviceUtil;
import com.xiaomi.shop2.util.JSONUtil;
import com.xiaomi.shop2.util.PicUtil;
import com.xiaomi.shop2.util.PreferenceUtil;
import com.xiaomi.shop2.util.ScreenInfo;
import com.xiaomi.view.type.HomeThemeListAdapter;
import com.xiaomi.view.type.model.HomeSection;
import com.xiaomi.view.type.model.HomeSectionItem;
import com.xiaomi.view.type.model.HomeThemeConstant;
import com.xiaomi.view.type.utils.UIAdapter;
import com.xiaomi.view.type.view.ToastCustomUtil;

import de.greenrobot.event.EventBus;

/**
 * 首页分享小卡片
 */
public class HomeShareView extends LinearLayout implements IHomeItemView {

    /**
     * Computed once when the class loads and used as the minimum height whenever the body height
     * is zero or negative.
     */
    private static final int BANNER_PRODUCT_PHOTO_HEIGHT = UIAdapter.getInstance().getWidgetPxValue(UIAdapter.HOME_BANNER_PRODUCT_ITEM_HEIGHT);

    private ImageView mImgView;
    /**
     * Created anew by each createAndShowOpenRed call and dismissed once the share_draw request
     * returns, on success or on error.
     */
    private PopOpenRedNew mPopOpenRed;  // 拆红包弹框
    /**
     * Last height written to the layout params, so rebinding with the same scaled height skips
     * setLayoutParams; starts at 0.
     */
    private int mCurrentViewHeight;
    /**
     * Set only when the body has items, so a section with no body or no items keeps the item from
     * the previous bind.
     */
    private HomeSectionItem item;
    private ShareInfo mShare;
    /**
     * May be null, in which case a logged-out click posts GoLoginEvent instead.
     */
    private HomeThemeListAdapter.OnLoginListener mOnLoginListener;//非手点交互的登陆器
    /**
     * Replaced on every logged-in click; dismissShareDialog only reaches the most recent instance.
     */
    private CardContentDialog mCardContentDialog;//分享使用的dialog

    public HomeShareView(Context context,HomeThemeListAdapter.OnLoginListener mOnLoginListener) {
        super(context);
        // Inflating with this as root attaches the layout's views as children of this
        // LinearLayout, which the findViewById call below depends on.
        LayoutInflater.from(getContext())
                .inflate(R.layout.listitem_home_share, this);

        mImgView = (ImageView) findViewById(R.id.iv_home_share_image);
        this.mOnLoginListener = mOnLoginListener;
    }

    /**
     * Intentionally empty; all drawing happens in bind.
     */
    @Override
    public void draw(HomeSection data) {
        //分享是单个item
    }

    @Override
    public void bind(HomeSection data, int firstVisibleItem, int currentSectionIndex) {
        // Assumes mItems is non-null whenever mBody is present.
        if (data.mBody != null && !data.mBody.mItems.isEmpty()) {
            item = data.mBody.mItems.get(0);
        }
        // Sizing runs before the image load, so fit() sizes the image to the new height.
        drawHeight(data);

        // The same colour drawable serves as placeholder and error image, so a failed load looks
        // like an unfinished one.
        ColorDrawable drawable = new ColorDrawable(HomeThemeConstant.HOME_THEME_IMAGE_PLACE_HOLDER_COLOR);
        if (data.mBody != null) {
            // The picture comes from the section body, not from the item.
            String url = data.mBody.mImageUrl;
            PicUtil.getInstance().load(url)
                    .placeholder(drawable)
                    .error(drawable)
                    .tag("home_theme_image_group")
                    .fit()
                    .into(mImgView);
        }
        // Must follow the item assignment above, since mShare is built from item.
        getShareInfo();

        // Re-registered on each bind; the listener reads item and mShare when clicked, so it
        // always uses the latest bind's values.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A logged-out click never opens the dialog; it only asks for login.
                if (!LoginManager.getInstance().hasLogin()) {
                    if (mOnLoginListener != null) {
                        mOnLoginListener.onLogin();
                    } else {
                        EventBus.getDefault().post(new GoLoginEvent());
                    }
                } else if (mShare != null) {
                    showCardDialog(mShare);
                }
                // The stat event is sent on every click, logged in or not.
                if (item != null && !TextUtils.isEmpty(item.mLogCode)) {
                    StatService.onEvent(ShopApp.instance, item.mLogCode, "");
                }
            }
        });
    }

    /**
     * 把shareinfo转存一份到mShare
     */
    private void getShareInfo() {
        // Copies field by field into a new ShareInfo, so its fields not listed here keep their
        // defaults; logcode comes from the item's mLogCode.
        if (item != null) {
            mShare = new ShareInfo();
            mShare.share_img = item.share_img;
            mShare.share_xcx_img = item.share_xcx_img;
            mShare.share_xcx_link = item.share_xcx_link;
            mShare.share_link = item.share_link;
            mShare.share_title = item.share_title;
            mShare.share_desc = item.share_desc;
            mShare.share_content = item.share_content;
            mShare.share_xcx_title = item.share_xcx_title;
            mShare.qrcode_title = item.qrcode_title;
            mShare.qrcode_img = item.qrcode_img;
            mShare.share_lottery_num = item.share_lottery_num;
            mShare.logcode = item.mLogCode;
        }
    }

    private void drawHeight(HomeSection data) {
        if (data.mBody != null) {
            int height = data.mBody.mHeight;
            if (height > 0) {
                int screenWidth = ScreenInfo.getInstance().getScreenWidth();
                // Multiplying before dividing keeps precision in integer math, e.g. screen width
                // 720 and body height 400 give 720*400/1080 = 266 (266.67 truncated).
                int viewHeight = screenWidth * height / 1080;
                if (mCurrentViewHeight != viewHeight) {
                    ViewGroup.LayoutParams params = getLayoutParams();
                    // Params are null until the view has been added to a parent, so a full-size
                    // default is created before the height is set.
                    if (params == null) {
                        params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    }
                    params.height = viewHeight;
                    setLayoutParams(params);
                    setMinimumHeight(viewHeight);
                    mCurrentViewHeight = viewHeight;
                }
            } else {
                // Only the minimum height changes here; explicit layout params and
                // mCurrentViewHeight from an earlier bind stay as they were.
                setMinimumHeight(BANNER_PRODUCT_PHOTO_HEIGHT);
            }
        }
    }

    /**
     * 展示分享的弹框
     *
     * @param share_info 分享内容
     */
    private void showCardDialog(ShareInfo share_info) {
        // A new dialog is built for each click, taking the current mShare.
        mCardContentDialog = new CardContentDialog(getContext(), share_info, R.style.MMTheme_DataSheet);
        mCardContentDialog.show();
    }

    /**
     * A non-static inner class, so registerEventBus and unregisterEventBus in show and dismiss are
     * the outer view's methods: the outer HomeShareView, not the dialog, is subscribed.
     */
    public class CardContentDialog extends BaseBottomDialog {

        private ShareInfo mShareInfo;

        public CardContentDialog(Context context, ShareInfo share_info, int theme) {
            super(context, theme);
            mShareInfo = share_info;
        }

        @Override
        protected void setUiBeforeShow() {

        }

        @Override
        protected View createView(Context context) {
            // The card's close callback calls cancel(), which ends in the overridden dismiss()
            // below and so also unsubscribes.
            return new ActiveCardView(context, mShareInfo, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancel();
                }
            });
        }

        @Override
        public void show() {
            super.show();
            // Registering only while the dialog is shown limits share results to ones that arrive
            // after this card opened its dialog.
            registerEventBus();
        }

        @Override
        public void dismiss() {
            super.dismiss();
            unregisterEventBus();
        }
    }

    /**
     * 分享结果回调
     */
    public void onEvent(ShareCallBackEvent event) {
        // Only events with type 1 and code 0 act; any other event is ignored and the view stays
        // subscribed.
        if (event != null && event.type == 1) {
            if (event.code == 0) {
                // Closing the dialog also unsubscribes, so further events are not received until
                // the dialog is shown again.
                dismissShareDialog();
                // When the count is used up, checkCanLotteryStatus itself shows the toast and no
                // popup appears.
                if (checkCanLotteryStatus()) {
                    createAndShowOpenRed();
                    // The counter goes up when the popup is shown, not when the packet is opened.
                    addShareSPNum();
                }

                if (!TextUtils.isEmpty(item.mLogCode)) {
                    // Suffix "04" is appended to the item's logcode to form a separate stat event.
                    StatService.onEvent(ShopApp.instance, item.mLogCode + "04", "");
                }
            }
        }
    }

    /**
     * 分享成功，增加分享次数
     */
    private void addShareSPNum() {

        // The key joins the encrypted user id, the activity code and a fixed suffix, so each user
        // and activity has its own counter; it must match the key built in checkCanLotteryStatus.
        String spKey = LoginManager.getInstance().getPrefEncryptedUserId() + item.mActivityCode + "share_lottery_num";

        // A missing key reads as 0, so the first share stores 1.
        int pref_num = PreferenceUtil.getIntPref(ShopApp.instance, spKey, 0);
        PreferenceUtil.setIntPref(ShopApp.instance, spKey, pref_num + 1);
    }

    /**
     * 关闭分享弹框
     */
    private void dismissShareDialog() {
        // Dismissing also unregisters through CardContentDialog.dismiss.
        if (mCardContentDialog != null && mCardContentDialog.isShowing()) {
            mCardContentDialog.dismiss();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        dismissShareDialog();
        // Unregisters even when no dialog exists, so the view does not stay subscribed after
        // leaving the window.
        unregisterEventBus();
    }

    /**
     * 注册EventBus
     */
    private void registerEventBus() {
        // The isRegistered check makes repeated show calls a no-op instead of a second
        // registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * 检查当前可以抽奖分享次数
     *
     * @return true 可抽奖，次数没用完
     */
    private boolean checkCanLotteryStatus() {
        // Without an activity code there is no lottery, and no toast is shown.
        if (TextUtils.isEmpty(item.mActivityCode)) {
            return false;
        }
        String spKey = LoginManager.getInstance().getPrefEncryptedUserId() + item.mActivityCode + "share_lottery_num";
        int pref_num = PreferenceUtil.getIntPref(ShopApp.instance, spKey, 0);
        // 比对 SP的抽奖次数 和 配置的可抽奖次数
        boolean result = pref_num < mShare.share_lottery_num;
        if (!result) {
            // The cast requires the view to have been created with an Activity context.
            ToastCustomUtil.showCustom((Activity) getContext(), 0, "抽奖次数已用完");
        }
        return result;
    }

    /**
     * 解除注册EventBus
     */
    private void unregisterEventBus() {
        // Guarded so both dialog dismiss and view detach can call this without failing on an
        // unregistered subscriber.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * 拆红包用的红包view
     */
    private void createAndShowOpenRed() {
        // Opening the packet sends the "05" stat event and then requests the draw.
        mPopOpenRed = new PopOpenRedNew(getContext(), new PopOpenRedNew.OnRedOpenListener() {
            @Override
            public void onRedOpen() {
                StatService.onEvent(ShopApp.instance, item.mLogCode + "05", "");
                getRedPacket();
            }
        }, item.red_bottom_txt);
        mPopOpenRed.show();
    }

    /**
     * 调拆红包接口
     */
    private void getRedPacket() {
        if (TextUtils.isEmpty(item.mActivityCode)) {
            return;
        }
        // Endpoint path appended to the shop API domain constant.
        String apiUrl = HostManager.FORMAL_DOMAIN_APP_SHOPAPI + "activity/share_draw";
        // The request sends device type, device id and activity code, leaves phone_name out of the
        // cache key, disables caching and parses the reply into OpenRedResult.
        ShopJSONRequest jsonRequest = ShopJSONRequest.builder()
                .setUrl(apiUrl)
                .addParams("phone_type", Device.DEVICE)
                .addParams("phone_name", DeviceUtil.getDSid())
                .addParams("activity_code", item.mActivityCode)
                .addIgnoreCacheKey("phone_name")
                .setShouldCache(false)
                .setClass(OpenRedResult.class)
                .setListner(new Response.SimpleListener<OpenRedResult>() {
                    @Override
                    public void onSuccess(OpenRedResult dataObj, boolean fromCache) {
                        // A null success result shows nothing and leaves the opening popup up.
                        if (dataObj != null) {
                            makeOpenRedPop().showResult(dataObj);
                            // The result popup is shown before the opening popup is closed.
                            dismissOpenRed();
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        super.onError(error);
                        // Errors still show the result popup, passing null for the result.
                        makeOpenRedPop().showResult(null);
                        dismissOpenRed();
                    }
                })
                .build();
        RequestQueueManager.getInstance().addRequest(jsonRequest);
    }


    /**
     * 创建一个拆红包的结果弹窗
     *
     * @return 拆红包弹窗对象
     */
    @NonNull
    private PopOpenRedResult makeOpenRedPop() {
        // Builds the bundle the result popup reads; with a null item it is empty, and the two
        // action entries are added as JSON strings only when present.
        Bundle bundle = new Bundle();
        if (item != null) {
            bundle.putString("logcode", item.mLogCode);
            bundle.putString("redUseDesc", item.award_desc);
            bundle.putString("bottomText", item.red_bottom_txt);
            bundle.putString("btnAwardText", item.red_award_txt);
            bundle.putString("btnHomeText", item.red_btn_txt);
            if (item.mAction != null) {
                bundle.putString("actionHome", JSONUtil.format(item.mAction));
            }
            if (item.mActionAward != null) {
                bundle.putString("actionAward", JSONUtil.format(item.mActionAward));
            }
        }
        return new PopOpenRedResult(getContext(), bundle);
    }

    private void dismissOpenRed() {
        // mPopOpenRed keeps its reference after dismiss until the next createAndShowOpenRed
        // replaces it.
        if (mPopOpenRed != null) {
            mPopOpenRed.dismiss();
        }
    }
}
