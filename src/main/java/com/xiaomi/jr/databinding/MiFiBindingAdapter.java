/*
 * Collects the static binding adapters that turn layout attributes into view calls; the item
 * bindings in this package also call loadImage, setRichText and setCustomTypeface directly. Every
 * loadImage overload passes its URL through getImageUrl, which rewrites two custom schemes before
 * ImageLoader fetches the result. Text goes through a rich-text check, and typefaces are created
 * once from assets and kept in static fields shared by all views. The list and bean adapters hand
 * their values straight to custom views.
 */
package com.xiaomi.jr.databinding;

import android.content.Context;
import android.databinding.BindingAdapter;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.xiaomi.jr.LoadingErrorView;
import com.xiaomi.jr.support.ImageLoader;
import com.xiaomi.jr.support.RichText;
import com.xiaomi.jr.model.UserNoticeBean;
import com.xiaomi.jr.model.list.BannerListBean;
import com.xiaomi.jr.model.list.HorListBean;
import com.xiaomi.jr.model.list.IconBarBean;
import com.xiaomi.jr.pulltorefresh.PullToRefreshBase;
import com.xiaomi.jr.utils.CircleTransform;
import com.xiaomi.jr.utils.MiuiImageUtils;
import com.xiaomi.jr.utils.Utils;
import com.xiaomi.jr.view.AutoScrollBannersView;
import com.xiaomi.jr.view.HorListView;
import com.xiaomi.jr.view.IconBarView;
import com.xiaomi.jr.view.UserNoticeView;

import java.util.List;

/**
 * Common data binding adapters.
 */
public class MiFiBindingAdapter {

    /**
     * CIRCLE selects a CircleTransform in the transform overload of loadImage.
     */
    public enum TransformType {
        CIRCLE
    }

    public enum CustomTypefaceType {
        REGULAR,
        LIGHT
    }

    /**
     * Created lazily by setCustomTypeface on first use of each style and reused for every later
     * text view.
     */
    private static Typeface sCustomTypefaceRegular;
    private static Typeface sCustomTypefaceLight;

    @BindingAdapter("src")
    public static void loadImage(ImageView view, String url) {
        // Width 0 asks getImageUrl for a full download rather than a width-limited thumbnail.
        ImageLoader.load(view, getImageUrl(url, view.getContext(), 0), null, null, false);
    }

    @BindingAdapter({"src", "placeholderDrawable", "errDrawable"})
    public static void loadImage(ImageView view, String url, Drawable placeholder, Drawable err) {
        ImageLoader.load(view, getImageUrl(url, view.getContext(), 0), placeholder, err, false);
    }

    @BindingAdapter({"src", "imageWidth"})
    public static void loadImage(ImageView view, String url, float imageWidth) {
        // The float width is truncated, so 120.7 becomes 120 and 0.9 becomes 0, which requests a
        // full download.
        ImageLoader.load(view, getImageUrl(url, view.getContext(), (int) imageWidth), null, null, false);
    }

    @BindingAdapter({"src", "imageWidth", "skipMemoryCache"})
    public static void loadImage(ImageView view, String url, float imageWidth, boolean skipMemoryCache) {
        // skipMemoryCache is passed through here; the other overloads always pass false.
        ImageLoader.load(view, getImageUrl(url, view.getContext(), (int) imageWidth), null, null, skipMemoryCache);
    }

    @BindingAdapter({"src", "placeholderDrawable", "errDrawable", "imageWidth"})
    public static void loadImage(ImageView view, String url, Drawable placeholder, Drawable err, float imageWidth) {
        ImageLoader.load(view, getImageUrl(url, view.getContext(), (int) imageWidth), placeholder, err, false);
    }

    @BindingAdapter({"src", "placeholderDrawable", "errDrawable", "imageWidth", "transform"})
    public static void loadImage(ImageView view, String url, Drawable placeholder, Drawable err, float imageWidth,
                                 TransformType transformType) {
        CircleTransform bitmapTransformation = null;
        // Any other value, including null, loads with no transformation.
        if (transformType == TransformType.CIRCLE) {
            bitmapTransformation = new CircleTransform();
        }
        ImageLoader.load(view, getImageUrl(url, view.getContext(), (int) imageWidth), placeholder, err, false, bitmapTransformation);
    }

    @BindingAdapter({"src", "placeholderDrawable", "errDrawable", "imageWidth", "bitmapConfig"})
    public static void loadImage(ImageView view, String url, Drawable placeholder, Drawable err, float imageWidth,
                                 Bitmap.Config bitmapConfig) {
        // Passes a null transformation along with the requested bitmap config.
        ImageLoader.load(view, getImageUrl(url, view.getContext(), (int) imageWidth), placeholder, err, false, null, bitmapConfig);
    }

