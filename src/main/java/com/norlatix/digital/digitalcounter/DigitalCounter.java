/*
 * Starts the coin top-up flow for an order. It checks the caller and the order, then initializes
 * AppEnvironment. If a registered account provider reports isUseSystem(), it opens
 * BottomSheetActivity hosting PayFragment with a freshly registered session. Otherwise it opens
 * NorlatixWebActivity on a URL built from the order. The account, connection and image providers
 * live in static registries shared by every instance, so instances carry no state of their own.
 * The static block runs SDK initialization once, before any constructor registers the default
 * providers, and release() clears the account and connection registries.
 */
package com.norlatix.digital.digitalcounter;

import counter.sdk.core.base.app.AppEnvironment;
import counter.sdk.core.base.app.SessionStore;
import counter.sdk.core.base.connection.ConnectionProvider;
import counter.sdk.core.base.connection.ConnectionProviders;
import counter.sdk.core.base.image.ImageLoader;
import counter.sdk.core.base.image.ImageProvider;
import counter.sdk.core.base.util.SdkInitializer;
import counter.sdk.core.base.util.SdkLog;
import counter.sdk.core.impl.DefaultImageProvider;
import counter.sdk.core.key.SessionKeys;
import counter.sdk.core.network.DefaultConnectionProvider;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.norlatix.digital.common.account.AccountProviders;
import com.norlatix.digital.common.account.IAccountProvider;
import com.norlatix.digital.digitalcounter.ui.BottomSheetActivity;
import com.norlatix.digital.digitalcounter.ui.PayFragment;
import com.norlatix.digital.digitalcounter.web.PayUrlBuilder;
import com.norlatix.sdk.app.NorlatixWebActivity;
import com.norlatix.sdk.app.WebConstants;

public class DigitalCounter {
    private static final String TAG = "DigitalCounter";

    /**
     * Both pay overloads pass this request code to startActivityForResult on either path, so
     * callers match 810 in their onActivityResult.
     */
    public static final int REQUEST_PAY = 810;

    static {
        // Runs once, when the class is first loaded, so SDK initialization happens before the
        // constructor's first provider registration.
        SdkInitializer.init();
    }

    /**
     * 注册默认的连接和图片提供者
     */
    private DigitalCounter() {
        // Runs on every get() call. Each call hands a new DefaultConnectionProvider to
        // ConnectionProviders.register and a new DefaultImageProvider to ImageLoader.setProvider,
        // even after registerConnectionProvider or registerImageProvider were called.
        ConnectionProviders.register(new DefaultConnectionProvider());
        ImageLoader.setProvider(new DefaultImageProvider());
    }

    /**
     * Returns a new instance on each call; all shared state is in the static registries.
     */
    public static DigitalCounter get() {
        return new DigitalCounter();
    }

    /**
     * 注入账号提供者，不使用的时候调用 {@link #release()} 释放
     */
    public static DigitalCounter get(IAccountProvider accountInterface) {
        // A null provider is skipped, so any account provider registered earlier stays in effect.
        if (null != accountInterface) {
            AccountProviders.register(accountInterface);
        }
        return get();
    }

    public static void registerConnectionProvider(ConnectionProvider connectionProvider) {
        SdkLog.PROXY.log(TAG, "registerConnectionProvider");
        if (null != connectionProvider) {
            ConnectionProviders.register(connectionProvider);
        }
    }

    public static void registerImageProvider(ImageProvider imageProvider) {
        SdkLog.PROXY.log(TAG, "registerImageProvider");
        if (null != imageProvider) {
            ImageLoader.setProvider(imageProvider);
        }
    }

    /**
     * 释放依赖持有的对象
     */
    public static void release() {
        // Only the account and connection registries are released; the provider set through
        // ImageLoader is not touched here.
        SdkLog.PROXY.log(TAG, "release");
        AccountProviders.release();
        ConnectionProviders.release();
    }

