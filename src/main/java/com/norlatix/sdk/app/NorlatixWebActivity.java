/*
 * Hosts a web page whose URL comes from the launching intent, and turns what the page reports into
 * this activity's result. onCreate builds the views, the custom action bar and the WebView, then
 * loads the URL, or finishes at once with code 7 when there is none. The WebViewClient drives a
 * small login state machine. A login request from the page asks the account provider for a token,
 * its callback loads the returned string as a URL, and page start and finish events move the state
 * on and hide the progress overlay. The WebChromeClient puts file choosers and camera access
 * behind runtime permission requests, and setResult(String) with makeResult packs the page's JSON
 * answer into the result Intent that onBackPressed relies on.
 */
package com.norlatix.sdk.app;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norlatix.sdk.INorlatixAccountProvider;
import com.norlatix.sdk.component.ImmersionListPopupWindow;
import com.norlatix.sdk.util.StatusBarUtils;
import com.norlatix.sdk.util.Utils;
import com.norlatix.sdk.util.WBH5FaceVerifySDK;
import com.norlatix.sdk.web.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import miuipub.hybrid.PageContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Norlatix standard web launcher
 */
public class NorlatixWebActivity extends NorlatixHybridActivity {
    private static final String TAG = "NorlatixWeb_HybridActivity";
    /**
     * Appended to the user agent as "NorlatixSdk/" plus this value in setupWebView.
     */
    private static final String NORLATIX_SDK_VERSION = "3.1.5";

    /**
     * Milliseconds between the end of the page load that follows a login and hiding the progress
     * overlay.
     */
    private static final int SHOW_WEBVIEW_DELAY = 500;

    /**
     * onActivityResult sends results with this request code to the current ImageSelector; every
     * other request code goes to WBH5FaceVerifySDK.
     */
    public static final int REQUEST_CODE_SELECT_IMAGE = 100000;

    // underlying webview
    WebView mWebView;

    private TextView mTitleView;
    private ImageView mActionMoreView;
    private LinearLayout mProgressContainer;
    private ImmersionListPopupWindow mMenuView;

    /**
     * Built by setResult(String). While it is still null, onBackPressed at the root page stores a
     * cancel result with code 2 before finishing.
     */
    private Intent mResultData;

    /**
     * Copy of the items last passed to setupMenu, cleared by removeMenu. The click listeners read
     * the list that was passed in, not this copy.
     */
    private List<MenuData> mMenuList = new ArrayList<>();

    /**
     * The click handlers check this on every click, so removeMenu, which nulls it, stops clicks
     * from reaching the caller even though the listeners stay attached.
     */
    private OptionsItemClickListener mOptionsItemClickListener;
    private ImageSelector mImageSelector;

    /**
     * Guard checked and set by requestPerms.
     */
    private boolean mHasCurrentPermissionsRequest;

    /**
     * LOAD_ING shows the overlay on page start and ends in LOAD_FINISHED on page finish. A login
     * request sets LOGIN_ING, the next page start moves it to LOGIN_FINISHING, and that page's
     * finish moves it to LOGIN_FINISHED with a delayed hide. In either finished state, later page
     * loads show no overlay.
     */
    private enum LoginState {
        LOAD_ING,
        LOGIN_ING,
        LOGIN_FINISHING,
        LOGIN_FINISHED,
        LOAD_FINISHED,
        DESTROY
    }

    private LoginState mLoginState = LoginState.LOAD_ING;

    /**
     * Runs when the account provider answers getAuthToken. The returned auth token string is
     * loaded as a URL. getResult throws on cancel or failure, and the catch only logs it.
     */
    private final AccountManagerCallback<Bundle> mAuthTokenCallBack = new AccountManagerCallback<Bundle>() {
        public void run(AccountManagerFuture<Bundle> future) {
            try {
                Bundle result = future.getResult();
                String value = result.getString(AccountManager.KEY_AUTHTOKEN);
                // Checked after getResult because the answer can arrive after onDestroy has
                // already destroyed the WebView.
                if (mLoginState == LoginState.DESTROY) {
                    Log.d(TAG, "webView has destroy");
                    return;
                }

                if (!TextUtils.isEmpty(value)) {
                    mWebView.loadUrl(value);
                    Log.d(TAG, "account sts return success");
                } else {
                    Log.d(TAG, "account sts return null");
                }
            } catch (Exception e) {
                Log.e(TAG, "load stsUrl failed", e);
            }
        }
    };

