package com.xiaomi.shop2.animation;

/**
 * ActivityTransition constants
 */

public interface ActivityTransitionConstants {
    int SHOP_VERSION_SUPPORT_TRANSITION = 20170116;

    /**
     * bundle save all custom extras for starting activity.
     */
    String TRANSITION_BUNDLE = "transition_bundle";

    /**
     * TRANSITION_TYPE save the transition's name.
     */
    String TRANSITION_TYPE = "transition_type";

    String SHARE_THUMB_TOKEN_ = "share_thumb_token_";

    /**
     * share element name used for share element transition.
     */
    String SHARE_ELEMENT_NAME_0 = "share_element_name_0";

    /**
     * Intent extra keys for transition names, read back by ActivityTransitionManager when the
     * started activity is created.
     */
    String TRAN_ENTER_NAME = "tran_enter_name";
    String TRAN_RETURN_NAME = "tran_return_name";
    String TRAN_SHARE_ENTER_NAME = "tran_share_enter_name";
    String TRAN_SHARE_RETURN_NAME = "tran_share_return_name";

    /**
     * Boolean preference; intent transitions are applied only when it is true, default false.
     */
    String PREF_USE_TRANSITION = "use_transition";

}
