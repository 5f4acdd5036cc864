/*
 * Binds a WidgetData snapshot into a widget's RemoteViews for a layout with two alternative reward
 * areas. The first is a single row of three slots, used for every type other than TYPE_4. The
 * second is a grid of up to six slots in two lines of three, used for TYPE_4. bindData checks the
 * privacy-agreement flag, sets the header, login and pending-coin sections from the type string,
 * then fills both slot sets, the two bottom buttons and the click deep links. Text, visibility and
 * clicks are written directly into the shared RemoteViews. Images load through Glide into
 * AppWidgetTargets that set each bitmap on the same RemoteViews and push them to every widget of
 * the component.
 */
package com.xiaomi.shop.appwidget;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.AppWidgetTarget;
import com.xiaomi.shop.R;
import com.xiaomi.shop.appwidget.data.CoinViewBean;
import com.xiaomi.shop.appwidget.data.ContentType;
import com.xiaomi.shop.appwidget.data.WidgetData;
import com.xiaomi.shop.appwidget.util.IntentUtil;
import com.xiaomi.shop.appwidget.util.WidgetUtils;

import java.util.ArrayList;
import java.util.List;

public class MiShopWidgetPresenter4_4 {

    private final Context context;
    private final RemoteViews remoteViews;
    private final ComponentName mComponentName;
    /**
     * The three slots of the single row, in display order.
     */
    private List<CoinViewBean> rowOneList = new ArrayList<>();
    /**
     * The six grid slots: indices 0 to 2 form the grid's first line and 3 to 5 its second.
     */
    private List<CoinViewBean> rowTwoList = new ArrayList<>();


    public MiShopWidgetPresenter4_4(Context context, RemoteViews remoteViews, ComponentName mComponentName) {
        this.context = context;
        this.remoteViews = remoteViews;
        this.mComponentName = mComponentName;
        rowOneList.add(new CoinViewBean(R.id.w_ll_1, R.id.w_icon_1, R.id.w_icon_text_1, R.id.w_icon_sub_1, R.id.w_icon_sub_1_text));
        rowOneList.add(new CoinViewBean(R.id.w_ll_2, R.id.w_icon_2, R.id.w_icon_text_2, R.id.w_icon_sub_2, R.id.w_icon_sub_2_text));
        rowOneList.add(new CoinViewBean(R.id.w_ll_3, R.id.w_icon_3, R.id.w_icon_text_3, R.id.w_icon_sub_3, R.id.w_icon_sub_3_text));


        rowTwoList.add(new CoinViewBean(R.id.w__3_2_ll_row_1_1, R.id.w_3_2_icon_1, R.id.w_3_2_icon_text_1, R.id.w_3_2_icon_sub_1, R.id.w_3_2_icon_sub_1_text));
        rowTwoList.add(new CoinViewBean(R.id.w__3_2_ll_row_1_2, R.id.w_3_2_icon_2, R.id.w_3_2_icon_text_2, R.id.w_3_2_icon_sub_2, R.id.w_3_2_icon_sub_2_text));
        rowTwoList.add(new CoinViewBean(R.id.w__3_2_ll_row_1_3, R.id.w_3_2_icon_3, R.id.w_3_2_icon_text_3, R.id.w_3_2_icon_sub_3, R.id.w_3_2_icon_sub_3_text));


        rowTwoList.add(new CoinViewBean(R.id.w__3_2_ll_row_2_1, R.id.w_3_2_icon_4, R.id.w_3_2_icon_text_4, R.id.w_3_2_icon_sub_4, R.id.w_3_2_icon_sub_4_text));
        rowTwoList.add(new CoinViewBean(R.id.w__3_2_ll_row_2_2, R.id.w_3_2_icon_5, R.id.w_3_2_icon_text_5, R.id.w_3_2_icon_sub_5, R.id.w_3_2_icon_sub_5_text));
        rowTwoList.add(new CoinViewBean(R.id.w__3_2_ll_row_2_3, R.id.w_3_2_icon_6, R.id.w_3_2_icon_text_6, R.id.w_3_2_icon_sub_6, R.id.w_3_2_icon_sub_6_text));
    }


