/*
 * Fills the RemoteViews of the 4×2 service widget from one WidgetServiceData. bindData chooses a
 * screen. The init panel appears when privacy consent is missing or the type is 1. Otherwise one
 * content block is chosen by the type number, and initBottom fills up to four bottom buttons.
 * Text, visibility and clicks are written straight into the RemoteViews. Images are loaded by
 * Glide into an AppWidgetTarget, which pushes each finished bitmap to the widget under the given
 * component name after bindData has returned.
 */
package com.xiaomi.shop.appwidget;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RemoteViews;

import androidx.annotation.IdRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.AppWidgetTarget;
import com.xiaomi.shop.R;
import com.xiaomi.shop.appwidget.data.BottomButtonBean;
import com.xiaomi.shop.appwidget.data.WidgetServiceData;
import com.xiaomi.shop.appwidget.util.CircleTransform;
import com.xiaomi.shop.appwidget.util.IntentUtil;
import com.xiaomi.shop.appwidget.util.WidgetUtils;

import java.util.ArrayList;
import java.util.List;

public class MiShopServiceWidgetPresenter4_2 {
    private final Context context;

    private final RemoteViews remoteViews;

    private final ComponentName mComponentName;

    /**
     * Each entry holds the root, label and icon view IDs of one bottom button; initBottom indexes
     * entries 0 to 3, so the constructor must add at least four.
     */
    private List<BottomButtonBean> buttonBeans = new ArrayList<>();

    public MiShopServiceWidgetPresenter4_2(Context context, RemoteViews mRemoteViews, ComponentName mThisWidget) {
        this.context = context;
        this.remoteViews = mRemoteViews;
        this.mComponentName = mThisWidget;

        buttonBeans.add(new BottomButtonBean(R.id.s_button_1_ll, R.id.s_button_1_text, R.id.s_button_1_icon));
        buttonBeans.add(new BottomButtonBean(R.id.s_button_2_ll, R.id.s_button_2_text, R.id.s_button_2_icon));
        buttonBeans.add(new BottomButtonBean(R.id.s_button_3_ll, R.id.s_button_3_text, R.id.s_button_3_icon));
        buttonBeans.add(new BottomButtonBean(R.id.s_button_4_ll, R.id.s_button_4_text, R.id.s_button_4_icon));
    }

