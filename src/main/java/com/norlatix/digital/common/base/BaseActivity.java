/*
 * Hosts one fragment chosen at run time by class name. onCreate calls the initWindow hook first,
 * then instantiates the named fragment through the fragment factory. It gives the fragment the
 * intent's argument bundle and adds it synchronously over the content view, tagged with its class
 * name.
 */
package com.norlatix.digital.common.base;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * Hosts the fragment named by the "fragment" extra, with the "fragmentArguments" extra as its
 * arguments; subclasses shape the window in initWindow.
 */
public class BaseActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWindow(savedInstanceState);
        String fragmentName = getIntent().getStringExtra("fragment");
        // The fragment is added only when there is no saved state, because after recreation the
        // fragment manager restores the earlier one. Without this check the activity would hold
        // two copies.
        if (savedInstanceState == null && !TextUtils.isEmpty(fragmentName)) {
            Fragment fragment = getSupportFragmentManager().getFragmentFactory()
                    .instantiate(getClassLoader(), fragmentName);
            fragment.setArguments(getIntent().getBundleExtra("fragmentArguments"));
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, fragment, fragmentName)
                    .commitNow();
        }
    }

    protected void initWindow(Bundle savedInstanceState) {
    }
}
