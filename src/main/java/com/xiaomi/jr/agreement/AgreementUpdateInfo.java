/*
 * Server reply saying whether agreements must be confirmed again: a first-visit flag, an update
 * flag, the agreements involved and a free-form extra string, each mapped from its JSON key.
 */
package com.xiaomi.jr.agreement;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 协议更新的信息
 */

public class AgreementUpdateInfo {
    /**
     * 首次登录，需重新确认
     */
    @SerializedName("firstVisitFlag")
    private boolean firstConfirm;

    /**
     * 协议是否有更新
     */
    @SerializedName("updateFlag")
    private boolean hasUpdate;

    /**
     * 更新的具体内容信息
     */
    @SerializedName("privacyProtocolConfigs")
    private ArrayList<AgreementInfo> updateAgreementList;

    /**
     * 扩展信息
     */
    @SerializedName("extraInfo")
    private String extraInfo;

    public boolean isFirstConfirm() {
        return firstConfirm;
    }

    public boolean hasUpdate() {
        return hasUpdate;
    }

    /**
     * May be null or empty; the update manager checks both before showing a dialog.
     */
    public ArrayList<AgreementInfo> getUpdateAgreementList() {
        return updateAgreementList;
    }

    public String getExtraInfo() {
        return extraInfo;
    }
}
