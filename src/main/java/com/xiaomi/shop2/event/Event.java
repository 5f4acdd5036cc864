/*
 * Holds event types for the EventBus; ShopCounterResponEvent carries a UserCentralCounterInfo to
 * subscribers such as CategoryFragment.
 */
package com.xiaomi.shop2.event;

import com.xiaomi.shop2.entity.UserCentralCounterInfo;

public class Event {
	// 购物车消息
	public static final class ShopCounterResponEvent{
		public UserCentralCounterInfo mData;

		public ShopCounterResponEvent(UserCentralCounterInfo mData) {
			super();
			this.mData = mData;
		}
		
	} 
}
