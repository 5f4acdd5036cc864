/* Stand-in for the maker's passport SDK (com.xiaomi.passport, can't be had): the "registered" step
 * after a phone registration: it names the number and goes on signed in. */
package com.xiaomi.passport.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xiaomi.accountsdk.account.data.AccountInfo;

public class AccountRegSuccessFragment extends BaseFragment {
    private String mPhone;
    private AccountInfo mAccountInfo;

    public static AccountRegSuccessFragment newPhoneInstance(String phone, AccountInfo accountInfo, Bundle arguments,
                                                             OnLoginInterface onLoginInterface) {
        AccountRegSuccessFragment f = new AccountRegSuccessFragment();
        f.mPhone = phone;
        f.mAccountInfo = accountInfo;
        f.setArguments(arguments);
        f.setOnLoginInterface(onLoginInterface);
        return f;
    }

    @Override
    protected String getPageName() {
        return "AccountRegSuccessFragment";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout content = new LinearLayout(getActivity());
        content.setOrientation(LinearLayout.VERTICAL);
        TextView text = new TextView(getActivity());
        text.setText(mPhone);
        Button ok = new Button(getActivity());
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(v -> onLoginSuccess(mAccountInfo, mAccountInfo.getHasPwd()));
        content.addView(text);
        content.addView(ok);
        return content;
    }
}
