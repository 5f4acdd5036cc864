/*
 * Hosts a plugin page. onCreate builds the container, a loading spinner and an error panel in
 * code. installPlugin loads the plugin's runtime, creates its fragment by class name and swaps it
 * into the container. While a runtime exists, getClassLoader, getResources and getAssets answer
 * from it; otherwise they answer from the activity. Load failures are logged, reported to the
 * monitor and shown on the error panel. Permission results go to a listener stored by the
 * three-argument requestPermissions, unless isInterceptInvoke is set.
 */
package com.xiaomi.shop2.plugin;

import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.facebook.react.modules.core.PermissionListener;
import com.xiaomi.shop2.activity.BaseActivity;
import com.xiaomi.shop2.onetrack.MonitorManager;
import com.xiaomi.shop2.plugin.Model.PluginRuntimeEnv;
import com.xiaomi.shop2.plugin.lib.PluginInfo;
import com.xiaomi.shop2.util.Log;

import java.util.HashMap;

/**
 * The activity a plugin runs in: its root fragment goes into android.R.id.primary, with a loading
 * state and an error tip (with a retry button) over it. A plugin with an APK (localPath) runs in
 * its own class loader and resources; a plugin without one is built in: its classes are the
 * app's. The plugin info comes with the intent ("pluginInfo") or from the subclass's sync.
 */
public abstract class BasePluginActivity extends BaseActivity {
    private static final String TAG = "BasePluginActivity";

    protected PluginInfo mPluginInfo;
    protected PluginRuntimeEnv mRuntimeEnv;
    protected boolean mIsThemeInstalled = false;
    /**
     * True only between a successful installPlugin and clearContentFragment.
     */
    protected boolean mIsInstalledPlugin = false;
    protected boolean mIsLoading = false;
    protected long installPluginStartTime;
    protected Fragment mContentFragment;

    protected FrameLayout viewRoot;
    /** 为 true 时权限结果交给 RN 页处理，不再回调这里记下的 listener。 */
    protected boolean isInterceptInvoke;
    private ProgressBar mLoadingView;
    private LinearLayout mErrorView;
    private TextView mErrorText;
    private Button mErrorButton;
    private PermissionListener mPermissionListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The intent may carry no info. A subclass then supplies it through installPlugin.
        Object info = getIntent().getSerializableExtra("pluginInfo");
        if (info instanceof PluginInfo) {
            mPluginInfo = (PluginInfo) info;
        }
        // Views are layered from bottom to top: the content container, the centered spinner, then
        // the full-screen error panel. Both overlays start hidden.
        viewRoot = new FrameLayout(this);
        FrameLayout content = new FrameLayout(this);
        content.setId(android.R.id.primary);
        viewRoot.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mLoadingView = new ProgressBar(this);
        mLoadingView.setVisibility(View.GONE);
        viewRoot.addView(mLoadingView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        mErrorView = new LinearLayout(this);
        mErrorView.setOrientation(LinearLayout.VERTICAL);
        mErrorView.setGravity(Gravity.CENTER);
        mErrorText = new TextView(this);
        mErrorButton = new Button(this);
        mErrorView.addView(mErrorText);
        mErrorView.addView(mErrorButton);
        mErrorView.setVisibility(View.GONE);
        viewRoot.addView(mErrorView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(viewRoot);
    }

    public Fragment getFragment() {
        // Falls back to the fragment manager, which can find a fragment restored into the
        // container after recreation before mContentFragment is set again.
        return mContentFragment != null ? mContentFragment : getSupportFragmentManager().findFragmentById(android.R.id.primary);
    }

    /** The fragment class to show: the host of the intent's data URI, else the plugin's root fragment. */
    protected String getFragmentClass() {
        // A non-empty host in the intent's data URI is taken as the fragment class name and
        // overrides rootFragment.
        if (getIntent() != null && getIntent().getData() != null && !TextUtils.isEmpty(getIntent().getData().getHost())) {
            return getIntent().getData().getHost();
        }
        return mPluginInfo == null ? null : mPluginInfo.rootFragment;
    }

    /**
     * Sets up the plugin's runtime: a built-in plugin (no APK) needs none; an APK gets its class
     * loader and resources. False (after onInstallEnvFailed) when that fails.
     */
    protected boolean installRunEnv(PluginInfo pluginInfo) {
        if (pluginInfo == null) {
            return false;
        }
        // An empty localPath also clears any earlier runtime, so later lookups go back to the
        // activity's own loader and resources.
        if (TextUtils.isEmpty(pluginInfo.localPath)) {
            mRuntimeEnv = null;
            return true;
        }
        try {
            mRuntimeEnv = PluginInstallUtils.installRunEnv(pluginInfo, this);
            return true;
        } catch (Exception e) {
            onInstallEnvFailed(e, "installRunEnv");
            return false;
        }
    }

    /** Installs the plugin and shows its fragment; false when it can't be loaded. */
    protected boolean installPlugin(PluginInfo pluginInfo) {
        if (pluginInfo == null || isFinishing()) {
            return false;
        }
        if (mPluginInfo == null) {
            mPluginInfo = new PluginInfo();
        }
        // deepCopy is called on the existing object instead of replacing the reference. Passing
        // mPluginInfo itself skips the copy.
        if (mPluginInfo != pluginInfo) {
            mPluginInfo.deepCopy(pluginInfo);
        }
        if (!installRunEnv(mPluginInfo)) {
            return false;
        }
        mIsThemeInstalled = true;
        String fragClass = getFragmentClass();
        if (TextUtils.isEmpty(fragClass)) {
            onInstallEnvFailed();
            return false;
        }
        try {
            // This must run after installRunEnv: getClassLoader then returns the plugin's loader,
            // so a class found only in the plugin APK can be loaded. The class must extend
            // Fragment and have a no-argument constructor; otherwise the exception goes to
            // onInstallEnvFailed.
            Fragment fragment = getClassLoader().loadClass(fragClass).asSubclass(Fragment.class).newInstance();
            Bundle bundle = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
            bundle.putSerializable("pluginInfo", mPluginInfo);
            fragment.setArguments(bundle);
            mIsLoading = false;
            // commitAllowingStateLoss lets the swap go through even after the activity's state was
            // saved, e.g. when installation finishes while the page is in the background.
            getSupportFragmentManager().beginTransaction().replace(android.R.id.primary, fragment).commitAllowingStateLoss();
            mContentFragment = fragment;
            mIsInstalledPlugin = true;
            stopLoading();
            return true;
        } catch (Exception e) {
            onInstallEnvFailed(e, "installPlugin");
            return false;
        }
    }

    protected void clearContentFragment() {
        if (mContentFragment != null) {
            getSupportFragmentManager().beginTransaction().remove(mContentFragment).commitAllowingStateLoss();
            mContentFragment = null;
        }
        mIsInstalledPlugin = false;
    }

    protected void onInstallEnvFailed(Exception e, String funcType) {
        Log.e(TAG, "install plugin failed in %s", funcType, e);
        // The monitor gets the step name and the exception's text joined by a colon, e.g.
        // "installRunEnv:" followed by the exception's toString.
        exportPluginError("20000000100101006", funcType + ":" + e, null);
        onInstallEnvFailed();
    }

    /** Shows that the page can't be loaded (subclasses add a retry). */
    protected void onInstallEnvFailed() {
        setErrorTip("页面加载失败");
    }

    /** Reports a plugin loading error (code, message, extra info) to the monitor. */
    protected void exportPluginError(String code, String message, String extra) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("mishop_plugin_id", mPluginInfo == null ? "" : mPluginInfo.id);
        map.put("error_code", code);
        map.put("error_msg", message);
        if (extra != null) {
            map.put("extra", extra);
        }
        MonitorManager.getInstance().track("mishop_load_plugin_error", map);
    }

