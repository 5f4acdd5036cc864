/*
 * Answers synchronous web-page requests for version numbers, the host package name and the
 * device's IPv4 and MAC address. `invoke` picks a private handler by exact action string, and each
 * handler builds a `Response`. Version handlers share `makeResponse`, so they all return the same
 * JSON shape. The address handler relies on the nested `AddressInfo` to walk the network
 * interfaces.
 */
package com.norlatix.hybrid.feature;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.xiaomi.shop2.privacy.PrivacyUtil;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

import miuipub.hybrid.HybridFeature;
import miuipub.hybrid.Request;
import miuipub.hybrid.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class Data implements HybridFeature {
    private static final String TAG = "NorlatixWeb_Data";
    private static final String KEY_VERSION_CODE = "versionCode";
    private static final String KEY_VERSION_NAME = "versionName";

    private static final String KEY_ADDRESS_IP = "addressIp";
    private static final String KEY_ADDRESS_MAC = "addressMac";

    private static final String ACTION_SDK_VERSION = "sdkVersion";
    private static final String ACTION_WALLET_VERSION = "WalletVersion";
    private static final String ACTION_APP_VERSION = "AppVersion";
    private static final String ACTION_APP_PACKAGE_NAME = "AppPackageName";

    private static final String ACTION_DEVICE_ADDRESS_INFO = "DeviceAddressInfo";

    /**
     * Matching is exact and case-sensitive, and `TextUtils.equals` tolerates a null action. An
     * unknown or null action falls through to a `CODE_ERROR` response rather than throwing.
     */
    @Override
    public Response invoke(Request request) {
        String action = request.getAction();
        if (TextUtils.equals(action, ACTION_SDK_VERSION)) {
            return getSdkVersion(request);
        } else if (TextUtils.equals(action, ACTION_WALLET_VERSION)) {
            return getWalletVersion(request);
        } else if (TextUtils.equals(action, ACTION_APP_VERSION)) {
            return getAppVersion(request);
        } else if (TextUtils.equals(action, ACTION_APP_PACKAGE_NAME)) {
            return getCurAppPackageName(request);
        } else if (TextUtils.equals(action, ACTION_DEVICE_ADDRESS_INFO)) {
            return getDeviceAddressInfo(request);
        }

        return new Response(Response.CODE_ERROR, "action not support");
    }


    /**
     * Unlike the other handlers, this returns the bare package name string as the payload, not a
     * JSON object.
     */
    private Response getCurAppPackageName(Request request) {
        Activity activity = request.getNativeInterface().getActivity();
        return new Response(Response.CODE_SUCCESS, activity.getPackageName());
    }

    /**
     * Reports fixed values in the same JSON shape as the package-based version lookups, so callers
     * parse every version action alike.
     */
    private Response getSdkVersion(Request request) {
        return makeResponse(5, "3.1.6");
    }

    private Response getWalletVersion(Request request) {
        Activity activity = request.getNativeInterface().getActivity();
        return innerGetAppVersion(activity, "com.norlatix.wallet");
    }

    private Response getAppVersion(Request request) {
        Activity activity = request.getNativeInterface().getActivity();
        return innerGetAppVersion(activity, activity.getPackageName());
    }

    /**
     * If the package is not installed, the failure is only logged, and the response is still
     * `CODE_SUCCESS` with `versionCode` -1 and `versionName` "". Callers must test for -1 to
     * detect a missing package.
     */
    private Response innerGetAppVersion(Context context, String packageName) {
        int versionCode = -1;
        String versionName = "";
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            versionCode = packageInfo.versionCode;
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            Log.d(TAG, "get version info failed", e);
        }

        return makeResponse(versionCode, versionName);

    }

    /**
     * A `JSONException` here is only logged, so the response is always `CODE_SUCCESS`, carrying
     * whatever keys were put before the failure.
     */
    private Response makeResponse(int versionCode, String versionName) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(KEY_VERSION_CODE, versionCode);
            jsonObject.put(KEY_VERSION_NAME, versionName);
        } catch (JSONException e) {
            Log.d(TAG, "make response failed", e);
        }

        return new Response(Response.CODE_SUCCESS, jsonObject.toString());
    }

    /**
     * When no usable interface is found, both values keep the empty-string defaults from
     * `AddressInfo`.
     */
    private Response getDeviceAddressInfo(Request request) {
        AddressInfo addressInfo = AddressInfo.getAddress();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(KEY_ADDRESS_IP, addressInfo.getIPAddress());
            jsonObject.put(KEY_ADDRESS_MAC, addressInfo.getMacAddress());
        } catch (JSONException e) {
            Log.d(TAG, "make address response failed", e);
        }

        return new Response(Response.CODE_SUCCESS, jsonObject.toString());
    }

    /**
     * Every action is answered on the calling thread, whatever the request.
     */
    @Override
    public Mode getInvocationMode(Request request) {
        return Mode.SYNC;
    }

    /**
     * Holds one interface's IPv4 text and MAC string. Both start as "" so a failed lookup still
     * yields non-null getters.
     */
    public static class AddressInfo {
        private String mIpAddress = "";
        private String mMac = "";

        public String getIPAddress() {
            return mIpAddress;
        }

        public String getMacAddress() {
            return mMac;
        }

        /**
         * Stops at the first non-loopback IPv4 address, in the order the interfaces and addresses
         * are enumerated, and pairs it with the MAC of that same interface. A `SocketException`
         * ends the scan early and returns the defaults.
         */
        public static AddressInfo getAddress() {
            AddressInfo addressInfo = new AddressInfo();
            try {
                for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en
                        .hasMoreElements();) {
                    NetworkInterface netI = en.nextElement();
                    Enumeration<InetAddress> netIAddressEnum = PrivacyUtil
                            .getInetAddresses(netI);
                    // Logged for every interface visited, including those with no match.
                    Log.d(TAG, "netI name: " + netI.getDisplayName());
                    for (; netIAddressEnum.hasMoreElements();) {
                        InetAddress inetAddress = netIAddressEnum.nextElement();
                        if (inetAddress instanceof Inet4Address && !inetAddress.isLoopbackAddress()) {
                            String ipAddress = PrivacyUtil.getHostAddress(inetAddress);
                            String mac = getMac(PrivacyUtil.getHardwareAddress(netI));
                            addressInfo.mIpAddress = ipAddress;
                            addressInfo.mMac = mac;
                            return addressInfo;

                        }
                    }
                }
            } catch (SocketException ex) {
                ex.printStackTrace();
            }

            return addressInfo;

        }

        /**
         * Writes each byte as two uppercase hex digits plus a colon, then drops the trailing
         * colon. For example, bytes 0x0A and 0xFF give "0A:FF", since `%X` on a `Byte` prints it
         * unsigned. A null or empty buffer returns null, not "".
         */
        private static String getMac(byte[] macBuffer) {
            if (null != macBuffer && macBuffer.length > 0) {
                StringBuilder sb = new StringBuilder();
                for (byte b : macBuffer) {
                    sb.append(String.format("%02X:", b));
                }
                if (sb.length() > 0) {
                    sb.deleteCharAt(sb.length() - 1);
                }
                return sb.toString();
            }
            return null;
        }

    }

}
