/*
 * Holds one product comment, built from a server JSON object by valueOf and passed between Android
 * components as a Parcelable. writeToParcel and CREATOR.createFromParcel write and read the same
 * fields in the same order, so a field added or moved in one must change in the other. The source
 * site is turned into a localized label when parsed, and the image list is never null after either
 * path.
 */
package com.xiaomi.shop.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.xiaomi.shop.R;
import com.xiaomi.shop.ShopApp;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommentItemInfo implements Parcelable {

    public String id;
    public String userId;
    public String userName;
    public Image userAvatar;
    public String content;
    public String time;
    public int upNum;
    public int downNum;
    public String officalReply;
    public String officalReplyTime;
    public int replyNum;
    public int isTop;
    public int grade;
    public String site;
    public ArrayList<Image> imgs;

    public static CommentItemInfo valueOf(JSONObject one) {
        // Missing keys give empty strings or 0 instead of throwing, since opt methods are used
        // throughout; a null JSON object throws NullPointerException.
        CommentItemInfo e = new CommentItemInfo();
        e.id = one.optString("comment_id");
        e.userId = one.optString("user_id");
        e.userName = one.optString("user_name");
        e.userAvatar = new Image(one.optString("user_avatar"));
        e.content = one.optString("comment_content");
        e.time = one.optString("add_time");
        e.upNum = one.optInt("up_num");
        e.downNum = one.optInt("down_num");
        e.officalReply = one.optString("reply_content");
        e.officalReplyTime = one.optString("reply_time");
        e.replyNum = one.optInt("user_reply_num");
        e.isTop = one.optInt("is_top");
        e.grade = one.optInt("average_grade");
        String index = one.optString("site_id");

        // Only site_id "101" gives the app label; any other value, including an absent key, gives
        // the web label.
        if (TextUtils.equals("101", index)) {
            e.site = ShopApp.getContext().getResources().getString(R.string.from_site_app);
        } else {
            e.site = ShopApp.getContext().getResources().getString(R.string.from_site_web);
        }

        e.imgs = new ArrayList<Image>();
        JSONArray imgs = one.optJSONArray("comment_images");
        // A missing comment_images array leaves the list empty rather than null.
        for (int i = 0; imgs != null && i < imgs.length(); i++) {
            e.imgs.add(new Image(imgs.optString(i)));
        }
        return e;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the flags are 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel p, int arg1) {
        p.writeString(id);
        p.writeString(userId);
        p.writeString(userName);
        // Relies on userAvatar being non-null, which both valueOf and createFromParcel ensure.
        p.writeString(userAvatar.getFileUrl());
        p.writeString(content);
        p.writeString(time);
        p.writeInt(upNum);
        p.writeInt(downNum);
        p.writeString(officalReply);
        p.writeString(officalReplyTime);
        p.writeInt(replyNum);
        p.writeInt(isTop);
        p.writeInt(grade);
        p.writeString(site);
        // Parcel.writeList needs each Image to be a type it can write, such as Parcelable or
        // Serializable.
        p.writeList(imgs);
    }

    public static final Parcelable.Creator<CommentItemInfo> CREATOR = new Parcelable.Creator<CommentItemInfo>() {

        @Override
        public CommentItemInfo[] newArray(int size) {
            return new CommentItemInfo[size];
        }

        @Override
        public CommentItemInfo createFromParcel(Parcel p) {
            CommentItemInfo comment = new CommentItemInfo();
            comment.id = p.readString();
            comment.userId = p.readString();
            comment.userName = p.readString();
            comment.userAvatar = new Image(p.readString());
            comment.content = p.readString();
            comment.time = p.readString();
            comment.upNum = p.readInt();
            comment.downNum = p.readInt();
            comment.officalReply = p.readString();
            comment.officalReplyTime = p.readString();
            comment.replyNum = p.readInt();
            comment.isTop = p.readInt();
            comment.grade = p.readInt();
            comment.site = p.readString();
            comment.imgs = new ArrayList<Image>();
            // Image's class loader is passed so readList can rebuild Image entries from the
            // parcel.
            p.readList(comment.imgs, Image.class.getClassLoader());
            return comment;
        }
    };
}
