/*
 * On create, the activity drops any saved fragment state and exits at once when no store API
 * exists. Otherwise it reads the page URL and puts a fresh store fragment into the container. The
 * provider from MiRNAppStoreApiManager then hears create, resume, pause and destroy, each time
 * through the same weak reference to this activity. onNewIntent replaces the fragment only when
 * the URL differs from the one shown.
 */
package com.xiaomi.miot.store.mirn;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentTransaction;

import com.xiaomi.miot.store.R;
import com.xiaomi.miot.store.api.MiotStoreApi;
import com.xiaomi.miot.store.api.RNStoreApiProvider;

import java.lang.ref.WeakReference;

/**
 * The host of one RN store page: the intent's URI (PageOpenHelper.openYPMiRNPage) or its "url"
 * extra (RnRouterController.jumpToRnPage) names the page; the page runs in the store's RN
 * fragment, and the app's provider hears the page's life cycle. A new intent opens its page in the
 * same activity.
 */
public class RNMainActivity extends RNBaseReactFragmentActivity {
    static final String FRAGMENTS_TAG = "android:support:fragments";
    /** The page opened when the intent names none. */
    static final String DEFAULT_PAGE_URL = "http://home.mi.com/shop/main";

    protected String mRnPageUrl;
    protected RNStoreApiProvider mRnProvider;
    private WeakReference<Activity> mActReference;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Removing the saved fragments keeps the framework from recreating the old page fragment
        // on restore, since showPage always installs a new one.
        if (savedInstanceState != null) {
            // 不恢复已保存的fragment状态
            savedInstanceState.remove(FRAGMENTS_TAG);
        }
        super.onCreate(savedInstanceState);
        // Without the store API no page fragment can be made, so the activity closes before
        // setting content; mRnProvider stays null, so the later life-cycle methods skip the
        // provider.
        if (MiotStoreApi.getInstance() == null) {
            finish();
            return;
        }
        mRnPageUrl = pageUrl(getIntent());
        // The provider receives only this weak reference, so a reference it keeps does not hold
        // the activity in memory after it is destroyed.
        mActReference = new WeakReference<Activity>(this);

        setContentView(R.layout.miotstore_main_activity);
        showPage(false);

        MiRNAppStoreApiManager manager = MiRNAppStoreApiManager.getInstance();
        mRnProvider = manager == null ? null : manager.getAppStoreApiProvider();
        if (mRnProvider != null) {
            mRnProvider.onActivityCreate(mActReference);
        }
    }

    private static String pageUrl(Intent intent) {
        Uri uri = intent == null ? null : intent.getData();
        String url = intent == null ? null : intent.getStringExtra("url");
        // The intent's data URI wins over the "url" extra; with no URI and an empty or missing
        // extra the result is DEFAULT_PAGE_URL. E.g. data null and url "" gives the default page.
        // The result is never null.
        return uri != null ? uri.toString() : TextUtils.isEmpty(url) ? DEFAULT_PAGE_URL : url;
    }

    private void showPage(boolean now) {
        // Each call makes a new fragment; false says the page is not a tab of the shop's main
        // page.
        mReactNativeFragment = MiotStoreApi.getInstance().newMiotStoreFragment(mRnPageUrl, false);
        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        trans.replace(R.id.container, mReactNativeFragment);
        if (now) {
            // A new intent can arrive after the activity has saved its state, so the swap commits
            // at once and allows state loss instead of throwing.
            trans.commitNowAllowingStateLoss();
        } else {
            trans.commit();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        String url = pageUrl(intent);
        // The same URL again keeps the current fragment and its page state.
        if (url.equals(mRnPageUrl)) {
            return;
        }
        mRnPageUrl = url;
        showPage(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mRnProvider != null) {
            mRnProvider.onActivityResume(mActReference);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mRnProvider != null) {
            mRnProvider.onActivityPause(mActReference);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mRnProvider != null) {
            mRnProvider.onActivityDestroy(mActReference);
        }
    }
}
