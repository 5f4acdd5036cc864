/*
 * Draws a full-width background image with small hot-point images over it, and opens a dialog with
 * a larger image when a point is tapped. Sizes come from the w= and h= query parameters in the
 * image URLs, which getImgUrlWH reads. The background fills the screen width with its height
 * scaled by those parameters, and each point's size is scaled from its own parameters. bind lays
 * out the background, then rebuilds the points from the section's items, centring each on the
 * item's mX and mY. Tapping a point records statistics and shows a MidDialog that fills the window
 * and closes on a tap.
 */
package com.xiaomi.view.type.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.xiaomi.mobilestats.StatService;
import com.xiaomi.shop.glide.GlideConfig;
import com.xiaomi.shop.view.type.R;
import com.xiaomi.shop2.ShopApp;
import com.xiaomi.shop2.util.DensityUtil;
import com.xiaomi.shop2.util.PicUtil;
import com.xiaomi.shop2.util.ScreenInfo;
import com.xiaomi.shop2.widget.base.BaseBottomDialog;
import com.xiaomi.view.type.model.HomeSection;
import com.xiaomi.view.type.model.HomeSectionBody;
import com.xiaomi.view.type.model.HomeSectionItem;
import com.xiaomi.view.type.model.HomeThemeConstant;

import java.net.URL;
import java.util.ArrayList;

public class HomeHotPopupImgView extends FrameLayout implements IHomeItemView {
    private ImageView mBgView;
    private FrameLayout mPointContainerView;

    public HomeHotPopupImgView(@NonNull Context context) {
        super(context);
        init();
    }

