/*
 * Plain data holder with a status code, a message and a nested data object that gives a package
 * name, version name and version code, all as strings. Its fields are public and mutable, and
 * toString prints them all for logging.
 */
package com.xiaomi.shop.lib.upgrade;

public class VivoVersionBean {

    public int code;
    public String msg;
    public VivoVersionDataBean data;

    @Override
    public String toString() {
        return "VivoVersionBean{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", data=" + data +
                '}';
    }

    public static class VivoVersionDataBean {


        public String packageName;
        public String versionName;
        public String versionCode;

        @Override
        public String toString() {
            return "VivoVersionDataBean{" +
                    "packageName='" + packageName + '\'' +
                    ", versionName='" + versionName + '\'' +
                    ", versionCode='" + versionCode + '\'' +
                    '}';
        }
    }
}
