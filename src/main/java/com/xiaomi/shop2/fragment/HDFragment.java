/*
 * Reuses HomeRecommendFragment against the shop API's home/activity endpoint. Whenever the
 * visibility hint changes and getStateId is non-empty, it starts or ends page statistics under its
 * own page id.
 */
package com.xiaomi.shop2.fragment;

import android.text.TextUtils;

import com.xiaomi.mobilestats.StatService;
import com.xiaomi.shop2.io.http.HostManager;

public class HDFragment extends HomeRecommendFragment {

	@Override
	protected String getPageUrl() {
		return HostManager.FORMAL_DOMAIN_APP_SHOPAPI + "home/activity";
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if(!TextUtils.isEmpty(getStateId())){
			if (isVisibleToUser) {
				// 可见
				StatService.onPageStart(getActivity(), this, "20000000210006000");
			} else {
				// 不可见
				StatService.onPageEnd(getActivity(), this, "20000000210006000");
			}
		}
	}

}
