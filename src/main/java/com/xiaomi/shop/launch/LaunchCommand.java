/*
 * Contract for one step of launch routing: it returns true when it consumed the intent.
 */
package com.xiaomi.shop.launch;

import android.content.Intent;

public interface LaunchCommand {
    boolean handleLaunchCommand(Intent intent, boolean onNewIntent);
}