    /**
     * Camera only, for WebView media permission requests from face URLs.
     */
    private static final String[] LIVE_MODE_PERMS = {
            Manifest.permission.CAMERA
    };
    /**
     * Used by onShowFileChooser when the page is not a face URL.
     */
    private static final String[] IMAGE_SELECTOR_PERMS = {
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };
    /**
     * Used for face recording, both by the older openFileChooser route and by onShowFileChooser on
     * face URLs.
     */
    private static final String[] RECORD_MODE_PERMS = {
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_norlatix_web);
        boolean nightMode = Utils.isNightMode(this);
        // The status bar colour follows night mode: black at night, white otherwise.
        StatusBarUtils.setStatusColor(this, false, !nightMode, nightMode ? Color.BLACK : Color.WHITE);

        // initView has to run first, because setupWebView and initHybridInterface both use
        // mWebView.
        initView();
        setUpActionBar();
        setupWebView();

        initHybridInterface(mWebView);

        String url = getIntent().getStringExtra(WebConstants.KEY_URL);
        // A missing or empty URL gives RESULT_CANCELED with code 7. finish() does not return
        // early, so the log line below still runs.
        if (!TextUtils.isEmpty(url)) {
            mWebView.loadUrl(url);
        } else {
            Log.d(TAG, "url is empty");
            setResult(RESULT_CANCELED, makeResult(7, "url is empty", null));
            finish();
        }

