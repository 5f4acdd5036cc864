/*
 * Answers connectivity questions for Android code: whether a network is active, its type name, a
 * WIFI/2G/3G/4G/5G/Unknown class, Wi-Fi status and the device's IP address. Each annotated public
 * method does no work itself; it packs its arguments into a matching AroundClosure with a join
 * point and passes both to AvoidANRAspect, and the closure's run calls the real logic in a static
 * aroundBody method. Join point static parts are built once in the static initializer, annotation
 * lookups are cached in static fields on first use, and any throwable from the aspect is rethrown
 * unchanged. getNetworkClass and isWifiOr3GConnected call other wrapped methods, so one request
 * can pass through the aspect several times.
 */
package com.xiaomi.jr.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.xiaomi.jr.common.opt.AvoidANR;
import com.xiaomi.jr.common.opt.AvoidANRAspect;
import com.xiaomi.shop2.privacy.PrivacyUtil;

import java.lang.annotation.Annotation;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

public class NetworkUtils {
    /**
     * Returned by getNetworkClass for any telephony code not in its switch; isWifiOr3GConnected
     * treats it as not connected.
     */
    private static final String NETWORK_UNKNOWN = "Unknown";
    public static final String TYPE_2G = "2G";
    public static final String TYPE_3G = "3G";
    public static final String TYPE_4G = "4G";
    public static final String TYPE_5G = "5G";
    public static final String TYPE_WIFI = "WIFI";
    /**
     * Caches of the AvoidANR annotation for getNetworkInfo, getNetworkClass, isWifiConnected,
     * isWifiOr3GConnected and getIPAddress, in that order; each stays null until its method is
     * first called.
     */
    private static Annotation ajc$anno$0;
    private static Annotation ajc$anno$1;
    private static Annotation ajc$anno$2;
    private static Annotation ajc$anno$3;
    private static Annotation ajc$anno$4;
    /**
     * Static join point parts filled by ajc$preClinit; number 5 describes the MifiLog.e call used
     * for error logging, and the others describe executions of the public methods.
     */
    private static JoinPoint.StaticPart ajc$tjp$0;
    private static JoinPoint.StaticPart ajc$tjp$1;
    private static JoinPoint.StaticPart ajc$tjp$2;
    private static JoinPoint.StaticPart ajc$tjp$3;
    private static JoinPoint.StaticPart ajc$tjp$5;
    private static JoinPoint.StaticPart ajc$tjp$6;

    static {
        // Must run before any wrapper, since each wrapper passes its static part to
        // Factory.makeJP; running it in the class initializer guarantees that order.
        ajc$preClinit();
    }

    /**
     * False both when no network is active and when the context is null, because the lookup body
     * then returns null.
     */
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo networkInfo = getNetworkInfo(context);
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

    @AvoidANR
    public static NetworkInfo getNetworkInfo(Context context) {
        try {
            AvoidANRAspect aspect = AvoidANRAspect.aspectOf();
            // The closure keeps the context and the join point so the aspect can run the real
            // lookup; the join point has no this or target because the method is static.
            ProceedingJoinPoint joinPoint = new NetworkInfoClosure(new Object[]{context, Factory.makeJP(ajc$tjp$0, null, (Object) null, context)}).linkClosureAndJoinPoint(65536);
            Annotation annotation = ajc$anno$0;
            // On the first call the annotation is found by reflection and stored; the name and
            // parameter types given here must match the method, or NoSuchMethodException is thrown
            // and rethrown to the caller.
            if (annotation == null) {
                annotation = NetworkUtils.class.getDeclaredMethod("getNetworkInfo", Context.class).getAnnotation(AvoidANR.class);
                ajc$anno$0 = annotation;
            }
            NetworkInfo networkInfo = (NetworkInfo) aspect.aroundExecAvoidANRMethod(joinPoint, (AvoidANR) annotation);
            return networkInfo;
        } catch (Throwable throwable) {
            // Hands any throwable, checked or not, to the caller as it is.
            throw rethrow(throwable);
        }
    }

    static final NetworkInfo getNetworkInfo_aroundBody0(Context context, JoinPoint joinPoint) {
        // A null context yields null instead of failing, so isNetworkAvailable returns false and
        // getNetworkType returns null.
        if (context == null) {
            return null;
        }
        return ((ConnectivityManager) context.getSystemService("connectivity")).getActiveNetworkInfo();
    }

    public static String getNetworkType(Context context) {
        NetworkInfo networkInfo = getNetworkInfo(context);
        // Returns the platform's type name for the active network, or null when there is none.
        return networkInfo != null ? networkInfo.getTypeName() : null;
    }

