/* Stand-in for the phone-number SDK (the maker's SDK can't be had): the members its callers use. */
package com.xiaomi.phonenum;

public class Constant {
    public static final String OBTAIN_STRATEGY_URL = "https://api.account.xiaomi.com/phonenum/obtainStrategy";
}
