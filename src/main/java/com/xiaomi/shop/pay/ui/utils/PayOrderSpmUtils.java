/*
 * Sends touch and visible stats for the pay_order page. Each event's spm B part is looked up from
 * SpmStatManager under "pay_order" and combined with the caller's C and D parts. The overloads
 * that take orderId add it to the extra data under "order_id" and then delegate to the plain
 * versions.
 */
package com.xiaomi.shop.pay.ui.utils;

import android.text.TextUtils;

import com.xiaomi.mobilestats.SpmStatBuilder;
import com.xiaomi.mobilestats.StatService;
import com.xiaomi.mobilestats.common.SpmStatManager;

import java.util.HashMap;

public class PayOrderSpmUtils {
    public static void onTouchSpm(String spm_C, String spm_D, String spm_Action, HashMap<String, String> extraData) {
        StatService.onTouch(SpmStatBuilder.Builder().setSpm_B(SpmStatManager.getInstance().getSpmB("pay_order")).setSpm_C(spm_C).setSpm_D(spm_D).build(), spm_Action, "", extraData);
    }

    public static void onTouchSpm(String spm_C, String spm_D, String spm_Action, String orderId, HashMap<String, String> extraData) {
        // A null map is replaced so the order id can still be sent; a non-null map is the caller's
        // own and gains the order_id entry.
        if (null == extraData) {
            extraData = new HashMap<>();
        }
        if (!TextUtils.isEmpty(orderId)) {
            extraData.put("order_id", orderId);
        }
        onTouchSpm(spm_C, spm_D, spm_Action, extraData);
    }

    public static void onVisibleSpm(String spm_C, String spm_D, String spm_Action, HashMap<String, String> extraData) {
        StatService.onVisible(SpmStatBuilder.Builder().setSpm_B(SpmStatManager.getInstance().getSpmB("pay_order")).setSpm_C(spm_C).setSpm_D(spm_D).build(), spm_Action, "", extraData);
    }

    public static void onVisibleSpm(String spm_C, String spm_D, String spm_Action, String orderId, HashMap<String, String> extraData) {
        if (null == extraData) {
            extraData = new HashMap<>();
        }
        if (!TextUtils.isEmpty(orderId)) {
            extraData.put("order_id", orderId);
        }
        onVisibleSpm(spm_C, spm_D, spm_Action, extraData);
    }
}
