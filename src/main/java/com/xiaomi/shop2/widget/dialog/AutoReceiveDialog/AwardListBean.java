/*
 * Award list parsed from a receive response: each award's id and name.
 */
package com.xiaomi.shop2.widget.dialog.AutoReceiveDialog;

import java.util.List;

public class AwardListBean {
    public List<AwardBean> award;

    public class AwardBean{
        public int awardId;
        public String awardName;
    }

}
