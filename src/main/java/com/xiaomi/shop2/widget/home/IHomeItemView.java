/*
 * Row views: draw at creation, then bind with position and total count.
 */
package com.xiaomi.shop2.widget.home;

import com.xiaomi.shop2.entity.HomeSection;

public interface IHomeItemView {

	void draw(HomeSection data);

	void bind(HomeSection data, int position, int adapterCount);

}
