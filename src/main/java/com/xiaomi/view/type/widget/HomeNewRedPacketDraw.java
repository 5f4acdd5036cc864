/*
 * Shows one red packet image for a home section and turns a tap into either a prize draw request
 * or a navigation. bind sizes the view from the section height, loads the first item's image and
 * installs the click listener. Logged-out users are sent to login. Logged-in users call the draw
 * endpoint when the item is marked as claimable, and otherwise open the item directly. A won prize
 * or a direct open may then close the hosting activity through checkAndFinishFragment.
 */
package com.xiaomi.view.type.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.xiaomi.shop.view.type.R;
import com.xiaomi.shop2.ShopApp;
import com.xiaomi.shop2.account.lib.LoginManager;
import com.xiaomi.shop2.activity.BaseActivity;
import com.xiaomi.shop2.event.GoLoginEvent;
import com.xiaomi.shop2.io.http.HostManager;
import com.xiaomi.shop2.io.http.RequestQueueManager;
import com.xiaomi.shop2.io.http.ShopJSONRequest;
import com.xiaomi.shop2.plugin.lib.PluginInfo;
import com.xiaomi.shop2.util.PicUtil;
import com.xiaomi.shop2.util.PreferenceUtil;
import com.xiaomi.shop2.util.ScreenInfo;
import com.xiaomi.shop2.util.ToastUtil;
import com.xiaomi.view.type.HomeThemeListAdapter;
import com.xiaomi.view.type.model.HomeSection;
import com.xiaomi.view.type.model.HomeSectionBody;
import com.xiaomi.view.type.model.HomeSectionItem;
import com.xiaomi.view.type.model.HomeThemeConstant;
import com.xiaomi.view.type.model.LuckyDrawModel;
import com.xiaomi.view.type.utils.UIAdapter;

import de.greenrobot.event.EventBus;

public class HomeNewRedPacketDraw extends LinearLayout implements IHomeItemView {
    private ImageView mImgView;
    /**
     * Minimum height used when the section gives no positive height. It is computed once, when the
     * class is loaded.
     */
    private static final int BANNER_PRODUCT_PHOTO_HEIGHT = UIAdapter.getInstance()
            .getWidgetPxValue(UIAdapter.HOME_BANNER_PRODUCT_ITEM_HEIGHT);
    /**
     * Last height applied by drawHeight, so a rebind with the same height skips the layout update.
     * It starts at 0.
     */
    private int mCurrentViewHeight;
    private HomeSectionItem mItem;
    /**
     * Optional. When it is null, a logged-out tap posts a GoLoginEvent on the default EventBus
     * instead.
     */
    private HomeThemeListAdapter.OnLoginListener mLoginListener;

