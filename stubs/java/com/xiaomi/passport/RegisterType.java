/* Stand-in for the maker's passport SDK (com.xiaomi.passport, can't be had): the ways to register
 * an account, as the registration screen's index extra names them. */
package com.xiaomi.passport;

public enum RegisterType {
    PHONE_REG, UPLINK_REG, EMAIL_REG
}
