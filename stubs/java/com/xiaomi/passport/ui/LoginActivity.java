/* Stand-in for the maker's passport SDK (com.xiaomi.passport, can't be had): the screen that hosts
 * its login and register steps. It shows the step its intent names (extra "extra_fragment", a
 * fragment class name; the SMS-code login by default) with the intent's extras as the step's
 * arguments; each step puts the next in its place. A finished sign-in ends it with the account;
 * closed, it tells the account manager (an add waiting for it is cancelled).
 * Weibo sign-in needs the Weibo client, which is not installed here: it is cancelled. */
package com.xiaomi.passport.ui;

import android.app.Fragment;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class LoginActivity extends BaseActivity {
    public static final String EXTRA_FRAGMENT = "extra_fragment";
    static final String DEFAULT_FRAGMENT = "com.xiaomi.passport.v2.ui.PhoneTicketLoginFragment";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            String name = getIntent().getStringExtra(EXTRA_FRAGMENT);
            Bundle args = getIntent().getExtras() == null ? new Bundle() : new Bundle(getIntent().getExtras());
            Fragment fragment = Fragment.instantiate(this, name == null ? DEFAULT_FRAGMENT : name, args);
            getFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isFinishing()) {
            com.xiaomi.passport.accountmanager.MiAccountManager.get(this).onLoginScreenClosed();
        }
    }

    public void weiboSSO(WeiboAuthListener listener) {
        listener.onCancel();
    }
}
