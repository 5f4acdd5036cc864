/*
 * Extends NewUserView, whose go2Login, oldUserJumpToAction and jumpAndFinishCurrentActivity carry
 * out the login request and the navigation. bind hides the view when the section has no items. It
 * hands off to the old-user action when user_status marks an old user. Otherwise it shows the
 * first item's image, scaled to the screen width, with a click that checks login at tap time.
 */
package com.xiaomi.view.type.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;

import com.xiaomi.shop2.account.lib.LoginManager;
import com.xiaomi.shop2.util.PicUtil;
import com.xiaomi.shop2.util.ScreenInfo;
import com.xiaomi.view.type.HomeThemeListAdapter;
import com.xiaomi.view.type.model.HomeSection;
import com.xiaomi.view.type.model.HomeSectionBody;
import com.xiaomi.view.type.model.HomeSectionItem;
import com.xiaomi.view.type.model.HomeThemeConstant;

/**
 * New-customer red packet ("new_people_red_package"): one image. Old users are sent on to their
 * action once; a signed-out tap asks for login, a signed-in tap opens the item's action (and closes
 * the hosting page when the adapter allows it).
 */
public class NewCustomerRedPacketView extends NewUserView {

    /**
     * Compared as a string against body.user_status; any other value, null included, counts as not
     * old.
     */
    private static final String USER_STATUS_OLD = "2";//是老用户

    private ImageView mImage;

    public NewCustomerRedPacketView(Context context, HomeThemeListAdapter.OnLoginListener onLoginListener, boolean canFinishActivity) {
        super(context, onLoginListener, canFinishActivity);
        mImage = new ImageView(context);
        mImage.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(mImage, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void draw(HomeSection data) {
    }

    @Override
    public void bind(HomeSection data, int position, int count) {
        final HomeSectionBody body = data.mBody;
        if (body == null || body.mItems == null || body.mItems.isEmpty()) {
            setVisibility(GONE);
            return;
        }
        // The old-user path makes no visibility change, so the view keeps whatever visibility an
        // earlier bind left.
        if (USER_STATUS_OLD.equals(body.user_status)) {
            oldUserJumpToAction(body.old_people_action);
            return;
        }
        setVisibility(VISIBLE);
        // Only the first item is shown; any further items are ignored.
        final HomeSectionItem item = body.mItems.get(0);
        // For a 720px screen and mHeight 300, the height is 720*300/1080 = 200px, multiplied
        // before dividing. A zero or negative mHeight keeps WRAP_CONTENT or the height from an
        // earlier bind.
        if (body.mHeight > 0) {
            // the height is given for a 1080px wide canvas
            mImage.getLayoutParams().height = ScreenInfo.getInstance().getScreenWidth() * body.mHeight / 1080;
        }
        // The same color stands in while loading and when loading fails.
        ColorDrawable placeHolder = new ColorDrawable(HomeThemeConstant.HOME_THEME_IMAGE_PLACE_HOLDER_COLOR);
        PicUtil.getInstance().load(item.mImageUrl).placeholder(placeHolder).error(placeHolder)
                .tag("home_theme_image_group").into(mImage);
        // The listener is replaced on every bind and captures this bind's item.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Login is checked at tap time, so signing in after the bind is honored.
                if (!LoginManager.getInstance().hasLogin()) {
                    go2Login();
                } else {
                    jumpAndFinishCurrentActivity(item.mAction);
                }
            }
        });
    }
}
