/*
 * Fills an alert's content area according to the template type in the alert data.
 * updateTemplateView is the entry point: it passes the content view to DisplayUtils with
 * View.VISIBLE and then branches on the type. "fee" replaces the content with a vertical list of
 * fee rows, and "address" replaces it with an inflated receiver layout. "upgrade" keeps the
 * existing content and restyles the image, subtitle and content text. Fee groups are flattened by
 * getFeeListData into one list whose title rows carry view type 0, which YPDTemplateFeeAdapter
 * uses to pick a layout. Any other type leaves the content view visible but unchanged.
 */
package com.dorleno.ypdalert.widget.template;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorleno.ypdalert.R;
import com.dorleno.ypdalert.pojo.YPDAlertData;
import com.dorleno.ypdalert.pojo.YPDAlertTemplateData.YPDTemplateAddressData;
import com.dorleno.ypdalert.pojo.YPDAlertTemplateData.YPDTemplateFeeData;
import com.dorleno.ypdalert.pojo.YPDAlertTemplateData.YPDTemplateItemData;
import com.dorleno.ypdalert.widget.YPDAlertContentView;
import com.dorleno.ypdalert.widget.YPDAlertView;
import com.dorleno.ypdbase.utils.DisplayUtils;
import com.dorleno.ypdimage.YPDImageView;
import com.dorleno.ypdimage.duplo.nat.YPDImageLoader;

import java.util.ArrayList;
import java.util.List;

public class YPDAlertTemplate {

    /**
     * Does nothing unless the alert view, its context, the data, the template and a non-empty type
     * are all present. A null content view also skips every template.
     */
    public static void updateTemplateView(YPDAlertView alertView, YPDAlertData data) {

        if (alertView != null
                && alertView.getContext() != null
                && data != null
                && data.getTemplate() != null
                && !TextUtils.isEmpty(data.getTemplate().getType())) {

            Context context = alertView.getContext();
            YPDAlertContentView contentView = alertView.getContentView();

            // Fee and address data are both read regardless of type; only the branch matching the
            // type uses its own.
            String type = data.getTemplate().getType();
            List<YPDTemplateFeeData> feeDataList = data.getTemplate().getFeeData();
            YPDTemplateAddressData addressData = data.getTemplate().getAddressData();


            if (contentView != null) {//添加模版时，将YPDAlertContentView展示出来

                DisplayUtils.displayView(contentView, View.VISIBLE);

                if (TextUtils.equals(type, "fee")) { //展示费用模版

                    // Clearing first makes repeated calls replace the template view rather than
                    // stack a second one. The upgrade branch does not clear, so the alert's own
                    // text view stays and is only restyled.
                    contentView.removeAllViews();
                    addFeeView(context, contentView, feeDataList);

                } else if (TextUtils.equals(type, "address")) { //展示收货人模版

                    contentView.removeAllViews();
                    addAddressView(context, contentView, addressData);

                } else if (TextUtils.equals(type, "upgrade")) {//展示升级弹窗样式

                    updateUpgradeView(context, alertView, data);

                }
            }
        }
    }

    /**
     * 单独处理升级弹窗ui
     */
    private static void updateUpgradeView(Context context, YPDAlertView alertView, YPDAlertData data) {

        // Returns silently on any missing input, so upgrade styling is skipped as a whole rather
        // than applied in part.
        if (data == null
                || alertView == null
                || context == null
                || context.getResources() == null) {
            return;
        }

        Resources res = context.getResources();
        YPDAlertContentView contentView = alertView.getContentView();

        // The bundled upgrade image is loaded only when the image URL is empty and the image id
        // is 0. Otherwise the supplied image is left as it is.
        if (alertView.getImageView() != null
                && data.getImageOptions() != null
                && (TextUtils.isEmpty(data.getImageOptions().getImage())
                && data.getImageOptions().getImageId() == 0)) {//更新升级背景图

            YPDImageView imageView = alertView.getImageView();

            YPDImageLoader.newBuilder()
                    .setYPDImageView(imageView)
                    .setResID(R.mipmap.ypd_alert_upgrade)
                    .build().loadImage();

            DisplayUtils.displayView(imageView, View.VISIBLE);

        }

        if (alertView.getSubtitleView() != null) { //调整subTitle 文字样式

            TextView subtitleView = alertView.getSubtitleView();

            // Resources.getColor(int) resolves the color without a theme. The size is applied in
            // raw pixels because getDimensionPixelSize has already converted the dimen.
            subtitleView.setTextColor(res.getColor(R.color.ypd_alert_color_t));
            subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, res.getDimensionPixelSize(R.dimen.ypd_alert_sp_15));

        }

