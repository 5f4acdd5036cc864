package com.xiaomi.jr;

/**
 * The bindable property ids under the names data binding generates (BR.login ...): the same
 * numbers as BindingId.
 */
public class BR {
    public static final int avatar = BindingId.AVATAR;
    public static final int login = BindingId.LOGIN;
    public static final int userId = BindingId.USER_ID;
    public static final int userName = BindingId.USER_NAME;
}
