/*
 * Inflates a single-image layout, and bind keeps the first item, sizes the image and loads it. A
 * tap goes to login when signed out, or else to luckyDraw, which posts one request per tap using
 * the item's activity code. While that request runs, a flag on the item makes further taps do
 * nothing. resultClass and showResult must match, since showResult casts the parsed answer to the
 * type resultClass asks for.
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

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.xiaomi.shop.view.type.R;
import com.xiaomi.shop2.account.lib.LoginManager;
import com.xiaomi.shop2.event.GoLoginEvent;
import com.xiaomi.shop2.io.http.HostManager;
import com.xiaomi.shop2.io.http.RequestQueueManager;
import com.xiaomi.shop2.io.http.ShopApiError;
import com.xiaomi.shop2.io.http.ShopJSONRequest;
import com.xiaomi.shop2.util.PicUtil;
import com.xiaomi.shop2.util.ScreenInfo;
import com.xiaomi.view.type.HomeThemeListAdapter;
import com.xiaomi.view.type.model.HomeSection;
import com.xiaomi.view.type.model.HomeSectionItem;
import com.xiaomi.view.type.model.HomeThemeConstant;
import com.xiaomi.view.type.model.LuckyDrawModel;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * Lucky draw row ("lucky_draw_type"): one image; a signed-in tap draws once for the item's
 * activity code and shows the result dialog, a signed-out tap asks for login.
 */
public class HomeLuckyDrawView extends LinearLayout implements IHomeItemView {

    private ImageView mImage;
    private HomeSectionItem mItem;
    private HomeThemeListAdapter.OnLoginListener mOnLoginListener;

    public HomeLuckyDrawView(Context context, HomeThemeListAdapter.OnLoginListener onLoginListener) {
        super(context);
        // The layout must contain iv_singleImg, which the image field is read from.
        LayoutInflater.from(context).inflate(R.layout.listitem_single_img, this);
        mImage = (ImageView) findViewById(R.id.iv_singleImg);
        mOnLoginListener = onLoginListener;
    }

    @Override
    public void draw(HomeSection data) {
    }

    @Override
    public void bind(HomeSection data, int position, int count) {
        bindItems(data.mBody == null ? null : data.mBody.mItems, data.mBody == null ? 0 : data.mBody.mHeight,
                HomeThemeConstant.HOME_THEME_IMAGE_PLACE_HOLDER_COLOR);
    }

    /**
     * bind's work, for the sections of both card sets (view.type2's row extends this one):
     * bodyHeight is the section body's height, placeHolderColor the set's image placeholder.
     */
    protected void bindItems(ArrayList<HomeSectionItem> items, int bodyHeight, int placeHolderColor) {
        if (items == null || items.isEmpty()) {
            return;
        }
        // Only the first item is shown and drawn for; with a null or empty list the previous item,
        // size and click handler stay as they were.
        mItem = items.get(0);
        if (bodyHeight > 0) {
            // the height is given for a 1080px wide canvas
            ViewGroup.LayoutParams lp = mImage.getLayoutParams();
            // Example: on a 1440 px wide screen a body height of 360 gives 1440 * 360 / 1080 = 480
            // px.
            lp.height = ScreenInfo.getInstance().getScreenWidth() * bodyHeight / 1080;
            mImage.setLayoutParams(lp);
        }
        ColorDrawable placeHolder = new ColorDrawable(placeHolderColor);
        PicUtil.getInstance().load(mItem.mImageUrl).placeholder(placeHolder).error(placeHolder)
                .tag("home_theme_image_group").into(mImage);
        // The listener reads mItem when tapped, so binding a new item redirects the draw without
        // needing a new listener.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!LoginManager.getInstance().hasLogin()) {
                    // The login callback given by the adapter wins; without it a GoLoginEvent goes
                    // to the default EventBus for whichever subscriber handles login.
                    if (mOnLoginListener != null) {
                        mOnLoginListener.onLogin();
                    } else {
                        EventBus.getDefault().post(new GoLoginEvent());
                    }
                } else {
                    luckyDraw();
                }
            }
        });
    }

    private void luckyDraw() {
        // Without an activity code, or while a draw is under way, a tap does nothing.
        if (TextUtils.isEmpty(mItem.mActivityCode) || mItem.isRequesting) {
            return;
        }
        // The flag lives on the item, so any view showing the same item sees the draw as under
        // way.
        mItem.isRequesting = true;
        // Tagged with this view and never cached, so each tap asks the server for a fresh draw.
        ShopJSONRequest request = ShopJSONRequest.builder()
                .setUrl(HostManager.FORMAL_DOMAIN_APP_SHOPAPI + "activity/prize_draw").setTag(this)
                .addParams("activity_code", mItem.mActivityCode)
                .setShouldCache(false).setClass(resultClass())
                .setListner(new Response.SimpleListener<Object>() {
                    @Override
                    public void onSuccess(Object model, boolean fromCache) {
                        // A null answer shows no dialog.
                        if (model != null) {
                            showResult(model);
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        // A failed draw is reported only as a toast.
                        ShopApiError.toastError(error);
                    }

                    @Override
                    public void onFinish() {
                        // Clears the flag so the next tap can draw again.
                        mItem.isRequesting = false;
                    }
                }).build();
        RequestQueueManager.getInstance().addRequest(request);
    }

    /** The draw's answer is read into each card set's own model and shown in its own dialog. */
    protected Class<?> resultClass() {
        // A subclass changing this must also change showResult, which casts to the same type.
        return LuckyDrawModel.class;
    }

    protected void showResult(Object model) {
        LuckyResultDialog dialog = new LuckyResultDialog(getContext());
        // Throws if the parsed model is not a LuckyDrawModel.
        dialog.setData((LuckyDrawModel) model);
        dialog.show();
    }
}
