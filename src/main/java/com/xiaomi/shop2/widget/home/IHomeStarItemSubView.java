/*
 * Binds one section cell item, given its position and a count.
 */
package com.xiaomi.shop2.widget.home;

import com.xiaomi.shop2.entity.HomeSectionItem;

public interface IHomeStarItemSubView {

	void bind(HomeSectionItem item, int position, int adapterCount);

}
