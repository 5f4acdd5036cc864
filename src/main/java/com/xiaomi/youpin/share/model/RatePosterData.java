/*
 * Holds the six text fields of a rating poster and carries them between Android components as a
 * Parcelable. The Parcel constructor reads the strings in the same order that writeToParcel writes
 * them, and CREATOR routes unparcelling through that constructor. isRatePosterDataValid accepts an
 * object only when every field has text. createTestData builds a sample map with the same six keys
 * and stores it in a caller's map under "ratePoster".
 */
package com.xiaomi.youpin.share.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class RatePosterData implements Parcelable {
    private String username;

    private String userPhoto;

    private String image;

    private String price;

    private String title;

    private String rate;

    public RatePosterData() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them; changing the order on one
     * side without the other shifts each value into the wrong field.
     */
    public RatePosterData(Parcel in) {
        username = in.readString();
        userPhoto = in.readString();
        image = in.readString();
        price = in.readString();
        title = in.readString();
        rate = in.readString();
    }

    public static final Creator<RatePosterData> CREATOR = new Creator<RatePosterData>() {
        @Override
        public RatePosterData createFromParcel(Parcel in) {
            return new RatePosterData(in);
        }

        @Override
        public RatePosterData[] newArray(int size) {
            return new RatePosterData[size];
        }
    };

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUserPhoto() {
        return userPhoto;
    }

    public void setUserPhoto(String userPhoto) {
        this.userPhoto = userPhoto;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here must stay matched to the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(username);
        dest.writeString(userPhoto);
        dest.writeString(image);
        dest.writeString(price);
        dest.writeString(title);
        dest.writeString(rate);
    }

    /**
     * One null or empty field makes this false; for example, a rate of "" fails even when the
     * other five fields are filled.
     */
    public boolean isRatePosterDataValid(){
        return !(TextUtils.isEmpty(username) || TextUtils.isEmpty(userPhoto) || TextUtils.isEmpty(image) || TextUtils.isEmpty(price) ||
                TextUtils.isEmpty(title) || TextUtils.isEmpty(rate));
    }

    /**
     * The params map is raw, so the nested map goes in without type checks, and an existing
     * "ratePoster" entry is replaced. Every value is a string, so price "4500" and rate "5" stay
     * text.
     */
    public static void createTestData(Map params) {
        Map<String, String> ratePosterMap = new HashMap<>();
        ratePosterMap.put("image", "https://img.example/800_pic/poster.jpg");
        ratePosterMap.put("userPhoto", "https://avatar.example/user-avatar/avatar.jpg");
        ratePosterMap.put("rate", "5");
        ratePosterMap.put("price", "4500");
        ratePosterMap.put("title", "Wicue12寸液晶手写板（节庆款）1个/盒");
        ratePosterMap.put("username", "test_user");
        params.put("ratePoster", ratePosterMap);
    }
}
