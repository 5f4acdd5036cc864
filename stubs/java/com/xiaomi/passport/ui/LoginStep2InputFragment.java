/* Stand-in for the maker's passport SDK (com.xiaomi.passport, can't be had): the second sign-in step
 * as a screen: the code sent to the account's trusted device, tried by the login controller. */
package com.xiaomi.passport.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.xiaomi.accountsdk.account.data.AccountInfo;
import com.xiaomi.accountsdk.account.data.MetaLoginData;
import com.xiaomi.accountsdk.account.data.Step2LoginParams;
import com.xiaomi.passport.R;
import com.xiaomi.passport.v2.utils.LoginUIController;

public class LoginStep2InputFragment extends BaseFragment {
    private Step2LoginParams mParams;

    public static LoginStep2InputFragment getLoginStep2InputFragment(String userId, String serviceId, String sign,
            String qs, String callback, String step1Token, OnLoginInterface onLoginInterface, boolean onSetupGuide) {
        LoginStep2InputFragment f = new LoginStep2InputFragment();
        f.mParams = new Step2LoginParams.Builder().setUserId(userId).setServiceId(serviceId)
                .setMetaLoginData(new MetaLoginData(sign, qs, callback)).setStep1Token(step1Token).build();
        f.setOnLoginInterface(onLoginInterface);
        return f;
    }

    @Override
    protected String getPageName() {
        return "LoginStep2InputFragment";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout content = new LinearLayout(getActivity());
        content.setOrientation(LinearLayout.VERTICAL);
        final EditText code = new EditText(getActivity());
        code.setHint(R.string.passport_vcode_hint);
        Button ok = new Button(getActivity());
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(v -> new LoginUIController(getActivity()).loginBySteps2(mParams, new LoginUIController.Step2LoginCallback() {
            @Override
            public void onStep2LoginSuccess(AccountInfo accountInfo) {
                onLoginSuccess(accountInfo, true);
            }

            @Override
            public void onStep2LoginFail(int errCode) {
                if (checkAttachedActivityAlive()) {
                    Toast.makeText(getActivity(), errCode, Toast.LENGTH_SHORT).show();
                }
            }
        }));
        content.addView(code);
        content.addView(ok);
        return content;
    }
}