    public void bindData(WidgetServiceData mWidgetData) {
        WidgetUtils.loge(" MiShopServiceWidgetPresenter4_2  bindData   WidgetUtils.isAgreementPrivacy() " + WidgetUtils.isAgreementPrivacy());
        String defaultActionStr = "shopapp://m.shop.example/p?pid=100&root=com.xiaomi.shop.plugin.homepage.MainFragment";
        // Without privacy consent only the init panel is shown and given the default action; the
        // data is not read and no other view is set.
        if (!WidgetUtils.isAgreementPrivacy()) {
            setVisibility(R.id.init_root, true);
            setOnClick(R.id.init_root, defaultActionStr);
            return;
        }
        // Type 1 reuses the init panel: an empty title or subtitle gets the fixed fallback text,
        // and an empty action gets the default action.
        if (mWidgetData != null && mWidgetData.getType() == 1) {
            setVisibility(R.id.init_root, true);
            setText(R.id.s_init_title, mWidgetData.getTitle(), "请登录");
            setText(R.id.s_init_sub_title, mWidgetData.getSubTitle(), "购物APP 查看更多详情");
            setImageViewUrl(R.id.s_init_bg, mWidgetData.getBgLink());
            setImageViewUrl(R.id.s_init_bg2, mWidgetData.getBgFloatLayerLink());
            String action = mWidgetData.getAction();
            setOnClick(R.id.init_root, TextUtils.isEmpty(action) ? defaultActionStr : action);

            return;
        }
        // For every other type the init panel is hidden; with null data nothing more is set, so
        // content views and bottom slots keep their current state.
        setVisibility(R.id.init_root, false);

        if (mWidgetData != null) {

            // Each block below is shown or hidden on every bind, so switching types never leaves a
            // block from an earlier type visible; type 1 cannot reach here because it returned
            // above.
            int widgetType = mWidgetData.getType();
            initBottom(mWidgetData);
            String title, subTitle, desc, bgLink, bg2Link, productImgUrl;
            title = mWidgetData.getTitle();
            subTitle = mWidgetData.getSubTitle();
            desc = mWidgetData.getDesc();
            bgLink = mWidgetData.getBgLink();
            bg2Link = mWidgetData.getBgFloatLayerLink();
            productImgUrl = mWidgetData.getProductImgUrl();
            //背景显示状态
            boolean isShowBg = (widgetType != 1 && widgetType != 5);
            // Type 5 hides the full background; the center-crop view further down shows the
            // float-layer image for that type instead.
            setVisibility(R.id.s_bg_fit_xy, isShowBg);
            if (isShowBg) {
                // Glide is asked for a 1232×445 bitmap, fitted with fitCenter.
                setImageViewUrl(R.id.s_bg_fit_xy, bgLink, 1232, 445);
            }
            //浮层背景显示状态
            boolean isShowBg2 = (widgetType != 1 && widgetType != 5 && widgetType != 6 && widgetType != 7);
            // Hidden for types 5, 6 and 7; a type such as 0 or 2 shows both background layers
            // under its content.
            setVisibility(R.id.s_bg2_fit_end, isShowBg2);
            if (isShowBg2) {
                setImageViewUrl(R.id.s_bg2_fit_end, bg2Link, 1232, 445);
            }
            //商品类型
            boolean isShowServiceView = widgetType == 6;
            setVisibility(R.id.s_service_fl, isShowServiceView);
            if (isShowServiceView) {
                setText(R.id.s_service_title, title);
                setText(R.id.s_service_sub_title, subTitle);
                setText(R.id.s_servicel_des, desc);
                // The product image is requested at 260×260 with centerCrop and passed through
                // CircleTransform.
                setImageViewUrl(R.id.s_service_bg, productImgUrl, 260, 260, ImageView.ScaleType.CENTER_CROP, new CircleTransform(context));
            }

            boolean isShowLogin = (widgetType == 2 || widgetType == 3 || widgetType == 4);
            setVisibility(R.id.s_general_ll, isShowLogin);
            if (isShowLogin) {
                setText(R.id.s_general_title, title);
                setText(R.id.s_general_sub_title, subTitle);
                setText(R.id.s_general_des, desc);
                setText(R.id.s_general_des_2, desc);
                // Both description views get the same text; type 4 shows only the second, while
                // types 2 and 3 show only the first.
                setVisibility(R.id.s_general_des, widgetType != 4);
                setVisibility(R.id.s_general_des_2, widgetType == 4);
            }

            boolean isFinallyText = (widgetType == 0);//只有title
            setVisibility(R.id.s_finally_text_2, isFinallyText);
            if (isFinallyText) {
                setText(R.id.s_finally_text_2, title);
            }
            boolean isFinallyView1 = (widgetType == 7);//最后一个商品类型
            setVisibility(R.id.s_finally_rl_1, isFinallyView1);
            if (isFinallyView1) {
                setText(R.id.s_finally_title, title);
                setText(R.id.s_finally_sub_title, subTitle);
                setImageViewUrl(R.id.s_finally_image, productImgUrl, 369, 369, ImageView.ScaleType.FIT_CENTER, null);
            }
            boolean isFinallyView2 = (widgetType == 5);
            setVisibility(R.id.s_bg_center_crop, isFinallyView2);
            if (isFinallyView2) {
                setImageViewUrl(R.id.s_bg_center_crop, bg2Link, 1232, 445);
            }

            // The top area's click is bound for every non-init type with data, using the data's
            // action as it is, with no default fallback.
            setOnClick(R.id.top_fl, mWidgetData.getAction());
        }
    }