    private static String getImageUrl(String url, Context c, int imageWidth) {
        String res = null;
        if (url != null) {
            res = url;
            Uri uri = Uri.parse(url);
            if (TextUtils.equals(uri.getScheme(), "mifi.resource")) {
                String host = uri.getAuthority();
                if (TextUtils.equals(host, "image")) {
                    host = "drawable";
                }
                // Drops the leading slash of the path, which becomes the resource name.
                String id = uri.getPath().substring(1);
                res = String.format("android.resource://%s/%s/%s", c.getPackageName(), host, id);
            } else if (TextUtils.equals(uri.getScheme(), "miuifile")) {
                //example:miuifile://jr/xm/z/x/y.png
                String miuifilePath = url.substring("miuifile://".length());
                // A width of 0 selects the full download URL, any other width a thumbnail of that
                // width.
                if (imageWidth == 0) {
                    res = MiuiImageUtils.generateImageDownloadUrl(miuifilePath);
                } else {
                    res = MiuiImageUtils.generateImageThumbnailUrlByWidth(miuifilePath, imageWidth);
                }
            }
        }
        return res;
    }

    @BindingAdapter("iconList")
    public static void setIconItemBeanList(IconBarView view, List<IconBarBean.IconItemBean> list) {
        // Passes the list straight to the view, with no copy or null check here.
        view.setIconItemBeanList(list);
    }

    @BindingAdapter("bannerListBean")
    public static void setBannerListBean(AutoScrollBannersView view, BannerListBean bannerListBean) {
        view.setBannerListBean(bannerListBean);
    }

    @BindingAdapter("horListItems")
    public static void setHorListItems(HorListView view, List<HorListBean.HorListItemBean> list) {
        view.setItemList(list);
    }

    @BindingAdapter("userNoticeBean")
    public static void setUserNoticeBean(UserNoticeView view, UserNoticeBean userNoticeBean) {
        view.setUserNoticeBean(userNoticeBean);
    }

    @BindingAdapter("android:text")
    public static void setRichText(TextView textView, String text) {
        // Text that RichText recognises goes through it with the view's context; anything else is
        // set as plain text.
        if (RichText.isRichText(text)) {
            RichText.from(textView).setContext(textView.getContext()).setText(text);
        } else {
            textView.setText(text);
        }
    }

    @BindingAdapter("customTypeface")
    public static void setCustomTypeface(TextView textView, CustomTypefaceType type) {
        // A null type sets no typeface.
        if (type == CustomTypefaceType.REGULAR) {
            // The first call's context loads the asset; later calls reuse the cached typeface
            // whatever their context.
            if (sCustomTypefaceRegular == null) {
                sCustomTypefaceRegular = Utils.createTypefaceFromAssetIgnoreCase(textView.getContext(),
                                                                                  "MI_LanTing_Regular.ttf");
            }
            textView.setTypeface(sCustomTypefaceRegular);
        } else if (type == CustomTypefaceType.LIGHT) {
            if (sCustomTypefaceLight == null) {
                sCustomTypefaceLight = Utils.createTypefaceFromAssetIgnoreCase(textView.getContext(),
                                                                                "MI_LanTing_Light.ttf");
            }
            textView.setTypeface(sCustomTypefaceLight);
        }
    }

    @BindingAdapter("visibility")
    public static void setLoadingErrorViewVisibility(LoadingErrorView loadingErrorView, int visibility) {
        // Acts only when the visibility changes; any value other than VISIBLE, INVISIBLE or GONE
        // alike, calls hide.
        if (visibility != loadingErrorView.getVisibility()) {
            if (visibility == View.VISIBLE) {
                loadingErrorView.show();
            } else {
                loadingErrorView.hide();
            }
        }
    }

    @BindingAdapter("message")
    public static void setMessage(LoadingErrorView loadingErrorView, String msg) {
        // A null or empty message is ignored, so the view keeps its previous message.
        if (!TextUtils.isEmpty(msg)) {
            loadingErrorView.setMessage(msg);
        }
    }

    @BindingAdapter("enablePullRefresh")
    public static void setsetPullRefreshEnabled(PullToRefreshBase pullToRefreshBase, boolean enablePullRefresh) {
        pullToRefreshBase.setPullRefreshEnabled(enablePullRefresh);
    }
}
