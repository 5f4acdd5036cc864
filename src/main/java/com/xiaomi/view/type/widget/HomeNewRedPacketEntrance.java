/*
 * Renders a single-image home entrance whose picture and click target switch between a normal and
 * an award variant. bind takes the first body item, resets a preference flag kept per user and
 * activity code, picks the image and action, and loads the image. Each time the view becomes
 * visible, the flag is read again. If it is set while the item still waits for the draw, the award
 * image is fetched and swapped in. A click sends a logged-out user to login and otherwise runs
 * whichever action is current at that moment.
 */
package com.xiaomi.view.type.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.squareup.picasso.Callback;
import com.xiaomi.shop.view.type.R;
import com.xiaomi.shop2.ShopApp;
import com.xiaomi.shop2.account.lib.LoginManager;
import com.xiaomi.shop2.event.GoLoginEvent;
import com.xiaomi.shop2.util.PicUtil;
import com.xiaomi.shop2.util.PreferenceUtil;
import com.xiaomi.shop2.util.ScreenInfo;
import com.xiaomi.view.type.HomeThemeListAdapter;
import com.xiaomi.view.type.model.HomeAction;
import com.xiaomi.view.type.model.HomeSection;
import com.xiaomi.view.type.model.HomeSectionBody;
import com.xiaomi.view.type.model.HomeSectionItem;
import com.xiaomi.view.type.model.HomeThemeConstant;
import com.xiaomi.view.type.utils.UIAdapter;

import de.greenrobot.event.EventBus;

public class HomeNewRedPacketEntrance extends LinearLayout implements IHomeItemView {
    private HomeThemeListAdapter.OnLoginListener mOnLoginListener;
    private HomeSectionItem mItem;
    /**
     * Action run on click: set from the item's normal action in bind, then replaced by the award
     * action either in bind or later in onVisibilityChanged.
     */
    private HomeAction mAction;
    /**
     * Last pixel height applied to the layout params. It starts at 0 and lets drawHeight skip
     * re-applying an unchanged height.
     */
    private int mCurrentViewHeight;

    /**
     * Fallback minimum height, used when the body gives no positive height.
     */
    private static final int BANNER_PRODUCT_PHOTO_HEIGHT =UIAdapter.getInstance().getWidgetPxValue(UIAdapter.HOME_BANNER_PRODUCT_ITEM_HEIGHT);
    private ImageView mImgView;