    @AvoidANR
    public static String getNetworkClass(Context context) {
        try {
            AvoidANRAspect aspect = AvoidANRAspect.aspectOf();
            ProceedingJoinPoint joinPoint = new NetworkClassClosure(new Object[]{context, Factory.makeJP(ajc$tjp$1, null, (Object) null, context)}).linkClosureAndJoinPoint(65536);
            Annotation annotation = ajc$anno$1;
            if (annotation == null) {
                annotation = NetworkUtils.class.getDeclaredMethod("getNetworkClass", Context.class).getAnnotation(AvoidANR.class);
                ajc$anno$1 = annotation;
            }
            return (String) aspect.aroundExecAvoidANRMethod(joinPoint, (AvoidANR) annotation);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    static final String getNetworkClass_aroundBody2(Context context, JoinPoint joinPoint) {
        // Wi-Fi is checked first, so a device with both Wi-Fi and mobile data reports WIFI
        // whatever the cellular code.
        if (isWifiConnected(context)) {
            return TYPE_WIFI;
        }
        // Maps the TelephonyManager network type code to a generation: code 13 falls in the 4G
        // cases and code 20 gives 5G, while 0 or any code not listed, such as 19, reaches the
        // default and returns Unknown.
        switch (((TelephonyManager) context.getSystemService("phone")).getNetworkType()) {
            case 1:
            case 2:
            case 4:
            case 7:
            case 11:
            case 16:
                return TYPE_2G;
            case 3:
            case 5:
            case 6:
            case 8:
            case 9:
            case 10:
            case 12:
            case 14:
            case 15:
            case 17:
                return TYPE_3G;
            case 13:
            case 18:
                return TYPE_4G;
            case 20:
                return TYPE_5G;
            default:
                return NETWORK_UNKNOWN;
        }
    }

    @AvoidANR
    public static boolean isWifiConnected(Context context) {
        try {
            AvoidANRAspect aspect = AvoidANRAspect.aspectOf();
            ProceedingJoinPoint joinPoint = new WifiConnectedClosure(new Object[]{context, Factory.makeJP(ajc$tjp$2, null, (Object) null, context)}).linkClosureAndJoinPoint(65536);
            Annotation annotation = ajc$anno$2;
            if (annotation == null) {
                annotation = NetworkUtils.class.getDeclaredMethod("isWifiConnected", Context.class).getAnnotation(AvoidANR.class);
                ajc$anno$2 = annotation;
            }
            // The aspect returns an Object, so the Boolean boxed by the closure is unboxed here.
            return Conversions.booleanValue(aspect.aroundExecAvoidANRMethod(joinPoint, (AvoidANR) annotation));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    static final boolean isWifiConnected_aroundBody4(Context context, JoinPoint joinPoint) {
        // Asks for the network info of type 1 and reports true only when that info exists and is
        // connected; connecting is not enough, unlike in isNetworkAvailable.
        NetworkInfo networkInfo = ((ConnectivityManager) context.getSystemService("connectivity")).getNetworkInfo(1);
        if (networkInfo == null || !networkInfo.isConnected()) {
            return false;
        }
        return true;
    }

    @AvoidANR
    public static boolean isWifiOr3GConnected(Context context) {
        try {
            AvoidANRAspect aspect = AvoidANRAspect.aspectOf();
            ProceedingJoinPoint joinPoint = new WifiOr3GConnectedClosure(new Object[]{context, Factory.makeJP(ajc$tjp$3, null, (Object) null, context)}).linkClosureAndJoinPoint(65536);
            Annotation annotation = ajc$anno$3;
            if (annotation == null) {
                annotation = NetworkUtils.class.getDeclaredMethod("isWifiOr3GConnected", Context.class).getAnnotation(AvoidANR.class);
                ajc$anno$3 = annotation;
            }
            return Conversions.booleanValue(aspect.aroundExecAvoidANRMethod(joinPoint, (AvoidANR) annotation));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    static final boolean isWifiOr3GConnected_aroundBody6(Context context, JoinPoint joinPoint) {
        // Goes back through the wrapped getNetworkClass, so the aspect runs again for that call
        // and for its nested isWifiConnected.
        String networkClass = getNetworkClass(context);
        // True for WIFI, 3G, 4G and 5G, and false for 2G and Unknown; TextUtils.equals also copes
        // with a null class.
        return TextUtils.equals(networkClass, TYPE_WIFI) || TextUtils.equals(networkClass, TYPE_3G) || TextUtils.equals(networkClass, TYPE_4G) || TextUtils.equals(networkClass, TYPE_5G);
    }

    @AvoidANR
    public static String getIPAddress(boolean useIPv4) {
        try {
            AvoidANRAspect aspect = AvoidANRAspect.aspectOf();
            // useIPv4 is boxed twice: once as closure state for the real lookup and once as the
            // join point argument the aspect can read.
            ProceedingJoinPoint joinPoint = new IPAddressClosure(new Object[]{Conversions.booleanObject(useIPv4), Factory.makeJP(ajc$tjp$6, null, (Object) null, Conversions.booleanObject(useIPv4))}).linkClosureAndJoinPoint(65536);
            Annotation annotation = ajc$anno$4;
            if (annotation == null) {
                annotation = NetworkUtils.class.getDeclaredMethod("getIPAddress", boolean.class).getAnnotation(AvoidANR.class);
                ajc$anno$4 = annotation;
            }
            return (String) aspect.aroundExecAvoidANRMethod(joinPoint, (AvoidANR) annotation);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * useIPv4 true selects an Inet4Address, while false selects any non-IPv4 address, which is
     * then formatted as IPv6 text.
     */
    static final String getIPAddress_aroundBody10(boolean useIPv4, JoinPoint joinPoint) {
        try {
            // Scans every interface and its addresses in enumeration order and returns the first
            // non-loopback address of the requested family; later matches are never examined.
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress inetAddress : Collections.list(PrivacyUtil.getInetAddresses(networkInterface))) {
                    if (!inetAddress.isLoopbackAddress()) {
                        String hostAddress = PrivacyUtil.getHostAddress(inetAddress);
                        boolean isIPv4 = inetAddress instanceof Inet4Address;
                        if (useIPv4) {
                            if (isIPv4) {
                                return hostAddress;
                            }
                        } else if (!isIPv4) {
                            // Drop the IPv6 zone suffix starting at '%'
                            int indexOf = hostAddress.indexOf(37);
                            // IPv6 text is uppercased after the zone is cut, so "fe80::1%wlan0"
                            // becomes "FE80::1"; an address with no '%' is only uppercased.
                            return indexOf < 0 ? hostAddress.toUpperCase() : hostAddress.substring(0, indexOf).toUpperCase();
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any failure while enumerating is logged through MifiLog.e with this message, and the
            // method then falls through to the empty result.
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("Exception throw when getIPaddress - ");
            stringBuilder.append(e);
            String message = stringBuilder.toString();
            String[] options = new String[0];
            // Builds a join point shaped like a MifiLog.e(message, options) call so logWithFileTag
            // can read and rewrite its arguments.
            JoinPoint logJoinPoint = Factory.makeJP(ajc$tjp$5, null, null, message, options);
            logWithFileTag(MifiLogAspect.aspectOf(), (ProceedingJoinPoint) logJoinPoint);
        }
        // Also reached when no address of the requested family exists, so callers get an empty
        // string in both the error case and the not-found case.
        return "";
    }

    private static void ajc$preClinit() {
        // The file name given here becomes each join point's source location, which logWithFileTag
        // turns into the log tag.
        Factory factory = new Factory("NetworkUtils.java", NetworkUtils.class);
        // Each part records the method's name, declaring class, parameter types and names, and
        // return type; keep these in step with the declarations if a method changes.
        ajc$tjp$0 = factory.makeSJP("method-execution", factory.makeMethodSig("9", "getNetworkInfo", "com.xiaomi.jr.common.utils.NetworkUtils", "android.content.Context", "context", "", "android.net.NetworkInfo"), 21);
        ajc$tjp$1 = factory.makeSJP("method-execution", factory.makeMethodSig("9", "getNetworkClass", "com.xiaomi.jr.common.utils.NetworkUtils", "android.content.Context", "context", "", "java.lang.String"), 41);
        ajc$tjp$2 = factory.makeSJP("method-execution", factory.makeMethodSig("9", "isWifiConnected", "com.xiaomi.jr.common.utils.NetworkUtils", "android.content.Context", "context", "", "boolean"), 88);
        ajc$tjp$3 = factory.makeSJP("method-execution", factory.makeMethodSig("9", "isWifiOr3GConnected", "com.xiaomi.jr.common.utils.NetworkUtils", "android.content.Context", "context", "", "boolean"), 95);
        // Describes the MifiLog.e(String, String[]) call, with its parameters joined by ':'; only
        // the error path of getIPAddress uses it.
        ajc$tjp$5 = factory.makeSJP("method-call", factory.makeMethodSig("89", "e", "com.xiaomi.jr.common.utils.MifiLog", "java.lang.String:[Ljava.lang.String;", "message:options", "", "void"), 131);
        ajc$tjp$6 = factory.makeSJP("method-execution", factory.makeMethodSig("9", "getIPAddress", "com.xiaomi.jr.common.utils.NetworkUtils", "boolean", "useIPv4", "", "java.lang.String"), 110);
    }

    // Replaces the log options with the source file name (without extension) as tag.
    private static final void logWithFileTag(MifiLogAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
        Object[] args = proceedingJoinPoint.getArgs();
        // Logging happens only when the join point has arguments; otherwise nothing is written.
        if (args != null && args.length > 0) {
            String fileName = proceedingJoinPoint.getSourceLocation().getFileName();
            // With the factory's file name "NetworkUtils.java", the text up to the last '.' gives
            // the tag "NetworkUtils", and that tag replaces the last argument, so args[1] now
            // holds a one-element tag array.
            String substring = fileName.substring(0, fileName.lastIndexOf(46));
            args[args.length - 1] = new String[]{substring};
            // Passes the message and the rewritten options, so the empty options array built by
            // the caller is never logged.
            logError((String) args[0], (String[]) args[1], proceedingJoinPoint);
        }
    }

    private static final void logError(String str, String[] strArr, ProceedingJoinPoint proceedingJoinPoint) {
        // Writes the message through MifiLog.e, with the tag array as its options.
        MifiLog.e(str, strArr);
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is inferred as an unchecked type at the call sites, so the cast is not checked at
        // runtime and the original throwable propagates unchanged; the RuntimeException return
        // type only lets callers write throw rethrow(t), and no value is ever returned.
        throw (T) thrown;
    }
}
