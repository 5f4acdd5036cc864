package com.xiaomi.shop.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.xiaomi.shop.interfaces.SplashContract;
import com.xiaomi.shop.model.SplashModel;
import com.xiaomi.shop.presenter.SplashPresenter;
import com.xiaomi.shop.splash.SplashViewManager;
import com.xiaomi.shop.view.SplashViewHolder;
import com.xiaomi.shop2.activity.PrivacyActivity;
import com.xiaomi.shop2.util.PreferenceUtil;

/**
 * The splash screen the splash engine draws on: it shows the splash holder's views and lets
 * SplashPresenter fetch the start config and the splash ad, route deep links and push launches,
 * and move on to the home page. On a first open (no privacy consent yet) it first hands over to
 * PrivacyActivity and goes on once the consent comes back; a refusal closes it.
 */
public class SplashActivity extends FragmentActivity implements SplashContract.ISplashView {

    private static final int REQUEST_CODE_PRIVACY = 100;

    private SplashPresenter mPresenter;
    private SplashViewHolder mSplashViewHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSplashViewHolder = new SplashViewHolder(this);
        setContentView(mSplashViewHolder.mRootView);
        mSplashViewHolder.setSplashBackground();
        mPresenter = new SplashPresenter(this, this, new SplashModel(), mSplashViewHolder);
        if (!PreferenceUtil.getBooleanPref(this, "pref_privacy_agree_first_open", false)) {
            startActivityForResult(new Intent(this, PrivacyActivity.class), REQUEST_CODE_PRIVACY);
            return;
        }
        start();
    }

    private void start() {
        mPresenter.doInitAllPluginInfoFromNet();
        mPresenter.getApmConfig();
        mPresenter.loading(getIntent());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_PRIVACY) {
            if (resultCode == RESULT_OK) {
                start();
            } else {
                finish();
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        mPresenter.loadingFrist(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SplashViewManager.getInstance().startVideoIfCan();
    }

    @Override
    protected void onPause() {
        super.onPause();
        SplashViewManager.getInstance().pauseVideoIfCan();
    }

    @Override
    protected void onDestroy() {
        mPresenter.cancle();
        mPresenter.clear();
        mPresenter.destory();
        super.onDestroy();
    }

    @Override
    public void initAllPluginInfoFromNetComplete() {
    }
}