    public void bindData(WidgetData data) {
        WidgetUtils.loge(" MiShopWidgetPresenter4_4  bindData   WidgetUtils.isAgreementPrivacy() " + WidgetUtils.isAgreementPrivacy());
        // Until the agreement is accepted, only the init_root cover is made visible, with a click
        // that opens the home page deep link; data is not bound, and the other views keep their
        // existing state.
        if (!WidgetUtils.isAgreementPrivacy()) {
            setVisibility(R.id.init_root, true);
            String defaultAction = "mishop://m.mi.com/p?pid=100&root=com.xiaomi.shop.plugin.homepage.MainFragment";
            setOnClick(R.id.init_root, defaultAction);
            return;
        } else {
            // The cover is hidden before the null check, so accepting the agreement removes it
            // even when there is no data yet.
            setVisibility(R.id.init_root, false);
        }
        if (data == null) {
            return;
        }
        String type = data.getType();

        // TYPE_1 selects the logged-out look: the coin count beside the title is hidden and
        // widget_login_ll is shown; every other type shows the count and hides the login block.
        boolean isNotLogin = !ContentType.TYPE_1.type.equals(type);
        // The count is shown as a colon-prefixed suffix, e.g. 120 coins gives ": 120".
        setText(R.id.widget_title_sub, ": " + data.getCoins());
        setVisibility(R.id.widget_title_sub, isNotLogin);
        //widget_bg
        setImageViewUrl(R.id.w_bg, data.getBgLink());
        setImageViewUrl(R.id.w_bg2, data.getBgFloatLayerLink());
        setVisibility(R.id.widget_login_ll, !isNotLogin);
        setText(R.id.widget_login_title, data.getCoinTitle());
        setText(R.id.widget_login_sub_title, data.getSubTitle());
        // The centre pending-coins block is visible only for TYPE_2 or TYPE_3, but its icon and
        // texts are set for every type.
        boolean isLoginCenterMoney = type.equals(ContentType.TYPE_2.type)
                || type.equals(ContentType.TYPE_3.type);
        setVisibility(R.id.widget_login_in_ll, isLoginCenterMoney);
        setImageViewUrl(R.id.widget_bg_mikin, data.getWaitReceiveIcon());
        setText(R.id.widget_center_mikin, data.getWaitReceiveCoins());
        setText(R.id.widget_center_title, data.getCoinTitle());
        //个人收益权益
        List<WidgetData.CoinRightsListDTO> list = data.getCoinRightsList();

        // Note the negation: the single row shows for any type except TYPE_4 when there is at
        // least one entry, while the grid below needs TYPE_4. Because of this, the two reward
        // areas are never visible together.
        boolean isLoginHasDate = !type.equals(ContentType.TYPE_4.type)
                && list.size() > 0;
        setVisibility(R.id.widget_row_1_ll, isLoginHasDate);
        // Both slot sets are filled from the same list on every bind, whichever container is
        // visible; e.g. with four entries, the row holds entries one to three and the grid holds
        // entries one to four.
        adapterCoin(rowOneList, list, data);

        boolean isLoginHasDate2 = type.equals(ContentType.TYPE_4.type)
                && list.size() > 0;
        setVisibility(R.id.widget_row_2_ll, isLoginHasDate2);
        // The outer grid container and its first line share one condition.
        setVisibility(R.id.w__3_2_ll_row_1, isLoginHasDate2);
        // The grid's second line needs more than three entries. With four or five, both lines show
        // and the unused slots are invisible. With three or fewer, only the first line shows.
        setVisibility(R.id.w__3_2_ll_row_2, type.equals(ContentType.TYPE_4.type)
                && list.size() > 3);
        adapterCoin(rowTwoList, list, data);

        setBottomButton(data);
        setOnClick(R.id.root_head, data.getAction());
    }

    /**
     * Walks the fixed slots, not the data. Slot i shows entry i when the list has more than i
     * entries and is made INVISIBLE otherwise. With five entries and the six-slot grid, slots 0 to
     * 4 show and slot 5 stays invisible; with the three-slot row, entries past the third are
     * ignored.
     */
    private void adapterCoin(List<CoinViewBean> list, List<WidgetData.CoinRightsListDTO> rightsListDTOList, WidgetData data) {
        for (int i = 0; i < list.size(); i++) {
            CoinViewBean coinViewBean = list.get(i);
            WidgetData.CoinRightsListDTO rightsListDTO = null;
            if (rightsListDTOList.size() > i) {
                rightsListDTO = rightsListDTOList.get(i);
            }
            setVisibleOrInvisible(coinViewBean.rootId, rightsListDTO != null);
            if (rightsListDTO != null) {
                // Reward icons are center-cropped and decoded at a fixed 240 by 240 pixels.
                setImageViewUrlCenterCrop(coinViewBean.imageId, rightsListDTO.getIcon(), 240, 240);
                setText(coinViewBean.titleId, rightsListDTO.getRightsName());
                setText(coinViewBean.subId, rightsListDTO.getCoins());
                // Every visible slot uses the same coin icon from the top-level data.
                setImageViewUrl(coinViewBean.iconId, data.getCoinsIcon());
            }
        }
    }


