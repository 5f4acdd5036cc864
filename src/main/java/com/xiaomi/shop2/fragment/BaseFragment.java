/*
 * Abstract fragment base that puts a shared title bar above a view supplied by a subclass, follows
 * network connectivity, and runs the account login flow. onCreateView inflates the base layout,
 * wires the back and cart buttons, inserts the result of createContentView, and registers with
 * LoginManager and EventBus. onDestroyView and onDetach undo those registrations, and several
 * lifecycle callbacks also post a FragmentLifeCycleEvent. Login starts in loginSystemAccount,
 * which either shows a system-account dialog whose buttons call back into the handle*Action
 * methods or goes to gotoLogin, and ends in addAccount and onActivityResult, with one pending
 * LoginCallbackRef held along the way. Static helpers write and remove WebView cookies for login
 * tokens, device ids and server-supplied security values, and notify the static
 * LoginNoticeWebCallback when network-fetched tokens are applied.
 */
package com.xiaomi.shop2.fragment;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.android.volley.Request;
import com.android.volley.Response;
import com.xiaomi.mobilestats.StatService;
import com.xiaomi.shop2.R;
import com.xiaomi.shop2.Sentry.LoginSentryUtil;
import com.xiaomi.shop2.ShopApp;
import com.xiaomi.shop2.account.lib.ExtendedAuthToken;
import com.xiaomi.shop2.account.lib.LoginManager;
import com.xiaomi.shop2.account.lib.SubProcessLoginManager;
import com.xiaomi.shop2.activity.BaseActivity;
import com.xiaomi.shop2.event.RelogoutEvent;
import com.xiaomi.shop2.event.UpdateCountEvent;
import com.xiaomi.shop2.io.http.HostManager;
import com.xiaomi.shop2.io.http.RequestQueueManager;
import com.xiaomi.shop2.io.http.ShopJSONRequest;
import com.xiaomi.shop2.lifecycle.FragmentLifeCycleEvent;
import com.xiaomi.shop2.util.AndroidUtil;
import com.xiaomi.shop2.util.Device;
import com.xiaomi.shop2.util.DeviceUtil;
import com.xiaomi.shop2.util.NetworkUtil;
import com.xiaomi.shop2.util.PermissionUtil;
import com.xiaomi.shop2.util.PreferenceUtil;
import com.xiaomi.shop2.util.ScreenInfo;
import com.xiaomi.shop2.util.SystemPropertiesProxy;
import com.xiaomi.shop2.util.ToastUtil;
import com.xiaomi.shop2.widget.BadgeView;
import com.xiaomi.shop2.widget.dialog.SystemAccountLoginDialog;
import com.dorleno.ypdbase.utils.LogUtils;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses must supply createContentView and reload. The inflated root must be a LinearLayout
 * that contains basefragment_titlebar, because onCreateView casts the root and calls
 * setBackgroundResource on that view without a null check.
 */
public abstract class BaseFragment extends Fragment implements LoginManager.AccountListener {

    /**
     * Request code for the account activity started in addAccount; onActivityResult compares
     * against it to recognise the login result.
     */
    public static final int ADD_ACOUNT_REQUEST_CODE = 10223;

    /**
     * DOMAIN_BASE, DOMAIN_BASE2 and DOMAIN_API_MIINSURETECH together form the three-domain set
     * written by the name-only setCookie and removeCookie overloads. DOMAIN_APP_SHOPAPI,
     * DOMAIN_ACCOUNT and DOMAIN_T_HD are each targeted alone for service-token cookies.
     */
    public static final String DOMAIN_APP_SHOPAPI = "app.shopapi.xiaomi.com";
    public static final String DOMAIN_ACCOUNT = "account.xiaomi.com";
    public static final String DOMAIN_T_HD = "t.hd.xiaomi.com";
    public static final String DOMAIN_BASE = "xiaomi.com";
    public static final String DOMAIN_BASE2 = "mi.com";
    public static final String DOMAIN_API_MIINSURETECH = "api.miinsurtech.com";
    /**
     * Hosts that setWebCookieWithApp gives the device token and device sid cookies, two cookies
     * per host.
     */
    public static final String[] APPCOOKIE = new String[]{
            "hd.mi.com",
            "s1.mi.com",
            "m.mi.com",
    };

    /**
     * Used by setLoginCookies: the encrypted user id goes under this name when it is available,
     * otherwise the plain account id goes under COOKIE_KEY_USER_ID.
     */
    public static final String COOKIE_KEY_C_USER_ID = "cUserId";
    private static final String THIRD_PARTY_ID_COOKIE_NAME = "masid";
    public static final String COOKIE_KEY_USER_ID = "userId";
    public static final String COOKIE_KEY_SERVICE_TOKEN = "serviceToken";
    public static final String COOKIE_KEY_PASS_TOKEN = "passToken";

    /**
     * Device cookie names, written for each APPCOOKIE host by setWebCookieWithApp.
     */
    public static final String COOKIE_KEY_D_SID = "mishop_dSid";
    public static final String COOKIE_KEY_D_TOKEN = "mishop_dToken";
    public static final String COOKIE_KEY_PASSPORT_SID = "passportapi";
    public static final String COOKIE_VALUE_PLATFROM = "platform";
    public static final String COOKIE_NAME_PLATFORM = "Android_native";

    /**
     * 登录页返回成功结果时置为true
     */
    public boolean loginIsResult = false;

    protected Account mAccount;
    /**
     * These stay null until onCreateView runs, and the optional ones stay null if the layout lacks
     * their id, hence the null checks in the setters and in updateShoppingCountView.
     */
    protected View mBaseFragmentView;
    protected View mTitleBar;
    protected View mTitleRootView;
    protected ImageView mTitleLeft;
    protected TextView mTitle;
    protected View mCartView;
    protected View mCartCenter;
    protected BadgeView mCartCount;

    /**
     * Taken from the pluginPrevious argument in onCreate; stays null when the argument is absent.
     */
    protected String addCartPath;
    /**
     * Main-looper handler created in onCreateView, so it is null before the view exists.
     */
    protected Handler mHandler;

    /**
     * Created lazily by getProgressDialog and reused afterwards.
     */
    private ProgressDialog mProgressDialog;

    /**
     * The caller's pending login callback. setLoginCallbackRef resolves the previous one before
     * replacing it, and onDestroy resolves whatever is left.
     */
    private LoginCallbackRef loginCallback;
    /**
     * Set in onCreate when the ro.build.characteristics system property contains "tablet";
     * onViewCreated reads it to skip the status bar tint.
     */
    private boolean isPad;


    public boolean isPad() {
        return isPad;
    }

    /**
     * Created on first attach and reused across re-attachments; registered in onAttach and
     * unregistered in onDetach.
     */
    private NetworkConnectivityChangedReceiver mNetworkConnectivityReceiver;
    /**
     * Last known connectivity state, seeded in onAttach and updated by the receiver after it
     * compares the old and new states.
     */
    protected boolean mNetworkConnected;

