/*
 * Contract for home item views bound to a HomeSection with position and gap.
 */
package com.xiaomi.view.type.widget;

import com.xiaomi.view.type.model.HomeSection;

public interface IHomeItemView {
    void bind(HomeSection model, int position, int gap);

    void draw(HomeSection model);
}
