/*
 * Entry screen that reads a url query parameter from the launching intent's data and either opens
 * it as a finance page or, when it is absent, starts the homepage plugin fragment; either way it
 * then closes itself.
 */
package com.xiaomi.shop.jr;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;

import com.xiaomi.shop.router.MishopRouter;
import com.xiaomi.shop2.util.JrManager;

public class JrEntryActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri uri = getIntent().getData();
        String url = uri.getQueryParameter("url");
        if (url == null) {
            MishopRouter.from(this).toPluginFragment(
                    "100", "com.xiaomi.shop.plugin.homepage.MainFragment").start();
            finish();
        } else {
            JrManager.getInstance().openPage(JrEntryActivity.this, url);
            finish();
        }
    }
}
