/*
 * A product share card that keeps all the single-product behaviour but does not force the content
 * area to the display width.
 */
package com.xiaomi.shop.cardshare.View;

import android.content.Context;
import android.view.View;

import com.xiaomi.shop.cardshare.mode.GoodsTitle;
import com.xiaomi.shop.shareapi.entity.ShareContent;

/**
 * rn单品弹框
 */
public class RNProductCardView extends ProductCardView {

    public RNProductCardView(Context context, GoodsTitle goodsTitle, String type, String title, ShareContent shareContentCard, View.OnClickListener downPosterListener, ImgLoadCallback imgLoadCallback) {
        super(context, goodsTitle, type, title, shareContentCard, downPosterListener, imgLoadCallback);
    }

    // 不固定内容区域宽度
    @Override
    protected boolean isSetContentViewWidth() {
        return false;
    }
}
