/*
 * Extends HomeAction with a button caption that fastjson reads from the "button_txt" key.
 */
package com.xiaomi.view.type.widget.coindraw;

import com.alibaba.fastjson.annotation.JSONField;
import com.xiaomi.view.type.model.HomeAction;

public class PrizeAction extends HomeAction {
    @JSONField(name = "button_txt")
    public String mButtonText;
}