    /**
     * Turns connectivity broadcasts into edge callbacks. Only a change from disconnected to
     * connected, or the reverse, fires a callback; repeated broadcasts with the same state do
     * nothing.
     */
    private class NetworkConnectivityChangedReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            boolean isConnected = NetworkUtil.isNetWorkConnected(context);
            // Example: stored false and now true calls onNetworkConnected with the active network
            // type; stored true and now true does nothing. The stored state is updated only after
            // the callback, so handlers still see the previous value.
            if (!mNetworkConnected && isConnected) {
                onNetworkConnected(NetworkUtil
                        .getActiveNetworkType(context));
            } else if (mNetworkConnected && !isConnected) {
                onNetworkDisConnected();
            }
            mNetworkConnected = isConnected;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Registration happens before the state is read. onReceive is delivered on the main thread
        // after onAttach returns, so the seeded value is in place before any broadcast is
        // compared.
        registerConnectivityReceiver();
        mNetworkConnected = NetworkUtil.isNetWorkConnected(getActivity());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // onCreate and onStart post their lifecycle event before calling super; the other
        // lifecycle posts in this class come after super.
        EventBus.getDefault().post(new FragmentLifeCycleEvent(1, new WeakReference<Fragment>(this)));
        super.onCreate(savedInstanceState);

        Bundle arguments = this.getArguments();
        if (arguments != null) {
            if (arguments.containsKey("pluginPrevious")) {
                addCartPath = arguments.getString("pluginPrevious");
            }
        }

        //判断Pad机型
        String systemProperties = SystemPropertiesProxy.get(getContext(), "ro.build.characteristics");
        // Any value containing the substring counts. Example: a property of "nosdcard,tablet"
        // marks the device as a pad.
        isPad = systemProperties.contains("tablet");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        Activity activity = getActivity();
        // Results that arrive after the fragment is detached, or while its activity is finishing,
        // are dropped instead of being passed to PermissionUtil.
        if (activity == null || !isAdded() || activity.isFinishing()) {
            return;
        }
        PermissionUtil.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Deprecated
    public boolean checkPermission(String permission, int permCode) {
        return PermissionUtil.checkPermission(this, permission, permCode);
    }

    @Deprecated
    public boolean checkPermissions(String[] permissions, int permCode) {
        return PermissionUtil.checkPermissions(this, permissions, permCode);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resolves any pending login callback with an exit reason, so a caller waiting on the
        // login outcome gets an answer once the page is gone.
        LoginCallbackRef.login(loginCallback, "页面退出");
    }

