package com.xiaomi.jr.mipay.codepay.ui;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;

import com.xiaomi.jr.mipay.codepay.util.CodePayUtils;
import com.xiaomi.jr.mipay.common.NorlatixManager;
import com.xiaomi.jr.mipay.common.SessionManager;

/**
 * The host of the code-pay pages: shows the page its entry id names (the pay code when none is
 * given) with the arguments it was started with.
 */
public class CodePayActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NorlatixManager.init(this);
        if (savedInstanceState == null) {
            String entryId = getIntent().getStringExtra(CodePayUtils.KEY_ENTRY_ID);
            if (entryId == null) {
                entryId = CodePayFragment.ENTRY_ID;
                SessionManager.start();
            }
            String className = CodePayUtils.getFragmentClass(entryId);
            if (className == null) {
                finish();
                return;
            }
            Fragment fragment = Fragment.instantiate(this, className,
                    getIntent().getBundleExtra(CodePayUtils.KEY_FRAGMENT_ARGUMENTS));
            getFragmentManager().beginTransaction()
                    .replace(android.R.id.content, fragment, entryId)
                    .commit();
        }
    }
}
