/*
 * Hosts one React Native module in a container layout. It reads appName and module from the
 * launching intent, asserts they are present and attaches the module. It then adds a new fragment
 * for them once the layout has been posted. On recreation it drops the saved fragment state so the
 * fragment is rebuilt rather than restored, and it saves the identifiers in the outgoing state.
 */
package com.xiaomi.mirn.view.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.facebook.infer.annotation.Assertions;
import com.xiaomi.mirn.view.R;
import com.xiaomi.mirn.view.base.MiRNBaseFragmentActivity;
import com.xiaomi.mirn.view.helper.MiRNAssertHelper;

public class MiRNActivity extends MiRNBaseFragmentActivity {
    protected String mAppName;
    protected String mModule;
    protected FrameLayout container;

    static final String FRAGMENTS_TAG = "android:support:fragments";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        if (savedInstanceState != null) {
            // Saved fragment state is removed before super.onCreate, so the fragment manager does
            // not restore the old fragment next to the one initFragment creates.
            savedInstanceState.remove(FRAGMENTS_TAG);
        }
        super.onCreate(savedInstanceState);

        handleIntent();

        if (savedInstanceState != null) {
            // Saved state is merged into the intent only after handleIntent has read it, so the
            // merge affects just the later getBundleExtra read and later uses of the intent.
            getIntent().putExtras(savedInstanceState);
        }

        setContentView(R.layout.mirn_container);
        initFragment(getIntent().getBundleExtra("bundle"));
    }

    private void handleIntent() {

        Assertions.assertNotNull(getIntent(), "getIntent() can not be null!");
        mAppName = getIntent().getStringExtra("appName");
        mModule = getIntent().getStringExtra("module");

        MiRNAssertHelper.assertInfo(mAppName, mModule);

        attachModule(mAppName, mModule);

    }

    private void initFragment(Bundle bundle) {

        container = findViewById(R.id.container);
        // Posting delays the transaction until the container's message is handled, and the check
        // skips it if the activity is by then finishing or destroyed.
        container.post(() -> {
            if (!isDestroyed() && !isFinishing() && container != null) {
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                Fragment mFragment = MiRNViewManager.getInstance().newFragment(mAppName, mModule, bundle);
                fragmentTransaction.replace(R.id.container, mFragment);
                fragmentTransaction.commitAllowingStateLoss();
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (!TextUtils.isEmpty(mAppName)) {
            outState.putString("appName", mAppName);
        }
        if (!TextUtils.isEmpty(mModule)) {
            outState.putString("module", mModule);
        }
    }
}
