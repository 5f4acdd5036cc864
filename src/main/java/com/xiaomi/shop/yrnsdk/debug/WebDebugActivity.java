/*
 * Debug screen that takes a URL from one text field and either opens it inside the app as a plugin
 * fragment through MishopRouter, hands it to any activity that handles ACTION_VIEW, or shows the
 * WebView cookie string stored for it. Each action reads the field at click time, so it always
 * uses the current text.
 */
package com.xiaomi.shop.yrnsdk.debug;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.xiaomi.plugin.XmPluginHostApi;
import com.xiaomi.shop.router.MishopRouter;
import com.xiaomi.shop.yrnsdk.R;
import com.xiaomi.shop2.util.Log;
import com.xiaomi.youpin.component.ui.BaseActivity;
import com.xiaomi.yp_ui.widget.settings.XMTitleBar;

public class WebDebugActivity extends BaseActivity {

    private EditText editText;

    private TextView tvCookie;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_debug_activity);
        final XMTitleBar titleBar = findViewById(R.id.web_debug_title_bar);
        XmPluginHostApi.instance().setTitleBarPadding(titleBar);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        editText = findViewById(R.id.url_edit);
        tvCookie = findViewById(R.id.tv_cookie);
        findViewById(R.id.in_open).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inOpen();
            }
        });

        findViewById(R.id.out_open).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                outOpen();
            }
        });

        findViewById(R.id.analyze_cookie).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                analyzeCookie();
            }
        });
    }

    /**
     * CookieManager returns all cookies for the URL as one "name=value; name2=value2" string, or
     * null when there are none. The log records only whether a cookie exists, not its value.
     */
    private void analyzeCookie() {
        String url = editText.getText().toString();
        String cookie = CookieManager.getInstance().getCookie(url);
        Log.e("WebDebug", "current cookie " + (TextUtils.isEmpty(cookie) ? "is null" : "present"));
        if (!TextUtils.isEmpty(cookie)) {
            tvCookie.setText("current cookie = " + cookie);
        }else {
            tvCookie.setText("current cookie is null");
        }
    }


    /**
     * Passes the URL under the "url" key of a Bundle, while the plugin id and the fragment class
     * are given as fixed strings.
     */
    public void inOpen() {
        String url = editText.getText().toString();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        MishopRouter.from(this).withBundle(bundle).toPluginFragment("111","com.xiaomi.shop2.plugin.webview.RootFragment").start();
    }

    /**
     * Uri.parse does not validate its input, so any text is sent. When no installed activity
     * handles the resulting intent, the ActivityNotFoundException is caught and only logged, with
     * no message to the user.
     */
    public void outOpen() {
        String turl = editText.getText().toString();
        Uri content_url = Uri.parse(turl);
        Intent intent = new Intent(Intent.ACTION_VIEW, content_url);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e("WebDebug", "no activity can open this url");
        }
    }
}
