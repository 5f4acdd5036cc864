/*
 * Builds a developer settings screen. Each row shows a stored debug flag or value and writes the
 * user's change back at once, so most settings take effect when other code next reads them. Values
 * live in several stores: XmPluginHostApi preferences, the default MMKV instance, SaveUtils,
 * PreferenceUtils, and the static BundleLoadConfig.BUNDLE_LOAD_STRATEGY field. onCreate looks up
 * every row, seeds it from its store and attaches its listener. The small setter methods read a
 * store and push the result into a row, and dialog callbacks call them again after saving so the
 * row shows the new choice.
 */
package com.xiaomi.shop.yrnsdk.debug;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.sankuai.waimai.router.annotation.RouterUri;
import com.tencent.mmkv.MMKV;
import com.xiaomi.miot.store.api.MiotStoreApi;
import com.xiaomi.miot.store.common.manager.RNAppStoreApiManager;
import com.xiaomi.miot.store.common.update.BundleLoadConfig;
import com.xiaomi.miot.store.utils.PreferenceUtils;
import com.xiaomi.mirn.channel.debugui.MiRNKitActivity;
import com.xiaomi.plugin.XmPluginHostApi;
import com.xiaomi.shop.yrnsdk.R;
import com.xiaomi.shop2.ShopApp;
import com.xiaomi.shop2.mmkv.SaveUtils;
import com.xiaomi.shop2.util.DeviceUtil;
import com.xiaomi.shop2.util.ToastUtil;
import com.xiaomi.youpin.bundle.BundleManager;
import com.xiaomi.youpin.bundle.config.BundleConfig;
import com.xiaomi.youpin.common.util.ToastUtils;
import com.xiaomi.youpin.component.ui.BaseActivity;
import com.xiaomi.yp_ui.widget.settings.SettingsItemView;
import com.xiaomi.yp_ui.widget.settings.XMTitleBar;
import com.dorleno.toast.dialog.MLAlertDialog;

/**
 * 测试界面
 */
@RouterUri(path = "native_dev_and_test")
public class DevelopActivity extends BaseActivity {

    /**
     * Labels indexed by the page model number that XmPluginHostApi stores; setPageModel uses the
     * stored number directly as an index, so this order must match that numbering.
     */
    private String[] mPageModelStrs;
    /**
     * Labels indexed by the YRN run mode kept under "dev_yrn_run_mode"; the picked dialog position
     * 0, 1 or 2 is saved as-is, so this order defines the mode values.
     */
    private String[] mYrnRunModelStrs;
    private String[] mWxProgramEnv;

