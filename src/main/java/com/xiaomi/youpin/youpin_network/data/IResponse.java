/*
 * Lets a response report general success and, separately, MIMC success.
 */
package com.xiaomi.youpin.youpin_network.data;

public interface IResponse {
    boolean isMIMCSuccess();
    boolean isSuccess();
}
