/*
 * Wraps a list of PersonalCenterInfoBean reminder entries.
 */
package com.xiaomi.view.type.model;

import java.util.ArrayList;
import java.util.List;

public class PersonalInfoBean {

    private List<PersonalCenterInfoBean> remindInfos;

    public List<PersonalCenterInfoBean> getRemindInfos() {
        // A null field comes back as a new empty ArrayList that isn't stored, so anything added to
        // it is lost.
        return remindInfos == null ? new ArrayList<>() : remindInfos;
    }

    public void setRemindInfos(List<PersonalCenterInfoBean> remindInfos) {
        this.remindInfos = remindInfos;
    }


}