        Log.d(TAG, "create webViewActivity");
    }

    private void initView() {
        mWebView = (WebView) findViewById(R.id.wv_norlatix_web);
        mProgressContainer = (LinearLayout) findViewById(R.id.ll_progress_norlatix_web);
    }

    private void setUpActionBar() {
        final ActionBar actionBar = getActionBar();
        // Without an action bar the method returns here, so mTitleView and mActionMoreView are
        // never assigned.
        if (actionBar == null) {
            return;
        }

        View customView = actionBar.getCustomView();
        // An existing custom view is reused. The SDK layout is inflated only when none is set, and
        // the view is then read back so the lookups below use it.
        if (customView == null) {
            actionBar.setCustomView(R.layout.norlatix_sdk_web_action_bar);
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            customView = actionBar.getCustomView();
        }

        CharSequence title = getTitle();
        // Falls back to the application label when the activity has no title.
        if (TextUtils.isEmpty(title)) {
            PackageManager pm = getPackageManager();
            ApplicationInfo info = getApplication().getApplicationInfo();
            title = info.loadLabel(pm);
        }

        mTitleView = (TextView) customView.findViewById(R.id.tv_title_actionbar);
        mTitleView.setText(title);

        View backView = customView.findViewById(R.id.iv_back_actionbar);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes back in WebView history first and leaves only when there is none. This
                // calls the WebView directly, so unlike goBack() it does not set mIsBacking.
                if (mWebView != null && mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    onBackPressed();
                }
            }
        });

        customView.findViewById(R.id.iv_close_actionbar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes without setting a result here, so the caller gets whatever was last
                // set, or the platform's default canceled result.
                finish();
            }
        });

        mActionMoreView = (ImageView) customView.findViewById(R.id.iv_extend_actionbar);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Clears the menu before the superclass call, so the activity adds no options-menu entries
        // of its own.
        menu.clear();
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The call is ignored when the list is null or empty or the listener is null, and any earlier
     * menu stays. With hasMore a popup lists every item, and the tapped position is mapped to that
     * item's mItemId. Otherwise the single icon fires the first item's id. For example, a list
     * holding one item with mItemId 3 and hasMore false calls onClick(3) on each tap.
     */
    public void setupMenu(boolean hasMore, final List<MenuData> menuList, OptionsItemClickListener listener) {
        if (menuList == null || menuList.size() == 0 || listener == null) {
            return;
        }

        mActionMoreView.setVisibility(View.VISIBLE);
        mActionMoreView.setImageResource(hasMore ? R.drawable.norlatix_sdk_web_actionbar_more
                : R.drawable.norlatix_sdk_web_actionbar_faq);

        mMenuList.clear();
        mMenuList.addAll(menuList);

        mOptionsItemClickListener = listener;

        if (hasMore) {
            // A new popup is created on every call with hasMore, replacing any earlier one.
            mMenuView = new ImmersionListPopupWindow(this);
            mMenuView.setData(menuList);
            mMenuView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (mOptionsItemClickListener != null) {
                        final int itemId = menuList.get(position).mItemId;
                        mOptionsItemClickListener.onClick(itemId);
                    }
                }
            });

            mActionMoreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mMenuView.show(v);
                }
            });
        } else {
            mActionMoreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOptionsItemClickListener != null) {
                        final int itemId = menuList.get(0).mItemId;
                        mOptionsItemClickListener.onClick(itemId);
                    }
                }
            });
        }
    }

    public void removeMenu() {
        // INVISIBLE keeps the icon's space in the action bar. The old click listener stays set but
        // does nothing while mOptionsItemClickListener is null.
        mActionMoreView.setVisibility(View.INVISIBLE);
        mMenuList.clear();
        mOptionsItemClickListener = null;
    }

    /**
     * Empty input is ignored. Both parts are trimmed and joined with one space, so "Agent/1 " plus
     * " X/2" gives "Agent/1 X/2".
     */
    private void appendUA(String ua) {
        if (TextUtils.isEmpty(ua)) return;
        final String uaString = mWebView.getSettings().getUserAgentString();
        mWebView.getSettings().setUserAgentString(uaString.trim() + " " + ua.trim());
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void setupWebView() {
        WebSettings settings = mWebView.getSettings();

        // enable JS
        settings.setJavaScriptEnabled(true);
        // support JS pop window actions, such as alert, confirm
        settings.setJavaScriptCanOpenWindowsAutomatically(true);

        // disables loading content or data using content providers
        settings.setAllowContentAccess(false);

        // Exposes NorlatixJsInterface to page scripts under the global name "Norlatix".
        mWebView.addJavascriptInterface(new NorlatixJsInterface(this), "Norlatix");

        // The two tokens are appended in this order, so the user agent ends with "NorlatixSdk/"
        // and the SDK version.
        appendUA("XiaoMi/MiuiBrowser/4.3");
        appendUA("NorlatixSdk/" + NORLATIX_SDK_VERSION);

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedLoginRequest(WebView view, String realm, String account, String args) {
                Log.d(TAG, "received login request, isBacking: " + mIsBacking);
                // A login request reached while stepping back triggers one more step back, or
                // finish when the history is empty. This way a back press skips a page that asks
                // for login instead of logging in again.
                if (mIsBacking) {
                    if (view.canGoBack()) {
                        view.goBack();
                    } else {
                        Log.d(TAG, "finish after received login");
                        finish();
                    }
                    return;
                }

                // Only this realm is handled, and the same string is used as the account type
                // queried below. Other realms are ignored.
                if (TextUtils.equals(realm, "com.xiaomi")) {
                    INorlatixAccountProvider accountProvider = AccountProviderHolder.get();
                    Log.d(TAG, "account provider is null: " + (accountProvider == null));
                    if (accountProvider != null) {
                        Account[] accounts = accountProvider.getAccountsByType("com.xiaomi");
                        // Only the first account of that type is used. An empty array means no
                        // login starts and the page stays as it is.
                        Account selectedAccount = accounts.length != 0 ? accounts[0] : null;
                        if (selectedAccount != null) {
                            mLoginState = LoginState.LOGIN_ING;
                            showProgressView();
                            Log.d(TAG, "start login");
                            // The token type is "weblogin:" followed by the request's args. The
                            // answer arrives in mAuthTokenCallBack.
                            accountProvider.getAuthToken(selectedAccount, "weblogin:" + args, null, true, mAuthTokenCallBack, null);
                        } else {
                            Log.d(TAG, "current account is null");
                        }
                    }
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Log.d(TAG, "page start, state: " + mLoginState);

                // Every page start gets a fresh PageContext with a random UUID and the URL, which
                // is handed to the hybrid base through setPageContext.
                PageContext pageContext = new PageContext();
                pageContext.setId(UUID.randomUUID().toString());
                pageContext.setUrl(url);
                setPageContext(pageContext);

                if (mLoginState == LoginState.LOAD_ING) {
                    showProgressView();
                } else if (mLoginState == LoginState.LOGIN_ING) {
                    mLoginState = LoginState.LOGIN_FINISHING;
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Log.d(TAG, "page finished, state: " + mLoginState);

                // Cleared on every finish, so only the page reached by a back step skips login
                // requests.
                mIsBacking = false;
                if (mLoginState == LoginState.LOGIN_FINISHING) {
                    mLoginState = LoginState.LOGIN_FINISHED;
                    // postDelayed on the view runs the hide on the UI thread once
                    // SHOW_WEBVIEW_DELAY has passed.
                    mWebView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            hideProgressView();
                        }
                    }, SHOW_WEBVIEW_DELAY);
                } else if (mLoginState == LoginState.LOAD_ING) {
                    hideProgressView();
                    mLoginState = LoginState.LOAD_FINISHED;
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load the URL itself. Only URLs that UrlResolver
                // calls openable are offered to other apps, through a browsable VIEW intent.
                if (!UrlResolver.isOpenableUrl(url)) {
                    Log.d(TAG, "shouldOverrideUrlLoading is not openable url");
                    return false;
                }

                Context context = view.getContext();

                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.addCategory(Intent.CATEGORY_BROWSABLE);

                ResolveInfo result = UrlResolver.checkIsOpenableIntent(context, intent);

                if (result == null) {
                    Log.d(TAG, "shouldOverrideUrlLoading, resolve url is null");
                    return false;
                } else if (result.activityInfo != null) {
                    context.startActivity(intent);
                    Log.d(TAG, "shouldOverrideUrlLoading start activity");
                    return true;
                } else {
                    return false;
                }
            }
        });

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                // Shows a page alert as a native dialog. OK confirms the JsResult and dismissing
                // cancels it. Returning true tells the WebView the alert is handled and the page
                // waits for that answer.
                AlertDialog.Builder builder = new AlertDialog.Builder(NorlatixWebActivity.this,
                        AlertDialog.THEME_HOLO_LIGHT);
                builder.setMessage(message);
                builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        result.confirm();
                    }
                });
                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        result.cancel();
                    }
                });
                builder.show();

                return true;
            }

            // Not part of the public WebChromeClient API. Older WebView versions look these
            // methods up by signature, which is why they are marked unused.
            @SuppressWarnings("unused")
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
                recordVideoForApiBelow21(uploadMsg, acceptType);
            }

            @SuppressWarnings("unused")
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                recordVideoForApiBelow21(uploadMsg, acceptType);
            }

            // Both older routes record video only after RECORD_MODE_PERMS are granted. On denial
            // the only feedback is a toast.
            private void recordVideoForApiBelow21(final ValueCallback<Uri> uploadMsg, final String acceptType) {
                RequestPermissionActivity.request(NorlatixWebActivity.this, RECORD_MODE_PERMS, new RequestPermissionActivity.IPermCallback() {
                    public void onGranted() {
                        WBH5FaceVerifySDK.getInstance().recordVideoForApiBelow21(uploadMsg, acceptType,
                                NorlatixWebActivity.this);
                    }

                    @Override
                    public void onDenied(final String[] perm) {
                        showToast(WebConstants.getString(WebConstants.ID_FACE_CAMERA_DENIED_TEXT));
                    }

                    @Override
                    public void onPermanentlyDenied(final String[] perm) {
                        showToast(WebConstants.getString(WebConstants.ID_FACE_CAMERA_PERMANENTLY_DENIED_TEXT));
                    }
                });
            }

            // The permission set depends on whether the current page is a face URL. True is always
            // returned because the callback is answered later, from the permission result or the
            // chooser.
            @Override
            public boolean onShowFileChooser(final WebView webview, final ValueCallback<Uri[]> filePathCallback,
                                             final FileChooserParams fileChooserParams) {
                final boolean isFaceUrl = WBH5FaceVerifySDK.getInstance().isFaceUrl(webview.getUrl());
                Log.d(TAG, "isFaceUrl : " + isFaceUrl);

                String[] perm = isFaceUrl ? RECORD_MODE_PERMS : IMAGE_SELECTOR_PERMS;
                RequestPermissionActivity.request(NorlatixWebActivity.this, perm, new RequestPermissionActivity.IPermCallback() {
                    public void onGranted() {
                        if (isFaceUrl) {
                            Log.e(TAG, "tencent start record");
                            WBH5FaceVerifySDK.getInstance().recordVideoForApi21(webview, filePathCallback,
                                    NorlatixWebActivity.this, fileChooserParams);
                        } else {
                            // A new selector is created per request and kept in mImageSelector, so
                            // onActivityResult can pass it the result for
                            // REQUEST_CODE_SELECT_IMAGE.
                            mImageSelector = new ImageSelector(NorlatixWebActivity.this);
                            mImageSelector.openFileChooser(filePathCallback, fileChooserParams);
                            Log.d(TAG, "show file chooser");
                        }
                    }

                    @Override
                    public void onDenied(final String[] perm) {
                        // Answering with null ends this chooser request so the page can ask again.
                        // The toast is shown only for face pages.
                        filePathCallback.onReceiveValue(null);
                        if (isFaceUrl) {
                            showToast(WebConstants.getString(WebConstants.ID_FACE_CAMERA_DENIED_TEXT));
                        }
                    }

                    @Override
                    public void onPermanentlyDenied(final String[] perm) {
                        filePathCallback.onReceiveValue(null);
                        if (isFaceUrl) {
                            showToast(WebConstants.getString(WebConstants.ID_FACE_CAMERA_PERMANENTLY_DENIED_TEXT));
                        }
                    }
                });

                return true;
            }

            @Override
            public void onPermissionRequest(final PermissionRequest request) {
                // Only requests from face-URL origins are handled here, and only when SDK_INT is
                // above LOLLIPOP, that is API 22 and up.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP && request != null && request.getOrigin() != null
                        && WBH5FaceVerifySDK.getInstance().isFaceUrl(request.getOrigin().toString())) {
                    RequestPermissionActivity.request(NorlatixWebActivity.this, LIVE_MODE_PERMS, new RequestPermissionActivity.IPermCallback() {
                        public void onGranted() {
                            Log.d(TAG, "permission granted");
                            // Grants every resource the page asked for, not just the camera
                            // checked in LIVE_MODE_PERMS.
                            request.grant(request.getResources());
                            request.getOrigin();
                        }

                        @Override
                        public void onDenied(final String[] perm) {
                            Log.d(TAG, "permission denied");
                            showToast(WebConstants.getString(WebConstants.ID_FACE_CAMERA_DENIED_TEXT));
                            request.deny();
                        }

                        @Override
                        public void onPermanentlyDenied(final String[] perm) {
                            Log.d(TAG, "permission permanently denied");
                            showToast(WebConstants.getString(WebConstants.ID_FACE_CAMERA_PERMANENTLY_DENIED_TEXT));
                            request.deny();
                        }
                    });
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);

                // Each page title replaces the action bar title.
                setTile(title);
            }
        });

        // Runs after both clients are installed on the WebView.
        WBH5FaceVerifySDK.getInstance().setWebViewSettings(mWebView, getApplicationContext());
    }

    /**
     * Sets the action bar title. It relies on mTitleView having been set in setUpActionBar.
     */
    private void setTile(String title) {
        mTitleView.setText(title);
    }

    private void showToast(String hint) {
        Toast.makeText(this, hint, Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy");
        if (mImageSelector != null) {
            mImageSelector = null;
        }
        // DESTROY is set before the WebView is destroyed, so a token callback that arrives later
        // returns early instead of loading into a destroyed view.
        mLoginState = LoginState.DESTROY;
        mWebView.removeAllViews();
        mWebView.destroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onActivityResult req : " + requestCode + " ; res : " + resultCode);
        // Results for REQUEST_CODE_SELECT_IMAGE are dropped when no selector is held. All other
        // request codes go to WBH5FaceVerifySDK.
        if (requestCode == REQUEST_CODE_SELECT_IMAGE) {
            if (mImageSelector != null) {
                mImageSelector.onResult(resultCode, data);
            }
        } else {
            WBH5FaceVerifySDK.getInstance().receiveH5FaceVerifyResult(requestCode, resultCode, data);
        }
    }

    /**
     * Parses a JSON object with "code", "message" and "result". If parsing fails, or "code" is
     * missing, the defaults stay: code 2 with "user canceled". Missing "message" or "result"
     * becomes "", which makeResult leaves out. For example, {"code":0,"result":{"a":1}} gives
     * RESULT_OK with a result Bundle where a is "1". Any other code gives RESULT_CANCELED.
     */
    void setResult(String data) {
        int code = 2;
        String message = "user canceled";
        String content = null;
        try {
            JSONObject json = new JSONObject(data);
            code = json.getInt("code");
            message = json.optString("message");
            content = json.optString("result");
        } catch (JSONException e) {
            Log.e(TAG, "setResult failed", e);
        }

        mResultData = makeResult(code, message, content);

        if (code == 0) {
            setResult(RESULT_OK, mResultData);
        } else {
            setResult(RESULT_CANCELED, mResultData);
        }
    }

    /**
     * "code" is always set. "message" is set only when non-empty. "result" becomes a Bundle when
     * content parses as a JSON object, or the raw string otherwise. "fullResult" always carries
     * the whole answer as JSON text, with result kept as a string.
     */
    private Intent makeResult(int code, String message, String content) {
        Intent intent = new Intent();
        intent.putExtra("code", code);

        if (!TextUtils.isEmpty(message)) {
            intent.putExtra("message", message);
        }

        if (!TextUtils.isEmpty(content)) {
            try {
                JSONObject subData = new JSONObject(content);
                final Bundle bundle = convertJson2Map(subData);
                intent.putExtra("result", bundle);
            } catch (JSONException e) {
                Log.d(TAG, "result is not json");
                intent.putExtra("result", content);
            }
        }

        // Only an int and strings are put here, so the ignored exception is not expected for these
        // values.
        JSONObject json = new JSONObject();
        try {
            json.put("code", code);
            if (!TextUtils.isEmpty(message)) {
                json.put("message", message);
            }
            if (!TextUtils.isEmpty(content)) {
                json.put("result", content);
            }
        } catch (JSONException ignored) {
        }
        intent.putExtra("fullResult", json.toString());

        return intent;
    }

    /**
     * Numbers become strings, so 1.5 gives "1.5". Booleans and strings are kept, nested objects
     * become nested Bundles, and arrays become their JSON text. JSONObject.NULL matches none of
     * these types and is skipped. Any JSONException makes the whole call return null.
     */
    private Bundle convertJson2Map(JSONObject json) {
        if (json == null) {
            return null;
        }

        Bundle bundle = new Bundle();
        try {
            Iterator<String> iter = json.keys();
            while (iter.hasNext()) {
                String key = iter.next();
                Object value = json.get(key);
                if (value instanceof Number) {
                    bundle.putString(key, String.valueOf(value));
                } else if (value instanceof Boolean) {
                    bundle.putBoolean(key, (Boolean) value);
                } else if (value instanceof String) {
                    bundle.putString(key, (String) value);
                } else if (value instanceof JSONObject) {
                    bundle.putBundle(key, convertJson2Map((JSONObject) value));
                } else if (value instanceof JSONArray) {
                    bundle.putString(key, value.toString());
                }
            }
        } catch (JSONException e) {
            Log.e(TAG, "convertJson2Map failed", e);
            return null;
        }

        return bundle;
    }

    /**
     * Set by goBack() and cleared in onPageFinished. onReceivedLoginRequest reads it to skip login
     * pages while stepping back.
     */
    private boolean mIsBacking = false;

    @Override
    public void onBackPressed() {
        Log.d(TAG, "back pressed");
        // Steps back in history first. At the root it finishes, and stores a cancel result with
        // code 2 only when the page never reported one through setResult(String).
        if (mWebView.canGoBack()) {
            goBack();
        } else {
            if (mResultData == null) {
                setResult(RESULT_CANCELED, makeResult(2, "user canceled", null));
                finish();
            } else {
                finish();
            }
        }
    }

    private void goBack() {
        // The flag is set before navigating, so a login request raised by the page being returned
        // to is answered by stepping back further.
        mIsBacking = true;
        mWebView.goBack();
    }

    private void showProgressView() {
        mProgressContainer.setVisibility(View.VISIBLE);
        Log.d(TAG, "start progress");
    }

    private void hideProgressView() {
        mProgressContainer.setVisibility(View.GONE);
        Log.d(TAG, "stop progress");
    }

    /**
     * Receives the mItemId of the item tapped in the menu built by setupMenu.
     */
    public interface OptionsItemClickListener {
        void onClick(int itemId);
    }

    @TargetApi(23)
    public void requestPerms(String[] perms, int requestCode) {
        // When the guard is already set, the caller's result handler is called at once with empty
        // permission and grant arrays, and no new request is made.
        if (mHasCurrentPermissionsRequest) {
            Log.w(TAG, "Can request only one set of permissions at a time");
            // Immediately call error callback
            onRequestPermissionsResult(requestCode, new String[0], new int[0]);
            return;
        }
        mHasCurrentPermissionsRequest = true;
        requestPermissions(perms, requestCode);
        mHasCurrentPermissionsRequest = false;
    }
}