    /**
     * Only the first two bottom entries are used. With none, the whole bar is GONE; with one, the
     * divider and the second button are GONE; further entries are ignored.
     */
    private void setBottomButton(WidgetData data) {
        List<WidgetData.BottomEntranceDTO> bottomEntranceDTOList = data.getBottomEntrance();
        WidgetData.BottomEntranceDTO bottomEntrance = null;
        WidgetData.BottomEntranceDTO bottomEntrance2 = null;

        if (bottomEntranceDTOList.size() > 0) {
            bottomEntrance = bottomEntranceDTOList.get(0);
        }
        if (bottomEntranceDTOList.size() > 1) {
            bottomEntrance2 = bottomEntranceDTOList.get(1);
        }

        setVisibility(R.id.widget_bottom_ll, bottomEntrance != null);
        if (bottomEntrance != null) {
            setText(R.id.widget_bottom_text_1, bottomEntrance.getText());
            setImageViewUrl(R.id.widget_bottom_icon_1, bottomEntrance.getIcon());
        }
        // The click is set even when the entry is missing, built from an empty action string.
        setOnClick(R.id.widget_bottom_button_1_ll, bottomEntrance != null ? bottomEntrance.getAction() : "");


        setVisibility(R.id.widget_bottom_line, bottomEntrance2 != null);
        setVisibility(R.id.widget_bottom_button_2_ll, bottomEntrance2 != null);
        if (bottomEntrance2 != null) {
            setText(R.id.widget_bottom_text_2, bottomEntrance2.getText());
            setImageViewUrl(R.id.widget_bottom_icon_2, bottomEntrance2.getIcon());
        }
        setOnClick(R.id.widget_bottom_button_2_ll, bottomEntrance2 != null ? bottomEntrance2.getAction() : "");

    }


    private void setText(int viewId, String text) {
        if (remoteViews != null) {
            // Null or empty text becomes an empty string, so the view is cleared instead of
            // keeping its previous text.
            remoteViews.setTextViewText(viewId, TextUtils.isEmpty(text) ? "" : text);
        }
    }

    private void setVisibility(int viewId, boolean visible) {
        if (remoteViews != null) {
            // GONE releases the view's layout space; setVisibleOrInvisible is used for slots whose
            // space must be kept.
            remoteViews.setViewVisibility(viewId, visible ? View.VISIBLE : View.GONE);
        }
    }

    private void setVisibleOrInvisible(int viewId, boolean visible) {
        // INVISIBLE keeps the view's space, so the remaining slots of a row or grid line stay in
        // place.
        if (remoteViews != null) {
            remoteViews.setViewVisibility(viewId, visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * The load runs through Glide, and the bitmap reaches the widget when the AppWidgetTarget
     * receives it, which may be after bindData has returned.
     */
    private void setImageViewUrl(int viewId, String url) {
        AppWidgetTarget target = new AppWidgetTarget(this.context, viewId, this.remoteViews, this.mComponentName);
        Glide.with(this.context)
                .asBitmap()
                .apply(new RequestOptions()
                        .fitCenter()
                        .centerCrop())
                .load(url)
                .into(target);
    }

    /**
     * Same as setImageViewUrl, except that override fixes the decoded bitmap at width by height
     * pixels whatever the view's size.
     */
    private void setImageViewUrlCenterCrop(int viewId, String url, int width, int height) {
        AppWidgetTarget target = new AppWidgetTarget(this.context, viewId, this.remoteViews, this.mComponentName);
        Glide.with(this.context)
                .asBitmap()
                .apply(new RequestOptions()
                        .centerCrop()
                        .override(width, height))
                .load(url)
                .into(target);
    }


    /**
     * The PendingIntent is built by IntentUtil from the action URI string.
     */
    private void setOnClick(int viewId, String action) {
        if (remoteViews != null) {
            remoteViews.setOnClickPendingIntent(viewId, getPendingIntentByAction(action));
        }
    }

    private PendingIntent getPendingIntentByAction(String action) {
        return IntentUtil.getPendingIntentByUri(context, action);
    }

}