    protected void startLoading() {
        mIsLoading = true;
        mErrorView.setVisibility(View.GONE);
        mLoadingView.setVisibility(View.VISIBLE);
    }

    protected void stopLoading() {
        mIsLoading = false;
        mLoadingView.setVisibility(View.GONE);
        mErrorView.setVisibility(View.GONE);
    }

    protected void setErrorTip(String tip) {
        setErrorTip(tip, null, null);
    }

    /** Shows the tip; with a button text and callback, a button that calls it. */
    protected void setErrorTip(String tip, String btnText, final Handler.Callback callback) {
        mIsLoading = false;
        mLoadingView.setVisibility(View.GONE);
        mErrorText.setText(tip);
        // The button shows only when both a text and a callback are given. Each click calls the
        // callback with a null message.
        if (TextUtils.isEmpty(btnText) || callback == null) {
            mErrorButton.setVisibility(View.GONE);
        } else {
            mErrorButton.setVisibility(View.VISIBLE);
            mErrorButton.setText(btnText);
            mErrorButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.handleMessage(null);
                }
            });
        }
        mErrorView.setVisibility(View.VISIBLE);
    }

    @Override
    public ClassLoader getClassLoader() {
        // These three overrides all switch on mRuntimeEnv, so classes, resources and assets always
        // come from the same place.
        return mRuntimeEnv != null ? mRuntimeEnv.pluginClassLoader : super.getClassLoader();
    }

    @Override
    public Resources getResources() {
        return mRuntimeEnv != null ? mRuntimeEnv.pluginRes : super.getResources();
    }

    @Override
    public AssetManager getAssets() {
        return mRuntimeEnv != null ? mRuntimeEnv.pluginAsset : super.getAssets();
    }

    public void requestPermissions(String[] permissions, int requestCode, PermissionListener listener) {
        // Only one listener is kept. A second request replaces the first one's listener before the
        // first result arrives.
        mPermissionListener = listener;
        requestPermissions(permissions, requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The listener is kept until it returns true for a result, so one listener can serve
        // several requests. With isInterceptInvoke set it is not called and stays stored.
        if (!isInterceptInvoke && mPermissionListener != null && mPermissionListener.onRequestPermissionsResult(requestCode, permissions, grantResults)) {
            mPermissionListener = null;
        }
    }

    /** RN 页未处理返回键时回到默认的返回处理。 */
    public void invokeDefaultOnBackPressed() {
        // Calls the parent's onBackPressed directly, so an onBackPressed override in a subclass of
        // this activity is not run.
        super.onBackPressed();
    }

    /** 推送消息（EventBus），子类按需展示。 */
    public void onEvent(Message m) {
    }
}