    @Override
    public void onStart() {
        EventBus.getDefault().post(new FragmentLifeCycleEvent(8, new WeakReference<Fragment>(this)));
        super.onStart();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The layout comes from getLayoutResId so subclasses can swap it, but the title bar ids
        // and a LinearLayout root are still required.
        View contentView = inflater.inflate(getLayoutResId(), container, false);
        mBaseFragmentView = contentView;
        mTitleBar = contentView.findViewById(R.id.basefragment_titlebar);
        mTitleBar.setBackgroundResource(R.drawable.main_titlebar_bg);
        mTitleRootView = contentView.findViewById(R.id.basetitle_layoutcenter);
        mCartView = contentView.findViewById(R.id.basetitle_layoutright_cartview);
        mCartCenter = contentView.findViewById(R.id.basetitle_layoutright_cartcenter);
        if (mCartView != null) {
            mCartView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StatService.onEvent(getActivity(), "20000000110001006", "");
                    gotoShoppingCart();
                }
            });
        }
        mCartCount = (BadgeView) contentView
                .findViewById(R.id.basetitle_layoutright_txtcartcount);
        mTitle = (TextView) contentView.findViewById(R.id.basetitle_layoutcenter_title);
        mTitleLeft = (ImageView) contentView.findViewById(R.id.basetitle_iconleft);
        if (mTitleLeft != null) {
            mTitleLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The back arrow hands off to the activity's back handling; setLeftView can
                    // replace this listener.
                    getActivity().onBackPressed();
                }
            });
        }


        LinearLayout baseFragmentContentLayout = (LinearLayout) contentView;

        // Removes the placeholder content view from the base layout, so the subclass view added
        // next takes its place in the LinearLayout.
        deleteBaseFragmentContentView(baseFragmentContentLayout);

        // A null result leaves only the title bar in the layout.
        View layout = createContentView(inflater, savedInstanceState);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        if (layout != null) {
            // Added last, so it sits after the title bar and takes the remaining space.
            baseFragmentContentLayout.addView(layout, params);
        }
        // The listener, handler and EventBus registrations made here are undone in onDestroyView,
        // so they are redone each time the view is recreated.
        LoginManager.getInstance().addLoginListener(this);
        mHandler = new Handler(Looper.getMainLooper());
        // The isRegistered check avoids a second registration, which EventBus rejects with an
        // exception. registerSticky also delivers the latest sticky event of each subscribed type
        // at once.
        if (!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().registerSticky(this);
        }
        return contentView;
    }

    /**
     * 清除BaseFragment的内容ID的子View
     *
     * @param linearLayout
     */
    private void deleteBaseFragmentContentView(
            LinearLayout linearLayout) {
        // findViewById searches the whole tree, but removeView only acts on a direct child; for a
        // view inside a nested group it does nothing.
        View view = linearLayout
                .findViewById(R.id.basefragment_content);
        if (view != null) {
            linearLayout.removeView(view);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The status bar changes go through AndroidUtil.runOnUIThread and stop early when the view
        // or its parent is gone by the time the runnable runs.
        AndroidUtil.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (getView() == null || getView().getParent() == null) {
                    return;
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    ViewGroup parent = (ViewGroup) getView().getParent();
                    // fitsSystemWindows is set on the parent rather than on this fragment's own
                    // root, so the container receives the system-window padding.
                    parent.setFitsSystemWindows(true);

                    if (getActivity() instanceof BaseActivity && ((BaseActivity) getActivity()).mSystemBarTintManager != null) {
                        ((BaseActivity) getActivity()).mSystemBarTintManager.setStatusBarDarkMode(true, getActivity());
                        // The tint is applied only on phones: tablets and foldables keep the
                        // default tint but still get dark status bar mode.
                        if (!isPad() && !DeviceUtil.getInstance().isFold()) {
                            ((BaseActivity) getActivity()).mSystemBarTintManager.setTintColor(Color.parseColor("#FAFAFA"));
                        }
                    }
                }
            }
        });
    }

    public void isChildAccount() {
        Log.d("childAccount", "isChildAccount: " + LoginManager.iShopAccountManager.isChildAccount());
    }

    public void userBirthDay() {
        AccountManager accountManager = AccountManager.get(getContext());
        accountManager.getUserData(LoginManager.iShopAccountManager.getAccounts()[0], "acc_user_birthday");
    }

    /**
     * Override to use another layout; it must still meet the root and title bar id requirements of
     * onCreateView.
     */
    protected int getLayoutResId() {
        return R.layout.base_fragment;
    }

    /**
     * Optional per-fragment hook that onConfigurationChanged consults first.
     */
    private OnConfigurationChangedHandle hand;

    public void setHand(OnConfigurationChangedHandle hand) {
        this.hand = hand;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A handler that returns true takes over completely: screen height, fold state and
        // recreation are all skipped.
        if (hand != null && hand.onHande(newConfig, this)) {
            return;
        }
        if (getActivity() != null) {
            ScreenInfo.getInstance().setRealAppScreenHeight(getActivity());
        }

        DeviceUtil.getInstance().computeIsInFold(newConfig);
        if (onConfigurationChangedNeedActivityRecreate() && getActivity() != null) {
            // An activity embedded in a parent is never recreated from here, only a top-level one.
            // Example: with the default onConfigurationChangedNeedActivityRecreate returning true
            // and no parent, each configuration change that reaches here recreates the activity.
            if (getActivity().getParent() != null) {
                return;
            }
            getActivity().recreate();
        }
    }

    /**
     * Subclasses return false to keep the activity alive across configuration changes and handle
     * them in place.
     */
    protected boolean onConfigurationChangedNeedActivityRecreate() {
        return true;
    }

    /**
     * 进入购物车页面.
     */
    protected void gotoShoppingCart() {
        // Opens the cart through an implicit action intent carrying a plugin id; if no activity
        // handles that action, startActivity throws ActivityNotFoundException.
        Intent intent = new Intent();
        intent.putExtra("pluginId", "102");
        intent.putExtras(new Bundle());
        intent.setAction("com.xiaomi.shop2.pluginRoot");
        getActivity().startActivity(intent);
    }

    /**
     * Replaces both the icon and the back-press listener set in onCreateView; does nothing before
     * the view exists.
     */
    public void setLeftView(int drawableId, View.OnClickListener click) {
        if (mTitleLeft != null) {
            mTitleLeft.setImageResource(drawableId);
            mTitleLeft.setOnClickListener(click);
        }
    }

    public void setCenterView(View v) {
        if (mTitleBar == null) {
            return;
        }

        // removeAllViewsInLayout skips its own layout request; the addView that follows requests
        // one, and the new view gets the full width.
        LinearLayout centerLinearLayout = (LinearLayout) mTitleBar
                .findViewById(R.id.basetitle_layoutcenter);
        centerLinearLayout.setGravity(Gravity.CENTER_VERTICAL);
        centerLinearLayout.removeAllViewsInLayout();
        centerLinearLayout.addView(v, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    public void setRightView(View v) {
        if (mTitleBar == null) {
            return;
        }

        LinearLayout rightLinearLayout = (LinearLayout) mTitleBar
                .findViewById(R.id.basetitle_layoutright);
        rightLinearLayout.setGravity(Gravity.CENTER_VERTICAL);
        // Replaces everything in the right container; addRightView keeps the existing children
        // instead.
        rightLinearLayout.removeAllViewsInLayout();
        rightLinearLayout.addView(v);
    }

    public void addRightView(View v) {
        if (mTitleBar == null) {
            return;
        }

        LinearLayout rightLinearLayout = (LinearLayout) mTitleBar
                .findViewById(R.id.basetitle_layoutright);
        rightLinearLayout.setGravity(Gravity.CENTER_VERTICAL);
        // Index 0 puts the new view before the existing children. Example: adding A and then B
        // gives B, A, then whatever was there before.
        rightLinearLayout.addView(v, 0);
    }

    /**
     * Subscribed through the EventBus registration in onCreateView, so a sticky UpdateCountEvent
     * refreshes the badge as soon as the view is created.
     */
    public void onEvent(UpdateCountEvent e) {
        updateShoppingCountView();
    }

    /**
     * Forced logouts are debounced across all fragments through the shared
     * ShopApp.logout_event_time; only an event more than 10000 after the last one handled acts.
     * Example: last at 50000, an event at 55000 is ignored, and an event at 61000 is stored and
     * handled.
     */
    public void onEvent(RelogoutEvent e) {
        long now = e.time;
        if (now - ShopApp.logout_event_time > 10000) {
            ShopApp.logout_event_time = now;
            // The timestamp is stored even when no one is logged in, so a second event inside the
            // window is ignored even if the first one found no session.
            if (LoginManager.getInstance().hasLogin()) {
                AndroidUtil.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        // Logs out locally, tells sub-processes, brings the main activity to the
                        // front with the activities above it cleared, then restarts login through
                        // gotoAccount.
                        LoginManager.getInstance().logout();
                        SubProcessLoginManager.getInstance().broadcastLogout();
                        Intent intent = new Intent();
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("go2HomeFragment", true);
                        intent.setAction("com.xiaomi.shop2.mainActivity");
                        startActivity(intent);
                        gotoAccount();
                    }
                });
            }
        }

    }

    /**
     * These pass the call to the host only when it is a BaseActivity; otherwise they do nothing.
     */
    public void updateCartAndAccount() {
        if (getActivity() != null && getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).updateCartAndAccount();
        }
    }

    public void updateShoppingCount() {
        if (getActivity() != null && getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).updateShoppingCount();
        }
    }

    public void updateShoppingCount(int category) {
        if (getActivity() != null && getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).updateShoppingCount(category);
        }
    }

    /**
     * Reads the app-wide ShopApp.sShoppingCount, and a hidden title bar overrides it. Example:
     * count 3 with the title bar visible shows 3; count 3 with the title bar GONE sets the badge
     * and then hides it; count 0 hides it.
     */
    protected void updateShoppingCountView() {
        if (mCartCount != null) {
            if (ShopApp.sShoppingCount > 0) {
                setBadgeCount(mCartCount, ShopApp.sShoppingCount);
            } else {
                mCartCount.setVisibility(View.GONE);
            }

            if (mTitleBar != null) {
                if (mTitleBar.getVisibility() != View.VISIBLE) {
                    mCartCount.setVisibility(View.GONE);
                }

            }
        }
    }

    /**
     * The badge is drawn in R.color.orange.
     */
    private void setBadgeCount(BadgeView badgeView, int count) {
        badgeView.setCount(count, getResources().getColor(R.color.orange));
    }

    /**
     * Plays only when the badge is on screen; isShown also requires every ancestor to be visible.
     */
    public void highlightShoppingCount() {
        if (mCartCount == null || !mCartCount.isShown()) {
            return;
        }
        // Both scales pivot on the badge centre. The set combines them: the badge shrinks to 0.5
        // over 300 ms and is held there, then over the next 200 ms it scales 2x with overshoot,
        // and 0.5 × 2 = 1.0 brings it back to full size.
        Animation scaleDownAnimation = new ScaleAnimation(1.0f, 0.5f, 1.0f, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleDownAnimation.setDuration(300);
        scaleDownAnimation.setFillAfter(true);

        Animation scaleUpAnimation = new ScaleAnimation(1.0f, 2, 1.0f, 2, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        OvershootInterpolator interpolator = new OvershootInterpolator();
        scaleUpAnimation.setInterpolator(interpolator);
        scaleUpAnimation.setDuration(200);
        scaleUpAnimation.setStartOffset(300);
        scaleUpAnimation.setFillAfter(true);

        AnimationSet scaleSet = new AnimationSet(false);
        // The set's fillAfter is false, so when the set ends the badge drops the transformation
        // and returns to normal size whatever its children's fillAfter says.
        scaleSet.setFillAfter(false);
        scaleSet.addAnimation(scaleDownAnimation);
        scaleSet.addAnimation(scaleUpAnimation);

        mCartCount.startAnimation(scaleSet);
    }

    /**
     * Returns the subclass view placed below the title bar; may return null.
     */
    protected abstract View createContentView(LayoutInflater inflater, Bundle savedInstanceState);

    /**
     * Receives the avatar URL fetched by getSystemAccountAvatar; loginSystemAccount sets the
     * system-account dialog as the implementation.
     */
    public interface ISystemDialogView {
        void onGetAvatarImageURl(String url);
    }


    /**
     * Empty hooks for subclasses; onLogout is the only one of the three with default behaviour.
     */
    @Override
    public void onLogin(String cUserId, String userId, String serviceToken) {
    }

    /**
     * Assumes an attached BaseActivity host, since it casts getActivity() without the checks that
     * updateShoppingCount(int) makes; -1 is passed through as the category.
     */
    @Override
    public void onLogout() {
        ((BaseActivity) getActivity()).updateShoppingCount(-1);
    }

    @Override
    public void onInvalidAuthonToken() {
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            EventBus.getDefault().post(new FragmentLifeCycleEvent(4, new WeakReference<Fragment>(this)));
        } else {
            EventBus.getDefault().post(new FragmentLifeCycleEvent(3, new WeakReference<Fragment>(this)));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Closes a system-account dialog that is still open if the user is already logged in when
        // the fragment resumes.
        hideLoginDialogifLogined();
        EventBus.getDefault().post(new FragmentLifeCycleEvent(2, new WeakReference<Fragment>(this)));
        if (getActivity() != null) {
            // Screen height is refreshed on every resume as well as on configuration changes.
            ScreenInfo.getInstance().setRealAppScreenHeight(getActivity());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().post(new FragmentLifeCycleEvent(5, new WeakReference<Fragment>(this)));
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().post(new FragmentLifeCycleEvent(9, new WeakReference<Fragment>(this)));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().post(new FragmentLifeCycleEvent(6, new WeakReference<Fragment>(this)));
        // Drops the requests that RequestQueueManager holds for this fragment, alongside the other
        // teardown paired with onCreateView.
        RequestQueueManager.getInstance().clearRequest(this);
        LoginManager.getInstance().removeLoginListener(this);
        if (EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Paired with the registration in onAttach.
        unregisterConnectivityReceiver();
    }

    /**
     * The default reaction to regaining connectivity is a full reload; override to avoid it.
     */
    protected void onNetworkConnected(int type) {
        reload(type);
    }

    protected void onNetworkDisConnected() {
    }

    /**
     * Called with the network type from NetworkUtil.getActiveNetworkType when connectivity
     * returns.
     */
    public abstract void reload(int type);

    private void registerConnectivityReceiver() {
        // The receiver object is created once and reused, so re-attaching registers the same
        // instance again.
        if (mNetworkConnectivityReceiver == null) {
            mNetworkConnectivityReceiver = new NetworkConnectivityChangedReceiver();
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        getActivity().registerReceiver(mNetworkConnectivityReceiver, filter);
    }

    private void unregisterConnectivityReceiver() {
        getActivity().unregisterReceiver(mNetworkConnectivityReceiver);
    }

    public class CartCount {
        public int result;
    }

    /**
     * Returns null when detached instead of throwing.
     */
    public FragmentManager getSupportFragmentManager() {
        if (getActivity() == null) return null;
        return getActivity().getSupportFragmentManager();
    }

    public ProgressDialog getProgressDialog() {
        // Bound to the activity attached at the first call and reused afterwards;
        // setCancelable(false) stops back presses and outside taps from closing it.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(getActivity());
            mProgressDialog.setCancelable(false);
        }
        return mProgressDialog;
    }


    protected SystemAccountLoginDialog mSystemAccountLoginDialog;//系统账号登录弹窗

    /**
     * Target for the avatar URL; loginSystemAccount points it at the dialog before the fetch
     * starts.
     */
    private ISystemDialogView mISystemDialogView;

    /**
     * 系统登陆流程
     */
    public void loginSystemAccount() {
        // Starts the login flow with no callback, which resolves any callback still pending from
        // an earlier call.
        loginSystemAccount(null);
    }

    /**
     * 系统登陆流程
     */
    public void loginSystemAccount(final LoginCallbackRef callback) {
        // The callback is swapped before the hop to the UI thread, so it is recorded even if the
        // activity is gone when the runnable runs and the flow stops there.
        setLoginCallbackRef(callback);
        AndroidUtil.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null) {
                    return;
                }
                // Switches the account manager to system mode before the checks, so canUseSystem
                // is evaluated in that mode.
                LoginManager.iShopAccountManager.setUseSystem();
                if (LoginManager.iShopAccountManager.canUseSystem()
                        && LoginManager.getInstance().hasSystemAccount()
                        && !TextUtils.equals(Locale.getDefault().getLanguage(), "ug")) {
                    mSystemAccountLoginDialog = new SystemAccountLoginDialog(getContext());

                    mSystemAccountLoginDialog.setPresenter(BaseFragment.this);
                    // The dialog acts as presenter for the handle*Action methods and also receives
                    // the avatar URL; it is wired up before the fetch starts, so an early response
                    // has somewhere to go.
                    BaseFragment.this.setISystemDialogView(mSystemAccountLoginDialog);

                    //请求全局头像
                    getSystemAccountAvatar();

                    // Dismissing the dialog without choosing an action notifies the web listener
                    // with 0; each action handler clears this listener first.
                    mSystemAccountLoginDialog.setOnDismissListener(onDialogDismiss);

                    mSystemAccountLoginDialog.show();
                } else {
                    gotoLogin();
                }
            }
        });
    }

    private void setLoginCallbackRef(LoginCallbackRef callback) {
        // The comparison is by identity. Passing the same callback again keeps it pending, while a
        // different one, null included, first resolves the old one with a reason.
        if (callback != loginCallback) {
            LoginCallbackRef.login(loginCallback, "再次呼起登录");
            loginCallback = callback;
        }
    }

    public void getSystemAccountAvatar() {

        // The token lookup and request setup run on AndroidUtil.sStageQueue rather than on the
        // caller's thread.
        AndroidUtil.sStageQueue.postRunnable(new Runnable() {
            @Override
            public void run() {
                ExtendedAuthToken token = LoginManager.getInstance().getExtendedAuthToken("eshopmobile");
                // Without a token the Cookie header is still sent, as "serviceToken=" with an
                // empty value.
                ShopJSONRequest<String> request = ShopJSONRequest
                        .<String>builder()
                        .setUrl(HostManager.FORMAL_DOMAIN_APP_SHOPAPI + "user/centerInfo")
                        .addParams("version", "v2")
                        .addParams("phone_type", Device.DEVICE)
                        .addParams("phone_name", DeviceUtil.getDSid())
                        .addIgnoreCacheKey("phone_name")
                        .addHeader("Cookie", "serviceToken=" + (token != null ? token.authToken : ""))
                        .setClass(String.class)
                        .setListner(new Response.SimpleListener<String>() {
                            @Override
                            public void onSuccess(String response, boolean isCacheInvalid) {

                                // Expects a JSON object holding contact_info.user_avatar_url. A
                                // missing key or a malformed body throws JSONException, which is
                                // swallowed, so the dialog never gets a URL.
                                if (response != null) {

                                    try {

                                        JSONObject obj = new JSONObject(response);
                                        JSONObject contact_info = obj.getJSONObject("contact_info");
                                        String url = contact_info.getString("user_avatar_url");

                                        //设置url
                                        if (mISystemDialogView != null) {
                                            mISystemDialogView.onGetAvatarImageURl(url);
                                        }
                                    } catch (JSONException e) {

                                    }

                                }
                            }
                        })
                        .setShouldCache(false)
                        .setPriority(Request.Priority.HIGH)
                        .build();

                RequestQueueManager.getInstance().addRequest(request);
            }
        });

    }

    /**
     * 点击了系统登录，正常登录流程
     */
    public void handleLoginAction() {

        // Cleared first so the later dismissal of the dialog does not notify the web listener of a
        // logout.
        mSystemAccountLoginDialog.setOnDismissListener(null);

        AndroidUtil.sStageQueue.postRunnable(new Runnable() {
            @Override
            public void run() {

                LoginManager.iShopAccountManager.setUseSystem();
                // The token is refreshed on the stage queue, and the result goes back to the UI
                // thread before any login state changes.
                final String authToken = LoginManager.getInstance().refreshServiceToken("eshopmobile");
                AndroidUtil.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        // If the fragment is no longer added, the outcome is dropped entirely: no
                        // login and no callback.
                        if (isAdded()) {
                            if (!TextUtils.isEmpty(authToken)) {
                                final LoginManager loginManager = LoginManager.getInstance();
                                // Success path: local login, callback resolved with SUCCESS,
                                // sub-processes told on the stage queue, a statistic recorded,
                                // then cart and account refreshed when a title bar exists.
                                loginManager.loginSystem(authToken);
                                LoginCallbackRef.login(loginCallback, LoginCallbackRef.SUCCESS);
                                AndroidUtil.sStageQueue.postRunnable(new Runnable() {
                                    @Override
                                    public void run() {
                                        SubProcessLoginManager.getInstance().broadcastLogin(true, authToken, loginManager.getPrefEncryptedUserId(), loginManager.getAccountId());
                                    }
                                });
                                HashMap<String, String> key_value = new HashMap<String, String>();
                                key_value.put("login_type", "system_login");
                                StatService.onEvent(ShopApp.instance, "android#bid=3090671", "", key_value);

                                if (mTitleBar == null) {
                                    return;
                                }
                                ((BaseActivity) getActivity()).updateCartAndAccount();
                            } else {
                                // An empty or null token falls back to the local login page and
                                // shows a failure toast.
                                gotoLogin();
                                ToastUtil.show(ShopApp.instance.getString(R.string.login_system_failed));
                            }
                        }
                    }
                });

            }
        });
    }

    /**
     * 进入登录流程
     */
    public void gotoAccount() {
        // Records a page-view statistic, then runs the system login flow with no callback.
        StatService.onPostView("android#bid=3090527", "", null);
        loginSystemAccount();
    }


    /**
     * 点击了系统弹窗上的注册
     */
    public void handleRegisterAction() {
        // Both of these actions leave system-login mode before opening the local page, and clear
        // the dismiss listener so closing the dialog sends no notice.
        mSystemAccountLoginDialog.setOnDismissListener(null);
        LoginManager.getInstance().setSystemLogin(false);
        gotoRegister();
    }

    /**
     * 点击了系统弹窗上的切换账号
     */
    public void handleChangeAccountAction() {
        mSystemAccountLoginDialog.setOnDismissListener(null);
        LoginManager.getInstance().setSystemLogin(false);
        gotoLogin();
    }

    public void setISystemDialogView(ISystemDialogView view) {
        this.mISystemDialogView = view;
    }

    /**
     * 进入登陆页面
     */
    public void gotoLogin() {
        try {
            // Local mode is selected first, and any existing system account must be removed before
            // the local login page opens.
            LoginManager.iShopAccountManager.setUseLocal();
            if (LoginManager.getInstance().hasSystemAccount()) {
                // Removal finishes asynchronously. If the bundle carries an intent the user must
                // go through, it is started, the callback is resolved and login stops there.
                // Otherwise the boolean result decides: true opens the local login page, and false
                // does nothing more and leaves the callback pending.
                LoginManager.iShopAccountManager.removeXiaomiAccount(new AccountManagerCallback<Bundle>() {
                    @Override
                    public void run(AccountManagerFuture<Bundle> future) {
                        try {
                            Bundle result = future.getResult();
                            Intent registerIntent = (Intent) result.getParcelable(
                                    AccountManager.KEY_INTENT);
                            if (registerIntent != null) {
                                startActivity(registerIntent);
                                LoginCallbackRef.login(loginCallback, "请先退出登录");
                            } else {
                                boolean res = result.getBoolean(AccountManager.KEY_BOOLEAN_RESULT);
                                if (res) {
                                    showLocalLogin();
                                }
                            }
                        } catch (Exception e) {
                            // Failures are uploaded through loginErrorUpload and passed to the
                            // callback as a stack trace string, so the caller learns why login
                            // stopped.
                            LoginSentryUtil.loginErrorUpload("登录异常：登录时存在账号，尝试退出失败", e);
                            e.printStackTrace();
                            LoginCallbackRef.login(loginCallback, Log.getStackTraceString(e));
                        }
                    }
                }, null);
            } else {
                showLocalLogin();
            }
        } catch (Exception e) {
            LoginSentryUtil.loginErrorUpload("登录异常", e);
            e.printStackTrace();
            LoginCallbackRef.login(loginCallback, Log.getStackTraceString(e));
        }
    }

    /**
     * 只展示微信、QQ、微博
     *
     * @return
     */
    public ArrayList<String> getSnsEntrance() {
        // A new list on each call, so callers may change it without affecting later logins.
        ArrayList<String> sns = new ArrayList<>();
        sns.add("weixin");
        sns.add("qq");
        sns.add("weibo");
        return sns;
    }

    /**
     * Same removal pattern as gotoLogin, but failures are only printed and the login callback is
     * never resolved here.
     */
    public void gotoRegister() {
        LoginManager.iShopAccountManager
                .setUseLocal();
        if (LoginManager.getInstance().hasSystemAccount()) {
            LoginManager.iShopAccountManager.removeXiaomiAccount(new AccountManagerCallback<Bundle>() {
                @Override
                public void run(AccountManagerFuture<Bundle> future) {
                    try {
                        Bundle result = future.getResult();
                        Intent registerIntent = (Intent) result.getParcelable(
                                AccountManager.KEY_INTENT);
                        if (registerIntent != null) {
                            startActivity(registerIntent);
                        } else {
                            boolean res = result.getBoolean(AccountManager.KEY_BOOLEAN_RESULT);
                            if (res) {
                                showLocalRegister();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }, null);
        } else {
            showLocalRegister();
        }
    }

    protected void showLocalRegister() {
        Bundle options = new Bundle();
        // Asks the account activity to open on its register page instead of login.
        options.putBoolean("KEY_SHOW_REGISTER", true);
        addAccount(options);
    }

    protected void showLocalLogin() {
        Bundle options = new Bundle();
        options.putInt("account_phone_number_source_flag", 3);
        options.putString("protocal_postition", "protocal_center");

        // The extra flag is added only when LoginManager marks a logout and the last login was not
        // a system login.
        if (LoginManager.getInstance().isLogOut && !LoginManager.getInstance().isSystemLogin) {
            options.putBoolean("enter_PhAuthMethod_page", true);
        }

        addAccount(options);
    }

    /**
     * Fires only on dismissals that were not cleared first: handleLoginAction,
     * handleRegisterAction, handleChangeAccountAction and hideLoginDialogifLogined all remove it
     * before acting.
     */
    protected DialogInterface.OnDismissListener onDialogDismiss = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            if (mListener != null) {
                mListener.noticeWebView(0);
            }
        }
    };

    /**
     * 本地登录，带弹窗
     */
    public void showDialogLocalLogin(final Object obj) {

        // Same pattern as gotoRegister, but it ends in dialogLogin and passes obj on unchanged.
        LoginManager.iShopAccountManager.setUseLocal();
        if (LoginManager.getInstance().hasSystemAccount()) {
            LoginManager.iShopAccountManager.removeXiaomiAccount(new AccountManagerCallback<Bundle>() {
                @Override
                public void run(AccountManagerFuture<Bundle> future) {
                    try {
                        Bundle result = future.getResult();
                        Intent registerIntent = (Intent) result.getParcelable(
                                AccountManager.KEY_INTENT);
                        if (registerIntent != null) {
                            startActivity(registerIntent);
                        } else {
                            boolean res = result.getBoolean(AccountManager.KEY_BOOLEAN_RESULT);
                            if (res) {
                                dialogLogin(obj);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, null);
        } else {
            dialogLogin(obj);
        }
    }

    public void dialogLogin(Object obj) {
        Bundle options = new Bundle();
        options.putInt("account_phone_number_source_flag", 3);
        options.putBoolean("isFromDialog", true);
        options.putString("protocal_postition", "protocal_center");
        // obj must be null or an ArrayList, or this cast throws ClassCastException; its elements
        // are not checked here.
        options.putParcelableArrayList("phoneaccounts", (ArrayList<? extends Parcelable>) obj);
        addAccount(options);
    }

    private void addAccount(Bundle options) {
        // Every login and register path in this class goes through here, so the social entrance
        // list is always attached.
        options.putStringArrayList("sns_entrance", getSnsEntrance());
        LoginManager.getInstance();
        // The account manager returns an intent rather than showing any UI itself; the callback
        // below launches it.
        LoginManager.iShopAccountManager.addAccount("com.xiaomi",
                "eshopmobile", null,
                options, null, new AccountManagerCallback<Bundle>() {
                    @Override
                    public void run(AccountManagerFuture<Bundle> future) {
                        try {
                            Bundle result = future.getResult();
                            Intent intent = (Intent) result.getParcelable(AccountManager.KEY_INTENT);
                            Activity activity = getActivity();
                            if (activity != null) {
                                // Launched from the parent activity when embedded, otherwise from
                                // the host. The result goes to that activity's onActivityResult,
                                // so this fragment sees request code 10223 only if the activity
                                // passes it on.
                                Activity context = activity.getParent();
                                if (context == null) {
                                    context = activity;
                                }
                                context.startActivityForResult(intent, ADD_ACOUNT_REQUEST_CODE);
                                // Reset here and set to true in onActivityResult on RESULT_OK, so
                                // it reflects only the latest attempt.
                                BaseFragment.this.loginIsResult = false;
                                PreferenceUtil.setIntPref(getContext(), "login_pid", android.os.Process.myPid());
                                LogUtils.d("ShopLoginManager", "startActivityForResult" + this + "进程id==" + android.os.Process.myPid() + "线程id==" + android.os.Process.myTid());
                            } else {
                                // Without an activity the flow cannot continue, so the callback is
                                // resolved with an error reason.
                                LoginCallbackRef.login(loginCallback, "登录异常，获取不到当前页面引用");
                            }
                        } catch (Exception e) {
                            // A null intent and a failed future both end up here, and the callback
                            // is resolved with the stack trace.
                            e.printStackTrace();
                            LoginCallbackRef.login(loginCallback, Log.getStackTraceString(e));
                        }
                    }
                }, null);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == ADD_ACOUNT_REQUEST_CODE) {
            // Any result other than RESULT_OK, including RESULT_CANCELED when the user backs out,
            // resolves the callback as cancelled.
            if (resultCode != Activity.RESULT_OK) {
                LoginCallbackRef.login(loginCallback, "取消登录");
            } else {
                loginIsResult = true;
                final LoginManager loginManager = LoginManager.getInstance();
                loginManager.isSystemLogin = false;
                // The callback is handed to LoginManager.login instead of being resolved here. The
                // token broadcast to sub-processes then runs on the stage queue, with false
                // marking a non-system login.
                loginManager.login(loginCallback);
                AndroidUtil.sStageQueue.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        String authToken = LoginManager.getInstance().getAccountAuthToken(
                                "eshopmobile");
                        SubProcessLoginManager.getInstance().broadcastLogin(false, authToken, loginManager.getPrefEncryptedUserId(), loginManager.getAccountId());
                    }
                });
            }
        }
    }

    public boolean ischildAccount() {
        // Reads a cached flag; returns false when it was never stored.
        return PreferenceUtil.getBooleanPref(getContext(), "pref_is_childaccount", false);
    }


    /**
     * Shared by all fragments and by the static cookie helpers; the last setter wins, and nothing
     * in this class clears it.
     */
    public static LoginNoticeWebCallback mListener;

    /**
     * 监听登录状态切换，刷新系列token
     */
    public interface LoginNoticeWebCallback {
        /*登出=0，登陆=1*/
        void noticeWebView(int type);

    }

    public static void setOnLoginNoticeWebCallback(LoginNoticeWebCallback listener) {
        mListener = listener;
    }

    /**
     * Stores the value under the masid cookie on the three-domain set; removeThirdPartyId deletes
     * it from the same set.
     */
    public static void setThirdPartyId(Context context, String thirdPartyId) {
        setCookie(context, THIRD_PARTY_ID_COOKIE_NAME, thirdPartyId);
    }

    public static void removeThirdPartyId(Context context) {
        removeCookie(context, THIRD_PARTY_ID_COOKIE_NAME);
    }

    /**
     * 设置Cookies
     *
     * @param context 上下文对象
     * @param name    键名称
     * @param value   值
     */
    public static void setCookie(Context context, String name, String value) {
        // Writes the same pair to each of the three base domains in turn.
        setCookie(context, name, value, DOMAIN_BASE);
        setCookie(context, name, value, DOMAIN_BASE2);
        setCookie(context, name, value, DOMAIN_API_MIINSURETECH);
    }

    /**
     * 删除Cookies
     *
     * @param context 上下文对象
     * @param name    键名称
     */
    public static void removeCookie(Context context, String name) {
        removeCookie(context, name, DOMAIN_BASE);
        removeCookie(context, name, DOMAIN_BASE2);
        removeCookie(context, name, DOMAIN_API_MIINSURETECH);
    }

    /**
     * 设置Cookies
     *
     * @param context 上下文对象
     * @param name    键名称
     * @param value   值
     * @param domain  域名
     */
    public static void setCookie(Context context, String name, String value, String domain) {
        // CookieSyncManager must be created before getInstance is called on it at the end of this
        // method. CookieManager may fail to load, so its lookup is guarded and a failure skips the
        // write.
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = null;
        try {
            cookieManager = CookieManager.getInstance();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (cookieManager == null) {
            return;
        }

        // Example: name "a", value "b" and domain "example.org" give "a=b; domain=example.org",
        // stored with the domain as the URL.
        String cookieValue = name + "=" + value + "; domain=" + domain;

        LogUtils.d("cookieString","name===="+name+"---domain == "+domain);
        cookieManager.setCookie(domain, cookieValue);
        // Syncs after each single write, so a three-domain setCookie syncs three times.
        CookieSyncManager.getInstance().sync();
    }

    /**
     * Web cookies移除
     *
     * @param context 上下文对象
     * @param name    键名称
     * @param domain  域名
     */
    public static void removeCookie(Context context, String name, String domain) {
        CookieManager cookieManager = null;
        try {
            cookieManager = CookieManager.getInstance();
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // Created here even though the manager is fetched first, because the sync below needs the
        // instance.
        CookieSyncManager.createInstance(context);
        if (cookieManager != null) {
            String cookieValue = cookieManager.getCookie(domain);
            if (TextUtils.isEmpty(cookieValue)) {
                return;
            }
            // The header is split on ";" and each part on "=". Example: "a=1; b=; c=3" gives
            // "a=1", " b=" and " c=3"; " b=" splits into one element because Java drops trailing
            // empty strings, so a cookie with an empty value is skipped.
            String[] cookies = cookieValue.split(";");
            for (String cookie : cookies) {
                String[] split = cookie.split("=");
                if (split.length < 2) {
                    continue;
                }
                // Names are trimmed before comparing, to absorb the space after ";". A match is
                // overwritten with an empty value and a past expiry, and each match syncs
                // separately.
                if (TextUtils.equals(split[0].trim(), name)) {
                    String cleanValue = name + "=;domain=" + domain + ";expires=-1";
                    cookieManager.setCookie(domain, cleanValue);
                    CookieSyncManager.getInstance().sync();
                }
            }
        }

    }

    /**
     * 设置userId、serviceToken等登录相关Cookies
     *
     * @param context 上下文对象
     */
    public static void setLoginCookies(Context context) {
        LoginManager loginManager = LoginManager.getInstance();
        // Does nothing when logged out; otherwise writes the user id, service tokens, web-required
        // tokens and security cookies, in that order.
        if (loginManager.hasLogin()) {
            String encryptedUserID = loginManager.getPrefEncryptedUserId();
            // The encrypted user id takes precedence; the raw account id, under a different cookie
            // name, is used only when it is empty.
            if (!TextUtils.isEmpty(encryptedUserID)) {
                BaseFragment.setCookie(context, BaseFragment.COOKIE_KEY_C_USER_ID, encryptedUserID);
            } else {
                BaseFragment.setCookie(context, BaseFragment.COOKIE_KEY_USER_ID, loginManager.getAccountId());
            }

            ExtendedAuthToken token = loginManager.getExtendedAuthToken("eshopmobile");
            String serviceToken = null;
            if (token != null) {
                serviceToken = token.authToken;
            }
            // This token is URL-encoded and written only to the shop API domain.
            if (!TextUtils.isEmpty(serviceToken)) {
                BaseFragment.setCookie(context, COOKIE_KEY_SERVICE_TOKEN, URLEncoder.encode(serviceToken),
                        DOMAIN_APP_SHOPAPI);
            }

            ExtendedAuthToken passportApiToken = loginManager.getExtendedAuthToken
                    ("passportapi");
            // The passport token is written without encoding to the account domain.
            if (passportApiToken != null && !TextUtils.isEmpty(passportApiToken.authToken)) {
                BaseFragment.setCookie(context, COOKIE_KEY_SERVICE_TOKEN, passportApiToken.authToken,
                        DOMAIN_ACCOUNT);
            } else {
                ExtendedAuthToken authToken = loginManager.getExtendedAuthToken("passportapi");
                if (authToken != null && !TextUtils.isEmpty(authToken.authToken)) {
                    BaseFragment.setCookie(context, COOKIE_KEY_SERVICE_TOKEN, authToken.authToken,
                            DOMAIN_ACCOUNT);
                }
            }

            // Web tokens are applied next, then the security info request starts; its cookies
            // arrive asynchronously after this method returns.
            setWebRequiredServiceTokens(context);
            setSecurityInfoCookie();

        }
    }

    /**
     * 配置设备dToken、dSid Cookies
     *
     * @param context 上下文对象
     */
    public static void setWebCookieWithApp(Context context) {
        // Example: three hosts times two cookies gives six writes, each followed by its own sync.
        for (String domain : APPCOOKIE) {
            setCookie(context, COOKIE_KEY_D_TOKEN, DeviceUtil.getDToken(), domain);
            setCookie(context, COOKIE_KEY_D_SID, DeviceUtil.getDSid(), domain);
        }
    }

    private static void setWebRequiredServiceTokens(Context context) {
        LoginManager loginManager = LoginManager.getInstance();
        // The first pass applies cached tokens without notifying the web listener, so pages have
        // cookies before any refresh.
        setServiceTokenCookies(context, loginManager.getWebRequiredCachedServiceTokens(), false);
        // Defaults to true when no interceptor is set, so the second pass notifies the listener;
        // an interceptor returning false suppresses that notice.
        boolean fromNet = true;
        try {
            if (mWebServiceTokenRefreshInterceptor != null) {
                fromNet = mWebServiceTokenRefreshInterceptor.onRefreshWebRequiredServiceTokens();
            }
            setServiceTokenCookies(context, loginManager.getWebRequiredServiceTokens(), fromNet);
        } catch (Exception e) {
            // An exception from the interceptor or from the fresh-token call is printed and
            // dropped, leaving the cached cookies from the first pass in place.
            e.printStackTrace();
        }
    }

    /**
     * Static, so one fragment's interceptor governs every call to setLoginCookies, and
     * removeWebServiceTokenRefreshInterceptor clears it no matter who set it.
     */
    protected static WebServiceTokenRefreshInterceptor mWebServiceTokenRefreshInterceptor;

    protected void setWebServiceTokenRefreshInterceptor(WebServiceTokenRefreshInterceptor interceptor) {
        mWebServiceTokenRefreshInterceptor = interceptor;
    }

    public void removeWebServiceTokenRefreshInterceptor() {
        mWebServiceTokenRefreshInterceptor = null;
    }

    /**
     * Returns whether the refreshed tokens count as newly fetched, which decides whether the web
     * listener is notified.
     */
    protected interface WebServiceTokenRefreshInterceptor {
        boolean onRefreshWebRequiredServiceTokens();
    }

    /**
     * Each map key is used as the cookie domain, and each non-null token becomes that domain's
     * serviceToken cookie.
     */
    private static void setServiceTokenCookies(Context context, Map<String, ExtendedAuthToken> tokenMap, boolean isFromNetWork) {
        if (tokenMap != null) {
            for (Map.Entry<String, ExtendedAuthToken> entry : tokenMap.entrySet()) {
                if (entry.getValue() == null) {
                    continue;
                }
                String domain = entry.getKey();
                // 这些域名下的serviceToken不做URL编码
                if (!domain.equals("wap.phonerecharge.pay.xiaomi.com")
                        && !domain.equals("gongyi.mi.com") && !domain.equals("xiaomi.com")
                        && !domain.equals("staging.mifi.pt.xiaomi.com")
                        && !domain.equals("api.jr.mi.com") && !domain.equals("api.miinsurtech.com")) {
                    // Example: a domain such as "shop.example" gets URLEncoder.encode(token),
                    // which turns "/" into "%2F"; a listed domain gets the token unchanged.
                    setCookie(context, COOKIE_KEY_SERVICE_TOKEN, URLEncoder.encode(entry.getValue().authToken), domain);
                    continue;
                }
                setCookie(context, COOKIE_KEY_SERVICE_TOKEN, entry.getValue().authToken, domain);
            }
            // A network-sourced map sends notice 1 after the loop, a null network-sourced map
            // sends 0 instead, and cached passes send nothing.
            if (isFromNetWork) {
                // The static listener is copied to a local first, so a concurrent setter between
                // the null check and the call cannot cause a null dereference.
                LoginNoticeWebCallback listener = mListener;
                if (listener != null) {
                    listener.noticeWebView(1);
                }
            }
        } else if (isFromNetWork) {
            LoginNoticeWebCallback listener = mListener;
            if (listener != null) {
                listener.noticeWebView(0);
            }
        }
    }

    /**
     * 移除登陆后Cookies
     *
     * @param context 上下文对象
     */
    public static void removeLoginCookies(Context context) {
        CookieManager cookieManager = null;
        try {
            cookieManager = CookieManager.getInstance();
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // If the WebView cookie manager cannot be obtained, nothing is removed and the initial
        // cookies are not restored.
        if (cookieManager == null) {
            return;
        }

        removeCookie(context, COOKIE_KEY_SERVICE_TOKEN, DOMAIN_T_HD);

        // Lollipop and later use the callback-taking removal calls and flush; older versions use
        // the deprecated calls plus CookieSyncManager.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().removeSessionCookies(null);
            CookieManager.getInstance().removeAllCookies(null);
            CookieManager.getInstance().flush();
        } else {
            CookieManager.getInstance().removeSessionCookie();
            CookieManager.getInstance().removeAllCookie();
            CookieSyncManager.getInstance().sync();
        }
        // Runs after the wipe so the platform and device cookies are put back; calling it earlier
        // would have them cleared too.
        initSettingCookies(context);
    }

    /**
     * 初始化Cookies
     *
     * @param context 上下文对象
     */
    public static void initSettingCookies(Context context) {
        // Writes the platform cookie on the three-domain set, then the device cookies on the
        // APPCOOKIE hosts.
        setCookie(context, COOKIE_NAME_PLATFORM, COOKIE_VALUE_PLATFROM);
        BaseFragment.setWebCookieWithApp(context);
    }

    public static void setSecurityInfoCookie() {
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", "1");
        RequestQueueManager.getInstance().postApiRequest(
                "securityInfo",
                HostManager.FORMAL_DOMAIN_APP_SHOPAPI_HTTPS + "user/securityInfo",
                params,
                JSONArray.class,
                false,
                new Response.SimpleListener<JSONArray>() {
                    @Override
                    public void onSuccess(JSONArray array, boolean isCacheInvalid) {
                        // Each element supplies its own cookie name, value and domain, so the
                        // response decides what is set; optString gives an empty string for a
                        // missing field.
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject obj = array.optJSONObject(i);
                            String key = obj.optString("key");
                            String value = obj.optString("value");
                            String domain = obj.optString("domain");
                            // Uses the application context because this static callback has no
                            // fragment to draw on.
                            setCookie(ShopApp.instance, key, value, domain);
                        }
                    }
                });
    }

    /**
     * 已登录时关闭系统账号登录弹窗
     */
    protected void hideLoginDialogifLogined() {
        // The dismiss listener is removed first so this programmatic close sends no logout notice.
        if (mSystemAccountLoginDialog != null && LoginManager.getInstance().hasLogin()) {
            mSystemAccountLoginDialog.setOnDismissListener(null);
            mSystemAccountLoginDialog.dismiss();
        }
    }

    public void onActivityReenter(int resultCode, Intent data) {
    }

    /**
     * Return true from onHande to take over configuration handling entirely; return false to let
     * the default steps run.
     */
    public interface OnConfigurationChangedHandle {
        boolean onHande(Configuration configuration, Fragment fragment);
    }

}
