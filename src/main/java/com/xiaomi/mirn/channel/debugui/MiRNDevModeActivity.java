/*
 * Debug settings screen where a developer picks an app and an environment, toggles per-app flags,
 * and registers module entries that point either at a local IP with port or at a branch. The app,
 * environment and RM controls read and write per-app config through MiRNDevModeInfoManager, keyed
 * by the app held in mSelectAppName. Saved entries are listed in a RecyclerView whose adapter
 * shares mDevModeInfoList with this activity. Adding an entry reloads the whole list, while
 * deleting removes one row. The trace switch runs an overlay-permission round trip through
 * onActivityResult before showing the trace view.
 */
package com.xiaomi.mirn.channel.debugui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.xiaomi.mirn.channel.R;
import com.xiaomi.mirn.channel.dev.MiRNDevModeInfoManager;
import com.xiaomi.mirn.env.MiRNEnvManager;
import com.xiaomi.mirn.env.entity.MiRNDevConfigInfo;
import com.xiaomi.mirn.env.entity.MiRNDevModeInfo;
import com.xiaomi.mirn.env.entity.type.MiRNEnvType;
import com.xiaomi.mirn.env.utils.MiRNToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 开发者模式开启页面
 *  - 本地IP，可以输入端口号，默认8081
 */
public class MiRNDevModeActivity extends Activity {

    /**
     * Request code that links the overlay-permission settings screen started in checkPermission to
     * its result in onActivityResult.
     */
    protected int REQUEST_C0DE_OVERLAY = 110;

    /************   视图组件   ************/
    protected Switch mSwitchTrace;
    protected Switch mSwitchRM;
    protected Spinner mSpAppName;
    protected Spinner mSpEnv;
    protected EditText mEtModule;
    protected EditText mEtIp;
    protected EditText mEtBranch;
    protected TextView mBtAdd;
    protected Switch mSwitchIP;
    protected RecyclerView mRecyclerView;
    protected View mRlIp;
    protected View mRlBranch;

