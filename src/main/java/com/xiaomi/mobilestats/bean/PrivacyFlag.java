/*
 * Serializable data holder that pairs a scenario id with a string value; fastjson maps the two
 * fields to the JSON keys scenario_id and value.
 */
package com.xiaomi.mobilestats.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class PrivacyFlag implements Serializable {
    private static final long serialVersionUID = 3701556944977583507L;
    @JSONField(name = "scenario_id")
    public int mScenarioId;
    @JSONField(name = "value")
    public String mValue;

    @Override
    public String toString() {
        return "PrivacyFlag{" +
                "mScenarioId=" + mScenarioId +
                ", mValue='" + mValue + '\'' +
                '}';
    }
}
