/*
 * Holds one app's dev-mode details (app name, module, branch and IP) as a Parcelable with getters
 * but no setters. The public constructor requires a non-empty appName and accepts the other three
 * as given. The Parcel constructor restores all four strings in the order writeToParcel writes
 * them.
 */
package com.xiaomi.mirn.env.entity;

import android.os.Parcelable;
import android.text.TextUtils;

import com.facebook.infer.annotation.Assertions;

public class MiRNDevModeInfo implements Parcelable {

  private String appName;
  private String module;
  private String branch;
  private String ip;

  public MiRNDevModeInfo(String appName, String module, String branch, String ip) {
    // Only appName is checked; a null or empty module, branch or ip is stored unchanged.
    Assertions.assertCondition(!TextUtils.isEmpty(appName), "appName can not be Empty!");
    this.appName = appName;
    this.module = module;
    this.branch = branch;
    this.ip = ip;
  }

  private MiRNDevModeInfo() {}

  /**
   * This constructor bypasses the appName check, so a parceled null appName comes back as null.
   */
  protected MiRNDevModeInfo(android.os.Parcel in) {
    appName = in.readString();
    module = in.readString();
    branch = in.readString();
    ip = in.readString();
  }

  public static final Creator<MiRNDevModeInfo> CREATOR =
      new Creator<MiRNDevModeInfo>() {
        @Override
        public MiRNDevModeInfo createFromParcel(android.os.Parcel in) {
          return new MiRNDevModeInfo(in);
        }

        @Override
        public MiRNDevModeInfo[] newArray(int size) {
          return new MiRNDevModeInfo[size];
        }
      };

  @Override
  public void writeToParcel(android.os.Parcel dest, int flags) {
    // The field order here must match the Parcel constructor: appName, module, branch, ip.
    dest.writeString(appName);
    dest.writeString(module);
    dest.writeString(branch);
    dest.writeString(ip);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public String getAppName() {
    return appName;
  }

  public String getModule() {
    return module;
  }

  public String getBranch() {
    return branch;
  }

  public String getIp() {
    return ip;
  }

  @Override
  public String toString() {
    // Produces a multi-line block with each field on its own line, opened and closed by newlines
    // around the braces.
    return "\n{\n"
        + "appName='"
        + appName
        + '\''
        + ", \nmodule='"
        + module
        + '\''
        + ", \nbranch='"
        + branch
        + '\''
        + ", \nip='"
        + ip
        + '\''
        + "\n}";
  }
}
