/*
 * Holds one identity card recognition result (card text, image sources, warnings, clarity and crop
 * values) and carries it between Android components as a Parcelable. writeToParcel and the private
 * Parcel constructor must handle the same fields in the same order: one int followed by twenty-one
 * strings. getText chooses which fields to list from type, toString prints a fixed tab and newline
 * layout, and reset nulls every string field.
 */
package com.tencent.cloud.huiyansdkocr.net;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 身份证识别结果
 */

public class EXIDCardResult implements Parcelable {
    /**
     * Selects the getText layout: 0 for both sides, 1 for front, 2 for back; any other value makes
     * getText return an empty string.
     */
    public int type;

    public String cardNum;

    public String birth;

    public String name;

    public String sex;

    public String address;

    public String nation;

    public String frontFullImageSrc;

    public String office;

    public String validDate;

    public String backFullImageSrc;

    public String sign;

    public String orderNo;

    public String ocrId;

    public String frontCrop;

    public String backCrop;

    public String frontWarning;

    public String backWarning;

    public String frontMultiWarning;

    public String backMultiWarning;

    public String frontClarity;

    public String backClarity;

    /**
     * Leaves every string null and type 0.
     */
    public EXIDCardResult() {
    }

    /**
     * Reads in exactly the order writeToParcel writes, with the two crop values last although they
     * are declared earlier; changing one order without the other shifts values into the wrong
     * fields.
     */
    private EXIDCardResult(Parcel in) {
        this.type = in.readInt();
        this.cardNum = in.readString();
        this.birth = in.readString();
        this.name = in.readString();
        this.sex = in.readString();
        this.address = in.readString();
        this.nation = in.readString();
        this.frontFullImageSrc = in.readString();
        this.office = in.readString();
        this.validDate = in.readString();
        this.backFullImageSrc = in.readString();
        this.sign = in.readString();
        this.orderNo = in.readString();
        this.ocrId = in.readString();
        this.frontWarning = in.readString();
        this.backWarning = in.readString();
        this.frontMultiWarning = in.readString();
        this.backMultiWarning = in.readString();
        this.frontClarity = in.readString();
        this.backClarity = in.readString();
        this.frontCrop = in.readString();
        this.backCrop = in.readString();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    /**
     * Parcelable requires this public static field named CREATOR to rebuild instances; it
     * delegates to the private Parcel constructor.
     */
    public static final Creator<EXIDCardResult> CREATOR = new Creator<EXIDCardResult>() {
        @Override
        public EXIDCardResult createFromParcel(Parcel in) {
            return new EXIDCardResult(in);
        }

        @Override
        public EXIDCardResult[] newArray(int size) {
            // The returned array holds only nulls and is filled by the caller.
            return new EXIDCardResult[size];
        }
    };

    /**
     * Each matching branch replaces _text, and concatenation renders null fields as the text
     * "null".
     */
    public String getText() {
        String _text = "";
        // Lists both sides' fields but never birth or the two full image sources.
        if (type == 0)//正反面一起/
            _text =
                      "\nname:" + name
                    + "\nnumber:" + cardNum
                    + "\nsex:" + sex
                    + "\nnation:" + nation
                    + "\naddress:" + address
                    + "\nsign" + sign
                    + "\noffice:" + office
                    + "\nValDate:" + validDate
                    + "\norderNo" + orderNo
                    + "\nocrId" + ocrId
                    + "\nfrontWarning" + frontWarning
                    + "\nbackWarning" + backWarning
                    + "\nfrontMultiWarning" + frontMultiWarning
                    + "\nbackMultiWarning" + backMultiWarning
                    + "\nfrontClarity" + frontClarity
                    + "\nbackClarity" + backClarity
                    + "\nfrontCrop" + frontCrop
                    + "\nbackCrop" + backCrop;

        // Leaves out office, validDate and all back-side values.
        if (type == 1)//正面
            _text =
                    "\nname:" + name
                            + "\nnumber:" + cardNum
                            + "\nsex:" + sex
                            + "\nnation:" + nation
                            + "\naddress:" + address
                            + "\nsign" + sign
                            + "\norderNo" + orderNo
                            + "\nocrId" + ocrId
                            + "\nfrontWarning" + frontWarning
                            + "\nfrontMultiWarning" + frontMultiWarning
                            + "\nfrontClarity" + frontClarity
                            + "\nfrontCrop" + frontCrop;

        // Leaves out name, number, sex, nation, address and all front-side values.
        if (type == 2)// 反面
            _text =
                      "\noffice:" + office
                    + "\nValDate:" + validDate
                    + "\nsign:" + sign
                    + "\norderNo" + orderNo
                    + "\nocrId" + ocrId
                    + "\nbackWarning" + backWarning
                    + "\nbackMultiWarning" + backMultiWarning
                    + "\nbackClarity" + backClarity
                    + "\nbackCrop" + backCrop;

        return _text;
    }

    /**
     * 数据清空
     */
    public void reset() {
        // type is not cleared, so getText after reset still picks the same layout and prints
        // "null" for each value.
        cardNum = null;
        name = null;
        sex = null;
        address = null;
        nation = null;
        birth = null;
        office = null;
        validDate = null;
        frontFullImageSrc = null;
        backFullImageSrc = null;
        sign = null;
        orderNo = null;
        ocrId = null;
        frontCrop = null;
        backCrop = null;
        frontWarning = null;
        backWarning = null;
        frontMultiWarning = null;
        backMultiWarning = null;
        frontClarity = null;
        backClarity = null;
        frontCrop = null;
        backCrop = null;
    }


    @Override
    public String toString() {
        // Omits type, ocrId and both full image sources, and shows null fields as "null".
        return name + '\t'
                + sex + '\t'
                + nation + '\t'
                + birth + '\n'
                + address + '\t'
                + cardNum + '\n'
                + office + '\t'
                + validDate + '\n'
                + sign + '\n'
                + orderNo + '\n'
                + frontWarning + '\n'
                + backWarning + '\n'
                + frontMultiWarning + '\n'
                + backMultiWarning + '\n'
                + frontClarity + '\n'
                + backClarity + '\n'
                + frontCrop + '\n'
                + backCrop;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The int goes first because the Parcel constructor reads it first.
        dest.writeInt(this.type);
        dest.writeString(this.cardNum);
        dest.writeString(this.birth);
        dest.writeString(this.name);
        dest.writeString(this.sex);
        dest.writeString(this.address);
        dest.writeString(this.nation);
        dest.writeString(this.frontFullImageSrc);
        dest.writeString(this.office);
        dest.writeString(this.validDate);
        dest.writeString(this.backFullImageSrc);
        dest.writeString(this.sign);
        dest.writeString(this.orderNo);
        dest.writeString(this.ocrId);
        dest.writeString(this.frontWarning);
        dest.writeString(this.backWarning);
        dest.writeString(this.frontMultiWarning);
        dest.writeString(this.backMultiWarning);
        dest.writeString(this.frontClarity);
        dest.writeString(this.backClarity);
        // Crops are written last, matching the final two reads in the Parcel constructor.
        dest.writeString(this.frontCrop);
        dest.writeString(this.backCrop);
    }

}
