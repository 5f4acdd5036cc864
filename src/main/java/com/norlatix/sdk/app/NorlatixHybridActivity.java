/*
 * Base activity that connects a WebView to a HybridManager through two JavaScript bridge objects
 * and forwards every lifecycle, activity-result and permission callback to that manager.
 * Subclasses must call initHybridInterface before the activity starts, since each forwarding
 * callback uses the manager field.
 */
package com.norlatix.sdk.app;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.miuipub.internal.hybrid.HybridManager;
import com.miuipub.internal.hybrid.JsInterface;
import com.miuipub.internal.hybrid.MiuiJsInterface;

import miuipub.hybrid.PageContext;

public class NorlatixHybridActivity extends Activity {
    private HybridManager mHybridManager;

    protected void initHybridInterface(WebView webView) {
        mHybridManager = new HybridManager(this, webView);

        // Both bridges wrap the same manager, so page calls through either JavaScript name reach
        // one shared state.
        webView.addJavascriptInterface(new JsInterface(mHybridManager), "NorlatixSdkJsBridge");
        webView.addJavascriptInterface(new MiuiJsInterface(mHybridManager), "MiuiJsBridge");
    }

    /**
     * Requires initHybridInterface to have run first, because the manager field is null until
     * then.
     */
    protected void setPageContext(PageContext pageContext) {
        mHybridManager.setPageContext(pageContext);
    }

    public String getUrl() {
        PageContext pageContext = mHybridManager.getPageContext();
        // Returns an empty string rather than null when no page context has been set yet.
        return pageContext == null ? "" : pageContext.getUrl();
    }

    @Override
    protected void onStart() {
        super.onStart();
        mHybridManager.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mHybridManager.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mHybridManager.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mHybridManager.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mHybridManager.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // The superclass handles the result first, then the manager receives the same request code
        // and data.
        super.onActivityResult(requestCode, resultCode, data);
        mHybridManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        mHybridManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
