package com.xiaomi.chat.model;

public class RobotInfo {

    private String mMessagId;
    private String mFaqValue;

    /**
     * @return the messagId
     */
    public String getMessagId() {
        return mMessagId;
    }

    /**
     * @param messagId
     *            the messagId to set
     */
    public void setMessagId(String messagId) {
        this.mMessagId = messagId;
    }

    /**
     * @return the faqValue
     */
    public String getFaqValue() {
        return mFaqValue;
    }

    /**
     * @param faqValue
     *            the faqValue to set
     */
    public void setFaqValue(String faqValue) {
        this.mFaqValue = faqValue;
    }

}
