/* Stand-in for the maker's passport SDK (com.xiaomi.passport, can't be had): the card of one SIM's
 * number on the login page (the masked number, and the account's name when there is one); a tap
 * hands the card's account to the listener. */
package com.xiaomi.passport.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.xiaomi.passport.ui.data.PhoneAccount;

public class PhoneCard extends TextView {
    /** A tap on a card. */
    public interface OnActionListener {
        void onCardClick(View view, PhoneAccount phoneAccount);
    }

    private PhoneAccount mPhoneAccount;

    public PhoneCard(Context context) {
        super(context);
    }

    public PhoneCard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnActionListener(final OnActionListener listener) {
        setOnClickListener(v -> {
            if (listener != null && mPhoneAccount != null) {
                listener.onCardClick(v, mPhoneAccount);
            }
        });
    }

    public void update(PhoneAccount phoneAccount) {
        mPhoneAccount = phoneAccount;
        String number = phoneAccount.accountCertification == null ? "" : phoneAccount.accountCertification.hashedPhoneNumber;
        String name = phoneAccount.registerUserInfo == null ? null : phoneAccount.registerUserInfo.userName;
        setText(name == null ? number : number + "  " + name);
    }
}
