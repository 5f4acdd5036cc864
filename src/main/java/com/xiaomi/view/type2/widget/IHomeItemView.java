/*
 * Contract for views that render one home-feed section at a position.
 */
package com.xiaomi.view.type2.widget;

import com.xiaomi.view.type2.model.HomeSection;

public interface IHomeItemView {
    void bind(HomeSection mHomeSection,int position);
}
