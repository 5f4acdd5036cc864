/*
 * Shows a list of category sections fetched from the shop API, with a search bar, a cart button
 * with a count badge and a channel entry. createContentView builds the views and registers the
 * fragment with the EventBus. onActivityCreated then sends the request and refreshes the badge.
 * The response goes to mBaseUIController, which is built with the LoadingView and fills the
 * adapter in onRefreshUI; reload sends the same request again. onDestroyView cancels the pending
 * request, detaches the adapter and unregisters, so registration stays paired with each created
 * view.
 */
package com.xiaomi.shop2.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.TypeReference;
import com.android.volley.Request;
import com.xiaomi.mobilestats.StatService;
import com.xiaomi.shop.R;
import com.xiaomi.shop2.ShopApp;
import com.xiaomi.shop2.account.lib.LoginManager;
import com.xiaomi.shop2.entity.HomeSection;
import com.xiaomi.shop2.entity.UserCentralCounterInfo;
import com.xiaomi.shop2.event.Event;
import com.xiaomi.shop2.io.http.BaseUIController;
import com.xiaomi.shop2.io.http.HostManager;
import com.xiaomi.shop2.io.http.RequestQueueManager;
import com.xiaomi.shop2.io.http.ShopJSONRequest;
import com.xiaomi.shop2.util.Device;
import com.xiaomi.shop2.util.DeviceUtil;
import com.xiaomi.shop2.util.ToastUtil;
import com.xiaomi.shop2.widget.BadgeView;
import com.xiaomi.shop2.widget.LoadingView;
import com.xiaomi.shop2.widget.home.HomeThemeListAdapter;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class CategoryFragment extends BaseClientFragment {
	/**
	 * Holds the last request built by getCategoryData so onDestroyView can cancel it; each reload
	 * overwrites it, so only the newest request is cancelled.
	 */
	private Request mBaseRequest;
	private ListView mListView;
	private HomeThemeListAdapter mListAdapter;

	private LoadingView mLoadingView;
	private BaseUIController<ArrayList<HomeSection>> mBaseUIController;

	private BadgeView mCartCountView;

	@Override
	protected View createContentView(LayoutInflater inflater,
			Bundle savedInstanceState) {
		mTitleBar.setVisibility(View.GONE);
		View v = inflater.inflate(R.layout.category_fragment, null);
		setupViews(v);
		// 注册事件总线
		EventBus.getDefault().register(this);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getCategoryData();
		updateShoppingCountView();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (mBaseRequest != null) {
			mBaseRequest.cancel();
		}
		// Detaching the adapter and dropping the ListView reference releases this view instance;
		// the next createContentView builds fresh ones through setupViews.
		mListView.setAdapter(null);
		mListView = null;
		// 注销事件总线
		EventBus.getDefault().unregister(this);
	}

	@Override
	protected void updateShoppingCountView() {
		super.updateShoppingCountView();
		// The badge shows only a positive count: a count of 3 displays 3, while 0 or less hides
		// the badge.
		if (ShopApp.sShoppingCount > 0) {
			mCartCountView.setVisibility(View.VISIBLE);
			mCartCountView.setCount(ShopApp.sShoppingCount);
		} else {
			mCartCountView.setVisibility(View.GONE);
		}
	}

	private void setupViews(View view) {
		mListView = (ListView) view.findViewById(android.R.id.list);
		mListAdapter = new HomeThemeListAdapter(getActivity());

		mLoadingView = (LoadingView) view.findViewById(com.xiaomi.shop2.R.id.loading);
		mBaseUIController = new BaseUIController<ArrayList<HomeSection>>(this,
				mLoadingView) {
			@Override
			protected void onRefreshUI(ArrayList<HomeSection> response) {
					// Returns early when the fragment is detached or the list is empty, so an
					// empty response leaves the previous sections on screen.
					if (getActivity() == null || response.size() <= 0) {
						return;
					}
					// Clearing first makes a reload replace the sections instead of appending to
					// them.
					mListAdapter.clear();
					mListAdapter.updateAdapter(response);
					mListView.setAdapter(mListAdapter);
				}
								

		};

		// title
		view.findViewById(R.id.home_fragment_search).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// 搜索点击
						StatService.onEvent(getActivity(),
								"20000000110001001", "");
						Bundle bundle = new Bundle();
						// The bundle passes the pluginPrevious key to plugin screen 109.
						bundle.putString("pluginPrevious", "m2");
						startNewPluginActivity("109",
								bundle);
						// The transition is overridden right after the activity is started, which
						// is when Android applies it.
						getActivity().overridePendingTransition(
								R.anim.search_in, R.anim.search_out);
					}
				});
		mCartCountView = (BadgeView) view
				.findViewById(R.id.home_fragment_cartlayout_cartcount);
		view.findViewById(R.id.home_fragment_cartlayout).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// 购物车点击
						StatService.onEvent(getActivity(),
								"20000000110001006", "");
						// 处理未登录
						if (LoginManager.getInstance().hasLogin()) {
							gotoShoppingCart();
						} else {
							ToastUtil
									.show(ShopApp.instance
											.getString(R.string.login_before_check_shopping_cart));
							gotoAccount();
						}
					}
				});
		
		//频道页
		view.findViewById(R.id.home_fragment_channel_view).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bundle bundle=new Bundle();
				startNewPluginActivity("150", bundle);
			}
		});
	}

	private void getCategoryData() {
		mBaseRequest = ShopJSONRequest
				.builder()
				.setUrl(
						HostManager.FORMAL_DOMAIN_APP_SHOPAPI
								+ "category/app")
				.setTypeToken(new TypeReference<ArrayList<HomeSection>>() {
				}).addParams("phone_type", Device.DEVICE)
				.addParams("phone_name", DeviceUtil.getDSid())
				.addIgnoreCacheKey("phone_name")
				.setListner(mBaseUIController).build();
		// Once queued, the response reaches mBaseUIController through setListner, and that
		// controller refreshes the list in onRefreshUI.
		RequestQueueManager.getInstance().addRequest(mBaseRequest);
	}

	@Override
	public void reload(int id) {
		getCategoryData();
	}

	/**
	 * EventBus calls this because the fragment registered in createContentView; it only redraws
	 * the current list rows.
	 */
	public void onEvent(Event.ShopCounterResponEvent event) {
		UserCentralCounterInfo data = event.mData;

		if (mListAdapter != null) {
			mListAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Statistics are recorded only when getStateId is non-empty. Becoming visible starts page
		// timing under this page id, and becoming hidden ends it.
		if(!TextUtils.isEmpty(getStateId())){
			if (isVisibleToUser) {
				// 可见
				StatService.onPageStart(getActivity(), this, "20000000210002000");
			} else {
				// 不可见
				StatService.onPageEnd(getActivity(), this, "20000000210002000");
			}
		}
	}
}
