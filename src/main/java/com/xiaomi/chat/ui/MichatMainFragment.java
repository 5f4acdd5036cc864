/*
 * Decides which chat screen to open, based on a robot-config request sent one second after the
 * fragment's activity is created. The request goes through a RequestLoader. onLoadFinished
 * destroys that loader, then either switches the activity to the chat room or skill-set fragment,
 * or shows an error in the loading view. A service-error retry calls sendRequest again, which
 * creates a fresh loader.
 */
package com.xiaomi.chat.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.xiaomi.chat.activity.MiChatActivity;
import com.xiaomi.shop.loader.BaseResult;
import com.xiaomi.shop.loader.RequestLoader;
import com.xiaomi.chat.model.Tags;
import com.xiaomi.chat.request.HostManager;
import com.xiaomi.shop.request.Request;
import com.xiaomi.chat.util.Device;
import com.xiaomi.shop.widget.EmptyLoadingView;
import com.xiaomi.shop.R;

import org.json.JSONObject;
import com.xiaomi.shop.ui.BaseFragment;

public class MichatMainFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<RequestLoader.Result> {

    /**
     * The request code and the loader id share the value 0 but are separate: the code comes back
     * in result.mRequestCode, while the id keys the LoaderManager.
     */
    private static final int REQUEST_CODE_ROBOT_CONFIG = 0;
    private static final int REQUEST_LOADER = 0;

    private RequestLoader mLoader;
    private EmptyLoadingView mLoadingView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.michat_main_fragment, container, false);
        getActivity().setTitle("");
        mLoadingView = (EmptyLoadingView) view.findViewById(R.id.michat_customer_join_loading);
        ((MiChatActivity) getActivity()).setKefuBarEnable(false);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The spinner is shown first and stays up until a result either switches fragments or
        // replaces it with an error.
        mLoadingView.startLoading(true);
        sendRequest();
    }

    private void sendRequest() {
        // On first use, initLoader calls onCreateLoader at once. Its return value, new or retained,
        // sets mLoader before the delayed Runnable reads it.
        mLoader = (RequestLoader) getLoaderManager().initLoader(REQUEST_LOADER, null, this);
        // A GET to the robot-config URL, carrying the device info as the only parameter.
        final Request request = new Request(HostManager.getRobotConfigURL());
        request.setHttpMethod("GET");
        request.addParam("deviceinfo", Device.getDeviceInfo());

        // The Handler is bound to the calling thread's looper, so the load starts on that thread
        // 1000 ms later.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                mLoader.load(REQUEST_CODE_ROBOT_CONFIG, request);
            }
        }, 1000);
    }

    @Override
    public Loader<RequestLoader.Result> onCreateLoader(int id, Bundle args) {
        mLoader = new RequestLoader(getActivity());
        return mLoader;
    }

    @Override
    public void onLoadFinished(Loader<RequestLoader.Result> loader, RequestLoader.Result result) {
        if (result != null) {
            switch (result.mRequestCode) {
                case REQUEST_CODE_ROBOT_CONFIG:
                    // The loader is destroyed as soon as its result arrives, so a retry through
                    // sendRequest makes initLoader build a new one through onCreateLoader.
                    getLoaderManager().destroyLoader(REQUEST_LOADER);
                    if (result.mStatus == 0) {
                        JSONObject jsonResult = result.mData;
                        // If the JSON is not OK or has no data object, no fragment is shown and no
                        // error appears, so the spinner keeps running.
                        if (Tags.isJSONResultOK(jsonResult)) {
                            JSONObject robotConfig = jsonResult.optJSONObject("data");

                            if (robotConfig != null) {
                                // optInt returns 0 when status is missing, so a missing status
                                // also leads to the chat room.
                                int status = robotConfig.optInt("status");
                                if (status == 0) {
                                    ((MiChatActivity) getActivity()).showFragment("tag_chat_room", null, false);
                                } else {
                                    ((MiChatActivity) getActivity()).showFragment("tag_chat_skill_set", null,
                                            false);
                                }
                            }
                        }
                    } else if (result.mStatus == 4) {
                        // Status 4 is shown as a network error, and its callback opens the system
                        // settings screen in a new task.
                        mLoadingView.onError(false, BaseResult.ResultStatus.NETWROK_ERROR, new Handler.Callback() {

                            @Override
                            public boolean handleMessage(Message msg) {
                                Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                                return true;
                            }
                        });

                    } else {
                        // Any other status is shown as a service error, and its callback restarts
                        // the spinner and sends the request again.
                        mLoadingView.onError(false, BaseResult.ResultStatus.SERVICE_ERROR, new Handler.Callback() {
                            @Override
                            public boolean handleMessage(Message msg) {
                                mLoadingView.startLoading(true);
                                sendRequest();
                                return true;
                            }
                        });
                    }
                    break;
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<RequestLoader.Result> loader) {
    }

}
