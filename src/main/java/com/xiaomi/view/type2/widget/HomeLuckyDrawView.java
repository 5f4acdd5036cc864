package com.xiaomi.view.type2.widget;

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
import com.xiaomi.shop.view.type2.R;
import com.xiaomi.shop2.account.lib.LoginManager;
import com.xiaomi.shop2.event.GoLoginEvent;
import com.xiaomi.shop2.io.http.HostManager;
import com.xiaomi.shop2.io.http.RequestQueueManager;
import com.xiaomi.shop2.io.http.ShopApiError;
import com.xiaomi.shop2.io.http.ShopJSONRequest;
import com.xiaomi.shop2.util.PicUtil;
import com.xiaomi.shop2.util.ScreenInfo;
import com.xiaomi.view.type2.model.HomeSection;
import com.xiaomi.view.type2.model.HomeSectionItem;
import com.xiaomi.view.type2.model.HomeThemeConstant;
import com.xiaomi.view.type2.model.LuckyDrawModel;

import de.greenrobot.event.EventBus;

/**
 * Lucky draw row ("lucky_draw_type"): one image; a signed-in tap draws once for the item's
 * activity code and shows the result dialog, a signed-out tap asks for login.
 */
public class HomeLuckyDrawView extends LinearLayout implements IHomeItemView {

    private ImageView mImage;
    private HomeSectionItem mItem;

    public HomeLuckyDrawView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.listitem_single_img, this);
        mImage = (ImageView) findViewById(R.id.iv_singleImg);
    }

    public void draw(HomeSection data) {
    }

    @Override
    public void bind(HomeSection data, int position) {
        if (data.mBody == null || data.mBody.mItems == null || data.mBody.mItems.isEmpty()) {
            return;
        }
        mItem = data.mBody.mItems.get(0);
        if (data.mBody.mHeight > 0) {
            // the height is given for a 1080px wide canvas
            ViewGroup.LayoutParams lp = mImage.getLayoutParams();
            lp.height = ScreenInfo.getInstance().getScreenWidth() * data.mBody.mHeight / 1080;
            mImage.setLayoutParams(lp);
        }
        ColorDrawable placeHolder = new ColorDrawable(HomeThemeConstant.HOME_THEME_IMAGE_PLACE_HOLDER_COLOR);
        PicUtil.getInstance().load(mItem.mImageUrl).placeholder(placeHolder).error(placeHolder)
                .tag("home_theme_image_group").into(mImage);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!LoginManager.getInstance().hasLogin()) {
                    EventBus.getDefault().post(new GoLoginEvent());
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
        mItem.isRequesting = true;
        ShopJSONRequest request = ShopJSONRequest.builder()
                .setUrl(HostManager.FORMAL_DOMAIN_APP_SHOPAPI + "activity/prize_draw").setTag(this)
                .addParams("activity_code", mItem.mActivityCode)
                .setShouldCache(false).setClass(LuckyDrawModel.class)
                .setListner(new Response.SimpleListener<LuckyDrawModel>() {
                    @Override
                    public void onSuccess(LuckyDrawModel model, boolean fromCache) {
                        if (model != null) {
                            LuckyResultDialog dialog = new LuckyResultDialog(getContext());
                            dialog.setData(model);
                            dialog.show();
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        ShopApiError.toastError(error);
                    }

                    @Override
                    public void onFinish() {
                        mItem.isRequesting = false;
                    }
                }).build();
        RequestQueueManager.getInstance().addRequest(request);
    }
}
