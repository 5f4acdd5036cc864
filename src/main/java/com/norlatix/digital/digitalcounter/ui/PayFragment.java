/*
 * Builds the pay sheet's view in code: a title plus confirm and cancel buttons. Each button calls
 * finishWith, which puts the result code and message on an intent, sets it as the host activity's
 * result and closes the activity.
 */
package com.norlatix.digital.digitalcounter.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.norlatix.digital.digitalcounter.DigitalCounter;
import com.xiaomi.shop.R;

/**
 * The pay sheet of a digital order, shown in BottomSheetActivity. No pay service answers on this
 * host, so confirming reports the order unpaid (code 1); cancelling reports code 2.
 */
public class PayFragment extends Fragment {
    public static final int CODE_SUCCESS = 0;
    public static final int CODE_UNPAID = 1;
    public static final int CODE_CANCELED = 2;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(inflater.getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(inflater.getContext());
        title.setText(R.string.norlatix_pay_title);
        layout.addView(title);
        Button pay = new Button(inflater.getContext());
        pay.setText(R.string.norlatix_pay_confirm);
        // Confirm reports CODE_UNPAID with the unpaid message; CODE_SUCCESS is never sent from
        // here.
        pay.setOnClickListener(v -> finishWith(CODE_UNPAID, getString(R.string.norlatix_pay_unpaid)));
        layout.addView(pay);
        Button cancel = new Button(inflater.getContext());
        cancel.setText(R.string.norlatix_pay_cancel);
        cancel.setOnClickListener(v -> finishWith(CODE_CANCELED, getString(R.string.norlatix_pay_canceled)));
        layout.addView(cancel);
        return layout;
    }

    private void finishWith(int code, String message) {
        Activity activity = getActivity();
        // A tap that arrives after the fragment has left its activity does nothing.
        if (activity == null) {
            return;
        }
        Intent data = new Intent();
        data.putExtra(DigitalCounter.KEY_CODE, code);
        data.putExtra(DigitalCounter.KEY_MESSAGE, message);
        // Both outcomes use RESULT_OK, so the caller has to read KEY_CODE to tell a cancel (2)
        // from an unpaid order (1).
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }
}
