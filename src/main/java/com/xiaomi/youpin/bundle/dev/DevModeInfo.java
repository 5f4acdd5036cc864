/*
 * A Parcelable value that holds a module identifier, a debug branch name and a debug address, so
 * dev-mode entries can pass between Android components. writeToParcel and the Parcel constructor
 * use the same order (module, branch, ip), and CREATOR connects them; a new field must take the
 * same position in both.
 */
package com.xiaomi.youpin.bundle.dev;

import android.os.Parcel;
import android.os.Parcelable;

public class DevModeInfo implements Parcelable {

    /**
     * 业务包的唯一标识符
     */
    private String module;

    /**
     * 本地调试的分支名
     */
    private String branch;

    /**
     * 本地调试的地址
     */
    private String ip;

    public DevModeInfo() {
    }

    public DevModeInfo(String module, String branch, String ip) {
        this.module = module;
        this.branch = branch;
        this.ip = ip;
    }

    /**
     * Reads in exactly the order writeToParcel writes; any mismatch would shift values into the
     * wrong fields.
     */
    protected DevModeInfo(Parcel in) {
        module = in.readString();
        branch = in.readString();
        ip = in.readString();
    }

    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(module);
        dest.writeString(branch);
        dest.writeString(ip);
    }

    /**
     * Returns 0 because only strings are written, with no file descriptors.
     */
    @Override public int describeContents() {
        return 0;
    }

    public static final Creator<DevModeInfo> CREATOR = new Creator<DevModeInfo>() {
        @Override public DevModeInfo createFromParcel(Parcel in) {
            return new DevModeInfo(in);
        }

        @Override public DevModeInfo[] newArray(int size) {
            return new DevModeInfo[size];
        }
    };

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public String getBranch() {
        return branch;
    }

    public void setBranch(String branch) {
        this.branch = branch;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    /**
     * Multi-line form meant for logs; a null field prints as null.
     */
    @Override public String toString() {
        return "\n{\n" + "module='" + module + "', \n" + "branch='" + branch + "', \n" + "ip='" + ip + "'\n}";
    }
}
