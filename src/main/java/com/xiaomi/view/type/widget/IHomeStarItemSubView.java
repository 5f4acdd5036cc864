/*
 * Single-method contract that binds a HomeSectionItem, with its position and gap, to a view.
 */
package com.xiaomi.view.type.widget;

import com.xiaomi.view.type.model.HomeSectionItem;

public interface IHomeStarItemSubView {
    void bind(HomeSectionItem homeSectionItem, int position, int gap);
}
