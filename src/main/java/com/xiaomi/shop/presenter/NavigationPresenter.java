/*
 * Loads the navigation bar config from the shop API home/navi_bar endpoint with caching off and
 * hands the result to the activity. It also drives the loading view through its loading, success
 * and error states. The error state offers a retry button that calls getNavData again, which
 * builds and queues a fresh request.
 */
package com.xiaomi.shop.presenter;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.xiaomi.shop.activity.NavigationActivity;
import com.xiaomi.shop.model.NavConfig;
import com.xiaomi.shop2.io.entity.ShopApiBaseResult;
import com.xiaomi.shop2.io.http.HostManager;
import com.xiaomi.shop2.io.http.RequestQueueManager;
import com.xiaomi.shop2.io.http.ShopApiError;
import com.xiaomi.shop2.io.http.ShopJSONRequest;
import com.xiaomi.shop2.widget.LoadingView;

public class NavigationPresenter {

    private NavigationActivity mActivity;
    private LoadingView mLoadingView;

    public NavigationPresenter(NavigationActivity activity, LoadingView loadingView) {

        this.mActivity = activity;
        this.mLoadingView = loadingView;

    }

    public void getNavData() {
        ShopJSONRequest request = ShopJSONRequest.builder()
                .setUrl(HostManager.FORMAL_DOMAIN_APP_SHOPAPI_HTTPS + "home/navi_bar")
                .setClass(NavConfig.class)
                .setShouldCache(false)
                .setListner(new Response.Listener<NavConfig>() {
                    @Override
                    public void onStart() {
                        // Shows the spinner as soon as the request starts.
                        mLoadingView .startLoading(true, true);
                    }
                    @Override
                    public void onSuccess(NavConfig result, boolean fromCache) {
                        // The data is handed to the activity before the loading view is stopped
                        // and hidden.
                        mActivity.setData(result);
                        mLoadingView .stopLoading();
                        mLoadingView .setVisibility(View.GONE);
                    }
                    @Override
                    public void onError(@NonNull VolleyError error) {
                        mLoadingView .stopLoading();
                        // The loading view stays visible on error because it hosts the error
                        // message and the retry button.
                        mLoadingView .setVisibility(View.VISIBLE);
                        // Falls back to an empty message when the error carries no description.
                        String message = "";
                        // Takes the API result attached to the error so that its description can
                        // be shown.
                        ShopApiBaseResult apiBaseResult = ((ShopApiError)error).getApiBaseResult();
                        if (apiBaseResult != null && !TextUtils.isEmpty(apiBaseResult.mDescription)) {
                            message = apiBaseResult.mDescription;
                        }
                        mLoadingView.showErrorWithActionButton(message, "重试一下", new Handler.Callback() {
                            @Override
                            public boolean handleMessage(@NonNull Message msg) {
                                getNavData();
                                // Returning true marks the retry message as handled.
                                return true;
                            }
                        });
                    }

                    @Override
                    public void onFinish() {

                    }
                })
                .build();
        // The shared queue runs the request asynchronously, so all the callbacks above fire later.
        RequestQueueManager.getInstance().addRequest(request);
    }
}
