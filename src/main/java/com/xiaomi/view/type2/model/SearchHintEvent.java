/*
 * Serializable wrapper around a suggestion list. The no-arg constructor leaves the list null; the
 * other constructor stores the given list reference.
 */
package com.xiaomi.view.type2.model;

import java.io.Serializable;
import java.util.ArrayList;

public class SearchHintEvent implements Serializable {

    // 搜索框联想词
    public ArrayList<InputHintInfo> mInputHintList;

    public SearchHintEvent() {

    }

    public SearchHintEvent(ArrayList<InputHintInfo> inputHintList) {
        mInputHintList = inputHintList;
    }
}
