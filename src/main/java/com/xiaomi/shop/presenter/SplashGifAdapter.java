/*
 * Binds a GIF splash. It sets up the buttons, then starts the skip countdown and switches the
 * layout only from the GIF display callback. It returns true whenever detail exists, even if the
 * URL is empty.
 */
package com.xiaomi.shop.presenter;

import android.app.Activity;
import android.text.TextUtils;

import com.xiaomi.shop.splash.helper.SplashImageHelper;
import com.xiaomi.shop.view.SplashViewHolder;
import com.xiaomi.shop2.entity.SplashInfoData;

public class SplashGifAdapter extends BaseSplashAdapter<SplashInfoData.SplashDataItemBean, SplashViewHolder> {

    public SplashGifAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public boolean onBindView(SplashInfoData.SplashDataItemBean data, SplashViewHolder viewHolder) {
        if (data != null && data.splashDetail != null) {
            initSkipAndADBtn(viewHolder, data);
            // With an empty URL nothing is loaded and no countdown starts here.
            if (!TextUtils.isEmpty(data.splashDetail.imageUrl)) {
                SplashImageHelper.displayGif(viewHolder.mImgBg, data.splashDetail.imageUrl,
                        () -> {
                            showSkipBtnAndAutoJump(viewHolder.mImgSkip, data);
                            showImageBgAndADBtn(viewHolder, data);
                        });
            }
            return true;
        }
        return false;
    }
}
