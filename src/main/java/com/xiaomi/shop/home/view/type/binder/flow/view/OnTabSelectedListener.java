/*
 * Callback that receives the index and the item of a selected tab.
 */
package com.xiaomi.shop.home.view.type.binder.flow.view;

import com.xiaomi.view.type.model.HomeSectionItem;

public interface OnTabSelectedListener {
    void onTabSelected(int position, HomeSectionItem item);
}
