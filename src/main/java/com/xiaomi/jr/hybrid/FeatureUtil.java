package com.xiaomi.jr.hybrid;

import android.text.TextUtils;

import com.xiaomi.jr.common.utils.MifiLog;
import com.xiaomi.jr.hybrid.annotation.Action;
import com.xiaomi.jr.hybrid.annotation.Feature;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * The registry of hybrid features: feature classes by their @Feature name, and their @Action
 * methods by action name.
 */
public class FeatureUtil {
    private static final String TAG = "FeatureUtil";

    public enum Mode {
        /** the action's response is the answer */
        SYNC,
        /** the action runs off the main thread and answers through the callback */
        ASYNC,
        /** the action answers through the callback itself, later */
        CALLBACK
    }

    /** The module's features, found by name so that a feature left out of a build is skipped. */
    private static final String[] DEFAULT_FEATURES = {
            "com.xiaomi.jr.feature.antifraud.AntiFraud",
            "com.xiaomi.jr.feature.bankcard.BankCard",
            "com.xiaomi.jr.feature.carshare.CarShare",
            "com.xiaomi.jr.feature.codepay.CodePay",
            "com.xiaomi.jr.feature.information.Information",
            "com.xiaomi.jr.feature.location.Location",
            "com.xiaomi.jr.feature.permission.Permission",
            "com.xiaomi.jr.feature.security.Security",
            "com.xiaomi.jr.feature.share.Share",
            "com.xiaomi.jr.feature.stats.Stats",
            "com.xiaomi.jr.feature.storage.Storage",
            "com.xiaomi.jr.feature.verification.Verification",
            "com.xiaomi.jr.feature.webview.WebView",
    };

    private static final Map<String, Class<? extends HybridFeature>> sFeatures = new HashMap<>();

    static {
        for (String name : DEFAULT_FEATURES) {
            try {
                register(Class.forName(name).asSubclass(HybridFeature.class));
            } catch (ClassNotFoundException | ClassCastException e) {
                MifiLog.w(TAG, "feature not in this build: " + name);
            }
        }
    }

    public static synchronized void register(Class<? extends HybridFeature> clazz) {
        Feature feature = clazz.getAnnotation(Feature.class);
        if (feature != null) {
            sFeatures.put(feature.value(), clazz);
        }
    }

    public static synchronized Class<? extends HybridFeature> getFeatureClass(String feature) {
        return sFeatures.get(feature);
    }

    /**
     * The public @Action method of that name, or null.
     */
    public static Method getActionMethod(Class<? extends HybridFeature> clazz, String action) {
        if (clazz == null || TextUtils.isEmpty(action)) {
            return null;
        }
        for (Method method : clazz.getMethods()) {
            if (method.getName().equals(action) && method.isAnnotationPresent(Action.class)) {
                return method;
            }
        }
        return null;
    }
}
