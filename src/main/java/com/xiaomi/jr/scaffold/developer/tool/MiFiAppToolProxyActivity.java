/*
 * An activity launched for the developer tool. If the tool was not verified by MiFiAppToolManager
 * it finishes at once. Otherwise it reads the command extra, and for send_log it starts log
 * collection and sharing. The share callback sets mCalledMifiLogShare, and the next onResume then
 * cleans up the exported logs and finishes.
 */
package com.xiaomi.jr.scaffold.developer.tool;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.xiaomi.jr.scaffold.MifiLogExport;
import com.xiaomi.jr.scaffold.R;

/**
 * Helper activity for official tool app.
 */
public class MiFiAppToolProxyActivity extends Activity {
    public static final String COMMAND_SEND_LOG = "send_log";

    /**
     * Set from the share callback; it tells onResume that the user has returned after the share
     * step.
     */
    private boolean mCalledMifiLogShare;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mifi_tool_proxy_activity);

        if (MiFiAppToolManager.isOfficialToolInstalled()) {
            handleCommand();
        } else {
            finish();
        }
    }

    private void handleCommand() {
        String command = getIntent().getStringExtra(MiFiAppToolManager.EXTRA_COMMAND);
        // Any other command, or a missing one, does nothing and the activity stays open.
        if (TextUtils.equals(command, COMMAND_SEND_LOG)) {
            MifiLogExport.collectAndSendLog(this, result -> mCalledMifiLogShare = true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mCalledMifiLogShare) {
            MifiLogExport.cleanUp(this);
            finish();
        }
    }
}
