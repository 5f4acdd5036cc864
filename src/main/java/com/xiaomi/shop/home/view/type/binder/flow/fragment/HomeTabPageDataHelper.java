/*
 * Declares how a tab page gets its data: the request URL, three ways to build request parameters
 * (from a section item with position and count, optionally a tab position, or with the loaded
 * list) and parsing of response text into sections or a FlowListBean.
 */
package com.xiaomi.shop.home.view.type.binder.flow.fragment;

import com.xiaomi.view.type.model.HomeSection;
import com.xiaomi.view.type.model.HomeSectionItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public interface HomeTabPageDataHelper extends Serializable {
    String getNetUrl();

    HashMap<String, String> getNetParamMap(HomeSectionItem sectionItem, int firstVisilePosition, int loadNum);

    HashMap<String, String> getNetParamMap(HomeSectionItem sectionItem, int firstVisilePosition, int loadNum, int tabPos);

    HashMap<String, String> getNetParamMap(HomeSectionItem sectionItem, ArrayList<HomeSection> data);

    FlowListBean convertData2FlowListBean(String data);

    ArrayList<HomeSection> convertData(String data);

    void reset();
}
