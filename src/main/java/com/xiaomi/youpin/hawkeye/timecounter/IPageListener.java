/*
 * Lets callers ask an implementer for the current page name.
 */
package com.xiaomi.youpin.hawkeye.timecounter;

public interface IPageListener {
    String getCurPageName();
}
