/*
 * Describes where an item leads, as read by Gson: a url, a fallback url, whether login is
 * required, a title and a stat name.
 */
package com.xiaomi.jr.model.list;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class TargetBean {
    @SerializedName("url")
    public String url;
    @SerializedName("fallback")
    public String fallbackUrl;
    @SerializedName("loginRequired")
    public boolean loginRequired;

    @SerializedName("title")
    public String title;

    // stat名字
    @SerializedName("stat")
    public String stat;

    @Override
    public boolean equals(Object o) {
        // Two targets are equal when all five fields match. TextUtils.equals counts two null
        // strings as equal, so beans that both lack a key still compare equal.
        if (this == o) {
            return true;
        }
        return o instanceof TargetBean
            && this.loginRequired == ((TargetBean) o).loginRequired
            && TextUtils.equals(this.url, ((TargetBean) o).url)
            && TextUtils.equals(this.title, ((TargetBean) o).title)
            && TextUtils.equals(this.stat, ((TargetBean) o).stat)
            && TextUtils.equals(this.fallbackUrl, ((TargetBean) o).fallbackUrl);
    }
}
