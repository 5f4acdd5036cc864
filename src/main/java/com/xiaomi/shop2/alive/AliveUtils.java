/*
 * Static helpers that gather device and network facts for request payloads. They cover a cached
 * version number kept in preferences, a per-install id created on first use, an encrypted and
 * Base64-encoded user id, a number cut from the device IMEI, and the current network and SIM
 * operator mapped onto Connectivity payload enums. Every lookup goes through ShopApp.instance, so
 * the application object must exist before any method here runs. The network and operator lookups
 * each come in two copies with the same branching, one for the alive payload's enums and one for
 * the perf payload's, so a change to one mapping must be made in both.
 */
package com.xiaomi.shop2.alive;

import android.content.Context;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.xiaomi.shop.entity.Connectivity;
import com.xiaomi.shop2.ShopApp;
import com.xiaomi.shop2.account.lib.LoginManager;
import com.xiaomi.shop2.util.AESUtil;
import com.xiaomi.shop2.util.Coder;
import com.xiaomi.shop2.util.Device;
import com.xiaomi.shop2.util.NetworkUtil;
import com.xiaomi.shop2.util.PreferenceUtil;

import java.io.UnsupportedEncodingException;

public class AliveUtils {
    private static final String TAG = AliveUtils.class.getSimpleName();
    public static final String PREF_VERSION = "alive_version";
    public static final String PREF_VMIMEI = "alive_userVMImei";
    /**
     * In-memory copy of the stored version. The value 0 means not yet loaded, so it doubles as the
     * cache marker.
     */
    public static int version = 0;

    /**
     * Reads preferences only while the cached value is 0. If the stored value is itself 0, or
     * missing so the default 0 is returned, every call reads preferences again.
     */
    public static int getAliveViersion() {
        if (version == 0) {
            version = PreferenceUtil.getIntPref(ShopApp.instance, PREF_VERSION, 0);
        }
        return version;
    }

    /**
     * Writes through to preferences only when the value changes, so repeated calls with the same
     * value do no I/O. Afterwards getAliveViersion returns v without reading storage, unless v is
     * 0.
     */
    public static void updateAliveVersion(int v) {
        if (version != v) {
            version = v;
            PreferenceUtil.setIntPref(ShopApp.instance, PREF_VERSION, version);
        }
    }

    /**
     * Returns a per-install id that is made once and kept in preferences. A stored 0 is treated as
     * absent.
     */
    public static int getVMIMEI() {
        int vmIMEI = 0;
        vmIMEI = PreferenceUtil.getIntPref(ShopApp.instance, PREF_VMIMEI, 0);
        if(vmIMEI == 0){
            // Whole seconds of the current time, cast to int; dividing by 1000 drops the
            // milliseconds, so 2500 ms would give 2. Later calls read this stored value back
            // instead of making a new one.
            vmIMEI = (int) (System.currentTimeMillis() / 1000);
            PreferenceUtil.setIntPref(ShopApp.instance, PREF_VMIMEI, vmIMEI);
        }
        return vmIMEI;
    }

    /**
     * With no stored user id this returns an empty string. Otherwise the id's UTF-8 bytes are
     * encrypted with AESUtil and Base64-encoded by Coder.
     */
    public static String gtAcUid() {
        String encuid;
        String oldUid = LoginManager.getInstance().getPrefUserId();
        if(TextUtils.isEmpty(oldUid)){
            encuid = "";
        }else{
            // Preset so that a caught encoding exception below leaves an empty result.
            encuid = "";
            try {
                encuid = Coder.encodeBase64(AESUtil.encrypt(oldUid.getBytes("UTF-8")));
            } catch (UnsupportedEncodingException e) {
            }
        }
        return encuid;
    }

