/*
 * Callback that hands one HomeSectionItem to its implementer.
 */
package com.xiaomi.view.type2;

import com.xiaomi.view.type.model.HomeSectionItem;

public interface HomeSectionClickListener {
    void onHomeSectionClickListener(HomeSectionItem homeSectionItem);
}
