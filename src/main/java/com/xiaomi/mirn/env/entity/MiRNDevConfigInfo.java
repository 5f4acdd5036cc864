/*
 * Carries one app's developer configuration: its name, the showRMButton flag and an environment
 * type. It passes between Android components as a Parcelable. The public constructor requires a
 * non-empty app name. The Parcel constructor rebuilds an instance from the values writeToParcel
 * writes, in that method's order: appName, the showRMButton flag, then envType.
 */
package com.xiaomi.mirn.env.entity;

import android.text.TextUtils;

import com.facebook.infer.annotation.Assertions;
import com.xiaomi.mirn.env.entity.type.MiRNEnvType;

public class MiRNDevConfigInfo implements android.os.Parcelable {
  public MiRNDevConfigInfo(String appName) {
    // TextUtils.isEmpty is true for both null and "", so either one fails the assertion before any
    // field is assigned.
    Assertions.assertCondition(!TextUtils.isEmpty(appName), "appName can not be Empty!");
    this.appName = appName;
  }

  private MiRNDevConfigInfo() {}

  /**
   * This constructor skips the appName check and reads the fields in the order writeToParcel
   * writes them; reordering either side shifts every later field.
   */
  protected MiRNDevConfigInfo(android.os.Parcel in) {
    appName = in.readString();
    showRMButton = in.readByte() != 0;
    // Replaces the "production" default with whatever string was parceled, null included.
    envType = in.readString();
  }

  public static final Creator<MiRNDevConfigInfo> CREATOR =
      new Creator<MiRNDevConfigInfo>() {
        @Override
        public MiRNDevConfigInfo createFromParcel(android.os.Parcel in) {
          return new MiRNDevConfigInfo(in);
        }

        @Override
        public MiRNDevConfigInfo[] newArray(int size) {
          return new MiRNDevConfigInfo[size];
        }
      };

  @Override
  public void writeToParcel(android.os.Parcel dest, int flags) {
    dest.writeString(appName);
    dest.writeInt(showRMButton ? 1 : 0);
    dest.writeString(envType);
  }

  @Override
  public int describeContents() {
    // No file descriptors are written, so no special content flags are reported.
    return 0;
  }

  private String appName;
  private boolean showRMButton;
  /**
   * New instances start as "production"; setEnvType stores any string it is given without checking
   * it.
   */
  @MiRNEnvType private String envType = "production";

  public String getAppName() {
    return appName;
  }

  public boolean isShowRMButton() {
    return showRMButton;
  }

  @MiRNEnvType
  public String getEnvType() {
    return envType;
  }

  public void setShowRMButton(boolean showRMButton) {
    this.showRMButton = showRMButton;
  }

  public void setEnvType(String envType) {
    this.envType = envType;
  }

  @Override
  public String toString() {
    return "{"
        + "appName='"
        + appName
        + '\''
        + ", showRMButton="
        + showRMButton
        + ", envType='"
        + envType
        + '\''
        + '}';
  }
}
