/*
 * Pairs two home section items as left and right.
 */
package com.xiaomi.view.type2.model;

import com.xiaomi.view.type.model.HomeSectionItem;

public class TabItem {
    public HomeSectionItem mItemLeft;
    public HomeSectionItem mItemRight;
}
