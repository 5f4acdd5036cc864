/* Stand-in for the maker's account SDK (com.xiaomi.accountsdk, can't be had): who, if anyone, has an
 * account on a phone number, as the account server answers. */
package com.xiaomi.accountsdk.account.data;

import android.os.Parcel;
import android.os.Parcelable;

public class RegisterUserInfo implements Parcelable {
    public enum RegisterStatus { STATUS_NOT_REGISTERED, STATUS_USED_POSSIBLY_RECYCLED, STATUS_REGISTERED_NOT_RECYCLED }

    public final RegisterStatus status;
    public final String userName;
    public final String maskedUserId;
    public final String avatarAddress;
    public final String ticketToken;
    public final String phone;

    public RegisterUserInfo(RegisterStatus status, String userName, String maskedUserId, String avatarAddress,
                            String ticketToken, String phone) {
        this.status = status;
        this.userName = userName;
        this.maskedUserId = maskedUserId;
        this.avatarAddress = avatarAddress;
        this.ticketToken = ticketToken;
        this.phone = phone;
    }

    @Override public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(status.ordinal());
        dest.writeString(userName);
        dest.writeString(maskedUserId);
        dest.writeString(avatarAddress);
        dest.writeString(ticketToken);
        dest.writeString(phone);
    }

    public static final Creator<RegisterUserInfo> CREATOR = new Creator<RegisterUserInfo>() {
        @Override public RegisterUserInfo createFromParcel(Parcel in) {
            return new RegisterUserInfo(RegisterStatus.values()[in.readInt()], in.readString(), in.readString(),
                    in.readString(), in.readString(), in.readString());
        }
        @Override public RegisterUserInfo[] newArray(int size) { return new RegisterUserInfo[size]; }
    };
}
