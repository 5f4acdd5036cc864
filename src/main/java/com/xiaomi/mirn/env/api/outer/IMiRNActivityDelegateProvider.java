/*
 * Supplies an IMiRNActivityDelegate instance when asked.
 */
package com.xiaomi.mirn.env.api.outer;

public interface IMiRNActivityDelegateProvider {
    IMiRNActivityDelegate getActivityDelegate();
}
