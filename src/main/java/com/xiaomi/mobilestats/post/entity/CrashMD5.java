/*
 * Public, mutable pair of an md5 string and a crash count.
 */
package com.xiaomi.mobilestats.post.entity;

public class CrashMD5 {
    public CrashMD5() {
    }

    public CrashMD5(String md5, int crashNum) {
        this.crashNum = crashNum;
        this.md5 = md5;
    }

    public int crashNum;
    public String md5;
}
