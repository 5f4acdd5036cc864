/*
 * Opens the web page a notification carries, with its message category set as the URL fragment,
 * unless the intent asks for a native page.
 */
package com.xiaomi.jr;

import android.content.Intent;

import com.xiaomi.jr.utils.WebUtils;

public class NotificationActivity extends LinkableActivity {
    @Override
    protected void onNewIntent(Intent intent) {
        String category = intent.getStringExtra("message_category");
        String url = WebUtils.setFragment(intent.getStringExtra("url"),
            category);
        boolean jumpAppPage = intent.getBooleanExtra(
            "jump_native", false);
        // The URL is opened here, before the base class handles the intent.
        if (!jumpAppPage) {
            ((UrlHandler) urlHandler).handleUrl(url);
        }
        super.onNewIntent(intent);
    }

}
