package com.xiaomi.jr.base.navigator;

/**
 * A page's tag, by which MiFiPageNavigatorUtils finds the page to go back to.
 */
public interface IPageNavigator {
    String getPageTag();

    void setPageTag(String pageTag);
}
