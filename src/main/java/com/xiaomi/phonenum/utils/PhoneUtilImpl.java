/*
 * Answers per-slot telephony questions (data state, operator codes, roaming, SIM identity, SIM
 * state, phone type) and sends SMS, using the platform TelephonyManager, ConnectivityManager and
 * SmsManager. A slot index is first turned into a subscription id by reflection on
 * SubscriptionManager. The matching per-subscription TelephonyManager method is then called
 * reflectively by name. When either step yields null, the code falls back to the device-wide
 * default-subscription call. SMS send-and-wait, SMS receiving and in-service waiting are handed to
 * helper classes together with this object's context, and sending goes back through sendSms here.
 */
package com.xiaomi.phonenum.utils;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.os.Build;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.xiaomi.phonenum.bean.Sim;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicReference;

public class PhoneUtilImpl implements PhoneUtil {

    public static final String TAG = "PhoneUtilImpl";

    /**
     * Kept for the SMS helpers and permission checks; the two system services below are fetched
     * from it once, in the constructor.
     */
    private Context               context;
    private TelephonyManager      telephonyManager;
    private ConnectivityManager   connectivityManager;
    private Logger                logger = LoggerManager.getLogger();

    public PhoneUtilImpl(Context context) {
        this.context = context;
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    @SuppressLint("HardwareIds")
    @Override
    public String getImei() {
        // Device-wide identifier; no slot or subscription is involved.
        return telephonyManager.getDeviceId();
    }

    @Override
    public boolean getDataEnabled(int slotId) {
        // When both the default data subscription and this slot's subscription are known and
        // differ, data cannot be on for this slot, so the answer is false; for example, data sub 2
        // and slot sub 1 gives false. If either id is null (old SDK or failed reflection), the
        // check is skipped and the device-wide flag decides.
        Integer dataSubId = getDataSubId();
        Integer targetSubId = getSubId(slotId);
        if (dataSubId != null && targetSubId != null) {
            if (dataSubId.intValue() != targetSubId.intValue()) {
                return false;
            }
        }
        return getDataEnabled();
    }

    private boolean getDataEnabled() {
        // A reflection failure returns null, which is reported as data off.
        Boolean isDataEnabled = (Boolean) reflectTMCall("getDataEnabled");
        if (isDataEnabled == null) {
            return false;
        } else {
            return isDataEnabled;
        }
    }

    @Override
    public String getNetworkMccMnc(int slotId) {
        String mnnmnc = null;
        // The method name is chosen by SDK level: getNetworkOperator(int) from N,
        // getNetworkOperatorForSubscription before. A null subscription id or a failed call leads
        // to the default-subscription operator below.
        mnnmnc = (String) reflectTMCallForSub(
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? "getNetworkOperator" :
                        "getNetworkOperatorForSubscription"
                , getSubId(slotId));
        if (mnnmnc != null) {
            return mnnmnc;
        }
        return telephonyManager.getNetworkOperator();
    }

    @Override
    public boolean isNetworkRoaming(int slotId) {
        Boolean isNetworkRoaming = null;
        // Uses the same pattern: a reflective per-subscription call, falling back to the default
        // subscription when it yields null.
        isNetworkRoaming = (Boolean) reflectTMCallForSub("isNetworkRoaming", getSubId(slotId));
        if (isNetworkRoaming != null) {
            return isNetworkRoaming.booleanValue();
        }
        return telephonyManager.isNetworkRoaming();
    }

    @Override
    @SuppressWarnings("MissingPermission")
    public boolean isNetWorkTypeMobile() {
        // Looks only at the currently active default network, whatever slot it uses; no active
        // network gives false.
        NetworkInfo activeInfo = connectivityManager.getActiveNetworkInfo();
        return activeInfo != null && activeInfo.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    @Override
    public Sim getSim(int slotId) {
        // Each of the four values comes from its own reflective call, and each call re-resolves
        // the slot's subscription id.
        String simSerial = (String) reflectTMCallForSub("getSimSerialNumber", getSubId(slotId));
        String imsi = (String) reflectTMCallForSub("getSubscriberId", getSubId(slotId));
        String operator = (String) reflectTMCallForSub("getSimOperator", getSubId(slotId));
        // The Line1 method name switches above M: getLine1Number(int) there,
        // getLine1NumberForSubscriber at M and below.
        String line1Number = (String) reflectTMCallForSub(
                Build.VERSION.SDK_INT > Build.VERSION_CODES.M ? "getLine1Number" : "getLine1NumberForSubscriber",
                getSubId(slotId));
        // Serial and IMSI are required, while operator and number may be null. Without them, the
        // default subscription's values are tried instead.
        if (simSerial == null || imsi == null) {
            return getSim();
        }
        return new Sim(simSerial, imsi, operator, line1Number);
    }

    @SuppressLint("HardwareIds")
    private Sim getSim() {
        String simSerial = telephonyManager.getSimSerialNumber();
        String imsi = telephonyManager.getSubscriberId();
        String operator = telephonyManager.getSimOperator();
        String line1Number = telephonyManager.getLine1Number();
        // Returns null when the default SIM also lacks a serial or IMSI, for example when no SIM
        // is present.
        if (simSerial == null || imsi == null) {
            return null;
        }
        return new Sim(simSerial, imsi, operator, line1Number);
    }

    @Override
    public boolean isSimStateReady(int slotId) {
        // getSimState(int) is given the slot index itself rather than a subscription id, so
        // reflectTMCallForSlot is used. On failure, the default SIM state is compared instead.
        Integer simState = (Integer) reflectTMCallForSlot("getSimState", slotId);
        if (simState == null) {
            return telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY;
        }
        return simState.intValue() == TelephonyManager.SIM_STATE_READY;
    }

    @Override
    public Network waitForCellular(int slotId, long timeout)
            throws InterruptedException, TimeoutException {
        // Blocking on the latch on the main looper would stall it, so that case is rejected before
        // any request is made.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("can not wait at main Thread");
        }
        // NetworkRequest and NetworkCallback need API 21, so older devices get null instead of a
        // wait.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            logger.e(TAG, "SDK_INT < LOLLIPOP");
            return null;
        }
        // The callback runs on another thread. The AtomicReference hands the network to this
        // thread, and the single-count latch signals that it arrived.
        final AtomicReference<Network> cellularNetwork = new AtomicReference<>(null);
        final CountDownLatch latch = new CountDownLatch(1);
        NetworkRequest request = new NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                .build();

        ConnectivityManager.NetworkCallback networkCallBack = new ConnectivityManager.NetworkCallback() {
            @SuppressLint("NewApi")
            @Override
            public void onAvailable(Network network) {
                NetworkInfo info = connectivityManager.getNetworkInfo(network);
                // A network whose info is missing or DISCONNECTED is ignored and the latch stays
                // closed, so the wait goes on.
                if (info == null || info.getState() == NetworkInfo.State.DISCONNECTED) {
                    logger.i(TAG, "network get DISCONNECTED:");
                } else {
                    logger.i(TAG, "get cellularNetwork");
                    cellularNetwork.set(network);
                    latch.countDown();
                }
                super.onAvailable(network);
            }
        };
        connectivityManager.requestNetwork(request, networkCallBack);
        // Returns the first connected cellular network, or throws TimeoutException if none arrives
        // within timeout ms. The request is kept for the caller's use of the network it returns and
        // withdrawn when none came.
        if (latch.await(timeout, TimeUnit.MILLISECONDS)) {
            return cellularNetwork.get();
        }
        // Withdraws the request on timeout, so the callback does not outlive the failed wait.
        connectivityManager.unregisterNetworkCallback(networkCallBack);
        throw new TimeoutException();
    }

