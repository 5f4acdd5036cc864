/*
 * Builds one gallery page per HomeSectionItem: newView makes a fixed-size RelativeLayout with a
 * single full-size ImageView, and bindView sets the page's click handling and loads the item's
 * image. The two calls share the mImage field, so bindView draws into the ImageView that newView
 * created most recently. A click runs the item's action, then one second later on the UI thread
 * may move a sinking item to the end of mData. When it moves, the optional refresh callback runs
 * and the click is saved.
 */
package com.xiaomi.view.type2.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.xiaomi.shop2.adapter.BasePageIndicatorAdapter;
import com.xiaomi.shop2.util.AndroidUtil;
import com.xiaomi.shop2.util.PicUtil;
import com.xiaomi.view.type.model.HomeSectionItem;
import com.xiaomi.view.type2.model.HomeThemeConstant;
import com.xiaomi.view.type.utils.GallerySinkUtil;
import com.xiaomi.view.type.utils.GalleryUtils;
import com.xiaomi.view.type2.utils.UIAdapter;

public class HomeGalleryPagerAdapter extends BasePageIndicatorAdapter<HomeSectionItem> {

    private Context mContext;
    /**
     * Replaced on every newView call; bindView loads into this field rather than looking up a view
     * inside root.
     */
    private ImageView mImage;
    private OnFreshCallback mOnFreshCallback;

    public HomeGalleryPagerAdapter(Context context) {
        super(context);
        this.mContext = context;
    }

    public HomeGalleryPagerAdapter(Context context, OnFreshCallback onFreshCallback) {
        super(context);
        this.mContext = context;
        this.mOnFreshCallback = onFreshCallback;
    }

    @Override
    public View newView(Context context, final HomeSectionItem data, ViewGroup root) {
        RelativeLayout root2 = new RelativeLayout(context);
        // Both sizes come from UIAdapter and overwrite the MATCH_PARENT values set on the params
        // below, so every page gets the same fixed pixel size.
        int h = UIAdapter.getInstance().getWidgetPxValue(UIAdapter.HOME_GALLERY_HEIGHT);
        int w = UIAdapter.getInstance().getWidgetPxValue(UIAdapter.HOME_GALLERY_WIDTH);
        ViewGroup.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.height = h;
        params.width = w;
        root2.setLayoutParams(params);
        root2.setMinimumHeight(h);
        mImage = new ImageView(context);
        mImage.setScaleType(ImageView.ScaleType.FIT_XY);
        mImage.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        root2.addView(mImage);
        return root2;
    }

    @Override
    public void bindView(View root, int position, final HomeSectionItem data) {
        if (data != null) {
            root.setClickable(true);
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HomeThemeItemClick.performHomeSectionItemClick(mContext, data);
                    // The sink step runs 1000 ms after the click action has been started.
                    AndroidUtil.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            GallerySinkUtil util = new GallerySinkUtil();
                            // Only items flagged isSubmergeInGallery are moved. The boolean from
                            // moveTargetItem2End gates both the reset and the save, so nothing
                            // happens when no move took place.
                            if (data != null && data.isSubmergeInGallery) {
                                if (util.moveTargetItem2End(data, mData)) {
                                    if (mOnFreshCallback != null) {
                                        mOnFreshCallback.reset();
                                    }
                                    GalleryUtils.saveClickedByProductId(data);
                                }
                            }
                        }
                    }, 1000);
                }
            });
            // Prefers mNewImageUrl; an empty or null value falls back to mImageUrl.
            String imgUrl = TextUtils.isEmpty(data.mNewImageUrl) ? data.mImageUrl : data.mNewImageUrl;
            // The same flat theme colour is shown while loading and when loading fails.
            ColorDrawable drawable = new ColorDrawable(HomeThemeConstant.HOME_THEME_IMAGE_PLACE_HOLDER_COLOR);
            PicUtil.getInstance().load(imgUrl)
                    .placeholder(drawable)
                    .error(drawable)
                    .tag("home_theme_image_group")
                    .fit().into(mImage);
        }
    }

    /**
     * Called after a clicked item has been moved to the end. It is set only by the two-argument
     * constructor.
     */
    public interface OnFreshCallback {
        void reset();
    }

}
