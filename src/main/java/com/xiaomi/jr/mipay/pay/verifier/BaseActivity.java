/*
 * Gives subclass activities a permission check on creation, and on each resume closes the screen
 * once the shared session has ended, first showing a message if the account changed.
 */
package com.xiaomi.jr.mipay.pay.verifier;

import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.miui.supportlite.app.AlertDialog;
import com.xiaomi.jr.mipay.common.SessionManager;
import com.xiaomi.jr.mipay.common.util.PermissionHelper;

/**
 * Base class for activities which needs permission checking and session management.
 */
public class BaseActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs on every creation, including recreation after a configuration change.
        PermissionHelper.checkPermissions(this, null);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Checked on resume so an activity returning from the background notices a session that
        // ended while it was hidden.
        if (SessionManager.isSessionFinished()) {
            if (SessionManager.getSessionFinishCode() == SessionManager.FinishCode.ACCOUNT_CHANGE) {
                final BaseActivity activity = this;
                // Not cancelable, so only OK, which finishes the activity, closes it.
                new AlertDialog.Builder(this)
                        .setMessage(R.string.jr_norlatix_error_account_changed)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                activity.finish();
                            }
                        })
                        .setCancelable(false)
                        .create()
                        .show(getFragmentManager(), "account_changed");
            } else {
                // Any other finish code closes the activity at once, without a message.
                finish();
            }
        }
    }
}
