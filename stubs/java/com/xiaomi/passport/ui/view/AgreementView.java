/* Stand-in for the maker's passport SDK (com.xiaomi.passport, can't be had): the "I agree to the
 * terms" box on the login page; the page may go on only while it is checked. */
package com.xiaomi.passport.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

import com.xiaomi.passport.ui.data.PhoneAccount;
import com.xiaomi.passport.ui.license.LoginAgreementAndPrivacy;
import com.xiaomi.passport.v2.utils.UserLicenseUtils;

public class AgreementView extends CheckBox {
    public AgreementView(Context context) {
        super(context);
    }

    public AgreementView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isUserAgreedProtocol() {
        return isChecked();
    }

    public void setUserAgreementSelected(boolean selected) {
        setChecked(selected);
    }

    public void setLoginAgreementAndPrivacy(LoginAgreementAndPrivacy loginAgreementAndPrivacy) {
    }

    /** The terms' text with its links, as the licence helper writes it. */
    public void updateUserAgreement(PhoneAccount[] phoneAccounts) {
        new UserLicenseUtils().setUserAgreementAndPrivacyPolicy2(getContext(), this);
    }
}
