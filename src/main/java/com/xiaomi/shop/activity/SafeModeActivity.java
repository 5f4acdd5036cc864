/*
 * Shows a recovery screen that asks the presenter whether an upgrade exists, then offers either to
 * install it or to open a web page. The presenter reports back through onUpgradeInfoLoad and
 * onDownloadStart. isDownloadStart is set at creation from the running-services list and later by
 * onDownloadStart. While it is true, upgrade results are ignored, and onStart instead shows either
 * download progress or a finished-download button. When no upgrade exists, the app's data and
 * cache folders are deleted on a delayed handler task. The page view is also reported to two stats
 * services.
 */
package com.xiaomi.shop.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.xiaomi.mobilestats.SpmStatBuilder;
import com.xiaomi.mobilestats.StatService;
import com.xiaomi.mobilestats.YPDStatUtil;
import com.xiaomi.shop.R;
import com.xiaomi.shop.interfaces.SafeModeContract;
import com.xiaomi.shop.presenter.SafeModePresenter;
import com.xiaomi.shop2.mmkv.MMKV;
import com.xiaomi.shop2.util.AndroidUtil;
import com.xiaomi.shop2.util.FileUtil;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class SafeModeActivity extends FragmentActivity implements SafeModeContract.ISafeModeView{

    private static final String TAG = "SafeModeAty";

    SafeModeContract.ISafeModePresenter mSafeModePresenter;

    private ImageView mLoadingImage;
    private TextView mHintText;

    private View mLoadingView;
    private TextView mSaveModeButton;

    /**
     * True once an update download is known to be running; onStart and onUpgradeInfoLoad check it
     * so a later upgrade result cannot replace the download view.
     */
    private boolean isDownloadStart;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_safe_mode);
        setTranslucentStatusBar();
        customStatusAndNavBar();
        init();
        statEvent();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Only when a download was seen running: the presenter is asked again each time the screen
        // returns, switching to the install button once the APK is present, otherwise keeping the
        // spinner with an inert button.
        if (mSafeModePresenter != null && isDownloadStart) {
            if (mSafeModePresenter.isApkDownload()) {
                showBtnView(getString(R.string.safe_mode_download_complete));
                mSaveModeButton.setOnClickListener(mGoToUpgradeListener);
            } else {
                showDownloadView();
                mSaveModeButton.setOnClickListener(null);
            }
        }
    }

    private void init() {
        // The flag is computed before the presenter is built, so it is already set if the
        // presenter calls back from its constructor.
        isDownloadStart = isDownloadServiceCreate();
        mSafeModePresenter = new SafeModePresenter(this, this);

        mLoadingView = findViewById(R.id.layout_loading);
        mLoadingImage = (ImageView) findViewById(R.id.image_loading);
        mSaveModeButton = (TextView) findViewById(R.id.btn_safeMode);
        mHintText = (TextView) findViewById(R.id.tv_hint);
        Glide.with(this).load(R.drawable.safe_mode_loading).into(mLoadingImage);

        // With no download running, the spinner stays up until onUpgradeInfoLoad picks which
        // button to show.
        if (!isDownloadStart) showCheckView();
    }

    private void statEvent() {
        // The last stored uncaught-exception text, or an empty string when none was saved, is sent
        // with both page-view events.
        String error = MMKV.defaultMMKV().decodeString("key_uncaught_exception", "");
        Log.i("TAG", "---log--- error:" + error);
        StatService.onVisible(SpmStatBuilder.Builder()
                .setSpm_B("safeMode")
                .setSpm_C("safeMode")
                .build(),"安全模式",error);
        // A failure in the second stats call is printed and swallowed so it cannot abort onCreate.
        try{
            HashMap<String, String> map = new HashMap<>();
            map.put("block_name", "安全模式");
            if (error != null && !TextUtils.isEmpty(error)) {
                map.put("position_name", error);
            }
            YPDStatUtil.statEvent("VIEW", "safeMode", "safeMode", "", "", "", map, "");
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void resetApplication() {
        // Runs on the shared UI handler queue after 500 ms. On API 24 and above the whole data
        // directory goes first, then the parent folders of the internal and external cache
        // directories, each skipped when null.
        AndroidUtil.sUIHandleQueue.postRunnable(()->{
            Log.i(TAG, "resetApplication start");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                deleteFolder(getDataDir());//仅支持大于24
            }
            File file = getCacheDir();
            if (file != null) {
                deleteFolder(file.getParentFile());
            }
            file = getExternalCacheDir();
            if (file != null) {
                deleteFolder(file.getParentFile());
            }
        }, 500);
    }

    /**
     * Null or missing paths are ignored, and a failed delete is only logged, so one failing folder
     * does not stop the later ones.
     */
    private static void deleteFolder(File path) {
        if (path != null && path.exists()) {
            try {
                FileUtil.deleteFloder(path);
                Log.i(TAG, "delete " + path);
            } catch (Exception e) {
                Log.i(TAG, "delete " + path, e);
            }
        }
    }

    private void setTranslucentStatusBar() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        getWindow().setNavigationBarColor(Color.WHITE);
    }

    private void customStatusAndNavBar() {
        View decor = getWindow().getDecorView();
        // Dark status-bar icons need API 23; below that only the translucent flag is applied.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    private void showCheckView() {
        mSaveModeButton.setVisibility(View.INVISIBLE);
        mLoadingView.setVisibility(View.VISIBLE);
        mHintText.setText(getString(R.string.safe_mode_hint));
    }

    /**
     * Replaces the spinner with the action button; callers attach the matching click listener
     * themselves.
     */
    private void showBtnView(String buttonText) {
        mSaveModeButton.setVisibility(View.VISIBLE);
        mLoadingView.setVisibility(View.INVISIBLE);
        mSaveModeButton.setText(buttonText);
        mHintText.setText(getString(R.string.safe_mode_hint));
    }

    private void showDownloadView() {
        mSaveModeButton.setVisibility(View.INVISIBLE);
        mLoadingView.setVisibility(View.VISIBLE);
        mHintText.setText(getString(R.string.safe_mode_download));
    }

    /**
     * True if any of up to 100 running services has the update service's class name; a null or
     * empty list means no download is running.
     */
    private boolean isDownloadServiceCreate() {
        ActivityManager mManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> runningServiceInfos = mManager.getRunningServices(100);
        if (runningServiceInfos == null || runningServiceInfos.size() == 0) {
            return false;
        }
        for (int i = 0; i < runningServiceInfos.size(); i++) {
            if ("com.xiaomi.shop2.service.AppUpdateService".equals(runningServiceInfos.get(i).service.getClassName())) {
                return true;
            }
        }
        return false;
    }


    /**
     * Opens the web page in a new task only if some activity can handle it, then kills this
     * process after 1 s; if nothing resolves, the click does nothing.
     */
    private final View.OnClickListener mGoToWebListener = view -> {
        final Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse("https://m.store.example"));
        if (intent.resolveActivity(SafeModeActivity.this.getPackageManager()) != null) {
            startActivity(intent);
            view.postDelayed(() -> Process.killProcess(Process.myPid()), 1000);
        }
    };

    /**
     * Used for both the "go upgrade" and the "download complete" states; the presenter's delegate
     * decides what to do.
     */
    private final View.OnClickListener mGoToUpgradeListener = view -> mSafeModePresenter.getUpgradeDelegate().upgrade();

    @Override
    public void onUpgradeInfoLoad(boolean hasUpgrade, boolean isApkDownload) {
        // While a download runs, onStart owns the UI, so upgrade results are dropped.
        if (isDownloadStart) return;

        if(hasUpgrade){
            if (isApkDownload) {//apk已下载
                showBtnView(getString(R.string.safe_mode_download_complete));
            } else {
                showBtnView(getString(R.string.safe_mode_go_upgrade));
            }
            mSaveModeButton.setOnClickListener(mGoToUpgradeListener);
        } else {
            // With no upgrade available, stored app data is wiped in the background and the user
            // is pointed to the web page instead.
            resetApplication();

            showBtnView(getString(R.string.safe_mode_go_web));
            mSaveModeButton.setOnClickListener(mGoToWebListener);
        }
    }

    @Override
    public void onDownloadStart() {
        isDownloadStart = true;
        showDownloadView();
        // Clearing the listener keeps the hidden button inert while the download view is shown.
        mSaveModeButton.setOnClickListener(null);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1221 with RESULT_OK resumes the upgrade after the permission screen;
        // any other result is ignored.
        if (requestCode == 1221) {
            if (resultCode == RESULT_OK) {
                mSafeModePresenter.getUpgradeDelegate().upgradeAfterPermissionRequest();
            }
        }
    }

    @Override
    public void onBackPressed() {
        if(mSafeModePresenter != null) {
            mSafeModePresenter.release();
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(mSafeModePresenter != null) {
            mSafeModePresenter.release();
        }
    }
}
