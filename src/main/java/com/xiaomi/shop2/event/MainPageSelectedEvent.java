/*
 * Carries two strings, a type and a tab name, both set in the constructor.
 */
package com.xiaomi.shop2.event;

public class MainPageSelectedEvent {
    public String type;
    public String tabName;

    public MainPageSelectedEvent(String type, String tabName) {
        this.type = type;
        this.tabName = tabName;
    }
}