    /************   视图辅助组件   ************/
    protected String mSelectAppName; // 选择的AppName
    // 数据相关
    protected MiRNDevModeAdapter mAdapter;
    /**
     * Once initRecyclerView runs, mAdapter holds this same list object, so from then on it is
     * changed in place (clear, addAll, remove) rather than reassigned.
     */
    protected List<MiRNDevModeInfo> mDevModeInfoList = new ArrayList<>();
    // 辅助逻辑
    protected String mDefaultIpPort = ":8081"; // 默认端口号
    protected String mIpPattern = "((2(5[0-5]|[0-4]\\d))|[0-1]?\\d{1,2})(\\.((2(5[0-5]|[0-4]\\d))|[0-1]?\\d{1,2})){3}"; // Ip正则

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mirn_activity_rn_dev_mode);
        initViews();
    }

    protected void initViews() {
        mSwitchTrace = findViewById(R.id.switchTrace);
        mSwitchRM = findViewById(R.id.switchRM);
        mSpAppName = findViewById(R.id.spAppName);
        mSpEnv = findViewById(R.id.spEnv);
        mEtModule = findViewById(R.id.etModule);
        mEtIp = findViewById(R.id.etIp);
        mEtBranch = findViewById(R.id.etBranch);
        mBtAdd = findViewById(R.id.btAdd);
        mSwitchIP = findViewById(R.id.switchIP);
        mRecyclerView = findViewById(R.id.recyclerView);
        mRlIp = findViewById(R.id.rlIp);
        mRlBranch = findViewById(R.id.rl_branch);

        // initAppName runs first because it sets mSelectAppName, which initEnv and initRMButton
        // read to show the selected app's stored environment and RM flag.
        initAppName();
        initEnv();
        initAddButton();
        initIPSwitch();
        initRMButton();
        initTraceFloating();
        initRecyclerView();
    }

    private void initAppName() {
        final List<String> list = getAppNameList();

        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, list);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // A spinner shows entry 0 by default, so the first app name becomes the selected app; a
        // null or empty list leaves mSelectAppName null.
        mSpAppName.setAdapter(adapter);

        // 更新appName
        mSelectAppName = list != null && list.size() > 0 ? list.get(0) : null;

        mSpAppName.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                if (position >= 0 && position < list.size()) {
                    final String appName = list.get(position);
                    // Settings are reloaded only when the app really changes. Both setSelection
                    // and setChecked can fire their own listeners, which then save the values just
                    // loaded back into the new app's config.
                    if (!TextUtils.equals(mSelectAppName, appName)) {
                        mSelectAppName = appName;
                        // 更新环境
                        mSpEnv.setSelection(getEnvTypeIndex(mSelectAppName));
                        mSwitchRM.setChecked(isShowRMButton(mSelectAppName));
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    private void initEnv() {
        final List<String> list = getEnvList();

        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, list);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpEnv.setAdapter(adapter);
        // 当前环境类型
        mSpEnv.setSelection(getEnvTypeIndex(mSelectAppName));

        mSpEnv.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                if (position >= 0 && position < list.size()) {
                    // 保存环境类型
                    final String envType = list.get(position);
                    // Saves under whichever app is selected at that moment, so changing the
                    // environment affects only the current app.
                    saveEnvType(mSelectAppName, envType);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    private void initAddButton() {
        mBtAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: app, then module, then either the IP or the branch
                // depending on mSwitchIP. Each failure shows a toast and returns without saving.
                if (TextUtils.isEmpty(mSelectAppName)) {
                    MiRNToastUtils.showShort("请选择AppName");
                    return;
                }

                final String module = mEtModule.getText().toString();
                String branch = mEtBranch.getText().toString();
                String ip = mEtIp.getText().toString();

                // check module
                if (TextUtils.isEmpty(module)) {
                    MiRNToastUtils.showShort("请输入module");
                    return;
                }

                // check ip 或者 分支
                if (mSwitchIP.isChecked()) {
                    // check ip
                    if (TextUtils.isEmpty(ip)) {
                        MiRNToastUtils.showShort("请输入IP参数");
                        return;
                    }

                    final String tempIp = ip.contains(":") ?
                            ip.substring(0, ip.indexOf(":")) : ip;
                    // check 合法
                    final Pattern p = Pattern.compile(mIpPattern);
                    final Matcher m = p.matcher(tempIp);
                    final boolean dat = m.matches();
                    if (!dat) {
                        MiRNToastUtils.showShort("请输入正确的IP参数");
                        return;
                    }

                    // IP mode and branch mode exclude each other. The unused field is nulled so
                    // the saved entry carries one target, and the adapter hides the empty line on
                    // that basis.
                    branch = null;
                } else {// 分支
                    if (TextUtils.isEmpty(branch)) {
                        MiRNToastUtils.showShort("请输入Branch参数");
                        return;
                    }

                    // 如果有特殊字符，可能非分支参数
                    if (branch.contains(".") || branch.contains(":")) {
                        // This is only a warning: the branch is still saved even when it contains
                        // '.' or ':'.
                        MiRNToastUtils.showShort("Branch参数包含.:特殊字符，请确认是否是Branch参数！");
                    }

                    ip = null;
                }

                // The list is reloaded only when the manager reports success; on failure nothing
                // is shown or refreshed.
                if (saveMiRNDevModeInfo(mSelectAppName, module, branch, ip)) {
                    MiRNToastUtils.showShort("添加成功");
                    refreshList();
                }
            }
        });
    }

    private void initIPSwitch() {
        mSwitchIP.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Shows exactly one of the IP and branch input rows, matching the mode the add
                // button validates.
                if (isChecked) {
                    mRlIp.setVisibility(View.VISIBLE);
                    mRlBranch.setVisibility(View.GONE);
                } else {
                    mRlIp.setVisibility(View.GONE);
                    mRlBranch.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void initRMButton() {
        // The initial state is applied before the listener is attached, so loading the flag does
        // not write it back.
        mSwitchRM.setChecked(isShowRMButton(mSelectAppName));
        mSwitchRM.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            // With no app selected there is no key to save under. The toggle is only reported, not
            // stored, and the switch keeps its new state.
            if (!TextUtils.isEmpty(mSelectAppName)) {
                saveShowRMButton(mSelectAppName, isChecked);
            } else {
                MiRNToastUtils.showLong("请选择应用");
            }
        });
    }

    protected void initRecyclerView() {
        // The adapter keeps this exact list instance, which is why refreshList and the delete
        // handler change it in place.
        mDevModeInfoList = getAllMiRNDevModeInfoList();

        mAdapter = new MiRNDevModeAdapter(mDevModeInfoList);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);

        mAdapter.setOnDevModeListActionListener(new MiRNDevModeAdapter.OnDevModeListActionListener() {
            @Override
            public void onClickDelete(int position) {
                // The position is the adapter's layout position at click time; the bounds check
                // rejects an index outside the current list.
                if (position < mDevModeInfoList.size() && position >= 0) {
                    MiRNDevModeInfo info = mDevModeInfoList.get(position);
                    // The entry is deleted from storage by app name and module, then removed from
                    // the local list and animated out without a full reload.
                    deleteMiRNDevModeInfo(info);
                    mDevModeInfoList.remove(position);
                    mAdapter.notifyItemRemoved(position);
                    MiRNToastUtils.showShort("删除成功");
                }
            }

            @Override
            public void onClickFill(int position) {
                if (position < mDevModeInfoList.size() && position >= 0) {
                    final MiRNDevModeInfo info = mDevModeInfoList.get(position);

                    // Copies an entry into the form. Selecting its app may fire the app spinner
                    // listener, and toggling the IP switch swaps the visible input row through
                    // initIPSwitch's listener.
                    mSpAppName.setSelection(getAppNameList().indexOf(info.getAppName()));
                    mEtModule.setText(info.getModule());
                    mEtBranch.setText(info.getBranch());
                    mEtIp.setText(info.getIp());
                    // An entry counts as IP mode when its IP is non-empty, matching how the add
                    // button nulls the unused field.
                    final boolean isIp = !TextUtils.isEmpty(info.getIp());
                    mSwitchIP.setChecked(isIp);
                }
            }
        });
    }

    /****************** START 具体逻辑方法都放在这里**************************************************/

    protected void refreshList() {
        // Reloads every stored entry into the shared list in place. A full notifyDataSetChanged is
        // used because the new entry's position in the reloaded list is not known here.
        final List<MiRNDevModeInfo> list = getAllMiRNDevModeInfoList();
        mDevModeInfoList.clear();
        mDevModeInfoList.addAll(list);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 保存单条信息，IP未带端口时拼接默认端口
     */
    protected boolean saveMiRNDevModeInfo(String appName, String module, String branch, String ip) {
        if (!TextUtils.isEmpty(ip) && !ip.contains(":")) {
            ip += mDefaultIpPort;
        }
        MiRNDevModeInfo devModeInfo = new MiRNDevModeInfo(appName, module, branch, ip);
        return MiRNDevModeInfoManager.getInstance().saveDevModeInfo(devModeInfo);
    }

    /**
     * 删除单条信息
     */
    protected void deleteMiRNDevModeInfo(MiRNDevModeInfo info) {
        MiRNDevModeInfoManager.getInstance().deleteDevModeInfo(info.getAppName(), info.getModule());
    }

    /**
     * 获取所有调试信息
     */
    protected List<MiRNDevModeInfo> getAllMiRNDevModeInfoList() {
        List<MiRNDevModeInfo> list = MiRNDevModeInfoManager.getInstance().getAllDevModeInfoList();
        // Turns a null result into an empty list so callers can iterate and addAll without null
        // checks.
        return list == null ? new ArrayList<>() : list;
    }

    /**
     * 获取AppName列表
     */
    protected List<String> getAppNameList() {
        return MiRNEnvManager.getInstance().getAppNameList();
    }

    private boolean isShowRMButton(String appName) {
        final MiRNDevConfigInfo info = MiRNDevModeInfoManager.getInstance().getDevConfigInfo(appName);
        // A missing config reads as false, so an app with no config shows the RM switch off.
        return info != null && info.isShowRMButton();
    }

    private void saveShowRMButton(String appName, boolean isShow) {
        MiRNDevConfigInfo info = MiRNDevModeInfoManager.getInstance().getDevConfigInfo(appName);
        // The per-app config is created on first write. saveShowRMButton and saveEnvType both
        // read, modify and save the stored object, so saving one field keeps the other.
        if (info == null) {
            info = new MiRNDevConfigInfo(appName);
        }

        info.setShowRMButton(isShow);
        MiRNDevModeInfoManager.getInstance().saveDevConfigInfo(appName, info);
    }

    @MiRNEnvType
    private String getEnvType(String appName) {
        final MiRNDevConfigInfo info = MiRNDevModeInfoManager.getInstance().getDevConfigInfo(appName);
        if (info != null) {
            return info.getEnvType();
        }

        // This default applies when the app has no config yet. A config whose env type is null or
        // unknown is mapped to index 0 by getEnvTypeIndex instead.
        return "production";
    }

    private void saveEnvType(String appName, @MiRNEnvType String envType) {
        MiRNDevConfigInfo info = MiRNDevModeInfoManager.getInstance().getDevConfigInfo(appName);
        if (info == null) {
            info = new MiRNDevConfigInfo(appName);
        }

        info.setEnvType(envType);
        MiRNDevModeInfoManager.getInstance().saveDevConfigInfo(appName, info);
    }

    private int getEnvTypeIndex(String appName) {
        final String envType = getEnvType(appName);
        // For example, a stored "staging" gives 2, while null or any value outside the list gives
        // 0, the position of "production".
        return getEnvList().contains(envType) ? getEnvList().indexOf(envType) : 0;
    }

    protected List<String> getEnvList() {
        // Builds a new list on each call. The order defines spinner positions, so position 0 must
        // stay "production" to match the fallbacks above.
        return new ArrayList<String>() {
            {
                add("production");
                add("preview");
                add("staging");
            }
        };
    }

    /**
     * Trace悬浮窗开关
     */
    protected void initTraceFloating() {
        // The initial state is applied before the listener, so opening the screen does not start
        // the permission flow.
        mSwitchTrace.setChecked(MiRNKitManager.getInstance().isShowTrace());

        mSwitchTrace.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                checkPermission();
            } else {
                hideTraceView();
            }
        });
    }

    protected void checkPermission() {
        // From API 23, drawing overlays needs the user to grant it in system settings, and the
        // outcome returns in onActivityResult under REQUEST_C0DE_OVERLAY. Older versions show the
        // view at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(this)) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, REQUEST_C0DE_OVERLAY);

            } else {
                showTraceView();
            }
        } else {
            showTraceView();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_C0DE_OVERLAY) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // The permission is queried again rather than trusting resultCode. On denial,
                // unchecking the switch fires its listener, which runs hideTraceView.
                if (!Settings.canDrawOverlays(this)) {
                    // user denied the permission
                    MiRNToastUtils.showLong("not granted permission!");
                    mSwitchTrace.setChecked(false);
                } else {
                    // user granted the permission
                    showTraceView();
                }
            }
        }
    }

    private void showTraceView() {
        MiRNKitManager.getInstance().showTrace(getBaseContext());
    }

    private void hideTraceView() {
        if (mSwitchTrace != null) {
            // Keeps the switch in step when hiding is triggered while it is still on;
            // setChecked(false) fires the listener only if the state actually changes.
            if (mSwitchTrace.isChecked()) {
                mSwitchTrace.setChecked(false);
            }
        }

        MiRNKitManager.getInstance().hideTrace();
    }

    /****************** END 具体逻辑方法都放在这里*****************************************************/
}
