/*
 * Renders a single-image share card that opens the share library's dialog. bind scales the height
 * from the body, takes the first item, loads its image and sets a click listener that ignores
 * rapid repeat clicks, opens a ShareDialog built from the item's share info and logs a stat event.
 * The open dialog is dismissed when the view leaves the window.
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

import com.xiaomi.mobilestats.StatService;
import com.xiaomi.shop.sharelib.ShareDialog;
import com.xiaomi.shop.sharelib.ShareDialogBuilder;
import com.xiaomi.shop.view.type.R;
import com.xiaomi.shop2.ShopApp;
import com.xiaomi.shop2.util.PicUtil;
import com.xiaomi.shop2.util.ScreenInfo;
import com.xiaomi.view.type.model.HomeSection;
import com.xiaomi.view.type.model.HomeSectionBody;
import com.xiaomi.view.type.model.HomeSectionItem;
import com.xiaomi.view.type.model.HomeThemeConstant;
import com.xiaomi.view.type.utils.QuickClickUtil;
import com.xiaomi.view.type.utils.UIAdapter;

public class HomeShareViewV2 extends LinearLayout implements IHomeItemView {

    /**
     * Computed once when the class loads; the minimum height used when the body height is not
     * positive.
     */
    private static final int BANNER_PRODUCT_PHOTO_HEIGHT = UIAdapter.getInstance().getWidgetPxValue(UIAdapter.HOME_BANNER_PRODUCT_ITEM_HEIGHT);

    private ImageView mImgView;
    /**
     * Last applied scaled height, compared in drawHeight to skip redundant setLayoutParams calls;
     * starts at 0.
     */
    private int mCurrentViewHeight;
    /**
     * Null when the body has no items; left from the last bind when the body itself is null.
     */
    private HomeSectionItem mItem;
    private ShareDialog mShareDialog;

    public HomeShareViewV2(Context context) {
        super(context);
        LayoutInflater.from(getContext())
                .inflate(R.layout.listitem_single_img, this);
        mImgView = (ImageView) findViewById(R.id.iv_singleImg);
    }

    @Override
    public void draw(HomeSection data) {
        //分享是单个item
    }

    @Override
    public void bind(HomeSection data, int firstVisibleItem, int currentSectionIndex) {
        // With a null body nothing is sized or loaded, but the click listener is still set.
        HomeSectionBody body = data.mBody;
        if (body != null) {
            drawHeight(body.mHeight);
            // Assumes mItems is non-null whenever the body exists.
            mItem = data.mBody.mItems.isEmpty() ? null : data.mBody.mItems.get(0);
            if (mItem != null) {
                ColorDrawable drawable = new ColorDrawable(HomeThemeConstant.HOME_THEME_IMAGE_PLACE_HOLDER_COLOR);
                // The image comes from the item, and with the same drawable as placeholder and
                // error a failed load shows the placeholder colour.
                PicUtil.getInstance().load(mItem.mImageUrl)
                        .placeholder(drawable)
                        .error(drawable)
                        .tag("home_theme_image_group")
                        .into(mImgView);
            }
        }
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // QuickClickUtil decides whether this click comes too soon after the last one;
                // such clicks do nothing and log nothing.
                if (QuickClickUtil.checkQuickClick()) {
                    return;
                }
                showShareDialog();
                // Logged even when showShareDialog opened nothing because share info was missing.
                if (mItem != null && !TextUtils.isEmpty(mItem.mLogCode)) {
                    StatService.onEvent(ShopApp.instance, mItem.mLogCode, "");
                }
            }
        });
    }

    private void drawHeight(int height) {
        if (height > 0) {
            int screenWidth = ScreenInfo.getInstance().getScreenWidth();
            // E.g. screen width 1080 and height 500 give 500; width 720 gives 720*500/1080 = 333
            // after truncation.
            int viewHeight = screenWidth * height / 1080;
            if (mCurrentViewHeight != viewHeight) {
                ViewGroup.LayoutParams params = getLayoutParams();
                // No params exist before the view has a parent, so a full-size default is created
                // first.
                if (params == null) {
                    params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                }
                params.height = viewHeight;
                setLayoutParams(params);
                setMinimumHeight(viewHeight);
                mCurrentViewHeight = viewHeight;
            }
        } else {
            setMinimumHeight(BANNER_PRODUCT_PHOTO_HEIGHT);
        }
    }

    /**
     * 展示分享的弹框
     */
    private void showShareDialog() {
        // A dialog is built only when both the item and its share info exist.
        if (mItem != null && mItem.mShareInfo != null) {
            mShareDialog = new ShareDialogBuilder(getContext()).setShareInfo(mItem.mShareInfo).build();
            mShareDialog.show();
        }
    }

    /**
     * 关闭分享弹框
     */
    private void dismissShareDialog() {
        if (mShareDialog != null && mShareDialog.isShowing()) {
            mShareDialog.dismiss();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Closes any dialog this card opened so it does not outlive the view.
        dismissShareDialog();
    }
}