    public HomeNewRedPacketDraw(Context context, HomeThemeListAdapter.OnLoginListener loginListener) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.listitem_single_img, this);
        mImgView = (ImageView) findViewById(R.id.iv_singleImg);
        this.mLoginListener = loginListener;
    }

    @Override
    public void draw(HomeSection data) {

    }

    @Override
    public void bind(final HomeSection data, final int width, final int height) {
        HomeSectionBody mSectionBody = data.mBody;
        if (null != mSectionBody) {
            drawHeight(mSectionBody.mHeight);
            // Only the first item is shown, and it is also the item the click handler later acts
            // on.
            mItem = data.mBody.mItems.get(0);
            if (null != mItem) {
                ColorDrawable placeHolderDrawable =
                        new ColorDrawable(HomeThemeConstant.HOME_THEME_IMAGE_PLACE_HOLDER_COLOR);
                PicUtil.getInstance().load(mItem.mImageUrl)
                        .placeholder(placeHolderDrawable)
                        .error(placeHolderDrawable)
                        .tag("home_theme_image_group")
                        .into(mImgView);
            }
        }
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Login is checked when the view is tapped, not when it is bound, so a later login
                // takes effect without a rebind.
                if (LoginManager.getInstance().hasLogin()) {
                    if (mItem == null) {
                        return;
                    }
                    // mCanGet selects the draw request; otherwise the item's own target opens
                    // straight away.
                    if (mItem.mCanGet) {
                        getRedPacket();
                    } else {
                        HomeThemeItemClick.performHomeSectionItemClick(getContext(), mItem);
                        checkAndFinishFragment();
                    }
                } else {
                    if (mLoginListener != null) {
                        mLoginListener.onLogin();
                    } else {
                        EventBus.getDefault().post(new GoLoginEvent());
                    }

                }
            }
        });
    }

    private void drawHeight(int sourceHeight) {
        if (sourceHeight > 0) {
            // sourceHeight is in 1080-pixel-wide units: on a 720 px wide screen, a height of 300
            // becomes 720 * 300 / 1080 = 200 px.
            int peopayHeight = ScreenInfo.getInstance().getScreenWidth() * sourceHeight / 1080;
            if (mCurrentViewHeight != peopayHeight) {
                ViewGroup.LayoutParams layoutParams = getLayoutParams();
                // The view may not have a parent yet, so layout params are created when absent.
                if (layoutParams == null) {
                    layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                }
                layoutParams.height = peopayHeight;
                setLayoutParams(layoutParams);
                setMinimumHeight(peopayHeight);
                mCurrentViewHeight = peopayHeight;
            }
        } else {
            setMinimumHeight(BANNER_PRODUCT_PHOTO_HEIGHT);
        }
    }

    private void getRedPacket() {
        // Without an activity code, no request is sent and the tap has no effect.
        if (TextUtils.isEmpty(mItem.mActivityCode)) {
            return;
        }
        // Caching is turned off, so each tap reaches the server rather than reusing a stored
        // answer.
        ShopJSONRequest tempRequest = ShopJSONRequest.builder().setUrl(HostManager.FORMAL_DOMAIN_APP_SHOPAPI + "activity/draw816")
                .addParams("activity_code", mItem.mActivityCode)
                .setShouldCache(false).setClass(LuckyDrawModel.class)
                .setListner(new Response.SimpleListener<LuckyDrawModel>() {
                    @Override
                    public void onSuccess(LuckyDrawModel response, boolean fromCache) {
                        if (response == null) return;
                        if (response.mHasPrize) {
                            // 有奖品，跳转到奖品页面
                            HomeThemeItemClick.performHomeSectionItemClick(getContext(), mItem);
                            // Records that this user won in this activity, under a key built from
                            // the encrypted user id and the activity code.
                            PreferenceUtil.setBooleanPref(ShopApp.instance, "new_red_packet"
                                            + LoginManager.getInstance().getEncryptedUserId() + mItem.mActivityCode,
                                    true);
                            checkAndFinishFragment();
                        } else if (null != mItem && null != mItem.mActionAward) {
                            // 没有奖品，并且有action，跳转到未中奖页面
                            HomeThemeItemClick.handleAction(getContext(), mItem.mActionAward, "");
                        } else {
                            // 出现异常 Toast提示
                            ToastUtil.show("领取失败，请稍后重试");
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        super.onError(error);
                        // 网络错误
                        ToastUtil.show("领取失败，请稍后重试");
                    }
                }).build();
        RequestQueueManager.getInstance().addRequest(tempRequest);
    }

    /**
     * 弹窗打开的关闭掉弹窗activity
     */
    private void checkAndFinishFragment() {
        // The hosting activity is finished only when its extras carry a non-empty pluginId other
        // than "100", or, with no pluginId key, a pluginInfo whose id is non-empty and not "100".
        // In every other case, including a context that is not a BaseActivity, nothing happens.
        if (getContext() instanceof BaseActivity) {
            Intent intent = ((BaseActivity) getContext()).getIntent();
            Bundle bundle = null;
            if (intent != null) {
                bundle = intent.getExtras();
            }
            if (bundle != null) {
                // A pluginId key takes precedence: when it is present but empty, pluginInfo is
                // never looked at.
                if (bundle.containsKey("pluginId")) {
                    String pluginId = bundle.getString("pluginId");
                    if (!TextUtils.isEmpty(pluginId)) {
                        if (!TextUtils.equals(pluginId, "100")) {
                            ((BaseActivity) getContext()).finish();
                        }
                    }
                } else if (bundle.containsKey("pluginInfo")) {
                    PluginInfo pluginInfo = (PluginInfo) bundle.getSerializable("pluginInfo");
                    if (pluginInfo != null) {
                        if (!TextUtils.isEmpty(pluginInfo.id)) {
                            if (!TextUtils.equals(pluginInfo.id, "100")) {
                                ((BaseActivity) getContext()).finish();
                            }
                        }
                    }
                }
            }
        }
    }
}
