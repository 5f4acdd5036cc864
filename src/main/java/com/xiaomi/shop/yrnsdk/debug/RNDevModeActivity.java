/*
 * Manages React Native development-mode entries, each pairing a module name with a branch and/or a
 * host, stored through the DevModeInfoManager held by BundleManager. Adding or deleting goes to
 * the manager first. The list is then refreshed by posting the manager's full list to
 * DevModeViewModel's LiveData, whose observer copies it into the list the adapter displays. A
 * switch toggles dev mode by rebuilding the BundleConfig, saving the flag in MMKV and forwarding
 * it to XmPluginHostApi.
 */
package com.xiaomi.shop.yrnsdk.debug;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.react.ReactInstanceManager;
import com.tencent.mmkv.MMKV;
import com.xiaomi.plugin.XmPluginHostApi;
import com.xiaomi.shop.yrnsdk.R;
import com.xiaomi.youpin.bundle.BundleManager;
import com.xiaomi.youpin.bundle.config.BundleConfig;
import com.xiaomi.youpin.bundle.dev.DevModeInfo;
import com.xiaomi.youpin.bundle.dev.DevModeInfoManager;
import com.xiaomi.youpin.common.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RNDevModeActivity extends FragmentActivity {

    private View titleBar;
    private EditText etModule;
    private EditText etIp;
    private EditText etBranch;
    private Button btAdd;
    private Switch stDevMode;
    private RecyclerView recyclerView;
    /**
     * The same list object is handed to DevModeListAdapter, and the field is never reassigned. It
     * is changed in place (clear, addAll, remove) and the adapter is notified afterwards.
     */
    private List<DevModeInfo> devModeInfoList = new ArrayList<>();
    private DevModeListAdapter devModeListAdapter;
    private DevModeViewModel devModeViewModel;
    private DevModeInfoManager devModeInfoManager;
    /**
     * Default MMKV instance; it holds the dev-mode flag under "KEY_SDK_YRN_DEV_MODE".
     */
    private final MMKV mmkv = MMKV.defaultMMKV();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rn_dev_mode);
        initViews();
    }

    private void initViews() {
        titleBar = findViewById(R.id.titleBar);
        etModule = findViewById(R.id.etModule);
        etIp = findViewById(R.id.etIp);
        etBranch = findViewById(R.id.etBranch);
        btAdd = findViewById(R.id.btAdd);
        stDevMode = findViewById(R.id.stDevMode);
        recyclerView = findViewById(R.id.recyclerView);

        titleBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String module = etModule.getText().toString();
                String branch = etBranch.getText().toString();
                String ip = etIp.getText().toString();
                // A module is required, plus at least one of branch or ip. Example: a module with
                // only an ip passes, but a module with neither branch nor ip is rejected.
                if (TextUtils.isEmpty(module) || (TextUtils.isEmpty(branch) && TextUtils.isEmpty(ip))) {
                    ToastUtils.showShort("请填入参数");
                    return;
                }
                // The list is reloaded only when the save reports success; a failed save from the
                // manager shows no message here.
                boolean saved = saveDevModeInfo(module, branch, ip);
                if (saved) {
                    ToastUtils.showShort("添加成功");
                    updateDevModeInfoList();
                }
            }
        });
        // MMKV's decodeBool returns false for a key that was never written, so the switch starts
        // off on first use.
        stDevMode.setChecked(mmkv.decodeBool("KEY_SDK_YRN_DEV_MODE"));
        stDevMode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Copies the current config with only devMode changed and installs it. The flag is
                // then also saved to MMKV and forwarded to the host, and all three steps happen on
                // every toggle.
                BundleConfig.Builder builder = BundleManager.getInstance().getConfig().newBuilder();
                builder.devMode(isChecked);
                BundleConfig bundleConfig = builder.build();
                BundleManager.getInstance().updateConfig(bundleConfig);
                mmkv.encode("KEY_SDK_YRN_DEV_MODE", isChecked);
                XmPluginHostApi.instance().setReactNativeDebug(isChecked);
            }
        });
        // ViewModelProviders.of(this) returns the same ViewModel for this activity across
        // configuration changes.
        devModeViewModel = ViewModelProviders.of(this).get(DevModeViewModel.class);
        devModeListAdapter = new DevModeListAdapter(devModeInfoList);
        devModeListAdapter.setOnDevModeListActionListener(new DevModeListAdapter.OnDevModeListActionListener() {
            @Override
            public void onClickDelete(int position) {
                // Checks the position against the current list before using it. The stored entry
                // is deleted before the in-memory list entry, and notifyItemRemoved uses the same
                // position.
                if (position >= 0 && position < devModeInfoList.size()) {
                    DevModeInfo devModeInfo = devModeInfoList.get(position);
                    deleteDevModeInfo(devModeInfo);
                    devModeInfoList.remove(position);
                    devModeListAdapter.notifyItemRemoved(position);
                    ToastUtils.showShort("删除成功");

                    // Drops the cached ReactInstanceManager for the deleted module. If the map is
                    // null or has no entry for the module, nothing more is done.
                    HashMap<String, ReactInstanceManager> reactInstanceManagerMap = BundleManager.getInstance().getDevModeReactInstanceManagerMap();
                    if (reactInstanceManagerMap == null) {
                        return;
                    }
                    ReactInstanceManager instanceManager = reactInstanceManagerMap.get(devModeInfo.getModule());
                    if (instanceManager == null) {
                        return;
                    }
                    reactInstanceManagerMap.remove(devModeInfo.getModule());
                }

            }

            @Override
            public void onClickFill(int position) {
                // Copies the chosen entry back into the three fields so it can be edited and added
                // again.
                if (position >= 0 && position < devModeInfoList.size()) {
                    DevModeInfo devModeInfo = devModeInfoList.get(position);
                    etModule.setText(devModeInfo.getModule());
                    etBranch.setText(devModeInfo.getBranch());
                    etIp.setText(devModeInfo.getIp());
                }
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(devModeListAdapter);
        devModeViewModel.data.observe(this, new Observer<List<DevModeInfo>>() {
            @Override
            public void onChanged(@Nullable List<DevModeInfo> devModeInfos) {
                // The list is cleared before the null check, so a null value leaves the backing
                // list empty.
                devModeInfoList.clear();
                if (devModeInfos == null) {
                    return;
                }
                devModeInfoList.addAll(devModeInfos);
                devModeListAdapter.notifyDataSetChanged();
            }
        });

        // If the manager is null, the list is not loaded, and later saves return false with the
        // same toast.
        devModeInfoManager = BundleManager.getInstance().getDevModeInfoManager();
        if (devModeInfoManager == null) {
            ToastUtils.showLong("yrn未初始化，请重启app。");
            return;
        }
        updateDevModeInfoList();
    }

    private void updateDevModeInfoList() {
        List<DevModeInfo> devModeInfoList = getAllDevModeInfoList();
        // postValue hands the list to the main thread later rather than at once. If several posts
        // happen before delivery, only the last list reaches the observer.
        devModeViewModel.data.postValue(devModeInfoList);
    }

    /**
     * Adds ":8081" only to a non-empty ip without a colon. Example: "devhost" becomes
     * "devhost:8081", "devhost:9000" is kept, and an empty ip stays empty.
     */
    private boolean saveDevModeInfo(String module, String branch, String ip) {
        // Append the default packager port when none is given
        if (!TextUtils.isEmpty(ip) && !ip.contains(":")) {
            ip = ip + ":8081";
        }
        if (devModeInfoManager == null) {
            ToastUtils.showLong("yrn未初始化，请重启app。");
            return false;
        }
        DevModeInfo devModeInfo = new DevModeInfo(module, branch, ip);
        return devModeInfoManager.saveDevModeInfo(devModeInfo);
    }

    /**
     * Deletes by module name only, so the entry's branch and ip play no part.
     */
    private void deleteDevModeInfo(DevModeInfo devModeInfo) {
        String module = devModeInfo.getModule();
        devModeInfoManager.deleteDevModeInfo(module);
    }

    private List<DevModeInfo> getAllDevModeInfoList() {
        return devModeInfoManager.getAllDevModeInfoList();
    }
}
