/*
 * Caller-side entry points that turn stat calls into explicit intents for SpmStatService and send
 * them through ServiceManager.startService. Each intent carries an INTENT_STAT_TYPE code plus
 * matching extras, which SpmStatImplService reads back under the same keys. Every stat call is
 * skipped when SpmStatManager.mApp is null or the dynamic params provider reports spm closed;
 * setEnable checks only mApp. onView also notifies an optional static listener after sending.
 */
package com.xiaomi.spmstatsdk.service;

import android.content.Intent;

import com.xiaomi.spmstatsdk.SpmStatManager;

import java.util.HashMap;

public class SpmStatServiceTrigger {
    /**
     * Extra key for the stat type; the int values below are the cases SpmStatImplService switches
     * on, so a new type needs both a constant here and a case there.
     */
    public final static String INTENT_STAT_TYPE = "intent_stat_type";

    /**
     * @hide
     */
    public final static int STAT_VIEW = 14;

    /**
     * @hide
     */
    public final static int STAT_VIEW_END = 15;

    /**
     * @hide
     */
    public final static int STAT_TOUCH_EVENT = 12;

    /**
     * @hide
     */
    public final static int STAT_VISIBLE = 13;

    /**
     * @hide
     */
    public final static int STAT_EVENT = 16;

    /**
     * @hide
     */
    final static int STAT_SET_ENABLE = 11;

    public static final String PAGE_ID = "page_id";
    public static final String SPM = "spm";
    public static final String SCM = "scm";
    public static final String SPM_MAP = "spm_map";
    public static final String EVENT_TYPE = "event_type";
    /**
     * Package-private like STAT_SET_ENABLE, so only code in this package, such as
     * ServiceManager.initService, can send the enable command.
     */
    static final String SET_ENABLE = "set_enable";

    /**
     * @hide
     */
    public static void setEnable(boolean isOpen) {
        // Not gated by isCloseSpm, unlike the other calls, so the enable state still reaches the
        // service while spm is closed.
        if (SpmStatManager.mApp == null) return;
        Intent intent = new Intent();
        intent.setClassName(SpmStatManager.mApp, ServiceManager.SERVICE_CLASS_NAME);
        intent.putExtra(INTENT_STAT_TYPE, STAT_SET_ENABLE);
        intent.putExtra(SET_ENABLE, isOpen);
        ServiceManager.startService(intent);
    }

    /**
     * @hide
     */
    public static void onView(String pageId, String spm, HashMap<String, String> map) {
        if (isCloseSpm()) return;
        if (SpmStatManager.mApp == null) return;
        Intent serviceIntent = new Intent();
        serviceIntent.setClassName(SpmStatManager.mApp, ServiceManager.SERVICE_CLASS_NAME);
        serviceIntent.putExtra(INTENT_STAT_TYPE, STAT_VIEW);
        serviceIntent.putExtra(PAGE_ID, pageId);
        serviceIntent.putExtra(SPM, spm);
        // The map is added only when non-null, so the service reads a null map rather than an
        // empty one.
        if (map != null) serviceIntent.putExtra(SPM_MAP, map);
        ServiceManager.startService(serviceIntent);
        // Copied to a local so a listener cleared by another thread between the check and the call
        // cannot cause a null dereference; it runs on the caller's thread after the intent is
        // handed off.
        OnViewInterceptListener viewInterceptListener = listener;
        if (viewInterceptListener != null) {
            viewInterceptListener.onIntercept(pageId, spm, map);
        }
    }

    /**
     * Replaces any previous listener; passing null stops notifications.
     */
    public static void setViewInterceptListener(OnViewInterceptListener viewInterceptListener) {
        listener = viewInterceptListener;
    }

    /**
     * @hide
     */
    public static void onViewEnd(String pageId, String spm, HashMap<String, String> map) {
        if (isCloseSpm()) return;
        if (SpmStatManager.mApp == null) return;
        Intent serviceIntent = new Intent();
        serviceIntent.setClassName(SpmStatManager.mApp, ServiceManager.SERVICE_CLASS_NAME);
        serviceIntent.putExtra(INTENT_STAT_TYPE, STAT_VIEW_END);
        serviceIntent.putExtra(PAGE_ID, pageId);
        serviceIntent.putExtra(SPM, spm);
        if (map != null) serviceIntent.putExtra(SPM_MAP, map);
        ServiceManager.startService(serviceIntent);
    }

    /**
     * @hide
     */
    public static void onTouch(String spm, String scm, HashMap<String, String> map) {
        if (isCloseSpm()) return;
        if (SpmStatManager.mApp == null) return;
        Intent serviceIntent = new Intent();
        serviceIntent.setClassName(SpmStatManager.mApp, ServiceManager.SERVICE_CLASS_NAME);
        serviceIntent.putExtra(INTENT_STAT_TYPE, STAT_TOUCH_EVENT);
        serviceIntent.putExtra(SPM, spm);
        serviceIntent.putExtra(SCM, scm);
        if (map != null) serviceIntent.putExtra(SPM_MAP, map);
        ServiceManager.startService(serviceIntent);
    }

    /**
     * @hide
     */
    public static void onVisible(String spm, String scm, HashMap<String, String> map) {
        if (isCloseSpm()) return;
        if (SpmStatManager.mApp == null) return;
        Intent serviceIntent = new Intent();
        serviceIntent.setClassName(SpmStatManager.mApp, ServiceManager.SERVICE_CLASS_NAME);
        serviceIntent.putExtra(INTENT_STAT_TYPE, STAT_VISIBLE);
        serviceIntent.putExtra(SPM, spm);
        serviceIntent.putExtra(SCM, scm);
        if (map != null) serviceIntent.putExtra(SPM_MAP, map);
        ServiceManager.startService(serviceIntent);
    }

    /**
     * @hide
     */
    public static void onEvent(String typeId, String spm, String scm, HashMap<String, String> map) {
        if (isCloseSpm()) return;
        if (SpmStatManager.mApp == null) return;
        Intent serviceIntent = new Intent();
        serviceIntent.setClassName(SpmStatManager.mApp, ServiceManager.SERVICE_CLASS_NAME);
        serviceIntent.putExtra(INTENT_STAT_TYPE, STAT_EVENT);
        serviceIntent.putExtra(EVENT_TYPE, typeId);
        serviceIntent.putExtra(SPM, spm);
        serviceIntent.putExtra(SCM, scm);
        if (map != null) serviceIntent.putExtra(SPM_MAP, map);
        ServiceManager.startService(serviceIntent);
    }

    /**
     * True only when the manager instance, its provider and the provider's flag all say so; a
     * missing instance or provider counts as open.
     */
    private static boolean isCloseSpm() {
        return SpmStatManager.getInstance() != null &&
                SpmStatManager.getInstance().getDynamicParamsProvider() != null &&
                SpmStatManager.getInstance().getDynamicParamsProvider().isCloseSpm();
    }

    public static SpmStatServiceTrigger.OnViewInterceptListener listener;

    public interface OnViewInterceptListener {
        void onIntercept(String pageId, String spm, HashMap<String, String> map);
    }
}
