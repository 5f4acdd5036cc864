/*
 * Host activity for a single React Native page. onCreate requires a routerURL extra, wraps it in a
 * ReactNativeFragment and places that fragment in the container layout. New intents, back presses
 * and key-ups go to the fragment first and reach default handling unless it consumes them;
 * activity results go to both. Every error-handler callback returns false.
 */
package com.xiaomi.mirn_sdk.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import com.facebook.react.bridge.ReadableArray;
import com.xiaomi.mirn_sdk.R;
import com.xiaomi.mirn_sdk.bridge.MiRNBridgeManager;
import com.xiaomi.mirn_sdk.bundle.BundleInfo;
import com.xiaomi.mirn_sdk.crash.IMiRNErrorHandler;
import com.xiaomi.mirn_sdk.entity.MiRNRouterURL;
import com.xiaomi.mirn_sdk.utils.InputMethodManagerLeakUtils;
import com.xiaomi.mirn_sdk.utils.LogUtils;

import java.util.HashMap;

public class MiRNMainActivity extends MiRNBaseActivity implements IMiRNErrorHandler {

    private static final String TAG = "MiRNMainActivity";

    protected ReactNativeFragment mRNFragment;

    public static final String FRAGMENTS_TAG = "android:support:fragments";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Removing the saved fragment entry before super.onCreate keeps the fragment manager
            // from restoring old fragments, so after recreation only the fragment created below is
            // shown.
            savedInstanceState.remove(FRAGMENTS_TAG);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mirn_main_activity);

        Intent intent = getIntent();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (!intent.hasExtra("routerURL")){
            // Fails fast, since without the extra there is no route to load.
            throw new RuntimeException("routerURL was require when open a RN view");
        }
        MiRNRouterURL routerURL = (MiRNRouterURL) getIntent().getSerializableExtra("routerURL");
        mRNFragment = newMiRNFragment(routerURL);
        // replace drops whatever fragment occupies R.id.container, and commit is applied
        // asynchronously, so the fragment's view does not yet exist when onCreate returns.
        transaction.replace(R.id.container, mRNFragment);
        transaction.commit();
    }

    /**
     * create fragment, you can override this to custom RN view
     * @param routerURL open routerURL
     * @return RN view
     */
    protected ReactNativeFragment newMiRNFragment(MiRNRouterURL routerURL){
        ReactNativeFragment fragment = new ReactNativeFragment();
        Bundle bundle = new Bundle();
        // Stored under the same routerURL key that ReactNativeFragment.onCreateView reads back,
        // where a missing value throws.
        bundle.putSerializable("routerURL", routerURL);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mRNFragment != null) {
            // Passed on explicitly so the fragment's container receives results for activities it
            // started.
            mRNFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        LogUtils.d(TAG, "onResume");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // A true return means the fragment consumed the intent, so super.onNewIntent is skipped.
        if (mRNFragment != null && mRNFragment.onNewIntent(intent)) {
            return;
        }
        super.onNewIntent(intent);
    }

    @Override
    public void onBackPressed() {
        // The fragment gets the press first; default handling runs only when it returns false or
        // no fragment exists.
        if (mRNFragment != null && mRNFragment.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (mRNFragment == null) {
            return super.onKeyUp(keyCode, event);
        }

        if (mRNFragment.onKeyUp(keyCode, event)) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtils.d(TAG, "onPause");
    }

    @Override
    protected void onDestroy() {
        LogUtils.d(TAG, "onDestroy");
        if (getWindow() != null
                && getWindow().getDecorView() != null
                && getWindow().getDecorView().getHandler() != null) {
            // Drops all pending callbacks and messages on the decor view's handler before
            // destruction, so queued work does not run against a destroyed activity.
            getWindow().getDecorView().getHandler().removeCallbacksAndMessages(null);
        }
        super.onDestroy();
        InputMethodManagerLeakUtils.fixInputMethodManagerLeak(this);
    }

    /**
     * Returns false whatever the activity, bundle or exception; the two JS exception handlers
     * below do the same.
     */
    @Override
    public boolean handleRNNativeCrash(Activity activity, BundleInfo info, Exception e, HashMap<String, Object> logMap) {
        return false;
    }

    @Override
    public boolean handleRNFatalException(String message, ReadableArray reactStack, int errorType, MiRNBridgeManager.BridgeAndActivityHolder holder) {
        return false;
    }

    @Override
    public boolean handleRNSoftException(String message, ReadableArray reactStack, int errorType, MiRNBridgeManager.BridgeAndActivityHolder holder) {
        return false;
    }

}