    public HomeNewRedPacketEntrance(Context context, HomeThemeListAdapter.OnLoginListener onLoginListener) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.listitem_single_img, this);
        mImgView = (ImageView) findViewById(R.id.iv_singleImg);
        mOnLoginListener = onLoginListener;
    }

    @Override
    public void draw(HomeSection section) {

    }

    @Override
    public void bind(HomeSection section, int sectionIndex, int itemIndex) {
        // With a null body nothing is loaded, but the click listener below is still installed and
        // uses whatever mAction an earlier bind left, or null.
        HomeSectionBody mBody = section.mBody;//解析mBody值
        if (null != mBody) {
            drawHeight(mBody.mHeight);
            // Only the first item is used. A null or empty list leaves mItem null, so the
            // visibility check later does nothing.
            mItem = (section.mBody.mItems != null && !section.mBody.mItems.isEmpty()) ? section.mBody.mItems.get(0) : null;
            // 加载图片地址
            if (mItem != null) {
                //按用户和活动码重置红包标记
                PreferenceUtil.setBooleanPref(ShopApp.instance,"new_red_packet"+LoginManager.getInstance().getEncryptedUserId()+mItem.mActivityCode,false);
                // The flag key joins the prefix, the encrypted user id and the activity code, so
                // each user and activity pair has its own flag. Resetting it here means the award
                // image appears on visibility only if the flag becomes true after this bind. The
                // same colour serves as the placeholder and the error image.
                ColorDrawable colorDrawable = new ColorDrawable(HomeThemeConstant.HOME_THEME_IMAGE_PLACE_HOLDER_COLOR);
                mAction = mItem.mAction;
                String image_url = mItem.mImageUrl;
                // Example: with wait_draw false and a non-empty mNewImageUrl, the new image and
                // mActionAward are used. With wait_draw true, the original image and action stay,
                // whatever the new URL holds.
                if (!mItem.wait_draw && !TextUtils.isEmpty(mItem.mNewImageUrl)) {
                    image_url = mItem.mNewImageUrl;
                    mAction = mItem.mActionAward;
                }

                // The tag groups these requests, so Picasso can pause, resume or cancel them
                // together.
                PicUtil.getInstance().load(image_url)
                        .placeholder(colorDrawable)
                        .error(colorDrawable)
                        .tag("home_theme_image_group")
                        .into(mImgView);
            }
        }
        // 点击：未登录去登录，已登录执行跳转
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 如果没有登录，前往登录
                if (!LoginManager.getInstance().hasLogin()) {
                    go2Login();
                } else {
                    // 如果已登录，执行跳转
                    if (!(mAction == null)) {
                        // mAction is read at click time, so a swap made in onVisibilityChanged
                        // changes the target without a rebind.
                        HomeThemeItemClick.handleAction(getContext(), mAction, "");
                    }
                }

            }
        });
    }

    /**
     * 绘制高度
     */
    private void drawHeight(int height) {
        // The height is given in units of a 1080-wide design and scaled to the screen width. For
        // example, 300 on a 720-px screen gives 300*720/1080 = 200 px. Multiplying before dividing
        // keeps precision in integer math.
        if (height > 0) { // 设置了属性值
            int newViewHeight = height * ScreenInfo.getInstance().getScreenWidth() / 1080;
            // Skipping an unchanged height avoids a needless setLayoutParams and the relayout it
            // triggers.
            if (mCurrentViewHeight != newViewHeight) {
                ViewGroup.LayoutParams lp = getLayoutParams();
                if (null == lp) {
                    // With no params yet, fresh ones are made and their height is overwritten just
                    // below.
                    lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                }
                lp.height = newViewHeight;
                setLayoutParams(lp);
                // The minimum height is set too, so a parent that ignores lp.height still keeps
                // the scaled height.
                setMinimumHeight(newViewHeight);
                mCurrentViewHeight = newViewHeight;
            }
        } else { // 没有设置属性值，使用默认高度
            // Only the minimum height changes here. A height set by an earlier bind stays in the
            // layout params, and mCurrentViewHeight is left as it was.
            setMinimumHeight(BANNER_PRODUCT_PHOTO_HEIGHT);
        }
    }

    /**
     * 前往登录
     */
    private void go2Login() {
        // A supplied listener takes precedence; otherwise the login request goes out as an event
        // on the default EventBus.
        if (mOnLoginListener != null) {
            mOnLoginListener.onLogin();
        } else {
            EventBus.getDefault().post(new GoLoginEvent());
        }
    }


    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // This runs on every change to VISIBLE, so the flag is re-read each time the entrance is
        // shown again.
        if (visibility == View.VISIBLE) {
            //读取红包标记
            boolean newRedPacket = mItem != null && PreferenceUtil.getBooleanPref(ShopApp.instance, "new_red_packet" + LoginManager.getInstance().getEncryptedUserId() + mItem.mActivityCode, false);
            // 标记已设置且待开奖时，换用新图片和跳转
            if (mItem != null && newRedPacket && mItem.wait_draw) {
                // The image swap below needs only the item, the flag and wait_draw, but the action
                // is replaced only when an award action exists.
                if (mItem.mActionAward != null) {
                    mAction = mItem.mActionAward;
                }
                // fetch downloads into the cache first, and only on success is the image loaded
                // into the view. The old picture therefore stays visible until the new one is
                // ready, and on error nothing changes.
                PicUtil.getInstance().load(mItem.mNewImageUrl).fetch(new Callback() {
                    @Override
                    public void onSuccess() {
                        PicUtil.getInstance().load(mItem.mNewImageUrl).into(mImgView);

                    }

                    @Override
                    public void onError() {

                    }
                });
            }
        }

    }
}
