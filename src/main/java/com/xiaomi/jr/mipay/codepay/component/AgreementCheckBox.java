/*
 * Builds the box's text from a pay type's agreements: a prefix string, then each title in 《》
 * joined by 、. Each bracketed title carries a ClickableSpan that reports its title and URL to
 * whichever listener is set when the tap happens.
 */
package com.xiaomi.jr.mipay.codepay.component;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;

import com.xiaomi.jr.mipay.codepay.data.PayType;

import java.util.List;

/**
 * The "I agree" box of a pay type: its text names the agreements, each a link the listener is
 * told about. It starts checked.
 */
public class AgreementCheckBox extends CheckBox {
    public interface OnAgreementClickedListener {
        void onAgreementClicked(String title, String url);
    }

    private OnAgreementClickedListener mListener;

    public AgreementCheckBox(Context context) {
        this(context, null);
    }

    public AgreementCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        setChecked(true);
        // LinkMovementMethod routes touches on the text to its ClickableSpans; without it the
        // agreement links would not react to taps.
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    public void setOnAgreementClickedListener(OnAgreementClickedListener listener) {
        mListener = listener;
    }

    public void setAgreement(List<PayType.Agreement> agreements) {
        SpannableStringBuilder text = new SpannableStringBuilder(getContext().getString(com.xiaomi.jr.mipay.codepay.R.string.jr_norlatix_agreement_prefix));
        // An empty list leaves only the prefix; for titles A and B the text becomes prefix《A》、《B》.
        for (int i = 0; i < agreements.size(); i++) {
            final PayType.Agreement agreement = agreements.get(i);
            if (i > 0) {
                text.append("、");
            }
            // start is taken after the separator, so each span covers only its brackets and title,
            // never the 、 between titles.
            int start = text.length();
            text.append("《").append(agreement.mTitle).append("》");
            text.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (mListener != null) {
                        mListener.onAgreementClicked(agreement.mTitle, agreement.mUrl);
                    }
                }
            }, start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        setText(text);
    }
}
