/*
 * Sends pay-page events through StatService2.onEvent, building each id as "bpm=76.235." plus a D
 * part and pairing it with an event name in Chinese. Payment-method and instalment-choice events
 * switch on PaymentModel.mKey. Stage events add the tapped list position to a base chosen per key
 * or per bank. Credit-card bank events use getBankCode, getLabel and getPositionId, which need to
 * list the same bank codes to stay in step. An unmatched key or bank still sends an event, with a
 * partial id and an empty or partial name.
 */
package com.xiaomi.shop.pay.ui.utils;

import android.text.TextUtils;

import com.xiaomi.shop.pay.ui.model.MiCashCreditInstallModel;
import com.xiaomi.shop.pay.ui.model.PaymentModel;
import com.xiaomi.shop2.service.StatService2;
import com.xiaomi.shop2.util.ArrayUtils;

public class PayStatUtils {

    public static void onEvent(PaymentModel payment) {
        if (payment == null) {
            return;
        }
        String spmD = "";
        String eventName = "";
        // mKey must not be null, because a switch on a null String throws NullPointerException;
        // the same holds for the other switches on mKey.
        switch (payment.mKey) {
            case "alipaysecurity_v11":
                spmD = "1069";
                eventName = "支付宝";
                break;
            case "weixin_app":
                spmD = "1070";
                eventName = "微信支付";
                break;
            case "micash_app":
                spmD = "1056";
                eventName = "小米钱包";
                break;
            case "unionpaynative":
                spmD = "1071";
                eventName = "云闪付";
                break;
            case "bestpay_app":
                spmD = "1072";
                eventName = "翼支付";
            default:
                break;
        }
        // For "weixin_app" the id becomes "bpm=76.235.3624345.1070"; for a key outside the switch
        // it ends in the bare "3624345." and the name is empty.
        StatService2.onEvent("bpm=76.235.3624345." + spmD, eventName);
    }

    /**
     * 分期相关打点
     */
    public static void onInstallmentEvent(PaymentModel payment) {
        if (payment == null) {
            return;
        }
        String spmD = "";
        String eventName = "";
        // Only the three instalment keys get a D part; any other key leaves the id as
        // "bpm=76.235.".
        switch (payment.mKey) {
            case "micashcreditinstallment_app":
                spmD = "3851149.1";
                eventName = "信用卡分期-选择";
                break;
            case "antinstal_app":
                spmD = "3851147.1";
                eventName = "花呗分期-选择";
                break;
            case "mifinanceinstal_app":
                spmD = "3851148.1";
                eventName = "小米分期-选择";
                break;
            default:
                break;
        }
        StatService2.onEvent("bpm=76.235." + spmD, eventName);
    }

    public static void onInstallmentStageEvent(PaymentModel payment, int position) {
        if (payment == null) {
            return;
        }
        String spmD = "";
        String eventName = "";
        switch (payment.mKey) {
            case "antinstal_app":
                // Stage ids count up from a fixed base by position: position 0 gives
                // "3851147.1144" and position 2 gives "3851147.1146".
                spmD = "3851147." + (1144 + position);
                // The emptiness check only guards the name, and the event is sent either way;
                // position must still be a valid index when the list has entries.
                if (!ArrayUtils.checkArrayEmpty(payment.mInstalments)) {
                    eventName = String.format("花呗分期-%d期", payment.mInstalments.get(position).mStage);
                }
                break;
            case "mifinanceinstal_app":
                spmD = "3851148." + (1148 + position);
                if (!ArrayUtils.checkArrayEmpty(payment.mInstalments)) {
                    eventName = String.format("小米分期-%d期", payment.mInstalments.get(position).mStage);
                }
                break;
            default:
                break;
        }
        StatService2.onEvent("bpm=76.235." + spmD, eventName);
    }

    public static void onInstallmentBankEvent(MiCashCreditInstallModel creditInstall) {
        if (creditInstall == null) {
            return;
        }
        // The id is the bank code followed by "1": for "CMB" that is "bpm=76.235.3851150.1", and
        // the name is the CMB label plus "选择".
        StatService2.onEvent("bpm=76.235." + getBankCode(creditInstall.bank) + "1", getLabel(creditInstall.bank) + "选择");
    }

