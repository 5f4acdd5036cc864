/*
 * Renders a React Native module as a fragment. When its view is created, it reads appName and
 * module from its arguments and checks that the host activity provides the delegate and interfaces
 * the runtime needs. It then builds a root view for the module. When the dispatcher enables the
 * dev button, the root view is wrapped in a layout with reload and dev-menu buttons. Back presses
 * are passed on to the root view, which is destroyed together with the fragment's view.
 */
package com.xiaomi.mirn.view.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.facebook.infer.annotation.Assertions;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.devsupport.DevSupportManagerImpl;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.modules.core.PermissionAwareActivity;
import com.xiaomi.mirn.env.MiRNEnvManager;
import com.xiaomi.mirn.env.api.outer.IMiRNActivityDelegate;
import com.xiaomi.mirn.env.api.outer.IMiRNActivityDelegateProvider;
import com.xiaomi.mirn.env.utils.MiRNLogUtils;
import com.xiaomi.mirn.env.utils.MiRNToastUtils;
import com.xiaomi.mirn.view.R;
import com.xiaomi.mirn.view.helper.MiRNAssertHelper;

public class MiRNFragment extends Fragment {
    protected MiRNRootView mRootView;
    protected Bundle mBundle;
    protected String mAppName;
    protected String mModule;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MiRNLogUtils.d("MIRN_YRNV3_SDK", "MiRNFragment.onCreateView");

        mBundle = getArguments();
        // Arguments must already be set, as MiRNPageOpenHelper.newFragment does; a null bundle
        // fails the assertion.
        Assertions.assertNotNull(mBundle, "bundle can not be null!");
        mAppName = mBundle.getString("appName");
        mModule = mBundle.getString("module");

        MiRNAssertHelper.assertInfo(mAppName, mModule);

        handleNoExtendBaseActivity();

        mRootView = createReactRootView();
        // The wrapped layout is used only when a dispatcher exists, it enables the dev button for
        // this app, and a root view was created; otherwise the bare root view, possibly null, is
        // returned.
        if (MiRNViewManager.getInstance().getDispatcher() != null && MiRNViewManager.getInstance().getDispatcher().getShowDevRMButton(mAppName)) {
            if (null != mRootView) {
                // A view can have only one parent, so the root view is detached from any earlier
                // parent before it is added to the new container.
                ViewGroup parentView = (ViewGroup) mRootView.getParent();
                if (null != parentView) {
                    parentView.removeView(mRootView);
                }
                View view = inflater.inflate(R.layout.mirn_container, container, false);

                FrameLayout frameLayout = view.findViewById(R.id.container);
                frameLayout.addView(mRootView);


                View reloadView = view.findViewById(R.id.reload_rn);
                reloadView.setVisibility(View.VISIBLE);
                reloadView.setOnClickListener(v -> {
                    if (mRootView != null) {
                        mRootView.meetErrorNeedReload();
                    }
                });
                View menuView = view.findViewById(R.id.menu);
                menuView.setVisibility(View.VISIBLE);
                menuView.setOnClickListener(v -> {
                    ReactInstanceManager reactInstanceManager = mRootView.getReactInstanceManager();
                    if (null != reactInstanceManager) {
                        // The dev options dialog is shown only with the full developer support
                        // manager; otherwise a toast asks the user to set the module IP on the
                        // debug page.
                        if (!(reactInstanceManager.getDevSupportManager() instanceof DevSupportManagerImpl)) {
                            MiRNToastUtils.showLong("请确保在RN调试页面设置模块IP参数！");
                            return;
                        }
                        reactInstanceManager.showDevOptionsDialog();
                    }
                });

                return view;
            }
        }
        return mRootView;
    }

    /**
     * 如果宿主App的Fragment的父亲没有继承
     */
    protected void handleNoExtendBaseActivity() {
        // Each missing host capability appends one line to errorMessage, so a non-empty message
        // means at least one requirement failed; e.g. an activity that lacks only
        // PermissionAwareActivity produces a single line.
        String errorMessage = "";
        if (getActivity() instanceof IMiRNActivityDelegateProvider) {
            IMiRNActivityDelegate delegate = ((IMiRNActivityDelegateProvider) getActivity()).getActivityDelegate();
            if (delegate != null) {
                delegate.attachModule(mAppName, mModule);
            } else {
                errorMessage += "Activity must create IMiRNActivityDelegate,or react native will meet error\n";
            }
        } else {
            errorMessage += "Activity must implements IMiRNActivityDelegateProvider,or animation will meet error\n";
        }
        if (!(getActivity() instanceof DefaultHardwareBackBtnHandler)) {
            errorMessage += "Activity must implements DefaultHardwareBackBtnHandler,or back button will meet error\n";
        }
        if (!(getActivity() instanceof PermissionAwareActivity)) {
            errorMessage += "Activity must implements PermissionAwareActivity,or permission will meet error\n";
        }

        if (!TextUtils.isEmpty(errorMessage)) {
            MiRNLogUtils.e("MIRN_YRNV3_SDK", errorMessage);
            // Outside dev mode the missing capabilities are only logged; in dev mode for this app
            // they become an assertion failure.
            if (MiRNEnvManager.getInstance().isDevMode(mAppName)) {
                Assertions.assertUnreachable(errorMessage);
            }
        }

    }

    /**
     * 创建View
     *
     * @return View
     */
    protected MiRNRootView createReactRootView() {
        // With no attached activity, no root view is created and null is returned, and
        // onCreateView then returns that null as its view.
        if (getActivity() != null) {
            return new MiRNRootView(getActivity(), mAppName, mModule, mBundle);
        } else {
            MiRNLogUtils.w("MIRN_YRNV3_SDK", "MiRNFragment.createReactRootView:getActivity() is null");
        }
        return null;
    }

    /**
     * 返回某些交互的处理
     *
     * @return boolean
     */
    public boolean onBackPressed() {
        // Returns false when there is no root view, so the caller handles the back press itself.
        return mRootView != null && mRootView.onBackPress();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The reference is cleared after destroying, so onBackPressed and
        // setCurrentAppNameAndModule skip the destroyed root view.
        if (mRootView != null) {
            mRootView.onDestroy();
            mRootView = null;
        }
    }

    public void setCurrentAppNameAndModule() {
        if (mRootView != null) {
            mRootView.setCurrentAppNameAndModule();
        }
    }
}
