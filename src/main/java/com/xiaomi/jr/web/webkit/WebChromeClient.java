/*
 * Connects a WebView to its WebFragment. When loading completes it ends the fragment's
 * pull-to-refresh. It sends page console output to MifiLog by level and adopts the page title when
 * the fragment has none. It swaps the WebView for a page-supplied full-screen view, such as video,
 * and hides the action bar meanwhile. File choosers are passed to the WebChromeClientFileChooser
 * singleton. Geolocation, camera and microphone requests are granted only for origins that
 * WebManager.isTrustedWebUrl accepts. The custom-view fields are shared between onShowCustomView
 * and onHideCustomView, which are expected to be called in that order.
 */
package com.xiaomi.jr.web.webkit;

import android.Manifest;
import android.app.ActionBar;
import android.app.Activity;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import androidx.annotation.RequiresApi;

import com.xiaomi.jr.common.utils.MifiLog;
import com.xiaomi.jr.permission.GrantState;
import com.xiaomi.jr.permission.NeedPermission;
import com.xiaomi.jr.web.WebFragment;
import com.xiaomi.jr.web.WebManager;

public class WebChromeClient extends android.webkit.WebChromeClient {
    /**
     * These are set together in onShowCustomView. A non-null mCustomView marks a custom view as
     * showing, and the callback is what onHideCustomView notifies when tearing it down.
     */
    private android.webkit.WebChromeClient.CustomViewCallback mCustomViewCallback;
    private View mCustomView;
    protected WebFragment mWebFragment;

    /**
     * Records whether the action bar was visible before it was hidden, so onHideCustomView
     * restores it only if it had been showing.
     */
    private boolean mActionBarShowing;

    public WebChromeClient(WebFragment webFragment) {
        mWebFragment = webFragment;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // Progress 100 means the page finished loading, so the refresh indicator stops then rather
        // than at each intermediate step.
        if (100 == newProgress) {
            mWebFragment.getPullToRefreshWebView().onPullDownRefreshComplete();
        }
        super.onProgressChanged(view, newProgress);
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage cm) {
        String message = "[" + cm.sourceId() + " :"
                + cm.lineNumber() + "] " + cm.message();

        ConsoleMessage.MessageLevel level = cm.messageLevel();
        if (level == ConsoleMessage.MessageLevel.ERROR) {
            MifiLog.e(message);
        } else if (level == ConsoleMessage.MessageLevel.WARNING) {
            MifiLog.w(message);
        } else if (level == ConsoleMessage.MessageLevel.DEBUG) {
            MifiLog.d(message);
        } else {
            MifiLog.i(message);
        }
        // Returning true marks the message as handled, so the WebView does not log it a second
        // time.
        return true;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);

        String message = "onReceivedTitle: " + title;
        MifiLog.d(message);

        // a title that is just a URL is not shown
        if (title != null && title.startsWith("http")) {
            return;
        }

        // A page title only fills an empty fragment title, so a title already set on the fragment
        // is never replaced.
        if (TextUtils.isEmpty(mWebFragment.getTitle())) {
            mWebFragment.setTitle(title, null);
        }
    }

    /**
     * method to show custom layout with video
     */
    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        super.onShowCustomView(view, callback);
        // if a view already exists then immediately terminate the new one
        if (mCustomView != null) {
            // The rejected view is told it is hidden at once, and the one already shown keeps its
            // callback.
            callback.onCustomViewHidden();
            return;
        }

        // Add the custom view to its container.
        mCustomView = view;
        // The custom view goes into the fragment's container and the WebView is set to GONE, so
        // the custom view takes the WebView's place.
        mWebFragment.getContainerView().addView(mCustomView);
        mCustomViewCallback = callback;

        // hide main browser view
        mWebFragment.getWebView().setVisibility(View.GONE);

        // Hide the action bar.
        Activity activity = mWebFragment.getActivity();
        if (activity != null) {
            ActionBar actionBar = activity.getActionBar();
            if (actionBar != null) {
                mActionBarShowing = actionBar.isShowing();
                actionBar.hide();
            }
        }
    }

    /**
     * interface definition for a callback to be invoked to a higher level
     * application when the video is hidden
     */

    @Override
    public void onHideCustomView() {
        // Restore the web view.
        mWebFragment.getWebView().setVisibility(View.VISIBLE);

        // Remove the custom view.
        if (mCustomView == null) {
            return;
        }

        mCustomView.setVisibility(View.GONE);
        mWebFragment.getContainerView().removeView(mCustomView);
        // The callback stored in onShowCustomView tells the WebView the custom view has closed.
        // Then mCustomView is cleared so a new one can be shown.
        mCustomViewCallback.onCustomViewHidden();
        mCustomView = null;

        // Show the action bar.
        Activity activity = mWebFragment.getActivity();
        if (activity != null) {
            ActionBar actionBar = activity.getActionBar();
            if (actionBar != null && mActionBarShowing) {
                actionBar.show();
            }
        }
        super.onHideCustomView();
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        WebChromeClientFileChooser.getInstance().openFileChooser(mWebFragment,
                uploadMsg, acceptType, capture);
    }

    /**
     * Android 5.0+
     */
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
            FileChooserParams fileChooserParams) {
        // If the shared chooser handles the request, true is returned and it owns
        // filePathCallback. Otherwise the default implementation decides.
        if (WebChromeClientFileChooser.getInstance()
                .onShowFileChooser(mWebFragment, filePathCallback, fileChooserParams)) {
            return true;
        }
        return super.onShowFileChooser(webView, filePathCallback, fileChooserParams);
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        super.onGeolocationPermissionsShowPrompt(origin, callback);

        // Untrusted origins are denied. The third argument is false, so the decision is not
        // retained and later requests prompt again.
        if (!WebManager.isTrustedWebUrl(origin)) {
            callback.invoke(origin, false, false);
            return;
        }

        getLocation(origin, callback);
    }

    @NeedPermission({Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION})
    private void getLocation(String origin, GeolocationPermissions.Callback callback,
            GrantState... grantState) {
        // location permission
        if (!GrantState.isGranted(grantState)) {
            callback.invoke(origin, false, false);
            return;
        }

        callback.invoke(origin, true, false);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onPermissionRequest(PermissionRequest request) {
        doPermissionRequest(request);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @NeedPermission({Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO})
    private void doPermissionRequest(PermissionRequest request) {
        // For a trusted origin, every requested resource is granted unfiltered. Other origins fall
        // through to the default handling.
        if (WebManager.isTrustedWebUrl(request.getOrigin().toString())) {
            // This check only guards the log line; grant is still called with the same resources
            // array.
            if (request.getResources() != null) {
                MifiLog.d("webView grant permission: " + TextUtils.join(",", request.getResources()));
            }
            request.grant(request.getResources());
            return;
        }

        super.onPermissionRequest(request);
    }

}
