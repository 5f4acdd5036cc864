/*
 * Callback for a tap on a home-section item, handed the tapped item.
 */
package com.xiaomi.view.type;

import com.xiaomi.view.type.model.HomeSectionItem;

public interface HomeSectionClickListener {

    public void onHomeSectionClickListener(HomeSectionItem item);
}
