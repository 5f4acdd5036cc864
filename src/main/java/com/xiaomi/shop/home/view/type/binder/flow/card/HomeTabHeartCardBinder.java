/*
 * Binds like cards with the common card's layout, bindings and type, registered under their own
 * view-type key.
 */
package com.xiaomi.shop.home.view.type.binder.flow.card;

import com.xiaomi.shop.home.view.type.binder.flow.fragment.HomeTabPageFragment;
import com.xiaomi.view.type.adapter2.ViewType;

@ViewType("homev4_like_card")
public class HomeTabHeartCardBinder extends HomeTabCommonCardBinder {
    public HomeTabHeartCardBinder(HomeTabPageFragment fragment) {
        super(fragment);
    }
}
