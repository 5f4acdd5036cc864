/*
 * Shows the sign-in state and routes the tab's rows to their screens. onResume registers for the
 * local sign-in and sign-out broadcasts and refreshes the label, onPause unregisters, so the label
 * follows the state while the tab is visible. A tap on the sign-in row starts one of two sign-in
 * paths; run() and onLoginSucceed refresh the label if the fragment is still attached, and a
 * failure shows a toast.
 */
package com.xiaomi.shop.ui;

import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.xiaomi.shop.R;
import com.xiaomi.shop.activity.AboutActivity;
import com.xiaomi.shop.activity.AfterSalesActivity;
import com.xiaomi.shop.activity.CouponActivity;
import com.xiaomi.shop.activity.FavoriteProductListActivity;
import com.xiaomi.shop.activity.MiHomeActivity;
import com.xiaomi.shop.activity.ServiceStationActivity;
import com.xiaomi.shop.util.ToastUtil;
import com.xiaomi.shop2.account.lib.LoginManager;

/**
 * The account tab of the legacy home screen: who is signed in (a tap signs in with the system
 * account, or with none on the device through the account manager's sign-in screens), and the
 * way to the user's coupons, favourites, after-sales orders, the brand stores, the service
 * stations and the about page. The user's own lists ask for sign-in first.
 */
public class AccountFragment extends BaseFragment implements View.OnClickListener,
        LoginManager.LoginCallback, AccountManagerCallback<Bundle> {

    /**
     * Set in onCreateView; updateLoginView writes either the user id or the sign-in prompt into
     * it.
     */
    private TextView mLoginView;

    /** The app's sign-in and sign-out notices, heard while the tab is resumed. */
    private final BroadcastReceiver mLoginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateLoginView();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.account_fragment, container, false);
        mLoginView = (TextView) view.findViewById(R.id.account_login);
        // All seven rows share this fragment as click listener, and onClick tells them apart by
        // id.
        int[] ids = {R.id.account_login, R.id.account_coupon, R.id.account_favorite,
                R.id.account_after_sale, R.id.account_mihome, R.id.account_service_station,
                R.id.account_about};
        for (int id : ids) {
            view.findViewById(id).setOnClickListener(this);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter("com.xiaomi.shop.action.on_login");
        filter.addAction("com.xiaomi.shop.action.on_logout");
        // Registered here and removed in onPause, so broadcasts sent while paused are missed and
        // the label is refreshed right after instead.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mLoginReceiver, filter);
        updateLoginView();
    }

    @Override
    public void onPause() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mLoginReceiver);
        super.onPause();
    }

    private void updateLoginView() {
        LoginManager lm = LoginManager.getInstance();
        if (lm.hasLogin()) {
            // Shows the signed-in user's id through the account_user format string.
            mLoginView.setText(getString(R.string.account_user, lm.getUserId()));
        } else {
            mLoginView.setText(R.string.account_login);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Read once per tap and used by both the sign-in row and the three rows that need a
        // sign-in.
        boolean hasLogin = LoginManager.getInstance().hasLogin();
        if (id == R.id.account_login) {
            // A tap while signed in does nothing; otherwise the system account is used when the
            // device has one, else the account manager's add-account flow opens with this fragment
            // as its callback.
            if (!hasLogin && LoginManager.getInstance().hasSystemAccount()) {
                LoginManager.getInstance().loginSystem(getActivity(), this);
            } else if (!hasLogin) {
                LoginManager.iShopAccountManager.addAccount("com.xiaomi", "eshopmobile", null, null,
                        getActivity(), this, null);
            }
        } else if (id == R.id.account_coupon || id == R.id.account_favorite
                || id == R.id.account_after_sale) {
            // Coupons, favourites and after-sales need a sign-in; without one a toast asks for it
            // and no screen opens.
            if (!hasLogin) {
                ToastUtil.show(getActivity(), R.string.account_login_first);
                return;
            }
            Intent intent;
            if (id == R.id.account_coupon) {
                intent = new Intent(getActivity(), CouponActivity.class);
            } else if (id == R.id.account_favorite) {
                intent = new Intent(getActivity(), FavoriteProductListActivity.class);
            } else {
                intent = new Intent(getActivity(), AfterSalesActivity.class);
                // The after-sales screen is opened with this action.
                intent.setAction("com.xiaomi.shop.view_after_sale_order");
            }
            startActivity(intent);
        } else if (id == R.id.account_mihome) {
            Intent intent = new Intent(getActivity(), MiHomeActivity.class);
            // The brand store screen is opened with its list action.
            intent.setAction("com.xiaomi.shop.action_mihome_list");
            startActivity(intent);
        } else if (id == R.id.account_service_station) {
            startActivity(new Intent(getActivity(), ServiceStationActivity.class));
        } else if (id == R.id.account_about) {
            startActivity(new Intent(getActivity(), AboutActivity.class));
        }
    }

    /** The account the sign-in screens added signs the shop in. */
    @Override
    public void run(AccountManagerFuture<Bundle> future) {
        // A cancelled add-account flow skips the shop sign-in but still refreshes the label.
        if (!future.isCancelled()) {
            LoginManager.getInstance().login();
        }
        // The callback can arrive after the fragment is detached, when getString would throw, so
        // the label is refreshed only while added.
        if (isAdded()) {
            updateLoginView();
        }
    }

    @Override
    public void onLoginSucceed(String userId, String serviceToken, String security) {
        // The callback is removed after a single result, success or failure.
        LoginManager.getInstance().removeLoginCallback();
        if (isAdded()) {
            updateLoginView();
        }
    }

    @Override
    public void onLoginFailed(int result) {
        LoginManager.getInstance().removeLoginCallback();
        // Result 5 gets the login_unactive message; every other code gets the generic sign-in
        // error.
        ToastUtil.show(getActivity(), result == 5 ? R.string.login_unactive : R.string.login_err);
    }
}
