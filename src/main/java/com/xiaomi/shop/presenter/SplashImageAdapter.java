/*
 * Binds a static image splash. It sets up the buttons, starts the skip countdown and switches the
 * layout without waiting for the image to load. It returns true whenever detail exists.
 */
package com.xiaomi.shop.presenter;

import android.app.Activity;
import android.text.TextUtils;

import com.squareup.picasso.Callback;
import com.xiaomi.shop.splash.helper.SplashImageHelper;
import com.xiaomi.shop.view.SplashViewHolder;
import com.xiaomi.shop2.entity.SplashInfoData;

public class SplashImageAdapter extends BaseSplashAdapter<SplashInfoData.SplashDataItemBean, SplashViewHolder> {

    public SplashImageAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public boolean onBindView(SplashInfoData.SplashDataItemBean data, final SplashViewHolder viewHolder) {
        if (data != null && data.splashDetail != null) {
            initSkipAndADBtn(viewHolder, data);
            if (!TextUtils.isEmpty(data.splashDetail.imageUrl)) {
                // The countdown starts before the image loads, unlike in the GIF binder.
                showSkipBtnAndAutoJump(viewHolder.mImgSkip, data);
                SplashImageHelper.displayImage(viewHolder.mImgBg, data.splashDetail.imageUrl, false, new Callback() {
                    @Override
                    public void onSuccess() {
                        // The action button background is checked only after the image has loaded.
                        viewHolder.mActionView.checkButtonBg();
                    }

                    @Override
                    public void onError() {

                    }
                });
                // The layout switch does not wait for the load result.
                showImageBgAndADBtn(viewHolder, data);
            }
            return true;
        }
        return false;
    }
}
