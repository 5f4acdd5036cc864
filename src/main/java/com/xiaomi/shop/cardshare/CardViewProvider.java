/*
 * Lazily created singleton that turns share data into a product poster card with rounded corners.
 */
package com.xiaomi.shop.cardshare;

import android.content.Context;
import android.view.View;

import com.xiaomi.shop.cardshare.View.ProductCardView;
import com.xiaomi.shop.cardshare.View.RNProductCardView;
import com.xiaomi.shop.cardshare.View.RootProductCardView;
import com.xiaomi.shop.cardshare.mode.GoodsTitle;
import com.xiaomi.shop.cardshare.mode.ShareContentCard;
import com.xiaomi.shop.sharelib.entity.ShareData;
import com.xiaomi.shop2.util.DensityUtil;
import com.xiaomi.shop2.utils.RoundCornerUtils;

public class CardViewProvider {

    private CardViewProvider() {
    }

    /**
     * The holder class is loaded only on the first call, so the single instance is created then
     * without explicit locking.
     */
    public static CardViewProvider getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private static final CardViewProvider INSTANCE = new CardViewProvider();
    }

    /**
     * Returns null unless context, shareData, its poster and poster_product are all non-null.
     * Otherwise it builds the title from the whole share data and the card content from
     * poster_product's share_content, share_url and img_url, then rounds the card's corners by 12
     * dp converted to pixels.
     */
    public ProductCardView getRNProductCardView(Context context, ShareData shareData, View.OnClickListener onClickListener, RootProductCardView.ImgLoadCallback callback) {
        RNProductCardView productCardView = null;
        if (context != null && shareData != null && shareData.poster != null && shareData.poster.poster_product != null) {
            GoodsTitle title = GoodsTitle.getGoodsTitleByShareData(shareData);
            ShareData.PosterProduct item = shareData.poster.poster_product;
            ShareContentCard shareContentCard = new ShareContentCard(item.share_content, item.share_url, item.img_url);
            productCardView = new RNProductCardView(context, title, "product", "分享海报给好友吧", shareContentCard, onClickListener, callback);
            RoundCornerUtils.setViewRoundCorner(productCardView, DensityUtil.dip2px(12));
        }
        return productCardView;
    }

}
