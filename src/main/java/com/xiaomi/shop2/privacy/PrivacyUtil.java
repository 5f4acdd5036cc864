package com.xiaomi.shop2.privacy;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.wifi.WifiInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.sensorsdata.analytics.android.sdk.advert.oaid.impl.XiaomiImpl;
import com.xiaomi.accountsdk.utils.AccountLog;
import com.xiaomi.shop2.ShopApp;
import com.xiaomi.shop2.util.Device;
import com.xiaomi.shop2.util.Log;
import com.xiaomi.shop2.util.PreferenceUtil;
import com.xiaomi.spmstatsdk.utils.DeviceUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class PrivacyUtil {
    public static final String TAG = "PrivacyUtil";

    //TelephonyManager专用常量组
    public static final String METHOD_GET_DEVICE_ID = "getDeviceId";
    /**
     * These names also serve as cache keys, either alone or as the prefix of a key built as name,
     * ':' and an argument's string form.
     */
    public static final String METHOD_GET_SUBSCRIBER_ID = "getSubscriberId";
    public static final String METHOD_GET_IMEI = "getImei";
    public static final String METHOD_GET_SIM_OPERATOR = "getSimOperator";
    public static final String METHOD_GET_SIM_SERIAL_NUMBER = "getSimSerialNumber";
    public static final String METHOD_GET_NETWORK_OPERATOR = "getNetworkOperator";

    //WifiInfo 专用常量组
    public static final String METHOD_GET_MAC_ADDRESS = "getMacAddress";
    public static final String METHOD_GET_SSID = "getSSID";
    public static final String METHOD_GET_IP_ADDRESS = "getIpAddress";

    //NetworkInterface / InetAddress 专用常量组
    public static final String METHOD_GET_HARDWARE_ADDRESS = "getHardwareAddress";
    public static final String METHOD_GET_HOST_ADDRESSES = "getHostAddress";
    public static final String METHOD_GET_INET_ADDRESSES = "getInetAddresses";

    //AccountManager / Settings.Secure 专用常量组
    public static final String METHOD_GET_ACCOUNT_BY_TYPE = "getAccountsByType";
    public static final String METHOD_GET_STRING = "getString";

    /**
     * Names that invoke answers with an empty string instead of running the method; getIpAddress
     * is handled on its own in invoke because that method returns an int.
     */
    private static final List<String> REFLECT_METHOD_BLACKLIST = Arrays.asList(
            METHOD_GET_IMEI,
            METHOD_GET_DEVICE_ID,
            METHOD_GET_MAC_ADDRESS,
            METHOD_GET_SSID);

    /**
     * 先到这里去捞，先不区分方法了
     */
    private static HashMap<String, Object> privacyInfoCache = new HashMap<String, Object>() {
        @Override
        public synchronized boolean containsKey(Object key) {
            return super.containsKey(key);
        }

        @Override
        public synchronized Object get(Object key) {
            return super.get(key);
        }

        @Override
        public synchronized Object put(String key, Object value) {
            return super.put(key, value);
        }
    };
    /**
     * Consent is read from preferences on every call that misses the cache; a missing preference
     * counts as not agreed because the default is false.
     */
    private static boolean checkAgreePrivacy() {
        return PreferenceUtil.getBooleanPref(ShopApp.instance, "pref_privacy_agree_first_open", false);
    }

    /**
     * 缓存工具，放到字典里面
     * @param methodName
     * @param value
     * @return
     */
    private static Object putCache(String methodName, Object value) {
        // There is one slot per key. Where the key is the bare method name, the first stored
        // result is returned for every later call of that method. The stored
        // object itself is returned, not a copy.
        privacyInfoCache.put(methodName, value);
        Log.d(TAG, "putCache key:"+methodName + "value:" + value);
        return value;

    }

    /**
     * 1:getDeviceId
     * @param telephonyManager
     * @return Override TelephonyManager.getDeviceId
     */
    @SuppressWarnings("UnusedDeclaration")
    @AsmMethodReplace(oriAccess = 0xB6,
            oriClass = TelephonyManager.class)
    public static String getDeviceId(TelephonyManager telephonyManager) {
        // The cache is checked before consent, so a value stored after agreement is still returned
        // even if the preference later reads false.
        if (privacyInfoCache.containsKey(METHOD_GET_DEVICE_ID)) {
            Log.d(TAG, "TelephonyManager.getDeviceId load from cache:" + privacyInfoCache.get(METHOD_GET_DEVICE_ID));
            return (String) privacyInfoCache.get(METHOD_GET_DEVICE_ID);
        }
        // check隐私协议是否同意
        if (!checkAgreePrivacy()) {
            Log.d(TAG, "TelephonyManager.getDeviceId 隐私不同意");
            // Refusal returns without storing anything, so a later call made after consent still
            // reaches the store below.
            return "";
        }
        Log.d(TAG, "TelephonyManager.getDeviceId load from system");
        // The system is not queried: an empty string is stored, and every later call returns it
        // from the cache.
        return (String) putCache(METHOD_GET_DEVICE_ID, "");

    }

    /**
     * 2：getSubscriberId
     * @param telephonyManager
     * @return Override TelephonyManager.getSubscriberId
     */
    @SuppressWarnings("UnusedDeclaration")
    @AsmMethodReplace(oriAccess = 0xB6, oriClass =
            TelephonyManager.class)
    public static String getSubscriberId(TelephonyManager telephonyManager) {
        if (privacyInfoCache.containsKey(METHOD_GET_SUBSCRIBER_ID)) {
            Log.d(TAG, "TelephonyManager.getSubscriberId load from cache:" + privacyInfoCache.get(METHOD_GET_SUBSCRIBER_ID));
            return (String) privacyInfoCache.get(METHOD_GET_SUBSCRIBER_ID);
        }

        // check隐私协议是否同意
        if (!checkAgreePrivacy()) {
            Log.d(TAG, "TelephonyManager.getSubscriberId 隐私不同意");
            return "";
        }
        // Starting empty means a Throwable from the system call still stores and returns an empty
        // string; a null returned by the system is stored as null and returned as null by later
        // calls.
        String subId = "";
        try {
            subId = telephonyManager.getSubscriberId();
        } catch (Throwable t) {
            Log.d(TAG, "TelephonyManager.getSubscriberId 获取subId失败");
        }
        Log.d(TAG, "TelephonyManager.getSubscriberId load from system");
        return (String) putCache(METHOD_GET_SUBSCRIBER_ID, subId);
    }


    /**
     * 3:getImei
     * @param telephonyManager
     * @return Override getImei
     */
    @SuppressWarnings("UnusedDeclaration")
    @AsmMethodReplace(oriAccess = 0xB6,
            oriClass = TelephonyManager.class)
    public static String getImei(TelephonyManager telephonyManager) {
        if (privacyInfoCache.containsKey(METHOD_GET_IMEI)) {
            return (String) privacyInfoCache.get(METHOD_GET_IMEI);
        }

        // check隐私协议是否同意
        if (!checkAgreePrivacy()) {
            Log.d(TAG, "TelephonyManager.getImei 隐私不同意");
            return "";
        }
        // Like getDeviceId, this stores an empty string without reading the system.
        return (String) putCache(METHOD_GET_IMEI, "");
    }


    /**
     * 11：getNetworkOperator
     * @param telephonyManager
     * @return Override getNetworkOperator
     */
    @SuppressWarnings("UnusedDeclaration")
    @AsmMethodReplace(oriAccess = 0xB6,
            oriClass = TelephonyManager.class)
    public static String getNetworkOperator(TelephonyManager telephonyManager) {
        if (privacyInfoCache.containsKey(METHOD_GET_NETWORK_OPERATOR)) {
            Log.d(TAG, "TelephonyManager.getNetworkOperator load from cache:" + privacyInfoCache.get(METHOD_GET_NETWORK_OPERATOR));
            return (String) privacyInfoCache.get(METHOD_GET_NETWORK_OPERATOR);
        }

        // check隐私协议是否同意
        if (!checkAgreePrivacy()) {
            Log.d(TAG, "TelephonyManager.getNetworkOperator 隐私不同意");
            return "";
        }

        Log.d(TAG, "TelephonyManager.getNetworkOperator load from system");
        // There is no null check or catch here, so an exception from the receiver reaches the
        // caller and nothing is stored.
        return (String) putCache(METHOD_GET_NETWORK_OPERATOR,telephonyManager.getNetworkOperator());
    }

    /**
     * 12：getSimOperator
     * @param telephonyManager
     * @return Override getSimOperator
     */
    @SuppressWarnings("UnusedDeclaration")
    @AsmMethodReplace(oriAccess = 0xB6,
            oriClass = TelephonyManager.class)
    public static String getSimOperator(TelephonyManager telephonyManager) {
        if (privacyInfoCache.containsKey(METHOD_GET_SIM_OPERATOR)) {
            Log.d(TAG, "TelephonyManager.getSimOperator load from cache:" + privacyInfoCache.get(METHOD_GET_SIM_OPERATOR));
            return (String) privacyInfoCache.get(METHOD_GET_SIM_OPERATOR);
        }

        // check隐私协议是否同意
        if (!checkAgreePrivacy()) {
            Log.d(TAG, "TelephonyManager.getSimOperator 隐私不同意");
            return "";
        }

        Log.d(TAG, "TelephonyManager.getTelephonyProperty load from system");
        // As in getNetworkOperator, an exception from the system call reaches the caller uncached;
        // a null result is stored and returned on later calls.
        return (String) putCache(METHOD_GET_SIM_OPERATOR,telephonyManager.getSimOperator());
    }

    /**
     * 13：getSimSerialNumber
     * @param telephonyManager
     * @return Override getSimSerialNumber
     */
    @SuppressWarnings("UnusedDeclaration")
    @AsmMethodReplace(oriAccess = 0xB6,
            oriClass = TelephonyManager.class)
    public static String getSimSerialNumber(TelephonyManager telephonyManager) {
        if (privacyInfoCache.containsKey(METHOD_GET_SIM_SERIAL_NUMBER)) {
            Log.d(TAG, "TelephonyManager.getSimSerialNumber load from cache:" + privacyInfoCache.get(METHOD_GET_SIM_SERIAL_NUMBER));
            return (String) privacyInfoCache.get(METHOD_GET_SIM_SERIAL_NUMBER);
        }

        // check隐私协议是否同意
        if (!checkAgreePrivacy()) {
            Log.d(TAG, "TelephonyManager.getSimSerialNumber 隐私不同意");
            return "";
        }

        String serialNumber = "";
        // A null manager or an Exception leaves the empty string, which is then stored exactly
        // like a value read from the system.
        if (telephonyManager != null) {
            try {
                serialNumber = telephonyManager.getSimSerialNumber();
            } catch (Exception e) {
            }
        }

        Log.d(TAG, "TelephonyManager.getSimSerialNumber load from system");
        return (String) putCache(METHOD_GET_SIM_SERIAL_NUMBER,serialNumber);
    }

    /**
     * 15：WifiInfo.getMacAddress
     * @param wifiInfo
     * @return Override WifiInfo.getMacAddress
     */
    @SuppressWarnings("UnusedDeclaration")
    @AsmMethodReplace(oriAccess = 0xB6,
            oriClass = WifiInfo.class)
    public static String getMacAddress(WifiInfo wifiInfo) {
        if (privacyInfoCache.containsKey(METHOD_GET_MAC_ADDRESS)) {
            Log.d(TAG, "WifiInfo.getMacAddress load from cache:" + privacyInfoCache.get(METHOD_GET_MAC_ADDRESS));
            return (String) privacyInfoCache.get(METHOD_GET_MAC_ADDRESS);
        }

        //1.check隐私协议是否同意
        if (!checkAgreePrivacy()) {
            Log.d(TAG, "TelephonyManager.getMacAddress 隐私不同意");
            return "";
        }

        Log.d(TAG, "WifiInfo.getMacAddress load from system");
        // An empty string is stored without reading the system, so the cache path returns it from
        // then on.
        return (String) putCache(METHOD_GET_MAC_ADDRESS,"");
    }

    /**
     * 16：WifiInfo.getSSID
     * @param wifiInfo
     * @return Override WifiInfo.getSSID
     */
    @SuppressWarnings("UnusedDeclaration")
    @AsmMethodReplace(oriAccess = 0xB6,
            oriClass = WifiInfo.class)
    public static String getSSID(WifiInfo wifiInfo) {
        // The result is never stored, so each call after consent reads the WifiInfo again; a null
        // wifiInfo or an Exception yields an empty string, while a null from getSSID is returned
        // as null.
        Object result = "";

        //1.check隐私协议是否同意
        if (!checkAgreePrivacy()) {
            Log.d(TAG, "wifiInfo.getSSID 隐私不同意");
            return "";
        }

        //2.不缓存，每次从系统读取
        if (wifiInfo != null) {
            try {
                result = wifiInfo.getSSID();
            } catch (Exception e) {
            }
        }


        Log.d(TAG, "WifiInfo.getSSID load from system ssid " + result);

        return (String) result;
    }

    /**
     * 17：WifiInfo.getIpAddress
     * @param wifiInfo
     * @return Override WifiInfo.getIpAddress
     */
    @SuppressWarnings("UnusedDeclaration")
    @AsmMethodReplace(oriAccess = 0xB6,
            oriClass = WifiInfo.class)
    public static int getIpAddress(WifiInfo wifiInfo) {
        // Held as a boxed Object and unboxed on return; a null wifiInfo yields 0, and the value is
        // never stored.
        Object result = 0;

        //1.check隐私协议是否同意
        if (!checkAgreePrivacy()) {
            Log.d(TAG, "wifiInfo.getIpAddress 隐私不同意");
            return 0;
        }

        //2.不缓存，每次从系统读取
        if (wifiInfo != null) {
            result = wifiInfo.getIpAddress();
        }

        Log.d(TAG, "WifiInfo.getIpAddress load from system IpAddress " + result);

        return (int) result;
    }

    /**
     * 18：NetworkInterface.getHardwareAddress
     * @param networkInterface
     * @return Override NetworkInterface.getHardwareAddress
     */
    @SuppressWarnings("UnusedDeclaration")
    @AsmMethodReplace(oriAccess = 0xB6,
            oriClass = NetworkInterface.class)
    public static byte[] getHardwareAddress(NetworkInterface networkInterface) {
        // The key joins the method name and the interface's string form, so each interface that
        // prints differently gets its own slot, and interfaces with the same string form share
        // one.
        String key = METHOD_GET_HARDWARE_ADDRESS + ":" + networkInterface;
        if (privacyInfoCache.containsKey(key)) {
            Log.d(TAG, "NetworkInterface.getHardwareAddress load from cache:" + privacyInfoCache.get(key));
            return (byte[]) privacyInfoCache.get(key);
        }

        //1.check隐私协议是否同意
        if (!checkAgreePrivacy()) {
            Log.d(TAG, "TelephonyManager.getHardwareAddress 隐私不同意");
            // Refusal gives a new zero-length array rather than null, and nothing is stored.
            return new byte[0];
        }

        try {
            Log.d(TAG, "NetworkInterface.getHardwareAddress load from system");
            // A null address from the system is stored as null, and the cache path then returns
            // that null on later calls; a SocketException returns an empty array without storing.
            return (byte[]) putCache(key,networkInterface.getHardwareAddress());
        } catch (SocketException e) {
            e.printStackTrace();
            return new byte[0];
        }
    }


    /**
     * 19：InetAddress.getHostAddress
     * @param inetAddress
     * @return Override InetAddress.getHostAddress
     */
    @SuppressWarnings("UnusedDeclaration")
    @AsmMethodReplace(oriAccess = 0xB6,
            oriClass = InetAddress.class)
    public static String getHostAddress(InetAddress inetAddress) {
        // A null inetAddress gives the key "getHostAddress:null" and, after consent, stores an
        // empty string under it.
        String key = METHOD_GET_HOST_ADDRESSES + ":" + inetAddress;
        if (privacyInfoCache.containsKey(key)) {
            Log.d(TAG, "NetworkInterface.getHostAddress load from cache:" + privacyInfoCache.get(key));
            return (String) privacyInfoCache.get(key);
        }
        //1.check隐私协议是否同意
        if (!checkAgreePrivacy()) {
            Log.d(TAG, "TelephonyManager.getHostAddress 隐私不同意");
            return "";
        }

        try {
            String hostAddress = "";
            if (inetAddress != null) {
                Log.d(TAG, "NetworkInterface.getHostAddress load from system");
                hostAddress = inetAddress.getHostAddress();
            }
            return (String) putCache(key,hostAddress);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 20：NetworkInterface.getInetAddresses
     * @param networkInterface
     * @return Override NetworkInterface.getInetAddresses
     */
    @SuppressWarnings("UnusedDeclaration")
    @AsmMethodReplace(oriAccess = 0xB6,
            oriClass = NetworkInterface.class)
    public static Enumeration<InetAddress> getInetAddresses(NetworkInterface networkInterface) {
        String key = METHOD_GET_INET_ADDRESSES + ":" + networkInterface;
        if (privacyInfoCache.containsKey(key)) {
            Log.d(TAG, "NetworkInterface.getInetAddresses load from cache:" + privacyInfoCache.get(key));
            // The cache holds a List rather than an Enumeration, so each call wraps it in a new
            // enumeration and every caller iterates from the first address.
            return Collections.enumeration((List<InetAddress>) privacyInfoCache.get(key));
        }
        // An always-empty enumeration: hasMoreElements() is false, so callers' loops end at once.
        // It is returned on refusal, on failure, and its empty contents cached when the interface is null.
        Enumeration<InetAddress> result = new Enumeration<InetAddress>() {
            @Override
            public boolean hasMoreElements() {
                return false;
            }

            @Override
            public InetAddress nextElement() {
                return null;
            }
        };

        //1.check隐私协议是否同意
        if (!checkAgreePrivacy()) {
            Log.d(TAG, "TelephonyManager.getInetAddresses 隐私不同意");
            return result ;
        }

        try {
            if (networkInterface != null) {
                result = networkInterface.getInetAddresses();
            }
            Log.d(TAG, "NetworkInterface.getInetAddresses load from system");
            // Collections.list drains the system enumeration once into a new list; that list is
            // what gets stored, and the caller receives a fresh enumeration over it.
            return Collections.enumeration((List<InetAddress>) putCache(key, Collections.list(result)));
        } catch (Exception e) {
            e.printStackTrace();
            return result;
        }
    }

    /**
     * 21：AccountManager.getAccountsByType
     * @param accountManager
     * @return Override AccountManager.getAccountsByType
     */
    @SuppressWarnings("UnusedDeclaration")
    @AsmMethodReplace(oriAccess = 0xB6,
            oriClass = AccountManager.class)
    public static Account[] getAccountsByType(AccountManager accountManager, String name) {
        // The key is rebuilt from the type on each use; a null type gives the key
        // "getAccountsByType:null".
        if (privacyInfoCache.containsKey(METHOD_GET_ACCOUNT_BY_TYPE + ":" + name)) {
            return (Account[]) privacyInfoCache.get(METHOD_GET_ACCOUNT_BY_TYPE + ":" + name);
        }

        //1.check隐私协议是否同意
        if (!checkAgreePrivacy()) {
            Log.d(TAG, "TelephonyManager.getAccountsByType 隐私不同意");
            // Refusal gives a new empty array and stores nothing, so accounts are read once
            // consent is given.
            return new Account[0];
        }
        // The type argument is part of the cache key, so each type's accounts
        // are cached separately.
        return (Account[]) putCache(METHOD_GET_ACCOUNT_BY_TYPE + ":" + name,accountManager.getAccountsByType(name));
    }

    /**
     * 22：Settings.Secure.getString
     * @param resolver
     * @param name
     * @return Override Settings.Secure.getString
     */
    @SuppressWarnings("UnusedDeclaration")
    @AsmMethodReplace(oriAccess = 0xB8,
            oriClass = Settings.Secure.class)
    public static String getString(ContentResolver resolver, String name) {
        // A null value returned by Settings.Secure.getString is stored too, and later calls for
        // that name return null from the cache.
        if (privacyInfoCache.containsKey(METHOD_GET_STRING + ":" + name)) {
            Log.d(TAG, "NetworkInterface.getString load from cache");
            return (String) privacyInfoCache.get(METHOD_GET_STRING + ":" + name);
        }

        // check隐私协议是否同意
        if (!checkAgreePrivacy()) {
            Log.d(TAG, "TelephonyManager.getString 隐私不同意");
            return "";
        }

        Log.d(TAG, "NetworkInterface.getString load from system");
        // The setting name is part of the cache key, so each name keeps its own
        // value.
        return (String) putCache(METHOD_GET_STRING + ":" + name,Settings.Secure.getString(resolver, name));
    }

    /**
     * 23：DeviceUtil.getOAID
     * @param context
     * @return Override DeviceUtil.getOAID
     */

    @AsmMethodReplace(oriAccess = 0xB8,
            oriClass = DeviceUtil.class)
    public static String getOAID(Context context) {
        // No consent check and no cache: the current Device.OAID value is returned for any
        // context, and DeviceUtil.getOAID itself is never called.
        Log.d(TAG, "com.xiaomi.spmstatsdk.utils.DeviceUtil.getOAID:" + Device.OAID);
        return Device.OAID;
    }

    /**
     * 24：关闭 第三方OAID请求
     */

    @AsmMethodReplace(oriAccess = 0xB6,
            oriClass = XiaomiImpl.class)
    public static String getRomOAID(XiaomiImpl xiaomiImpl) {
        // Returns the same Device.OAID value as getOAID and ignores the receiver; the XiaomiImpl
        // method is never called.
        Log.d(TAG, "com.sensorsdata.analytics.android.sdk.advert.oaid.impl.XiaomiImpl.class:" + Device.OAID);
        return Device.OAID;
    }

    /**
     * 25：关闭小米账号logi
     */

    @AsmMethodReplace(oriAccess = 0xB8,
            oriClass = AccountLog.class)
    public static void logi(String tag, String content) {
        // When Log.isDebug() is false the message is dropped; otherwise it goes to AccountLog.i
        // unchanged.
        if (Log.isDebug()) {
            AccountLog.i(tag, content);
        }
    }


    /**
     * 反射
     */
    @SuppressWarnings("UnusedDeclaration")
    @AsmMethodReplace(oriAccess = 0xB6, oriClass = Method.class)
    public static Object invoke(Method method, Object obj, Object... args) throws InvocationTargetException, IllegalAccessException {
        // Matching uses the method name only, whatever the declaring class or arguments: any
        // method named getSSID returns an empty string, and any named getIpAddress returns Integer
        // 0 to match an int result. Other methods run through Method.invoke with the same receiver
        // and arguments, and its exceptions reach the caller.
        String name = method.getName();
        if (METHOD_GET_IP_ADDRESS.equals(name)) {
            Log.d(TAG, "method " + METHOD_GET_IP_ADDRESS + " is in privacy black list return 0");
            return 0;
        } else if (REFLECT_METHOD_BLACKLIST.contains(name)) {
            Log.d(TAG, "method " + name + " is in privacy black list");
            return "";
        }
        return method.invoke(obj, args);
    }

    /**
     * String.join 的替换实现，参数为 null 时返回 null
     */
    @SuppressWarnings("UnusedDeclaration")
    @AsmMethodReplace(oriAccess = 0xB8, oriClass = String.class)
    public static String join(CharSequence delimiter, CharSequence... elements) {
        if (delimiter == null || elements == null) {
            return null;
        }

        // Example: delimiter "," with elements a, b and c gives "a,b,c"; an empty array gives "",
        // and a null element is appended as the text "null".
        StringBuilder str = new StringBuilder();
        for (int i = 0; i < elements.length; i++) {
            str.append(elements[i]);
            // The delimiter is added only when another element follows, so it never ends the
            // string.
            if (i < elements.length - 1) {
                str.append(delimiter);
            }
        }
        return str.toString();
    }

    /**
     * Iterable form of join with the same rules: a null delimiter or tokens gives null, an empty
     * iterable gives "", and the iterator is walked once.
     */
    @SuppressWarnings("UnusedDeclaration")
    @AsmMethodReplace(oriAccess = 0xB8, oriClass = String.class)
    public static String join(CharSequence delimiter, Iterable<? extends CharSequence> tokens) {
        if (delimiter == null || tokens == null) {
            return null;
        }
        StringBuilder str = new StringBuilder();
        Iterator<? extends CharSequence> it = tokens.iterator();
        while (it.hasNext()) {
            str.append(it.next());
            // Testing hasNext after appending puts the delimiter only before a following token;
            // with "-", tokens x and y give "x-y", and x alone gives "x".
            if (it.hasNext()) {
                str.append(delimiter);
            }
        }
        return str.toString();
    }

    /**
     * SensorManager.getDefaultSensor，隐私未同意时返回 null
     */

    @SuppressWarnings("UnusedDeclaration")
    @AsmMethodReplace(oriAccess = 0xB6, oriClass = SensorManager.class)
    public static Sensor getDefaultSensor(SensorManager sensorManager, int type) {

        //1.check隐私协议是否同意
        if (!checkAgreePrivacy()) {
            Log.d(TAG, "SensorManager.getDefaultSensor 隐私不同意");
            return null;
        }

        // Nothing is stored, so each call after consent asks the SensorManager; a null manager or
        // any Exception gives null, the same value as refusal, so callers cannot tell these cases
        // apart.
        try {
            Sensor sensor = sensorManager.getDefaultSensor(type);
            Log.d(TAG, "SensorManager.getDefaultSensor load from system type = " + type + "  sensor = " + sensor);
            return sensor;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


}