    /**
     * 启动加币的页面,适用于 Activity
     */
    public void pay(Activity activity, String digitalOrder, Bundle extra) {
        SdkLog.PROXY.log(TAG, "start activity pay");
        if (null == activity) {
            throw new IllegalArgumentException("activity cannot be null");
        }

        if (TextUtils.isEmpty(digitalOrder)) {
            throw new IllegalArgumentException("order cannot be empty");
        }

        // AppEnvironment gets the application context rather than the activity, and this runs on
        // every pay call, before the branch.
        AppEnvironment.init(activity.getApplicationContext());

        // The native path is taken only when an account provider is registered and reports
        // isUseSystem(). In every other case, including when none was ever registered, the order
        // goes to the web page.
        if (AccountProviders.get() != null && AccountProviders.get().isUseSystem()) {
            SdkLog.PROXY.logDetail(TAG, digitalOrder);

            // A new session key is made on each call. SessionStore.create pairs it with the
            // activity, and the value returned by register becomes the "session" extra.
            String signString = SessionKeys.create();
            Bundle fragmentArgs = new Bundle();
            fragmentArgs.putString("order", digitalOrder);
            fragmentArgs.putBundle("extra", extra);
            // BottomSheetActivity gets the fragment class to host by name, and the order and the
            // caller's extra bundle under "fragmentArguments". A null extra is stored as-is.
            Intent payIntent = new Intent(activity, BottomSheetActivity.class);
            payIntent.putExtra("fragment", PayFragment.class.getName());
            payIntent.putExtra("fragmentArguments", fragmentArgs);
            payIntent.putExtra("session", SessionStore.register(SessionStore.create(activity, signString)));
            activity.startActivityForResult(payIntent, REQUEST_PAY);
        } else {
            // On the web path, NorlatixWebActivity opens the URL PayUrlBuilder builds from the
            // order, and the extra bundle is not passed on.
            Intent payIntent = new Intent(activity, NorlatixWebActivity.class);
            payIntent.putExtra(WebConstants.KEY_URL, PayUrlBuilder.build(digitalOrder));
            activity.startActivityForResult(payIntent, REQUEST_PAY);
        }
    }

    /**
     * 启动加币的页面,适用于 Fragment
     */
    public void pay(Fragment fragment, String digitalOrder, Bundle extra) {
        SdkLog.PROXY.log(TAG, "start fragment pay");
        if (null == fragment) {
            throw new IllegalArgumentException("activity cannot be null");
        }

        if (TextUtils.isEmpty(digitalOrder)) {
            throw new IllegalArgumentException("order cannot be empty");
        }

        // The fragment must be attached, because getActivity() supplies the context here and for
        // both intents.
        AppEnvironment.init(fragment.getActivity().getApplicationContext());

        if (AccountProviders.get() != null && AccountProviders.get().isUseSystem()) {
            SdkLog.PROXY.logDetail(TAG, digitalOrder);

            String signString = SessionKeys.create();
            Bundle fragmentArgs = new Bundle();
            fragmentArgs.putString("order", digitalOrder);
            fragmentArgs.putBundle("extra", extra);
            Intent payIntent = new Intent(fragment.getActivity(), BottomSheetActivity.class);
            payIntent.putExtra("fragment", PayFragment.class.getName());
            payIntent.putExtra("fragmentArguments", fragmentArgs);
            payIntent.putExtra("session", SessionStore.register(SessionStore.create(fragment.getActivity(), signString)));
            // The activity is started through the fragment, so the result returns to the
            // fragment's onActivityResult with REQUEST_PAY.
            fragment.startActivityForResult(payIntent, REQUEST_PAY);
        } else {
            Intent payIntent = new Intent(fragment.getActivity(), NorlatixWebActivity.class);
            payIntent.putExtra(WebConstants.KEY_URL, PayUrlBuilder.build(digitalOrder));
            fragment.startActivityForResult(payIntent, REQUEST_PAY);
        }
    }

    public static final String KEY_CODE = "code";

    public static final String KEY_MESSAGE = "message";

    public static final String KEY_FULL_RESULT = "fullResult";

    public static final String KEY_RESULT = "result";

}