        if (contentView != null) {

            if (contentView.getTextView() != null) {//内容文字居左
                contentView.getTextView().setGravity(Gravity.START);
            }

            // The margin is only changed when the content view sits in a LinearLayout parent; in
            // any other parent its spacing is left as it is. Setting lp back makes the new margin
            // take effect in layout.
            if (contentView.getLayoutParams() instanceof LinearLayout.LayoutParams) {//调整升级subTitle和content之间的间距
                LinearLayout.LayoutParams lp =
                        (LinearLayout.LayoutParams) contentView.getLayoutParams();
                lp.topMargin = res.getDimensionPixelSize(R.dimen.ypd_alert_dp_6);
                contentView.setLayoutParams(lp);
            }

        }
    }

    /**
     * 添加费用模版
     */
    private static void addFeeView(Context context, ViewGroup contentView,
                                   List<YPDTemplateFeeData> feeDataList) {

        // Only a null list is skipped; an empty list still adds an empty RecyclerView.
        if (context == null
                || contentView == null
                || feeDataList == null) {
            return;
        }

        // A new list is built on each call. It spans the full width and wraps its height, so it
        // grows with its rows inside the content view.
        RecyclerView view = new RecyclerView(context);
        view.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
        view.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        List<YPDTemplateItemData> mDataList = getFeeListData(feeDataList);
        view.setAdapter(new YPDTemplateFeeAdapter(context, mDataList));
        contentView.addView(view);
    }

    /**
     * 在费用模版中。每组费用前面都有一个标题。我们将标题转换成一个特殊item按照列表顺序加入列表
     */
    private static List<YPDTemplateItemData> getFeeListData(List<YPDTemplateFeeData> feeDataList) {

        // Example: groups [{title "A", items [x, y]}, {title "", items [z]}] flatten to [A-title,
        // x, y, z]. The second group gets no title row because its title is empty, and a group
        // with null items contributes only its title.
        List<YPDTemplateItemData> feeData = new ArrayList<>();

        for (YPDTemplateFeeData data : feeDataList) {
            if (!TextUtils.isEmpty(data.getTitle())){
                // View type 0 marks a title row for the adapter. Item entries are added as
                // supplied, so they keep whatever view type they already carry.
                feeData.add(new YPDTemplateItemData().setName(data.getTitle()).setViewType(0));
            }
            if (data.getItems() != null){
                feeData.addAll(data.getItems());
            }
        }

        return feeData;
    }

    /**
     * 添加修改地址模版
     */
    private static void addAddressView(Context context, ViewGroup contentView,
                                       YPDTemplateAddressData data) {
        if (context == null
                || contentView == null
                || data == null) {
            return;
        }

        LayoutInflater mInflater = LayoutInflater.from(context);
        // With attachToRoot true, inflate returns contentView itself, so the findViewById lookups
        // below search the whole content view, not only the new layout.
        View addressView = mInflater.inflate(R.layout.ypd_alert_layout_template_address, contentView, true);

        if (addressView != null) {

            TextView receiverNamePhoneView = addressView.findViewById(R.id.ypd_alert_tv_receiver_value);
            TextView receiverAddressView = addressView.findViewById(R.id.ypd_alert_tv_receiver_address_value);

            if (receiverNamePhoneView != null) {
                StringBuilder receiverPhone = new StringBuilder();

                if (!TextUtils.isEmpty(data.getName())) {
                    receiverPhone.append(data.getName());
                }

                // The two-space separator is added only when both parts are non-empty. Name "N"
                // with phone "P" gives "N  P", while name "N" alone gives just "N".
                if (!TextUtils.isEmpty(data.getName()) &&
                        !TextUtils.isEmpty(data.getPhone())) {
                    receiverPhone.append("  ");
                }

                if (!TextUtils.isEmpty(data.getPhone())) {
                    receiverPhone.append(data.getPhone());
                }

                receiverNamePhoneView.setText(receiverPhone);
            }

            if (receiverAddressView != null) {

                // A null or empty address is set as empty text, which replaces any text the layout
                // carried.
                receiverAddressView.setText(TextUtils.isEmpty(data.getAddress()) ? "" : data.getAddress());

            }

        }
    }
}
