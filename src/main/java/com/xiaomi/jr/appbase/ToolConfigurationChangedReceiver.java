/*
 * Exits the app through MiFiAppController on every broadcast it receives, without checking the
 * intent's action, after logging under the TestTool tag.
 */
package com.xiaomi.jr.appbase;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.xiaomi.jr.appbase.app.MiFiAppController;

public class ToolConfigurationChangedReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("TestTool", "received tool configuration changed");
        MiFiAppController.get().exit();
    }
}
