/*
 * Lists the user-centre sections from one request to user/centerInfo. createContentView builds the
 * list, the adapter and the page's BaseUIController, which is the listener of every request, so
 * getUserCentralData must not run before it. The first load starts in onActivityCreated; reload,
 * login and logout each send the same request again, and each answer replaces the list's rows
 * through onRefreshUI. Only the latest request is kept, and it is cancelled when the view goes
 * away.
 */
package com.xiaomi.shop2.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.android.volley.Request;
import com.xiaomi.shop.R;
import com.xiaomi.shop2.entity.UserCentralInfo;
import com.xiaomi.shop2.io.http.BaseUIController;
import com.xiaomi.shop2.io.http.HostManager;
import com.xiaomi.shop2.io.http.RequestQueueManager;
import com.xiaomi.shop2.io.http.ShopJSONRequest;
import com.xiaomi.shop2.util.Device;
import com.xiaomi.shop2.util.DeviceUtil;
import com.xiaomi.shop2.widget.LoadingView;
import com.xiaomi.shop2.widget.usercentral.UsecentralPageListAdapter;

/**
 * 底部“服务”标签页（个人中心）：按 user/centerInfo 返回的分区列出入口；登录状态变化后重新加载。
 */
public class UserCentralFragment extends BaseClientFragment {
    private BaseUIController<UserCentralInfo> mBaseUIController;
    private UsecentralPageListAdapter mListAdapter;
    private ListView mListView;
    private Request mBaseRequest;

    @Override
    protected View createContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        mTitleBar.setVisibility(View.GONE);
        View view = inflater.inflate(R.layout.service_fragment, null);
        mListView = (ListView) view.findViewById(android.R.id.list);
        mListAdapter = new UsecentralPageListAdapter(getActivity());
        LoadingView loadingView = (LoadingView) view.findViewById(com.xiaomi.shop2.R.id.loading);
        // Answers with a null or empty section list are ignored, so the rows shown before stay on
        // screen.
        mBaseUIController = new BaseUIController<UserCentralInfo>(this, loadingView) {
            @Override
            protected void onRefreshUI(UserCentralInfo response) {
                if (response.mSections != null && response.mSections.size() > 0) {
                    // Cleared before the new sections go in, so rows are replaced, not appended.
                    mListAdapter.clear();
                    mListAdapter.updateAdapter(response.mSections);
                    mListView.setAdapter(mListAdapter);
                }
            }
        };
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getUserCentralData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Holds only the latest request; an earlier one that a later load replaced is not
        // cancelled here.
        if (mBaseRequest != null) {
            mBaseRequest.cancel();
        }
    }

    @Override
    public void reload(int type) {
        // The type argument is not used: every reload sends the same request.
        getUserCentralData();
    }

    @Override
    public void onLogin(String userId, String authToken, String security) {
        getUserCentralData();
    }

    @Override
    public void onLogout() {
        getUserCentralData();
    }

    private void getUserCentralData() {
        // The request carries the API version v2, the device model and the id from
        // DeviceUtil.getDSid; phone_name is the one parameter passed to addIgnoreCacheKey.
        mBaseRequest = ShopJSONRequest.builder()
                .setUrl(HostManager.FORMAL_DOMAIN_APP_SHOPAPI + "user/centerInfo")
                .addParams("version", "v2")
                .addParams("phone_type", Device.DEVICE)
                .addParams("phone_name", DeviceUtil.getDSid())
                .addIgnoreCacheKey("phone_name")
                .setClass(UserCentralInfo.class)
                .setListner(mBaseUIController)
                .build();
        RequestQueueManager.getInstance().addRequest(mBaseRequest);
    }
}
