/*
 * Mutable holder for a list of embed URL entries and a selected index; the index is not checked
 * against the list here, and the list may be null.
 */
package com.dorleno.ypdembed.data;

import java.util.List;

/**
 * 嵌入组件的属性：页面列表与选中下标
 */
public class YPDEmbedSourceData {
    private List<YPDEmbedUrlData> urlList;
    private int selectIndex;

    public List<YPDEmbedUrlData> getUrlList() {
        return urlList;
    }

    public void setUrlList(List<YPDEmbedUrlData> urlList) {
        this.urlList = urlList;
    }

    public int getSelectIndex() {
        return selectIndex;
    }

    public void setSelectIndex(int selectIndex) {
        this.selectIndex = selectIndex;
    }
}
