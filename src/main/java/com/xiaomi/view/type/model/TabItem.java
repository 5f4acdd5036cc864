/*
 * Pairs two section items as a left entry and a right entry.
 */
package com.xiaomi.view.type.model;

public class TabItem {
    public HomeSectionItem mItemLeft;
    public HomeSectionItem mItemRight;
}