    private SettingsItemView vPassportTest;
    private SettingsItemView vCrowdTest;
    private SettingsItemView kefuTestEnvView;
    private SettingsItemView copyMidView;
    /**
     * Kept mutually exclusive by their listeners: checking either one clears the other and its
     * stored flag.
     */
    private SettingsItemView singleBundleModeExchange,yrnBundleModeExchange;
    /**
     * Obtained when the activity object is constructed, so MMKV must already be initialized by the
     * application before this screen opens.
     */
    private MMKV mmkv = MMKV.defaultMMKV();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.youpin_activity_develop_setting);

        XMTitleBar titleBar = findViewById(R.id.title_bar);
        XmPluginHostApi.instance().setTitleBarPadding(titleBar);

        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Filled before setPageModel runs below, since that method indexes this array.
        mPageModelStrs = new String[] {
                getString(R.string.mishop_setting_model_stand),
                getString(R.string.mishop_setting_model_native),
                getString(R.string.mishop_setting_model_rn),
                getString(R.string.mishop_setting_model_weex) };

        mYrnRunModelStrs = new String[] {
                getString(R.string.mishop_setting_yrn_rn_model_release),
                getString(R.string.mishop_setting_yrn_rn_model_debug),
                getString(R.string.mishop_setting_yrn_rn_model_preview), };

        mWxProgramEnv = getResources().getStringArray(R.array.mishop_setting_miniwxprogram_envs);

        SettingsItemView svBtn = findViewById(R.id.switch_test_env_button);
        svBtn.setVisibility(View.VISIBLE);
        // The cast relies on this preference holding a Boolean; the false default covers a missing
        // value.
        svBtn.setChecked((Boolean) XmPluginHostApi.instance().getPreferenceValue("isrnbuttonShow", false));
        svBtn.setOnCheckedChangeListener((button, checked) -> XmPluginHostApi.instance().setPreferenceValue("isrnbuttonShow", checked));

        kefuTestEnvView = findViewById(R.id.switch_kefu_test_env);
        kefuTestEnvView.setVisibility(View.VISIBLE);
        kefuTestEnvView.setChecked((Boolean) XmPluginHostApi.instance().getPreferenceValue("isKefuTestEnv", false));
        kefuTestEnvView.setOnCheckedChangeListener((button, checked) -> XmPluginHostApi.instance().setPreferenceValue("isKefuTestEnv", checked));

        SettingsItemView isDoraemonKitView = findViewById(R.id.switch_doraemonKit);
        isDoraemonKitView.setVisibility(View.VISIBLE);
        isDoraemonKitView.setChecked((Boolean) XmPluginHostApi.instance().getPreferenceValue("isOpenDoraemonKit", false));
        isDoraemonKitView.setOnCheckedChangeListener((button, checked) -> XmPluginHostApi.instance().setPreferenceValue("isOpenDoraemonKit", checked));

        SettingsItemView svSkyTree = findViewById(R.id.switch_test_sky_tree);
        svSkyTree.setVisibility(View.VISIBLE);
        // Initial state comes from SaveUtils only, while the listener writes both SaveUtils and
        // the host preference so readers of either store see the same value.
        svSkyTree.setChecked(SaveUtils.getBoolean("use_skytree_nr", false));
        svSkyTree.setOnCheckedChangeListener((button, checked) -> {
            XmPluginHostApi.instance().setPreferenceValue("use_skytree_nr", checked);
            SaveUtils.put("use_skytree_nr", checked);

        });

        SettingsItemView svTest = findViewById(R.id.switch_test_env);
        svTest.setVisibility(View.VISIBLE);
        svTest.setChecked((Boolean) XmPluginHostApi.instance().getPreferenceValue("isTestEnv", false));
        svTest.setOnCheckedChangeListener((button, checked) -> XmPluginHostApi.instance().setPreferenceValue("isTestEnv", checked));

        vCrowdTest = findViewById(R.id.mishop_crowd_test);
        // The row is hidden but still seeded and wired, so its MMKV key keeps its value and making
        // the row visible is enough to expose it.
        vCrowdTest.setVisibility(View.GONE);
        vCrowdTest.setChecked(mmkv.getBoolean("crowd_is_4G", false));
        vCrowdTest.setOnCheckedChangeListener((button,checked) -> {
            vCrowdTest.setChecked(checked);
            mmkv.putBoolean("crowd_is_4G",checked);
        });

        copyMidView = findViewById(R.id.mishop_setting_copy_mid);
        copyMidView.setVisibility(View.VISIBLE);
        // Read once here for the subtitle; copyMid reads the ID again on click, so the clipboard
        // gets the value current at that moment.
        String mid = DeviceUtil.getInstance().getUniqueId();
        if (TextUtils.isEmpty(mid)) {
            copyMidView.setSubTitle("未获取到设备ID");
        } else {
            copyMidView.setSubTitle("设备ID:" + mid);
        }

        copyMidView.setOnClickListener(view -> copyMid());

        SettingsItemView vRnDebug = findViewById(R.id.rn_debug);
        vRnDebug.setVisibility(View.VISIBLE);
        // Debug state is read and written through dedicated host API calls rather than a
        // preference key.
        vRnDebug.setChecked(XmPluginHostApi.instance().isReactNativeDebug());
        vRnDebug.setOnCheckedChangeListener((view, isActive) -> {
            XmPluginHostApi.instance().setReactNativeDebug(isActive);
        });

        SettingsItemView pageModel = findViewById(R.id.page_model);
        pageModel.setVisibility(View.VISIBLE);
        setPageModel(pageModel);
        pageModel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MLAlertDialog.Builder builder = new MLAlertDialog.Builder(DevelopActivity.this);
                builder.setTitle(R.string.mishop_setting_model);
                // The chosen list position becomes the page model number directly; the subtitle is
                // then refreshed from the stored value, not from which.
                builder.setItems(mPageModelStrs, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        XmPluginHostApi.instance().setPageModel(which);
                        setPageModel(pageModel);
                    }
                });

                builder.show();
            }
        });
        SettingsItemView yrn_run_model = findViewById(R.id.yrn_run_model);
        yrn_run_model.setVisibility(View.VISIBLE);
        setYrnRunModel(yrn_run_model);
        yrn_run_model.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MLAlertDialog.Builder builder = new MLAlertDialog.Builder(DevelopActivity.this);
                builder.setTitle(R.string.mishop_setting_yrn_rn_model);
                builder.setItems(mYrnRunModelStrs, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The position is stored as the run mode; setYrnRunModel reads it back
                        // through PreferenceUtils.getCurrentYrnMode to pick the label.
                        PreferenceUtils.setIntegerPref("dev_yrn_run_mode", which);
                        setYrnRunModel(yrn_run_model);
                    }
                });

                builder.show();
            }
        });

        SettingsItemView updateRn = findViewById(R.id.update_rn);
        updateRn.setVisibility(View.VISIBLE);
        // Only sends the local broadcast and leaves "Dev_RnBranch" as it is, so receivers act on
        // the branch already saved; the toast tells the user a restart is needed.
        updateRn.setOnClickListener(v -> {
            Toast.makeText(mContext, "发起成功，请稍后重启APP", Toast.LENGTH_LONG).show();
            // LocalBroadcastManager delivers this intent only to receivers registered in the same
            // process.
            Intent intent = new Intent("rnbranch_changed");
            LocalBroadcastManager.getInstance(DevelopActivity.this).sendBroadcast(intent);
        });
        SettingsItemView rnBranch = findViewById(R.id.rn_branch);
        rnBranch.setVisibility(View.VISIBLE);
        setRnBranch(rnBranch);
        rnBranch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A stored value that is not a String falls back to an empty input field.
                Object value = XmPluginHostApi.instance().getPreferenceValue("Dev_RnBranch", "");
                String curBranch = "";
                if (value instanceof String) {
                    curBranch = (String) value;
                }
                MLAlertDialog.Builder builder = new MLAlertDialog.Builder(DevelopActivity.this);
                builder.setTitle(R.string.mishop_setting_rn_branch);
                builder.setInputView(curBranch, false);
                builder.setPositiveButton(R.string.ok_button, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The text is saved as typed, an empty string included, before the
                        // broadcast, so receivers that read the preference see the new branch.
                        String result = ((MLAlertDialog) dialog).getInputView().getEditableText().toString();
                        XmPluginHostApi.instance().setPreferenceValue("Dev_RnBranch", result);

                        Intent intent = new Intent("rnbranch_changed");
                        LocalBroadcastManager.getInstance(DevelopActivity.this).sendBroadcast(intent);

                        setRnBranch(rnBranch);

                    }
                });
                // Cancel has no listener, so dismissing the dialog saves nothing and sends no
                // broadcast.
                builder.setNegativeButton(R.string.cancel, null);

                builder.show();
            }
        });

        SettingsItemView rnSdkDevMode = findViewById(R.id.rn_sdk_dev_mode);
        rnSdkDevMode.setVisibility(View.VISIBLE);
        rnSdkDevMode.setOnClickListener(view -> {
            // Three cases: with YRN V3 the MiRN kit screen opens; otherwise the strategy must be
            // 1, split-bundle mode, to open RNDevModeActivity. Any other value, for example 0
            // after the single-bundle switch was checked, only shows a "not supported" toast.
            if(MiotStoreApi.isUseYRNV3()){
                Intent intent = new Intent(DevelopActivity.this, MiRNKitActivity.class);
                startActivity(intent);
            }else if(BundleLoadConfig.BUNDLE_LOAD_STRATEGY != 1){
                ToastUtils.showShort("此包现不支持");
            }else{
                Intent intent = new Intent(DevelopActivity.this, RNDevModeActivity.class);
                startActivity(intent);
            }

        });

        SettingsItemView mrinSdkStEnvView = findViewById(R.id.mrin_sdk_stEnv);
        // This row and the YRN SDK test env row below use opposite visibility conditions on the
        // same check, so only one of them is shown.
        mrinSdkStEnvView.setVisibility(MiotStoreApi.isUseYRNV3()?View.VISIBLE:View.GONE);
        mrinSdkStEnvView.setChecked(mmkv.decodeBool("KEY_MIRN_SDK_TEST_ENV"));
        mrinSdkStEnvView.setOnCheckedChangeListener((button,checked) -> {
            // Rechecked at toggle time so the MMKV key is written only while YRN V3 is in use.
            if(MiotStoreApi.isUseYRNV3()){
                mmkv.encode("KEY_MIRN_SDK_TEST_ENV",checked);
            }
        });

        SettingsItemView sdkStEnvView = findViewById(R.id.yrn_sdk_stEnv);
        sdkStEnvView.setVisibility(MiotStoreApi.isUseYRNV3()?View.GONE:View.VISIBLE);
        sdkStEnvView.setChecked(mmkv.decodeBool("KEY_SDK_YRN_TEST_ENV"));
        sdkStEnvView.setOnCheckedChangeListener((button,checked) -> {
            // With no config in BundleManager the toggle changes nothing, not even the MMKV key,
            // so the switch and the stored flag can differ until the screen is reopened.
            BundleConfig config = BundleManager.getInstance().getConfig();
            if (config == null) {
                return;
            }
            // The config is rebuilt through its builder with only testEnv changed, then handed
            // back to BundleManager for later bundle loads.
            BundleConfig.Builder builder = config.newBuilder();
            builder.testEnv(checked);
            config = builder.build();
            BundleManager.getInstance().updateConfig(config);
            mmkv.encode("KEY_SDK_YRN_TEST_ENV",checked);
        });

        singleBundleModeExchange = findViewById(R.id.single_bundle_mode_exchange);
        yrnBundleModeExchange = findViewById(R.id.yrn_sdk_mode_exchange);

        singleBundleModeExchange.setVisibility(View.VISIBLE);
        // Both force-load flags default to false when the key is absent.
        boolean forceLoadSingleBundle = mmkv.decodeBool("KEY_FORCE_LOAD_SINGLE_BUNDLE_FOR_DEV_MODE",false);
        singleBundleModeExchange.setChecked(forceLoadSingleBundle);
        singleBundleModeExchange.setOnCheckedChangeListener((button,checked) -> {
            // Checking sets strategy 0 for this process and clears the other switch and its key;
            // unchecking only stores false and leaves the strategy unchanged.
            if(checked){
                BundleLoadConfig.BUNDLE_LOAD_STRATEGY = 0;
                if(null != yrnBundleModeExchange){
                    yrnBundleModeExchange.setChecked(false);
                    mmkv.encode("KEY_FORCE_LOAD_YRN_BUNDLE_FOR_DEV_MODE", false);
                }
            }
            mmkv.encode("KEY_FORCE_LOAD_SINGLE_BUNDLE_FOR_DEV_MODE",checked);
        });

        yrnBundleModeExchange.setVisibility(View.VISIBLE);
        boolean forceLoadYrnBundle = mmkv.decodeBool("KEY_FORCE_LOAD_YRN_BUNDLE_FOR_DEV_MODE",false);
        yrnBundleModeExchange.setChecked(forceLoadYrnBundle);
        yrnBundleModeExchange.setOnCheckedChangeListener((button,checked) -> {
            if(checked){
                // Mirror of the single-bundle listener, selecting strategy 1 instead.
                BundleLoadConfig.BUNDLE_LOAD_STRATEGY = 1;
                if(null != singleBundleModeExchange){
                    singleBundleModeExchange.setChecked(false);
                    mmkv.encode("KEY_FORCE_LOAD_SINGLE_BUNDLE_FOR_DEV_MODE", false);
                }
            }
            mmkv.encode("KEY_FORCE_LOAD_YRN_BUNDLE_FOR_DEV_MODE",checked);
        });

        SettingsItemView bundleLoadModel = findViewById(R.id.bundle_load_model);
        bundleLoadModel.setVisibility(View.VISIBLE);
        // Read once in onCreate, so changes made with the two switches above appear here only
        // after the screen is recreated; value 1 shows split mode, any other value full-bundle
        // mode.
        bundleLoadModel.setSubTitle(BundleLoadConfig.BUNDLE_LOAD_STRATEGY  == 1 ? "拆包模式" : "全量包模式");

        SettingsItemView yrnPort = findViewById(R.id.yrn_port);
        yrnPort.setVisibility(View.VISIBLE);
        yrnPort.setOnClickListener(v -> {

            // This default only fills the input field; setYrnPort uses an empty default, so it
            // opens nothing when no value was ever saved.
            Object value = XmPluginHostApi.instance().getPreferenceValue("Dev_WeexPort", "https://store.example/mfbs/mstd/cart");
            String curPort = "";
            if (value instanceof String) {
                curPort = (String) value;
            }
            MLAlertDialog.Builder builder = new MLAlertDialog.Builder(
                    DevelopActivity.this);
            builder.setTitle(R.string.mishop_setting_yrn_port);
            // The input is created empty and then filled with the current value on the next line.
            builder.setInputView("", false);
            builder.getInputView().setText(curPort);
            builder.setPositiveButton(R.string.ok_button, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog,
                        int which) {
                    String result = ((MLAlertDialog) dialog)
                            .getInputView()
                            .getEditableText()
                            .toString();
                    // Saved as typed; setYrnPort then reads it back and opens that page when it is
                    // non-empty.
                    XmPluginHostApi.instance().setPreferenceValue("Dev_WeexPort", result);
                    setYrnPort(yrnPort);
                }
            });
            // As with the branch dialog, cancelling leaves the stored value untouched.
            builder.setNegativeButton(R.string.cancel, null);

            builder.show();
        });

        SettingsItemView netMonitor = findViewById(R.id.net_monitor);
        netMonitor.setVisibility(View.VISIBLE);
        // Same Boolean cast reliance as the other preference switches.
        netMonitor.setChecked((Boolean) XmPluginHostApi.instance().getPreferenceValue("EnableNetMonitor", false));
        netMonitor.setOnCheckedChangeListener((view, isActive) -> {
            XmPluginHostApi.instance().setPreferenceValue("EnableNetMonitor", isActive);
        });

        findViewById(R.id.send_log).setVisibility(View.VISIBLE);
        findViewById(R.id.send_log).setOnClickListener(view -> {
            XmPluginHostApi.instance().sendNetLog(DevelopActivity.this);
        });
        findViewById(R.id.test_page).setVisibility(View.VISIBLE);
        findViewById(R.id.test_page).setOnClickListener((view) -> {
            XmPluginHostApi.instance().openUrl("native_test");
        });

        SettingsItemView developerPage = findViewById(R.id.mishop_setting_developer_page);
        developerPage.setVisibility(View.VISIBLE);
        developerPage.setOnClickListener(v -> {
            XmPluginHostApi.instance().openUrl("native_dev");
        });

        vPassportTest = findViewById(R.id.mishop_passport_test);
        vPassportTest.setVisibility(View.VISIBLE);
        // Staging state is read and written through the application context rather than the
        // activity.
        vPassportTest.setChecked(XmPluginHostApi.instance().isPassportStaging(getApplicationContext()));
        vPassportTest.setOnCheckedChangeListener((button, isChecked) -> {
            XmPluginHostApi.instance().setPassportStaging(getApplicationContext(), isChecked);
        });
    }

    /**
     * Leaves the subtitle unchanged when the stored value is absent or not a String.
     */
    void setRnBranch(SettingsItemView item) {
        Object value = XmPluginHostApi.instance().getPreferenceValue("Dev_RnBranch", "");
        if (value != null && value instanceof String) {
            item.setSubTitle((String) value);
        }
    }

    /**
     * Sets no subtitle: it reads "Dev_WeexPort" and, when the value is a non-empty String, asks
     * RNAppStoreApiManager to open it as a page.
     */
    void setYrnPort(SettingsItemView item) {
        Object value = XmPluginHostApi.instance().getPreferenceValue("Dev_WeexPort", "");
        String curPort = "";
        if (value instanceof String) {
            curPort = (String) value;
            if (!TextUtils.isEmpty(curPort)) {
                RNAppStoreApiManager.getInstance().openPage(curPort);
            }
        }
    }

    /**
     * The stored model must lie within mPageModelStrs, 0 to 3; for example model 2 shows the third
     * label.
     */
    void setPageModel(SettingsItemView item) {
        int curModel = XmPluginHostApi.instance().getPageModel();
        item.setSubTitle(mPageModelStrs[curModel]);
    }

    /**
     * Same rule for run modes, which must be 0 to 2 to index mYrnRunModelStrs.
     */
    void setYrnRunModel(SettingsItemView item) {
        int curModel = PreferenceUtils.getCurrentYrnMode();
        item.setSubTitle(mYrnRunModelStrs[curModel]);
    }

    /**
     * Maps stored integers 0, 1 and 2 to a label; any other integer leaves envName empty and the
     * subtitle unchanged, as does a value that is not an Integer.
     */
    void setWXMiniProgramEnv(SettingsItemView item) {
        Object env = XmPluginHostApi.instance().getPreferenceValue("Dev_WxMiniProgram_env", 0);
        if (env instanceof Integer) {
            String envName = "";
            switch ((int) env) {
                case 0:
                    envName = "正式版";
                    break;
                case 1:
                    envName = "测试版";
                    break;
                case 2:
                    envName = "体验版";
                    break;

            }
            if (!TextUtils.isEmpty(envName)) {
                item.setSubTitle(envName);
            }
        }
    }

    /**
     * An empty or null ID only shows a toast and leaves the clipboard alone; otherwise the ID is
     * placed on it as labelled plain text and a confirmation toast follows.
     */
    void copyMid() {
        String mid = DeviceUtil.getInstance().getUniqueId();
        if (TextUtils.isEmpty(mid)) {
            ToastUtil.show("未获取到设备ID");
        } else {
            ClipboardManager cm = (ClipboardManager) ShopApp.getAppContext().getSystemService(CLIPBOARD_SERVICE);
            ClipData mClipData = ClipData.newPlainText("设备ID", mid);
            cm.setPrimaryClip(mClipData);
            ToastUtil.show("已复制到剪贴板");
        }
    }
}
