package com.xiaomi.shop.model;

import java.io.Serializable;

/** Where a tap on a home or notice item leads: the kind of target, its path and the stats code. */
public class HomeAction implements Serializable {
    public String mType;
    public String mPath;
    public String mLogCode;
}
