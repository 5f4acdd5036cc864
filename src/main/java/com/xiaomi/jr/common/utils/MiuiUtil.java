/*
 * Helpers for a MIUI split-screen mode and for fold-screen detection. forceSplit reflectively
 * calls addMiuiFlags on an Intent with FLAG_FORCE_SPLIT. When that reflection fails, it builds a
 * join point from the static descriptor prepared in the static block and passes it to
 * logWarningAdvice, which swaps the options for the source file's base name before logWarning
 * calls MifiLog.w. isSplitStyleActivity combines the MIUI flags read through MiuiPadUtils with
 * needCancelSplit and the EXTRA_SPLIT_MODE extra. The remaining methods read the system or
 * activity Configuration and the display metrics to classify screen and window size.
 */
package com.xiaomi.jr.common.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

import com.xiaomi.shop2.privacy.PrivacyUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class MiuiUtil {
    /**
     * Descriptor of the MifiLog.w call site, set once by initJoinPoints in the static block, so it
     * exists before forceSplit builds any join point from it.
     */
    private static JoinPoint.StaticPart logJoinPoint;
    public static final String EXTRA_SPLIT_MODE = "miui.extra.splitmode";
    public static final int EXTRA_VALUE_FORCE_SPLIT = 8;
    public static final int FLAG_FORCE_SPLIT = 16;
    public static final int FLAG_MIUI_SPLIT_ACTIVITY = 4;
    public static final int FLAG_MIUI_CANCEL_SPLIT = 8;

    private static void initJoinPoints() {
        Factory factory = new Factory("MiuiUtil.java", MiuiUtil.class);
        logJoinPoint =factory.makeSJP("method-call", factory.makeMethodSig("89", "w", "com.xiaomi.jr.common.utils.MifiLog", "java.lang.String:[Ljava.lang.String;", "message:options", "", "void"), 27);
    }

    static {
        initJoinPoints();
    }

    /**
     * Acts only when the join point has arguments. The last argument slot, which holds the options
     * array, is overwritten with a one-element array holding the file's base name, so MifiLog.w
     * receives that name instead of the empty array forceSplit passed. With two arguments, args[1]
     * is both that last slot and the array passed on.
     */
    private static final void logWarningAdvice(String message, String[] options, JoinPoint joinPoint, MifiLogAspect aspect, ProceedingJoinPoint joinPoint2) {
        Object[] args = joinPoint2.getArgs();
        if (args != null && args.length > 0) {
            String fileName = joinPoint2.getSourceLocation().getFileName();
            // source file name without its extension is passed as the log option
            String baseName = fileName.substring(0, fileName.lastIndexOf(46));
            args[args.length - 1] = new String[]{baseName};
            logWarning((String) args[0], (String[]) args[1], (JoinPoint) joinPoint2);
        }
    }


    public static void forceSplit(Intent intent) {
        Class<? extends Intent> forClass = intent.getClass();
        String message;
        try {
            // Looks up addMiuiFlags(int) on the intent's runtime class; if it is absent, a warning
            // is logged and the intent is left unchanged.
            Method method = forClass.getMethod("addMiuiFlags", new Class[]{Integer.TYPE});
            try {
                // Passes FLAG_FORCE_SPLIT (16) as the MIUI flag; a successful call returns at once
                // without logging.
                PrivacyUtil.invoke(method, intent, new Object[]{16});
                return;
            } catch (IllegalAccessException | InvocationTargetException e) {
                message = "reflect addMiuiFlag error: " + e;
                String[] options = new String[0];
                JoinPoint joinPoint = Factory.makeJP(logJoinPoint, (Object) null, (Object) null, message, options);
                logWarningAdvice(message, options, joinPoint, MifiLogAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
                return;
            }
        } catch (NoSuchMethodException e2) {
            message = "reflect addMiuiFlag error: " + e2;
            String[] options = new String[0];
            JoinPoint joinPoint = Factory.makeJP(logJoinPoint, (Object) null, (Object) null, message, options);
            logWarningAdvice(message, options, joinPoint, MifiLogAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
        }
    }

    private static final void logWarning(String message, String[] messageFormatArgs, JoinPoint joinPoint) {
        MifiLog.w(message, messageFormatArgs);
    }

    /**
     * Returns true only when the MIUI flags contain FLAG_FORCE_SPLIT or FLAG_MIUI_SPLIT_ACTIVITY
     * and cancelSplit is set. Example: MIUI flags 4 with needCancelSplit false gives true. If
     * needCancelSplit is true, the extra must also carry bit 8, so an extra of 8 gives true and an
     * extra of 0 gives false.
     */
    public static boolean isSplitStyleActivity(Intent intent) {
        if (intent == null) {
            return false;
        }
        boolean cancelSplit = false;
        boolean needCancelSplit = needCancelSplit(intent);
        int extraSplitMode = intent.getIntExtra(EXTRA_SPLIT_MODE, 0);
        if (needCancelSplit) {
            if ((extraSplitMode & EXTRA_VALUE_FORCE_SPLIT) == EXTRA_VALUE_FORCE_SPLIT) {
                cancelSplit = true;
            }
        } else {
            cancelSplit = true;
        }
        return ((MiuiPadUtils.getMiuiFlags(intent) & FLAG_FORCE_SPLIT) != 0 || (MiuiPadUtils.getMiuiFlags(intent) & FLAG_MIUI_SPLIT_ACTIVITY) != 0) && cancelSplit;
    }

    /**
     * True when any one of three checks holds: the MIUI flags contain FLAG_MIUI_CANCEL_SPLIT, the
     * intent's own flags contain bit 268435456, or the system screen size is normal. A null intent
     * gives false.
     */
    private static boolean needCancelSplit(Intent intent){
        if (intent == null) {
            return false;
        }
        boolean bl = false;
        if ((intent.getFlags() & 268435456) != 0) {
            bl = true;
        }
        if ((MiuiPadUtils.getMiuiFlags(intent) & FLAG_MIUI_CANCEL_SPLIT) == FLAG_MIUI_CANCEL_SPLIT) {
            return true;
        }
        if (bl) {
            return true;
        }
        if (isFoldedScreenSizeNormal()) {
            return true;
        }
        return false;
    }
    /**
     * 当前屏幕尺寸是否为普通尺寸（折叠状态）
     */
    public static boolean isFoldedScreenSizeNormal() {
        // Resources.getSystem() supplies the system-wide configuration, not the size class of any
        // particular activity window.
        Configuration config = Resources.getSystem().getConfiguration();
        return (config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL;
    }

    /**
     * 是否为已知的折叠屏设备
     */
    public static boolean isFoldScreen(){
    	// Compares Build.DEVICE against two hard-coded device names; any other device counts as
    	// not foldable.
    	return "cetus".equals(Build.DEVICE) || "zizhan".equals(Build.DEVICE);
	}

    /**
     * 折叠屏设备当前是否折叠：整块屏（不是窗口）的最小宽度不足 600dp。
     */
    public static boolean isFoldScreenFolded(Activity activity) {
        android.util.DisplayMetrics metrics = new android.util.DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        // Real metrics cover the whole display, and dividing by density converts pixels to dp. For
        // example, 1080 px at density 2.75 is about 393 dp, under 600, so a listed device counts
        // as folded.
        return isFoldScreen() && Math.min(metrics.widthPixels, metrics.heightPixels) / metrics.density < 600;
    }

    /**
     * 窗口是否为普通（手机）尺寸。
     */
    public static boolean isInNormalWindow(Activity activity) {
        Configuration config = activity.getResources().getConfiguration();
        // Uses <=, so the small and normal size classes, and an undefined size of 0, all count as
        // a normal window.
        return (config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) <= Configuration.SCREENLAYOUT_SIZE_NORMAL;
    }
}
