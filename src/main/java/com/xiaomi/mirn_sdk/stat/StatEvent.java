/*
 * String constants for stat reporting, declared in an annotation type so they are implicitly
 * public static final. The EVENT_ID values become the eventId that StatManager's report methods
 * pass to the handler. The LABEL values are passed as the label argument.
 */
package com.xiaomi.mirn_sdk.stat;

public @interface StatEvent {

    /**
     * Each of these is fixed to one StatManager report method: reportMiRNEvent, reportMiRNProfile
     * or reportMiRNError.
     */
    String EVENT_ID_MIRN_EVENT = "mirn_event";
    String EVENT_ID_MIRN_PROFILE = "mirn_profile";
    String EVENT_ID_MIRN_ERROR = "mirn_error";


    /**
     * Labels name the step being reported, such as bridge and page loading, bundle fetch and
     * download, network, error views, exceptions, and plugin reload or downgrade.
     */
    String LABEL_MIRN_FETCH_BRIDGE = "mirn_fetchBridge";
    String LABEL_START_LOAD_RN = "start_load_rn";
    String LABEL_ENTER_RN_PAGE = "enter_rn_page";
    String LABEL_LOAD_WEB_URL = "load_web_url";
    String LABEL_SHOW_RN_PAGE = "show_rn_page";
    String LABEL_INIT_BRIDGE_SUCCESS = "init_bridge_success";
    String LABEL_INIT_BRIDGE_FAILED = "init_bridge_failed";
    String LABEL_MIRN_PRELOAD = "mirn_preload";
    String LABEL_MIRN_REQUEST = "mirn_request";

    String LABEL_MIRN_DOWNLOAD = "mirn_download";
    String LABEL_MIRN_FETCH_BUNDLE = "mirn_fetch_bundle";
    String LABEL_MIRN_LOAD_BUNDLE = "mirn_load_bundle";
    String LABEL_MIRN_LOAD_DEPENDENCY = "mirn_load_dependency";


    String LABEL_MIRN_NETWORK= "mirn_network";

    String LABEL_SHOW_ERROR_VIEW = "show_error_view";

    String LABEL_MIRN_NATIVE_MODUEL_EXCEPTION = "mirn_native_module_exception";
    String LABEL_MIRN_FATAL_EXCEPTION = "mirn_fatal_exception";
    String LABEL_MIRN_SOFT_EXCEPTION = "mirn_soft_exception";

    String LABEL_RELOAD_PLUGIN = "reload_plugin";
    String LABEL_RELOAD_PLUGIN_SUCCESS = "reload_plugin_success";
    String LABEL_RELOAD_PLUGIN_FAILED = "reload_plugin_success_failed";
    String LABEL_MIRN_RELOAD_COMMON = "mirn_reload_common";
    String LABEL_DOWNGRADE_RELOAD_SUCCESS = "downgrade_reload_success";
    String LABEL_DOWNGRADE_RELOAD_FAILED = "downgrade_reload_failed";
    String LABEL_NOT_DOWNGRADE_RELOAD = "not_downgrade_reload";
    String LABEL_MIRN_DOWNGRADE_RELOAD_START = "mirn_downgrade_reload_start";


}
