/*
 * Shows a single-image entrance for a red packet activity and routes taps by login state. bind
 * sizes the view from the body's height and takes the first item. It clears that item's per-user
 * flag and picks either the plain image and action or the award image and action. When the view
 * becomes visible, a set flag on an item still waiting to draw switches it to the award action and
 * image. Taps from a logged-out user request login, and other taps run the current mAction.
 */
package com.xiaomi.view.type2.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.squareup.picasso.Callback;
import com.xiaomi.shop.view.type2.R;
import com.xiaomi.shop2.ShopApp;
import com.xiaomi.shop2.account.lib.LoginManager;
import com.xiaomi.shop2.event.GoLoginEvent;
import com.xiaomi.shop2.util.PicUtil;
import com.xiaomi.shop2.util.PreferenceUtil;
import com.xiaomi.shop2.util.ScreenInfo;
import com.xiaomi.view.type.model.HomeAction;
import com.xiaomi.view.type2.model.HomeSection;
import com.xiaomi.view.type2.model.HomeSectionBody;
import com.xiaomi.view.type.model.HomeSectionItem;
import com.xiaomi.view.type2.model.HomeThemeConstant;
import com.xiaomi.view.type2.utils.UIAdapter;

import de.greenrobot.event.EventBus;

public class HomeNewRedPacketEntrance extends LinearLayout implements IHomeItemView {

    /**
     * The action run on tap. bind sets it, and onVisibilityChanged may later swap it for the award
     * action.
     */
    private HomeAction mAction;
    private ImageView mImgView;

    /**
     * The fallback minimum height used when the body gives no positive height. It is computed
     * once, when the class loads.
     */
    private static final int BANNER_PRODUCT_PHOTO_HEIGHT =
            UIAdapter.getInstance().getWidgetPxValue(UIAdapter.HOME_BANNER_PRODUCT_ITEM_HEIGHT);

    /**
     * The last height applied, so the layout params are only rewritten when the computed height
     * changes.
     */
    private int mCurrentViewHeight;

    /**
     * Optional. When it is null, login requests are posted as a GoLoginEvent on EventBus.
     */
    private onLoginCallback mOnLoginCallback;
    private HomeSectionItem mItem;

    public HomeNewRedPacketEntrance(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.recycler_item_single_img, this);
        mImgView = (ImageView) findViewById(R.id.iv_singleImg);
    }

    @Override
    public void bind(HomeSection data, int heightPos) {
        // With a null body, no height, item or image changes. The click listener is still set and
        // uses whatever mAction a previous bind left.
        HomeSectionBody homeSectionBody = data.mBody;
        if (homeSectionBody != null) {
            drawHeight(homeSectionBody.mHeight);
            mItem = (data.mBody.mItems != null && !data.mBody.mItems.isEmpty()) ? data.mBody.mItems.get(0) : null;
            if (mItem != null) {
                // The key joins the prefix, the encrypted user id and the activity code, so each
                // user and activity has its own flag. Each bind resets it to false.
                PreferenceUtil.setBooleanPref(ShopApp.instance, "new_red_packet" + LoginManager.getInstance().getEncryptedUserId() + mItem.mActivityCode, false);
                ColorDrawable placeholder = new ColorDrawable(HomeThemeConstant.HOME_THEME_IMAGE_PLACE_HOLDER_COLOR);
                mAction = mItem.mAction;
                String imageUrl = mItem.mImageUrl;
                // The award image and action are used only when the item is not waiting to draw
                // and has a new image URL. Otherwise the plain image URL and mItem.mAction apply.
                if (!mItem.wait_draw && !TextUtils.isEmpty(mItem.mNewImageUrl)) {
                    imageUrl = mItem.mNewImageUrl;
                    mAction = mItem.mActionAward;

                }
                PicUtil.getInstance().load(imageUrl).placeholder(placeholder).error(placeholder).tag("home_theme_image_group").into(mImgView);
            }
        }

        // mAction is read at tap time, so a swap made later in onVisibilityChanged is used by the
        // next tap.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!LoginManager.getInstance().hasLogin()) {
                    go2Login();
                } else {
                    if (mAction != null) {
                        HomeThemeItemClick.handleAction(getContext(), mAction, "");
                    }
                }
            }
        });
    }

    private void drawHeight(int height) {
        if (height > 0) {
            // Scales the body height from a 1080px reference width to the real screen width,
            // multiplying before the integer division. For example, height 300 on a 720px screen
            // gives 720*300/1080 = 200px.
            int currentJudgeHeight = (ScreenInfo.getInstance().getScreenWidth()) * height / 1080;
            if (mCurrentViewHeight != currentJudgeHeight) {
                ViewGroup.LayoutParams params = getLayoutParams();
                // With no params yet, AbsListView params are created, and their MATCH_PARENT
                // height is overridden just below.
                if (params == null) {
                    params = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                }
                params.height = currentJudgeHeight;
                setLayoutParams(params);
                setMinimumHeight(currentJudgeHeight);
                mCurrentViewHeight = currentJudgeHeight;
            }
        } else {
            // A height of zero or less only sets the fallback minimum height. The layout params
            // and mCurrentViewHeight are left unchanged.
            setMinimumHeight(BANNER_PRODUCT_PHOTO_HEIGHT);
        }
    }

    private void go2Login() {
        if (mOnLoginCallback != null) {
            mOnLoginCallback.onNeedLogin();
        } else {
            EventBus.getDefault().post(new GoLoginEvent());
        }
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // This runs on every change to VISIBLE. It only acts when the stored flag is true for the
        // current user and activity.
        if (visibility == View.VISIBLE && mItem != null) {
            boolean isNew = PreferenceUtil.getBooleanPref(ShopApp.instance, "new_red_packet" + LoginManager.getInstance().getEncryptedUserId() + mItem.mActivityCode, false);
            if (isNew && mItem.wait_draw) {
                // The action changes only if an award action exists, but the new image is loaded
                // either way.
                if (mItem.mActionAward != null) {
                    mAction = mItem.mActionAward;
                }
                // fetch downloads the image without a target. Only on success is it loaded again
                // into mImgView, so a failed download keeps the current image.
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

    public void setOnLoginCallback(onLoginCallback onLoginCallback) {
        this.mOnLoginCallback = onLoginCallback;
    }

    public interface onLoginCallback {
        void onNeedLogin();
    }

}