    /**
     * Keeps the last five decimal digits of the IMEI as an int, e.g. "123456789012345" gives
     * 12345. A non-numeric or null IMEI makes Long.parseLong throw NumberFormatException, which is
     * caught, so the result stays 0.
     */
    public static int getAcImei() {
        int acImei = 0;
        try {
            acImei = (int) (Long.parseLong(Device.IMEI) % 100000L);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return acImei;
    }

    /**
     * A null NetworkInfo gives NETWORK_UNKNOWN. Type 1 maps to WIFI and type 7 to BLUETOOTH; any
     * type other than these and 0 maps to OTHERS, and type 0 is split by its subtype below.
     */
    public static Connectivity.AliveRequestPayload.NetworkType getnetworkType() {
        NetworkInfo ni = NetworkUtil.getNetworkInfo(ShopApp.instance);
        Connectivity.AliveRequestPayload.NetworkType networkType;
        if (ni != null) {
            if (ni.getType() == 1) {
                networkType = Connectivity.AliveRequestPayload.NetworkType.NETWORK_WIFI;
            } else if (ni.getType() == 0) {
                // Subtype codes are grouped into 2G, 4G and 3G exactly as listed. Any subtype not
                // listed falls to NETWORK_UNKNOWN.
                switch (ni.getSubtype()) {
                    case 1:
                    case 2:
                    case 4:
                    case 7:
                    case 11:
                        networkType = Connectivity.AliveRequestPayload.NetworkType.NETWORK_2G;
                        break;
                    case 13:
                        networkType = Connectivity.AliveRequestPayload.NetworkType.NETWORK_4G;
                        break;
                    case 3:
                    case 5:
                    case 6:
                    case 8:
                    case 9:
                    case 10:
                    case 12:
                    case 14:
                    case 15:
                        networkType = Connectivity.AliveRequestPayload.NetworkType.NETWORK_3G;
                        break;
                    default:
                        networkType = Connectivity.AliveRequestPayload.NetworkType.NETWORK_UNKNOWN;
                }
            } else if (ni.getType() == 7) {
                networkType = Connectivity.AliveRequestPayload.NetworkType.NETWORK_BLUETOOTH;
            } else {
                networkType = Connectivity.AliveRequestPayload.NetworkType.NETWORK_OTHERS;
            }
        } else {
            networkType = Connectivity.AliveRequestPayload.NetworkType.NETWORK_UNKNOWN;
        }
        return networkType;
    }

    /**
     * Same branching as getnetworkType, but it yields the perf payload's NetworkType enum. Keep
     * the two case lists identical when editing either one.
     */
    public static com.xiaomi.shop.entity.Connectivity.PerfRequestPayload.NetworkType getnetworkTypeForPref() {
        NetworkInfo ni = NetworkUtil.getNetworkInfo(ShopApp.instance);
        com.xiaomi.shop.entity.Connectivity.PerfRequestPayload.NetworkType networkType;
        if (ni != null) {
            if (ni.getType() == 1) {
                networkType = com.xiaomi.shop.entity.Connectivity.PerfRequestPayload.NetworkType.NETWORK_WIFI;
            } else if (ni.getType() == 0) {
                switch (ni.getSubtype()) {
                    case 1:
                    case 2:
                    case 4:
                    case 7:
                    case 11:
                        networkType = com.xiaomi.shop.entity.Connectivity.PerfRequestPayload.NetworkType.NETWORK_2G;
                        break;
                    case 13:
                        networkType = com.xiaomi.shop.entity.Connectivity.PerfRequestPayload.NetworkType.NETWORK_4G;
                        break;
                    case 3:
                    case 5:
                    case 6:
                    case 8:
                    case 9:
                    case 10:
                    case 12:
                    case 14:
                    case 15:
                        networkType = com.xiaomi.shop.entity.Connectivity.PerfRequestPayload.NetworkType.NETWORK_3G;
                        break;
                    default:
                        networkType = com.xiaomi.shop.entity.Connectivity.PerfRequestPayload.NetworkType.NETWORK_UNKNOWN;
                }
            } else if (ni.getType() == 7) {
                networkType = com.xiaomi.shop.entity.Connectivity.PerfRequestPayload.NetworkType.NETWORK_BLUETOOTH;
            } else {
                networkType = com.xiaomi.shop.entity.Connectivity.PerfRequestPayload.NetworkType.NETWORK_OTHERS;
            }
        } else {
            networkType = com.xiaomi.shop.entity.Connectivity.PerfRequestPayload.NetworkType.NETWORK_UNKNOWN;
        }
        return networkType;
    }

    /**
     * Reads the SIM operator code from TelephonyManager and compares it with fixed code strings.
     * Null gives ISP_UNKNOWN, while an empty or unmatched code gives ISP_OTHERS, because only null
     * is checked before the comparisons.
     */
    public static Connectivity.AliveRequestPayload.IspType getSimISP() {
        Connectivity.AliveRequestPayload.IspType type;
        String spn;

        TelephonyManager iPhoneManager = ((TelephonyManager) ShopApp.instance.getSystemService(Context.TELEPHONY_SERVICE));
        spn = iPhoneManager.getSimOperator();
        if (spn == null) {
            type = Connectivity.AliveRequestPayload.IspType.ISP_UNKNOWN;
        } else {
            // Two different codes both map to the same operator value.
            if (spn.equals("46000")
                    || spn.equals("46002")) {
                type = Connectivity.AliveRequestPayload.IspType.ISP_CHINAMOBILE;
            } else if (spn.equals("46001")) {
                type = Connectivity.AliveRequestPayload.IspType.ISP_CHINAUNICOM;
            } else if (spn.equals("46003")) {
                type = Connectivity.AliveRequestPayload.IspType.ISP_CHINATELECOM;
            } else {
                type = Connectivity.AliveRequestPayload.IspType.ISP_OTHERS;
            }
        }
        return type;
    }

    /**
     * Mirror of getSimISP for the perf payload's IspType enum. Its code strings and their mapping
     * must stay in step with getSimISP.
     */
    public static com.xiaomi.shop.entity.Connectivity.PerfRequestPayload.IspType getSimISPForPref() {
        com.xiaomi.shop.entity.Connectivity.PerfRequestPayload.IspType type;
        String spn;
        TelephonyManager iPhoneManager = ((TelephonyManager) ShopApp.instance.getSystemService(Context.TELEPHONY_SERVICE));
        spn = iPhoneManager.getSimOperator();
        if (spn == null) {
            type = com.xiaomi.shop.entity.Connectivity.PerfRequestPayload.IspType.ISP_UNKNOWN;
        } else {
            if (spn.equals("46000")
                    || spn.equals("46002")) {
                type = com.xiaomi.shop.entity.Connectivity.PerfRequestPayload.IspType.ISP_CHINAMOBILE;
            } else if (spn.equals("46001")) {
                type = com.xiaomi.shop.entity.Connectivity.PerfRequestPayload.IspType.ISP_CHINAUNICOM;
            } else if (spn.equals("46003")) {
                type = com.xiaomi.shop.entity.Connectivity.PerfRequestPayload.IspType.ISP_CHINATELECOM;
            } else {
                type = com.xiaomi.shop.entity.Connectivity.PerfRequestPayload.IspType.ISP_OTHERS;
            }
        }
        return type;
    }
}
