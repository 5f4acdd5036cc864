/*
 * Shows the service page as a list of sections fetched from the server. createContentView hides
 * the title bar, inflates the layout and calls setupViews, which builds the adapter and the
 * response controller. onActivityCreated and reload both call getServiceData, whose request
 * reports to that controller; a non-empty response refills the adapter. onDestroyView cancels any
 * pending request and detaches the list, and setUserVisibleHint reports page start and end to the
 * stats service.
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
import com.xiaomi.shop2.entity.HomeSection;
import com.xiaomi.shop2.io.http.BaseUIController;
import com.xiaomi.shop2.io.http.RequestQueueManager;
import com.xiaomi.shop2.io.http.ShopJSONRequest;
import com.xiaomi.shop2.util.Device;
import com.xiaomi.shop2.util.DeviceUtil;
import com.xiaomi.shop2.widget.LoadingView;
import com.xiaomi.shop2.widget.service.ServicePageListAdapter;

import java.util.ArrayList;

public class ServicesFragment extends BasePluginFragment {
	/**
	 * Set as the listener of every request built in getServiceData; its onRefreshUI override
	 * receives the parsed section list.
	 */
	private BaseUIController<ArrayList<HomeSection>> mBaseUIController;
	private LoadingView mLoadingView;
	private ServicePageListAdapter mListAdapter;
	private ListView mListView;
	/**
	 * Holds only the latest request, since each getServiceData call overwrites it, so
	 * onDestroyView cancels that one.
	 */
	private Request mBaseRequest;

	@Override
	protected View createContentView(LayoutInflater inflater,
			Bundle savedInstanceState) {
		mTitleBar.setVisibility(View.GONE);
		View view = inflater.inflate(R.layout.service_fragment, null);
		setupViews(view);
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Cancelling here stops Volley from delivering a response after the view has been torn
		// down.
		if (mBaseRequest != null)
			mBaseRequest.cancel();
		mListView.setAdapter(null);
		mListView = null;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The fetch starts only here, after createContentView has run setupViews, because the
		// request needs mBaseUIController as its listener.
		getServiceData();
	}

	private void setupViews(View view) {
		mListView = (ListView) view.findViewById(android.R.id.list);
		mListAdapter = new ServicePageListAdapter(getActivity());
		mLoadingView = (LoadingView) view.findViewById(com.xiaomi.shop2.R.id.loading);
		mBaseUIController = new BaseUIController<ArrayList<HomeSection>>(this,
				mLoadingView) {
			@Override
			protected void onRefreshUI(ArrayList<HomeSection> response) {
				// An empty response keeps the current rows. clear runs before updateAdapter so a
				// reload replaces the sections instead of appending them, and the adapter is
				// attached only when the first non-empty response arrives.
				if (response.size() > 0) {
					mListAdapter.clear();
					mListAdapter.updateAdapter(response);
					mListView.setAdapter(mListAdapter);
				}
			}
		};
	}

	@Override
	public void reload(int type) {
		getServiceData();
	}

	private void getServiceData() {
		// Sends the device type and the getDSid value as query parameters, marks phone_name with
		// addIgnoreCacheKey, and parses the reply as a list of HomeSection.
		mBaseRequest = ShopJSONRequest
				.builder()
				.setUrl("http://api.shop.example/v1/service/app")
				.setTypeToken(new TypeReference<ArrayList<HomeSection>>() {
				})
				.addParams("phone_type", Device.DEVICE)
				.addParams("phone_name", DeviceUtil.getDSid())
				.addIgnoreCacheKey("phone_name").setListner(mBaseUIController)
				.build();
		RequestQueueManager.getInstance().addRequest(mBaseRequest);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Timing is reported only when getStateId is non-empty: becoming visible starts the page,
		// becoming hidden ends it, and both calls pass the same id string.
		if (!TextUtils.isEmpty(getStateId())) {
			if (isVisibleToUser) {
				StatService.onPageStart(getActivity(), this,
						"20000000210003000");
			} else {
				StatService.onPageEnd(getActivity(), this,
						"20000000210003000");
			}
		}
	}
}