    public HomeHotPopupImgView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * The point container is added after the background so the points draw on top of it.
     */
    private void init() {
        mBgView = new ImageView(getContext());
        addView(mBgView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mPointContainerView = new FrameLayout(getContext());
        addView(mPointContainerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }


    @Override
    public void bind(HomeSection data, int index, int accIndex) {
        HomeSectionBody body = data.mBody;
        if (body != null) {
            // Example: a background URL with w=750&h=300 on a 1080-pixel-wide screen gives a
            // height of 1080 / 750 * 300 = 432. Without size parameters the width defaults to the
            // screen width and the height to 0, so the height works out to 0.
            int[] bgWh = getImgUrlWH(body.mImageUrl, ScreenInfo.getInstance().getScreenWidth(),0);
            mBgView.setLayoutParams(new LayoutParams(ScreenInfo.getInstance().getScreenWidth(),
                    (int)(((double)ScreenInfo.getInstance().getScreenWidth()/(double)bgWh[0])*bgWh[1])));
            // The whole view takes the background's size, so the points are laid out over that
            // exact area.
            setLayoutParams(new LayoutParams(ScreenInfo.getInstance().getScreenWidth(),
                    (int)(((double)ScreenInfo.getInstance().getScreenWidth()/(double)bgWh[0])*bgWh[1])));

            ColorDrawable colorDrawable = new ColorDrawable(HomeThemeConstant.HOME_THEME_IMAGE_PLACE_HOLDER_COLOR);
            PicUtil.getInstance().displayGifImage(body.mImageUrl,mBgView,
                    new GlideConfig.Builder().centerCrop().setPlaceHolder(colorDrawable).build());

            // The point size defaults to 100 by 100 when its URL has no w or h.
            int[] pointWh = getImgUrlWH(body.img_url_hot, 100, 100);

            // Example: a point URL with w=60&h=60 on a 1440-pixel-wide screen gives w = 60 / 1080
            // * 1440 = 80 and h = 80 / 60 * 60 = 80.
            int w = (int)(((double)pointWh[0]/1080.0d)*(double)ScreenInfo.getInstance().getScreenWidth());
            int h = (int)(((double)w/(double)pointWh[0])*(double)pointWh[1]);
            addHotPointViews(body.mItems, body.img_url_hot, w, h);
        }
    }

    @Override
    public void draw(HomeSection data) {

    }

    private void addHotPointViews(ArrayList<HomeSectionItem> items, String imgUrl_hot, int w, int h){
        // Old points are removed first, so rebinding replaces them instead of adding more; a null
        // item list leaves the container empty.
        mPointContainerView.removeAllViews();
        if (items == null) {
            return;
        }
        for (HomeSectionItem item : items) {
            ImageView pointImgV = new ImageView(mPointContainerView.getContext());
            LayoutParams layoutParams = new LayoutParams(w,h);
            // Centres the point on (mX, mY): an 80-pixel point at mX 200 gets a left margin of
            // 160.
            layoutParams.leftMargin = item.mX - w/2;
            layoutParams.topMargin = item.mY - h/2;
            if (layoutParams.leftMargin >= 0) {
                ScreenInfo.getInstance().getScreenWidth();
            }
            pointImgV.setLayoutParams(layoutParams);
            PicUtil.getInstance().displayGifImage(imgUrl_hot,pointImgV, new GlideConfig.Builder().build());
            mPointContainerView.addView(pointImgV,layoutParams);
            // Each listener captures its own item, so the dialog shows that item's popup image and
            // its statistics.
            pointImgV.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 统计
                    StatService.onEvent(ShopApp.instance, item.mLogCode, "");
                    StatService.onTouch(item.mSpmStat);
                    MidDialog dialog = new MidDialog(mPointContainerView.getContext());
                    dialog.bindData(item.img_url_popup);
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.show();
                }
            });
        }
    }

    private class MidDialog extends BaseBottomDialog {
        private ImageView imageView;

        MidDialog(Context context) {
            super(context);
        }

        @Override
        protected View createView(Context context) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_popup_img_view, null);
            imageView = view.findViewById(R.id.image);
            // A tap on either the image or the rest of the inflated view dismisses the dialog.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            return view;
        }


        /**
         * Uses the imageView that createView set, so the dialog's view must exist before this
         * runs. The image is the screen width minus 20dp on each side, and its height follows the
         * URL's w and h. When the height comes out 0, for example with no size parameters, it
         * falls back to wrap content. Example: w=600&h=900 with a 1000-pixel width gives h = 1000
         * / 600 * 900 = 1500.
         */
        public void bindData(String img_url_popup) {
            int w = ScreenInfo.getInstance().getScreenWidth()- DensityUtil.dip2px(20)*2;
            int[] wh = getImgUrlWH(img_url_popup, w, 0);
            int h = (int)(((double)w/(double)wh[0])*(double)wh[1]);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, h==0?LayoutParams.WRAP_CONTENT:h);
            imageView.setLayoutParams(params);
            PicUtil.getInstance().displayGifImage(img_url_popup,imageView, new GlideConfig.Builder().fitCenter().build());
        }

        @Override
        protected void customLayoutParams(WindowManager.LayoutParams layoutParams) {
                // Makes the dialog window fill the screen, anchored to the top.
                layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
                layoutParams.gravity = Gravity.TOP;
        }

    }

    /**
     * Returns {w, h} from the URL's w= and h= query parameters, keeping each default when its
     * parameter is missing. Any exception, such as from a null or malformed URL, a URL with no
     * query or a non-numeric value, is swallowed, and the values read up to that point are
     * returned. Example: a query of h=300 with defaults 100 and 100 gives {100, 300}.
     */
    public static int[] getImgUrlWH(String url, int defW, int defH) {
        int w = defW;
        int h = defH;
        try {
            URL imgUrl = new URL(url);
            String query = imgUrl.getQuery();
            String [] q = query.split("&");
            for (String str : q) {
                if (str.startsWith("w=")) {
                    String [] keyValue = str.split("=");
                    w = Integer.parseInt(keyValue[1]);
                } else if (str.startsWith("h=")) {
                    String [] keyValue = str.split("=");
                    h = Integer.parseInt(keyValue[1]);
                }
            }
        } catch (Exception e) {
        }
        return new int[]{w,h};
    }

}
