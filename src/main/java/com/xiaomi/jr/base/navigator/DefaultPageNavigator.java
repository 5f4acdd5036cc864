/*
 * Holds one page tag; getPageTag returns what setPageTag last stored, initially null.
 */
package com.xiaomi.jr.base.navigator;

public class DefaultPageNavigator implements IPageNavigator {

    private String mPageTag;

    @Override
    public String getPageTag() {
        return mPageTag;
    }

    @Override
    public void setPageTag(String pageTag) {
        mPageTag = pageTag;
    }
}
