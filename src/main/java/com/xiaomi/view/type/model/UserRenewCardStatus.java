/*
 * An annotation with SOURCE retention, so it is dropped after compilation. Its int constants 0 to
 * 6 name renewal card states and are compile-time constants that get inlined where used. Values 3
 * and 4 split the soon-to-expire state, and 5 and 6 split the expired state, each by whether the
 * renewal condition is met.
 */
package com.xiaomi.view.type.model;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface UserRenewCardStatus {
    /**
     * 状态：未开通-不满足条件
     */
    int UN_OPEN_UN_QUALIFY = 0;

    /**
     * 状态：未开通-满足条件
     */
    int UN_OPEN_QUALIFY = 1;

    /**
     * 状态：已开通，已续卡
     */
    int OPENED_OR_RENEWED = 2;

    /**
     * 状态：已开通-即将过期-不满足条件
     */
    int EXPIRE_SOON_UN_QUALIFY = 3;

    /**
     * 状态：已开通-即将过期-满足条件
     */
    int EXPIRE_SOON_QUALIFY = 4;

    /**
     * 状态：已过期，已过续卡期
     */
    int INVALID_UN_QUALIFY = 5;

    /**
     * 状态：已过期，未过续卡期
     */
    int INVALID_QUALIFY = 6;

}