    public static void onCreditStageEvent(MiCashCreditInstallModel creditInstall, int position) {
        if (creditInstall == null) {
            return;
        }
        // Bank "ICBC" at position 1 gives "3851158." plus 1184 + 1, that is "3851158.1185". An
        // unknown bank gives an empty code and base 0, so the D part is just the position.
        String spmD = getBankCode(creditInstall.bank) + (getPositionId(creditInstall.bank) + position);
        String eventName = "";
        if (!ArrayUtils.checkArrayEmpty(creditInstall.detail)) {
            // position indexes detail directly, so it must lie inside the list for the name to be
            // built.
            eventName = getLabel(creditInstall.bank) + String.format("%d期", creditInstall.detail.get(position).mStage);
        }
        StatService2.onEvent("bpm=76.235." + spmD, eventName);
    }

    /**
     * Maps a bank code to its event-id prefix, which ends in a dot so callers can append a number;
     * an empty or unknown bank gives "".
     */
    private static String getBankCode(String bank) {
        if (TextUtils.isEmpty(bank)) {
            return "";
        }
        String bankStr = "";
        switch (bank) {
            case "CMB":
                bankStr = "3851150.";
                break;
            case "CCB":
                bankStr = "3851151.";
                break;
            case "SZPAB":
                bankStr = "3851152.";
                break;
            case "COMM":
                bankStr = "3851153.";
                break;
            case "ABC":
                bankStr = "3851154.";
                break;
            case "HXB":
                bankStr = "3851155.";
                break;
            case "SPDB":
                bankStr = "3851156.";
                break;
            case "CITIC":
                bankStr = "3851157.";
                break;
            case "ICBC":
                bankStr = "3851158.";
                break;
            case "GDB":
                bankStr = "3851159.";
                break;
            case "CMBC":
                bankStr = "3851160.";
                break;
            case "BOC":
                bankStr = "3851161.";
        }

        return bankStr;
    }

    /**
     * Returns the event-name prefix for a bank, ending in a hyphen so that a stage such as "3期" or
     * the word "选择" follows directly; an empty or unknown bank gives "".
     */
    private static String getLabel(String bank) {
        if (TextUtils.isEmpty(bank)) {
            return "";
        }
        String label = "";
        switch (bank) {
            case "CMB":
                label = "信用卡分期-招商银行-";
                break;
            case "CCB":
                label = "信用卡分期-建设银行-";
                break;
            case "SZPAB":
                label = "信用卡分期-平安银行-";
                break;
            case "COMM":
                label = "信用卡分期-交通银行-";
                break;
            case "ABC":
                label = "信用卡分期-农业银行-";
                break;
            case "HXB":
                label = "信用卡分期-华夏银行-";
                break;
            case "SPDB":
                label = "信用卡分期-浦发银行-";
                break;
            case "CITIC":
                label = "信用卡分期-中信银行-";
                break;
            case "ICBC":
                label = "信用卡分期-工商银行-";
                break;
            case "GDB":
                label = "信用卡分期-广发银行-";
                break;
            case "CMBC":
                label = "信用卡分期-民生银行-";
                break;
            case "BOC":
                label = "信用卡分期-中国银行-";
        }
        return label;
    }

    /**
     * Base for credit stage ids. Each bank's base is 4 above the one before it, so positions 0 to
     * 3 stay inside one bank's block; CMB, for example, covers 1152 to 1155. An empty or unknown
     * bank gives 0.
     */
    private static int getPositionId(String bank) {
        if (TextUtils.isEmpty(bank)) {
            return 0;
        }
        int positionId = 0;
        switch (bank) {
            case "CMB":
                positionId = 1152;
                break;
            case "CCB":
                positionId = 1156;
                break;
            case "SZPAB":
                positionId = 1160;
                break;
            case "COMM":
                positionId = 1164;
                break;
            case "ABC":
                positionId = 1168;
                break;
            case "HXB":
                positionId = 1172;
                break;
            case "SPDB":
                positionId = 1176;
                break;
            case "CITIC":
                positionId = 1180;
                break;
            case "ICBC":
                positionId = 1184;
                break;
            case "GDB":
                positionId = 1188;
                break;
            case "CMBC":
                positionId = 1192;
                break;
            case "BOC":
                positionId = 1196;
                break;
        }
        return positionId;
    }
}