    @Override
    public int getPhoneType(int slotId) {
        // Per-subscription phone type, read through getCurrentPhoneType(int), with the default
        // phone type as fallback.
        Integer phoneType = (Integer) reflectTMCallForSub("getCurrentPhoneType", getSubId(slotId));
        if (phoneType != null) {
            return phoneType.intValue();
        }
        return telephonyManager.getPhoneType();
    }

    @Override
    public int getPhoneCount() {
        // Before M, one slot is always reported, so callers see only slot 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return telephonyManager.getPhoneCount();
        } else {
            return 1;
        }
    }

    @Override
    public boolean sendSmsAndWait(int slotId, String dst, String smsContent, long timeout)
            throws TimeoutException, InterruptedException {
        // Passes this object so the helper sends through sendSms below and waits for the sent
        // result.
        return SmsUtil.sendSmsAndWait(context, this, slotId, dst, smsContent, timeout);
    }

    @Override
    public void sendSms(int slotId, String dst, String text, PendingIntent sentIntent)
            throws InterruptedException {
        SmsManager manager = null;
        // A per-subscription SmsManager exists from API 22. On older SDKs, or with no subscription
        // id, the default manager sends instead of the slot's own.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            Integer subId = getSubId(slotId);
            if (subId != null) {
                //noinspection NewApi
                manager = SmsManager.getSmsManagerForSubscriptionId(subId);
            }
        }
        if (manager == null) {
            //noinspection deprecation
            manager = SmsManager.getDefault();
        }
        // Only a sent-status intent is given; the service centre address and the delivery intent
        // are null, so the default centre is used and no delivery report is requested.
        manager.sendTextMessage(dst, null, text, sentIntent, null);
    }

    @Override
    public SmsWaiter startReciveSms() {
        return SmsUtil.startReciveSms(context);
    }

    @Override
    public void stopReciveSms(SmsWaiter smsWaiter) {
        SmsUtil.stopReciveSms(context, smsWaiter);
    }

    @Override
    public boolean waitForService(int slotId, long timeout) throws InterruptedException {
        return PhoneInServiceHelper.waitForService(context, slotId, timeout);
    }

    private Integer getDataSubId() {
        // Subscription APIs start at API 21, so at or below KITKAT_WATCH (20) the id is unknown.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT_WATCH) {
            return null;
        }
        try {
            Class smClass = Class
                    .forName("android.telephony.SubscriptionManager");
            // The static method name differs by SDK: getDefaultDataSubscriptionId from N,
            // getDefaultDataSubId before.
            Method method = smClass
                    .getMethod(
                            Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? "getDefaultDataSubscriptionId" :
                            "getDefaultDataSubId");
            method.setAccessible(true);
            // The return type differs: int from API 22, and long on API 21, which is narrowed to
            // int.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                Integer subIdObject = (Integer) method
                        .invoke(null);
                if (subIdObject != null) {
                    return subIdObject.intValue();
                }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                //noinspection ConstantConditions
                Long subIdObject = (Long) method.invoke(null);
                if (subIdObject != null) {
                    return subIdObject.intValue();
                }
            }

        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        // Reached on any reflection failure or null result. Null means unknown, which makes
        // callers skip the slot check or use default calls.
        return null;
    }

    /**
     * Package-private and static so SmsUtil can reuse it. It calls
     * SubscriptionManager.getSubId(slot) reflectively, which returns an array of ids of which only
     * the first is used. The array is int[] from API 22 and long[] on API 21, cast to int. It
     * returns null on old SDKs or failure.
     */
    static Integer getSubId(int slotId) {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT_WATCH) {
            return null;
        }
        try {
            Class smClass = Class
                    .forName("android.telephony.SubscriptionManager");
            Method method = smClass
                    .getMethod("getSubId", int.class);
            method.setAccessible(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                int[] subIdObject = (int[]) method
                        .invoke(null, slotId);
                if (subIdObject != null) {
                    return subIdObject[0];
                }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                long[] subIdObject = (long[]) method.invoke(null, slotId);
                if (subIdObject != null) {
                    return (int)subIdObject[0];
                }
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Invokes a public no-argument TelephonyManager method by name and returns its boxed result.
     * Any reflection failure, including an exception thrown inside the called method, is printed
     * and turned into null.
     */
    private Object reflectTMCall(String functionName) {
        try {
            Class topClass = telephonyManager.getClass();
            Method method = topClass.getMethod(functionName);
            method.setAccessible(true);
            return method.invoke(telephonyManager);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Works like reflectTMCall for an (int) overload taking a subscription id. A null id returns
     * null at once, so callers fall back to default-subscription calls.
     */
    private Object reflectTMCallForSub(String functionName, Integer subId) {
        if (subId == null) {
            return null;
        }
        try {
            Class topClass = telephonyManager.getClass();
            Method method = topClass.getMethod(functionName, int.class);
            method.setAccessible(true);
            return method.invoke(telephonyManager, subId.intValue());
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Works like reflectTMCallForSub but passes the slot index unchanged, for methods keyed by
     * slot.
     */
    private Object reflectTMCallForSlot(String functionName, int slotId) {
        try {
            Class topClass = telephonyManager.getClass();
            Method method = topClass.getMethod(functionName, int.class);
            method.setAccessible(true);
            return method.invoke(telephonyManager, slotId);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * True only when the named system property reads back non-empty; a null from a failed read
     * gives false.
     */
    public static boolean isMIUIRom() {
        return !TextUtils.isEmpty(getSystemProperty("ro.miui.ui.version.name"));
    }

    /**
     * Reads one property by running the getprop shell command and keeping only the first line of
     * its output. It returns null on IOException, and also null when the output is empty, because
     * readLine is then at end of stream.
     */
    private static String getSystemProperty(String propName) {
        String line;
        BufferedReader input = null;
        java.lang.Process p = null;
        try {
            p = Runtime.getRuntime().exec("getprop " + propName);
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            line = input.readLine();
            input.close();
        } catch (IOException ex) {
            return null;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                }
            }
            if (p != null) {
                // The child process is destroyed whether or not the read succeeded.
                p.destroy();
            }
        }
        return line;
    }

    /**
     * as {@link Context#checkPermission}
     */
    @Override
    public boolean checkPermission(@NonNull String permission) {
        // Checks against this process's own pid and uid, so it reports what this app has been
        // granted.
        return context.checkPermission(permission, android.os.Process.myPid(), android.os.Process.myUid())
                == PackageManager.PERMISSION_GRANTED;
    }
}