    private void initBottom(WidgetServiceData mWidgetDataBottom) {
        List<WidgetServiceData.BottomNavigationBean> bottomNavigationLists = mWidgetDataBottom.getBottomNavigationList();
        // Only four slots exist: list entries past the fourth are ignored, and a slot with no
        // entry or a null one is left unchanged, neither hidden nor cleared.
        for (int i = 0; i < 4; i++) {
            BottomButtonBean buttonBean = buttonBeans.get(i);
            WidgetServiceData.BottomNavigationBean bottomButtonBean = (bottomNavigationLists.size() > i) ? bottomNavigationLists.get(i) : null;
            if (bottomButtonBean != null) {
                setText(buttonBean.titleId, bottomButtonBean.getText());
                setImageViewUrl(buttonBean.iconId, bottomButtonBean.getIcon());
                setOnClick(buttonBean.rootId, bottomButtonBean.getAction());
            }
        }
    }

    /**
     * Set TextView text.
     */
    private void setText(@IdRes int viewId, String text) {
        // Null or empty text is written as an empty string, so the view is cleared rather than
        // left with its old text.
        if (remoteViews != null)
            remoteViews.setTextViewText(viewId, TextUtils.isEmpty(text) ? "" : text);
    }

    private void setText(@IdRes int viewId, String text, String defaultText) {
        if (remoteViews != null)
            remoteViews.setTextViewText(viewId, TextUtils.isEmpty(text) ? defaultText : text);
    }

    /**
     * Set <code>View.setVisibility</code>
     */
    private void setVisibility(@IdRes int viewId, boolean isVisibility) {

        if (remoteViews != null)
            remoteViews.setViewVisibility(viewId, isVisibility ? View.VISIBLE : View.GONE);
    }

    /**
     * INVISIBLE keeps the view's layout space, unlike the GONE used by setVisibility.
     */
    private void setVisibleOrInvisible(@IdRes int viewId, boolean isVisibility) {
        if (remoteViews != null)
            remoteViews.setViewVisibility(viewId, isVisibility ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Set {@link ImageView image.}
     */
    private void setImageViewUrl(@IdRes final int viewId, final String imageUrl) {
        // A size of -1 skips the override below, so no explicit size is requested.
        setImageViewUrl(viewId, imageUrl, -1, -1, ImageView.ScaleType.FIT_CENTER, null);
    }

    private void setImageViewUrl(@IdRes final int viewId, final String imageUrl, final int w, final int h) {
        setImageViewUrl(viewId, imageUrl, w, h, ImageView.ScaleType.FIT_CENTER, null);
    }

    private void setImageViewUrl(@IdRes final int viewId, final String imageUrl, final int w, final int h, final ImageView.ScaleType scaleType, final BitmapTransformation transformation) {

        // Once the bitmap is ready, the target sets it on this RemoteViews and updates the widget
        // through the component name, so each image call causes its own asynchronous widget
        // update.
        AppWidgetTarget target = new AppWidgetTarget(context, viewId, remoteViews, mComponentName);
        RequestOptions requestOptions = new RequestOptions();
        // The override applies only when both sides are positive: (1232, 445) sets it, while (-1,
        // -1) leaves sizing to Glide.
        if (w > 0 && h > 0) {
            requestOptions = requestOptions.override(w, h);
        }
        requestOptions = addScaleType(scaleType, requestOptions);
        RequestBuilder<Bitmap> requestBuilder = Glide.with(context).asBitmap().apply(requestOptions).load(imageUrl);
        if (transformation != null) {
            requestBuilder.transform(transformation);
        }
        requestBuilder.into(target);
    }

    private static RequestOptions addScaleType(ImageView.ScaleType scaleType, RequestOptions options) {
        // Only FIT_CENTER and CENTER_CROP are told apart; any other scale type falls back to
        // fitCenter.
        switch (scaleType) {
            case FIT_CENTER:
                options = options.fitCenter();
                break;
            case CENTER_CROP:
                options = options.centerCrop();
                break;
            default:
                options = options.fitCenter();
                break;
        }
        return options;
    }

    /**
     * Set pending intent for view.
     */
    private void setOnClick(@IdRes int rootId, String action) {
        // Each call replaces the view's earlier click handler with a PendingIntent that IntentUtil
        // builds from the action string.
        if (remoteViews != null)
            remoteViews.setOnClickPendingIntent(rootId, getPendingIntentByAction(action));
    }

    private PendingIntent getPendingIntentByAction(String actionStr) {
        return IntentUtil.getPendingIntentByUri(context, actionStr);
    }

}
