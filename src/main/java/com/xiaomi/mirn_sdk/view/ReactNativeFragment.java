/*
 * Fragment that shows one React Native route inside a MiRNContainer. onCreateView reads the route
 * from the fragment's arguments and builds the container if none exists. It either returns the
 * container directly or, in debug mode, places it in a layout with reload and dev-menu buttons.
 * The other methods forward lifecycle, back, key, intent and result events to the container, and
 * onDestroyView tears it down and clears the field.
 */
package com.xiaomi.mirn_sdk.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.xiaomi.mirn_sdk.R;
import com.xiaomi.mirn_sdk.bridge.MiRNBridge;
import com.xiaomi.mirn_sdk.entity.MiRNContainerLoadingStatus;
import com.xiaomi.mirn_sdk.entity.MiRNRouterURL;
import com.xiaomi.mirn_sdk.entity.observer.MiRNPropsObserver;
import com.xiaomi.mirn_sdk.utils.LogUtils;
import com.xiaomi.youpin.common.util.TitleBarUtil;

import java.lang.ref.WeakReference;

public class ReactNativeFragment extends Fragment {

    public static final String TAG = "ReactNativeFragment";

    protected MiRNRouterURL mRouterURL;

    /**
     * Created in onCreateView and set to null in onDestroyView, so a view created after that
     * builds a new container.
     */
    protected MiRNContainer mMiRNRootView;


    

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                            Bundle savedInstanceState) {
        Bundle bundle = this.getArguments();
        if(bundle == null) {
            // Arguments are required; MiRNMainActivity.newMiRNFragment supplies them.
            throw new RuntimeException("ReactNativeFragment need a bundle to create");
        }
        mRouterURL = (MiRNRouterURL) bundle.getSerializable("routerURL");
        if(mRouterURL == null){
            throw new RuntimeException("ReactNativeFragment need a routerURL to create");
        }

        // onCreateView 有可能会被调用多次，在调用 onCreate() 后再次重建该 Fragment 的视图
        // 类似 Activity，尽量保证 MiRNContainer 只构建一次。
        Activity activity = getActivity();
        WeakReference<Activity> activityWeakReference = new WeakReference<>(getActivity());

        if(mMiRNRootView == null) {

            if(activityWeakReference!=null && activityWeakReference.get() != null){
                // Uses the activity held by the weak reference when it is still reachable,
                // otherwise the one read above.
                activity = activityWeakReference.get();
            }
            mMiRNRootView = new MiRNContainer(activity, mRouterURL);
            // The observer checks the old status, so each timestamp is logged as the container
            // leaves ApplicationRunning or ComponentMounted.
            mMiRNRootView.loadingStatus.addObserver(new MiRNPropsObserver<MiRNContainerLoadingStatus>( (oldValue, newValue, cancelCallback) -> {
                if (oldValue == MiRNContainerLoadingStatus.ApplicationRunning){
                    LogUtils.d("MiRN MainView", "js loading finished:"+System.currentTimeMillis());
                }else if (oldValue == MiRNContainerLoadingStatus.ComponentMounted){
                    LogUtils.d("MiRN MainView", "component mount:"+System.currentTimeMillis());
                }
            }));
        }
        if(mRouterURL.isDebugMode){
            final ReactNativeFragment fragment = this;
            ViewGroup parent = (ViewGroup) mMiRNRootView.getParent();
            if (parent != null) {
                // A view may have only one parent, so the container is detached before it is added
                // to the freshly inflated layout; otherwise addView would throw.
                parent.removeView(mMiRNRootView);
            }
            View rootView = inflater.inflate(R.layout.mi_rn_container,container, false);
            FrameLayout rnContainer = rootView.findViewById(R.id.container);
            rnContainer.addView(mMiRNRootView);
            rootView.findViewById(R.id.reload_rn).setOnClickListener(v -> {
                MiRNBridge miRNBridge = fragment.mMiRNRootView.getmCurrentBridge();
                // Both buttons do nothing while the container has no bridge.
                if (miRNBridge != null){
                    miRNBridge.getReactInstanceManager().getDevSupportManager().handleReloadJS();
                }

            });
            rootView.findViewById(R.id.menu).setOnClickListener(v -> {
                MiRNBridge miRNBridge = fragment.mMiRNRootView.getmCurrentBridge();
                if (miRNBridge != null){
                    miRNBridge.getReactInstanceManager().showDevOptionsDialog();
                }
            });
            return rootView;
        }else {
            // Outside debug mode the container itself is the fragment's view.
            return mMiRNRootView;
        }
    }

    /**
     * Stores the new route and asks the existing container to reload it; before onCreateView or
     * after onDestroyView, only the route is updated.
     */
    public void reloadURL(MiRNRouterURL routerURL, boolean forceUpdate){
        LogUtils.d(TAG, "reload fragment with url : " + routerURL);
        this.mRouterURL = routerURL;
        if (mMiRNRootView != null) {
            mMiRNRootView.reload(routerURL, forceUpdate);
        }
    }

    public boolean onNewIntent(Intent intent) {
        // The return values of these forwarders tell MiRNMainActivity whether the container
        // consumed the event.
        return mMiRNRootView.onNewIntent(intent);
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return mMiRNRootView.onKeyUp(keyCode, event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mMiRNRootView.onActivityResult(requestCode, resultCode, data);
    }

    public boolean onBackPressed(){
        return mMiRNRootView.onBackPressed();
    }

    @Override
    public void onHiddenChanged(boolean hidden){
        super.onHiddenChanged(hidden);
        if(mMiRNRootView != null){
            // Guarded because the container may not exist yet or may already have been torn down.
            mMiRNRootView.onHiddenChanged(hidden);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mMiRNRootView.onDestroyView();
        mMiRNRootView = null;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Runs on every start, applying TitleBarUtil to the host activity's window.
        TitleBarUtil.enableTranslucentStatus(this.getActivity().getWindow());
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}
