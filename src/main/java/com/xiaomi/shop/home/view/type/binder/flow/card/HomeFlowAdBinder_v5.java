/*
 * Registers the same ad card binding under the v5 view-type key.
 */
package com.xiaomi.shop.home.view.type.binder.flow.card;

import com.xiaomi.view.type.adapter2.ViewType;

@ViewType("homev5_ad_card")
public class HomeFlowAdBinder_v5 extends HomeFlowAdBinder  {

}
