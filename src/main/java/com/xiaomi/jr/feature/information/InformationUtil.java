/*
 * Builds the entry lists that the Information feature returns, and records new uses. Identity and
 * service lists hold one database query per fixed name, in a fixed order, over the given number of
 * days. The device list mixes live values (model, real screen size, masked MAC) with stored
 * entries. Writes go through inertInformation, which swaps empty values for a placeholder string
 * and hands the insert to HybridUtils.asyncExecute.
 */
package com.xiaomi.jr.feature.information;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.text.TextUtils;

import com.xiaomi.jr.common.utils.Client;
import com.xiaomi.jr.common.utils.Utils;
import com.xiaomi.jr.hybrid.HybridUtils;

import java.util.ArrayList;
import java.util.List;

public class InformationUtil {

    /**
     * These strings are the keys stored in the database's name column.
     */
    public static final String IDENTITY_BIO = "bio";
    public static final String IDENTITY_AVATAR = "avatar";
    public static final String IDENTITY_USERNAME = "userName";

    public static final String SERVICE_USERID = "userID";
    public static final String SERVICE_CLIPBOARD = "pasteboard";
    public static final String SERVICE_GPS = "gps";
    public static final String SERVICE_IP = "ip";

    public static final String DEVICE_PLATFORM = "platform";
    public static final String DEVICE_SCREEN_SIZE = "screenSize";
    public static final String DEVICE_MAC = "mac";
    public static final String DEVICE_OAID = "oaid";
    public static final String DEVICE_LANGUAGE = "language";
    public static final String DEVICE_OS_VERSION = "osVersion";
    public static final String DEVICE_NETWORK_TYPE = "networkType";

    /**
     * Entries come in the order bio, avatar, userName, each summed over the last days days.
     */
    public static List<InformationContent> getIdentity(Context context, int days) {
        List<InformationContent> identityContentList = new ArrayList<>();
        identityContentList.add(InformationDatabaseHelper.getInstance(context).query(IDENTITY_BIO, days));
        identityContentList.add(InformationDatabaseHelper.getInstance(context).query(IDENTITY_AVATAR, days));
        identityContentList.add(InformationDatabaseHelper.getInstance(context).query(IDENTITY_USERNAME, days));
        return identityContentList;
    }

    public static List<InformationContent> getService(Context context, int days) {
        List<InformationContent> serviceContentList = new ArrayList<>();
        serviceContentList.add(InformationDatabaseHelper.getInstance(context).query(SERVICE_USERID, days));
        serviceContentList.add(InformationDatabaseHelper.getInstance(context).query(SERVICE_CLIPBOARD, days));
        serviceContentList.add(InformationDatabaseHelper.getInstance(context).query(SERVICE_GPS, days));
        serviceContentList.add(InformationDatabaseHelper.getInstance(context).query(SERVICE_IP, days));
        return serviceContentList;
    }

    public static List<InformationContent> getDevice(Context context, int days) {
        List<InformationContent> deviceContentList = new ArrayList<>();
        // Platform and screen size are read live with count 1 and do not depend on days.
        InformationContent platForm = new InformationContent();
        platForm.count = 1;
        platForm.name = DEVICE_PLATFORM;
        platForm.value = Build.MODEL;
        deviceContentList.add(platForm);

        InformationContent screenSize = new InformationContent();
        screenSize.count = 1;
        screenSize.name = DEVICE_SCREEN_SIZE;
        Point point = Utils.getRealScreenSize(context);
        screenSize.value = point.x + "*" + point.y;
        deviceContentList.add(screenSize);

        // Placeholder text shown when a device value is unavailable.
        String valueNull = context.getString(R.string.information_content_value_null);
        InformationContent mac = new InformationContent();
        mac.name = DEVICE_MAC;
        String macAddress = Client.getMacAddress(context);
        if (TextUtils.isEmpty(macAddress)) {
            // count is not set here, unlike the other live entries.
            mac.value = valueNull;
        } else {
            mac.count = 1;
            // Masks the four middle groups. "12:34:56:78:9a:bc" becomes "12:*:*:*:*:bc". Only
            // groups of one or two hex digits match; any other form is left unchanged.
            mac.value = macAddress.replaceAll("([0-9a-fA-F]{1,2}:)[0-9a-fA-F]{1,2}(:)[0-9a-fA-F]{1,2}(:)[0-9a-fA-F]{1,2}(:)[0-9a-fA-F]{1,2}(:[0-9a-fA-F]{1,2})", "$1*$2*$3*$4*$5");
        }
        deviceContentList.add(mac);

        // An empty value, including the case where no row falls in the window, is shown as the
        // placeholder, while count keeps what query summed.
        InformationContent oaid = InformationDatabaseHelper.getInstance(context).query(DEVICE_OAID, days);
        if (TextUtils.isEmpty(oaid.value)) {
            oaid.value = valueNull;
        }
        deviceContentList.add(oaid);

        deviceContentList.add(InformationDatabaseHelper.getInstance(context).query(DEVICE_LANGUAGE, days));

        deviceContentList.add(InformationDatabaseHelper.getInstance(context).query(DEVICE_OS_VERSION, days));

        deviceContentList.add(InformationDatabaseHelper.getInstance(context).query(DEVICE_NETWORK_TYPE, days));
        return deviceContentList;
    }

    public static void inertInformation(Context context, String name, String value) {
        // A null or empty value is stored as the placeholder string.
        final String valueFinal = TextUtils.isEmpty(value) ? context.getString(R.string.information_content_value_null) : value;
        // insert calls Utils.ensureNotOnMainThread, so it is passed to HybridUtils.asyncExecute
        // instead of being run here.
        HybridUtils.asyncExecute(() -> InformationDatabaseHelper.getInstance(context).insert(name, valueFinal));
    }

    /**
     * Records one use today of avatar, userName and userID, all three with the same account
     * placeholder string as their value.
     */
    public static void insertAccountInformation(Context context) {
        String accountInfo = context.getString(R.string.information_content_value_account);
        inertInformation(context, InformationUtil.IDENTITY_AVATAR, accountInfo);
        inertInformation(context, InformationUtil.IDENTITY_USERNAME, accountInfo);
        inertInformation(context, InformationUtil.SERVICE_USERID, accountInfo);
    }

}
