/*
 * Hosts a React Native screen as a child RNFragment inside a BaseFragment page, passing its own
 * arguments straight through. When the "root" argument is set, the content is padded above the
 * main bottom tab bar. The title bar is hidden, and a debug button appears only in dev mode when a
 * preference enables it. Callers read the RN instance id or forward app/module updates through the
 * child, which exists only after onViewCreated.
 */
package com.xiaomi.miot.store.manage;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import com.xiaomi.miot.store.R;
import com.xiaomi.miot.store.adapter.AdapterHelper;
import com.xiaomi.miot.store.api.MiotStoreApi;
import com.xiaomi.miot.store.mirn.RNFragment;
import com.xiaomi.miot.store.mirn.RNRootView;
import com.xiaomi.mirn.channel.debugui.MiRNKitActivity;
import com.xiaomi.plugin.XmPluginHostApi;
import com.xiaomi.shop2.fragment.BaseFragment;
import com.xiaomi.shop2.util.ScreenInfo;

public class RNFragmentContainer extends BaseFragment {

    /**
     * Created in onViewCreated, so it is null before then; the accessors below check for that.
     */
    private RNFragment fragment;
    private View mRootView;


    @Override
    protected View createContentView(LayoutInflater inflater, final Bundle savedInstanceState) {
        // Kept because onViewCreated pads it and initRNDebug looks up the debug button inside it.
        mRootView = inflater.inflate(R.layout.rn_fragment_container, null, false);
        return mRootView;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The tab bar height is added to the existing bottom padding, so the RN content is not
        // drawn under the main bottom tabs.
        if (getArguments() != null && getArguments().getBoolean("root", false)) {
            int bottomHeight = ScreenInfo.getMainBottomTabHeight(getContext());
            mRootView.setPadding(mRootView.getPaddingLeft(), mRootView.getPaddingTop(),
                    mRootView.getPaddingRight(), mRootView.getPaddingBottom() + bottomHeight);
        }
        mTitleBar.setVisibility(View.GONE);
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        fragment = new RNFragment();
        // The child receives the same Bundle, so it reads the same keys this container was started
        // with.
        fragment.setArguments(getArguments());
        fragmentTransaction.replace(R.id.layout_root, fragment);
        // Allows the commit even after the host's state has been saved, at the cost of the
        // transaction possibly being lost on restore.
        fragmentTransaction.commitAllowingStateLoss();
        initRNDebug();
    }

    @Override
    public void reload(int index) {

    }

    private void initRNDebug() {
        try {
            XmPluginHostApi xmPluginHostApi = XmPluginHostApi.instance();
            // instance() may return null, which counts as not being in dev mode.
            boolean isDevMode = xmPluginHostApi != null && XmPluginHostApi.instance().isDevMode();


            final View debugRN = mRootView.findViewById(R.id.debug_rn);
            // Hidden by default; it becomes visible only in dev mode with the "isrnbuttonShow"
            // preference true.
            debugRN.setVisibility(View.GONE);
            if (isDevMode) {
                boolean show = (boolean) XmPluginHostApi.instance().getPreferenceValue("isrnbuttonShow", false);
                debugRN.setVisibility(show ? View.VISIBLE : View.GONE);
                debugRN.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        try {
                            XmPluginHostApi xmPluginHostApi = XmPluginHostApi.instance();
                            // Dev mode is checked again at click time; if it is now off, the
                            // button hides itself instead of acting.
                            boolean isDevMode = xmPluginHostApi != null && XmPluginHostApi.instance().isDevMode();

                            if (isDevMode) {
                                // Only the YRN V3 path opens the debug activity; otherwise the
                                // click does nothing.
                                if (MiotStoreApi.isUseYRNV3()) {
                                    Intent intent = new Intent(getActivity(), MiRNKitActivity.class);
                                    startActivity(intent);
                                }
                            } else {
                                debugRN.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected boolean onConfigurationChangedNeedActivityRecreate() {
        return AdapterHelper.onConfigurationChangedNeedActivityRecreate();
    }

    /**
     * Returns -1 while the child fragment or its root view does not exist yet.
     */
    public int getInstanceId() {
        if (fragment != null) {
            RNRootView rootView = fragment.getRootView();
            if (rootView != null) {
                return rootView.getmInstanceId();
            }
        }
        return -1;
    }

    public RNFragment getFragment() {
        return fragment;
    }

    public void setCurrentAppNameAndModule() {
        // Does nothing before onViewCreated has created the child.
        if (fragment != null) {
            fragment.setCurrentAppNameAndModule();
        }
    }
}
