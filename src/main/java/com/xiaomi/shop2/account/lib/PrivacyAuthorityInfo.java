/*
 * Holds one public, mutable integer protocol state and has no behaviour of its own.
 */
package com.xiaomi.shop2.account.lib;

public class PrivacyAuthorityInfo {
    /**
     * 协议状态
     */
    public int authProtocolState;
}
