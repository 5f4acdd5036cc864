/*
 * Contract for sub-views that render one section item at a position.
 */
package com.xiaomi.view.type2.widget;

import com.xiaomi.view.type.model.HomeSectionItem;

public interface IHomeStarItemSubView {
    void bind(HomeSectionItem item, int position);
}
