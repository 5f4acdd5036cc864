/*
 * Shows a welcome screen with three sign-in choices: register, log in through LoginActivity, or
 * use the system account. The system-account button is hidden when LoginManager reports no such
 * account. The login and register screens are started for a result. Only a successful login result
 * under request code 3 is passed to LoginManager; other codes, including registration's 4, go to
 * the base class. System login reports back through the LoginCallback methods, and each one
 * unregisters the callback before reacting.
 */
package com.xiaomi.shop.xmsf.account.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.xiaomi.shop.R;
import com.xiaomi.shop.ui.BaseFragment;
import com.xiaomi.shop.util.Constants;
import com.xiaomi.shop.util.ToastUtil;
import com.xiaomi.shop.xmsf.account.LoginManager;

public class WelcomeFragment extends BaseFragment implements View.OnClickListener,
		LoginManager.LoginCallback {

	private static final String TAG = "WelcomeFragment";
	
	private Button mButtonReg;
	private Button mButtonLogin;
	private Button mButtonLoginSys;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.micloud_welcome, container, false);
		
		mButtonLoginSys = (Button) view.findViewById(R.id.btn_sys_login);
		mButtonLogin = (Button) view.findViewById(R.id.btn_login);
		mButtonReg = (Button) view.findViewById(R.id.btn_reg);

		// The listener is still attached below, but a GONE button takes no clicks, so the
		// system-login path cannot start when no account exists.
		if (!LoginManager.getInstance().hasSystemAccount()) {
			mButtonLoginSys.setVisibility(View.GONE);
		}
		
		mButtonLoginSys.setOnClickListener(this);
		mButtonLogin.setOnClickListener(this);
		mButtonReg.setOnClickListener(this);
		
		return view;
	}

	@Override
	public void onClick(View v) {
		if (v == mButtonLogin) {
			Intent intent = new Intent(getActivity(), LoginActivity.class);
			intent.putExtra("extra_service_url", Constants.Account.DEFAULT_SERVICE_ID);
			// Request code 3 must match the case in onActivityResult, or the login extras are
			// never forwarded.
			startActivityForResult(intent, 3);
		} else if (v == mButtonReg) {
			Intent intent = new Intent(getActivity(), RegisterAccountActivity.class);
			startActivityForResult(intent, 4);
		} else if (v == mButtonLoginSys) {
			// Passing this registers the fragment as the callback, so the outcome arrives in
			// onLoginSucceed or onLoginFailed.
			LoginManager.getInstance().loginSystem(getActivity(), this);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 3:
			// The three extras are read only on RESULT_OK, so a cancelled login leaves
			// LoginManager untouched.
			if (resultCode == Activity.RESULT_OK) {
				String userId = data.getStringExtra("key_user_id");
				String serviceToken = data.getStringExtra("key_service_token");
				String security = data.getStringExtra("key_security");
				LoginManager.getInstance().onAccountLoginSucceed(userId, serviceToken, security);
			}
			break;
		default:
			super.onActivityResult(requestCode, resultCode, data);
			break;
		}
	}
	
	@Override
	public void onLoginSucceed(String userId, String serviceToken, String security) {
		LoginManager.getInstance().removeLoginCallback();
	}

	@Override
	public void onLoginFailed(int result) {
		LoginManager.getInstance().removeLoginCallback();
		// 5: the account has not been activated yet
		if (result == 5) {
			ToastUtil.show(getActivity(), R.string.login_unactive);
		} else {
			ToastUtil.show(getActivity(), R.string.login_err);
		}
	}
	
}
