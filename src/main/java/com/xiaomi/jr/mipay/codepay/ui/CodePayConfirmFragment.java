/*
 * Shows a payment order for confirmation (header, subject, amount, pay method, tips and
 * agreements) and collects the user's go-ahead either as a typed password or as a tap on a confirm
 * button, passing it to the presenter that is built together with the fragment. The presenter
 * drives the screen through the contract callbacks: updateFooter picks which one of the password
 * field, loading indicator or confirm button is visible, and updatePayType refreshes the method
 * row and extra info. The agreement checkbox keeps the footer enabled only while checked. Tapping
 * the method row opens a pay-method picker with request code 1001, and the SMS step opens with
 * 1002. Views are bound in onCreateView, and the listeners that use them are attached afterwards
 * in onActivityCreated.
 */
package com.xiaomi.jr.mipay.codepay.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.miui.supportlite.app.AlertDialog;
import com.xiaomi.jr.common.utils.Utils;
import com.xiaomi.jr.deeplink.DeeplinkUtils;
import com.xiaomi.jr.mipay.codepay.R;
import com.xiaomi.jr.mipay.codepay.component.AgreementCheckBox;
import com.xiaomi.jr.mipay.codepay.data.PayType;
import com.xiaomi.jr.mipay.codepay.presenter.CodePayConfirmContract;
import com.xiaomi.jr.mipay.codepay.presenter.CodePayConfirmPresenter;
import com.xiaomi.jr.mipay.codepay.presenter.Presenter;
import com.xiaomi.jr.mipay.codepay.util.CodePayUtils;
import com.xiaomi.jr.mipay.codepay.validate.FooterViewType;
import com.xiaomi.jr.mipay.pay.verifier.component.PasswordEditText;
import com.xiaomi.jr.norlatix.safekeyboard.SafeKeyboardManager;
import com.xiaomi.jr.norlatix.safekeyboard.SafeKeyboardView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * CodePay confirm page for checking pay order detail and entering password.
 */
public class CodePayConfirmFragment extends BaseFragment implements CodePayConfirmContract.View {
    public static final String ENTRY_ID = "norlatix.codepayConfirm";
    private AgreementCheckBox mAgreementCheckBox;
    private TextView mConfirmView;
    private TextView mHeaderView, mTradeInfoView, mTradeAmountView, mTradeMethodView, mTradeMethodSummaryView,
            mPayTipsView;
    private PasswordEditText mPasswordEditView;
    private ViewGroup mFooterView;
    private View mExtraInfoView, mLoadingView, mTradeMethodRow;
    /**
     * Built with the fragment itself before any view exists, so callbacks that touch the view
     * fields below work only after onCreateView has bound them.
     */
    private CodePayConfirmPresenter mPresenter = new CodePayConfirmPresenter(this);
    /**
     * Null until the first call to resetPasswordEdit, which installs it once and reuses it
     * afterwards.
     */
    private SafeKeyboardView mSafeKeyboardView;

    /**
     * The presenter can clear this through enableChoosePayType; while false, taps on the method
     * row do nothing.
     */
    private boolean mEnableChoosePayType = true;

    @Override
    public Presenter getPresenter() {
        return mPresenter;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container, since the fragment framework adds the
        // returned root itself.
        View rootView = inflater.inflate(R.layout.jr_norlatix_code_pay_confirm_fragment, container, false);
        mHeaderView = rootView.findViewById(R.id.header);
        mTradeInfoView = rootView.findViewById(R.id.trade_info);
        mTradeAmountView = rootView.findViewById(R.id.trade_amount);
        mTradeMethodRow = rootView.findViewById(R.id.trade_method_row);
        mTradeMethodView = rootView.findViewById(R.id.trade_method_txt);
        mTradeMethodSummaryView = rootView.findViewById(R.id.trade_method_summary_txt);
        mExtraInfoView = rootView.findViewById(R.id.extra_info);
        mPayTipsView = rootView.findViewById(R.id.pay_tip_text);
        mAgreementCheckBox = rootView.findViewById(R.id.agreement);
        mFooterView = rootView.findViewById(R.id.footer);
        mPasswordEditView = rootView.findViewById(R.id.check_password_edit);
        mLoadingView = rootView.findViewById(R.id.loading);
        mConfirmView = rootView.findViewById(R.id.confirm);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Initial enabled state is taken from the checkbox; the change listener below keeps the
        // two in step afterwards.
        mFooterView.setEnabled(mAgreementCheckBox.isChecked());
        // Only a completed input triggers a trade, so partial entry never reaches the presenter.
        mPasswordEditView.setPassInputListener(finished -> {
            if (finished) {
                mPresenter.doTrade(mPasswordEditView.getPassword());
            }
        });
        // The button path passes a null password, leaving the presenter to trade without one.
        mConfirmView.setOnClickListener(v -> mPresenter.doTrade(null));
        mAgreementCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            mFooterView.setEnabled(isChecked);
            // Unchecking asks again: agreeing re-checks the box, which re-enters this listener
            // with true and re-enables the footer; cancelling closes the fragment.
            if (!isChecked) {
                AlertDialog dialog = new AlertDialog.Builder(getActivity())
                        .setTitle(R.string.jr_norlatix_agreement_dialog_title)
                        .setMessage(R.string.jr_norlatix_agreement_dialog_message)
                        .setPositiveButton(R.string.jr_norlatix_button_agree, (dialog1, which) -> mAgreementCheckBox
                                .setChecked(true))
                        .setNegativeButton(android.R.string.cancel, (dialog1, which) ->
                                CodePayConfirmFragment.this.finish())
                        .create();
                dialog.show(getFragmentManager(), "agreement");
            }
        });
        mAgreementCheckBox.setOnAgreementClickedListener((title, url) -> {
            Bundle args = new Bundle();
            args.putString("title", title);
            args.putString("url", url);
            // Agreement links open through the deeplink helper with the agreement title and URL.
            DeeplinkUtils.openDeeplink(getActivity(), title, url);
        });
        mTradeMethodRow.setOnClickListener(v -> {
            if (!mEnableChoosePayType) {
                return;
            }
            List<PayType> payTypeList = ((CodePayConfirmContract.Presenter) getPresenter()).getSupportPayTypes();
            // A null list or one with fewer than two entries leaves nothing to choose from, so the
            // tap is ignored.
            if (payTypeList == null || payTypeList.size() < 2) {
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putSerializable("selectedPayType",
                    ((CodePayConfirmContract.Presenter) getPresenter()).getCurPayType());
            // Copied into an ArrayList because putSerializable needs a Serializable value, which
            // the List interface type does not guarantee.
            ArrayList<PayType> tmpList = new ArrayList<>();
            tmpList.addAll(payTypeList);
            bundle.putSerializable("payTypeList", tmpList);
            // Request code 1001 here, distinct from the 1002 used by gotoSmsCaptcha.
            bundle.putInt("__mifi_request_code", 1001);
            CodePayUtils.startFragment(CodePayConfirmFragment.this, "norlatix.payMethod", bundle);
        });
    }

    @Override
    public void updateHeader(String title) {
        mHeaderView.setText(title);
    }

    @Override
    public void enableChoosePayType(boolean enable) {
        mEnableChoosePayType = enable;
    }

    @Override
    public void updateFooter(FooterViewType footerViewType) {
        // In each handled case exactly one of the password field, confirm button and loading view
        // is visible; any other value leaves the views unchanged.
        switch (footerViewType) {
            case PASSWORD:
                resetPasswordEdit();
                break;
            case LOADING:
                mPasswordEditView.setVisibility(View.GONE);
                mConfirmView.setVisibility(View.GONE);
                mLoadingView.setVisibility(View.VISIBLE);
                break;
            case BUTTON:
                mPasswordEditView.setVisibility(View.GONE);
                mConfirmView.setVisibility(View.VISIBLE);
                mLoadingView.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Shows a cleared password field with focus. Also used as the action of both buttons in the
     * password error dialog, so each retry starts from empty input.
     */
    public void resetPasswordEdit() {
        mPasswordEditView.setVisibility(View.VISIBLE);
        mConfirmView.setVisibility(View.GONE);
        mLoadingView.setVisibility(View.GONE);
        mPasswordEditView.clearPassword();
        mPasswordEditView.requestFocus();
        // The keyboard is installed, hidden and bound to the field only once; later calls reuse
        // it.
        if (mSafeKeyboardView == null) {
            mSafeKeyboardView = SafeKeyboardManager.installKeyboard(getActivity(), "norlatixPassword");
            SafeKeyboardManager.hideKeyboard(mSafeKeyboardView);
            SafeKeyboardManager.registerKeyboard(mPasswordEditView, mSafeKeyboardView);
        }
        // Focus is requested again after the field may have been registered with the keyboard, so
        // the first request was not the last one.
        mPasswordEditView.requestFocus();
    }

    @Override
    public void updateTradeInfo(String subject, long amount) {
        // The amount is in cents and is shortened by getSimplePrice before being placed into the
        // denomination string.
        String price = getString(R.string.jr_norlatix_order_denom_value,
                getSimplePrice(amount));
        mTradeAmountView.setText(price);
        mTradeInfoView.setText(subject);
    }

    @Override
    public void updatePayType(PayType curPayType) {
        mTradeMethodView.setText(curPayType.mSummary);
        // TextUtils.isEmpty treats null and "" alike, so both hide the sub-summary line.
        if (TextUtils.isEmpty(curPayType.mSubSummary)) {
            mTradeMethodSummaryView.setVisibility(View.GONE);
        } else {
            mTradeMethodSummaryView.setVisibility(View.VISIBLE);
            mTradeMethodSummaryView.setText(curPayType.mSubSummary);
        }
        boolean showTips = !TextUtils.isEmpty(curPayType.mTips);
        boolean showAgreement = curPayType.mAgreements != null && !curPayType.mAgreements.isEmpty();
        // The container shows when tips, agreements or both exist, and each child is toggled on
        // its own; with neither, only the container is hidden and its children keep their last
        // state.
        if (showAgreement || showTips) {
            mExtraInfoView.setVisibility(View.VISIBLE);
            if (showTips) {
                mPayTipsView.setVisibility(View.VISIBLE);
                mPayTipsView.setText(curPayType.mTips);
            } else {
                mPayTipsView.setVisibility(View.GONE);
            }
            if (showAgreement) {
                mAgreementCheckBox.setVisibility(View.VISIBLE);
                mAgreementCheckBox.setAgreement(curPayType.mAgreements);
            } else {
                mAgreementCheckBox.setVisibility(View.GONE);
            }
        } else {
            mExtraInfoView.setVisibility(View.GONE);
        }
    }

    @Override
    public void gotoSmsCaptcha(String processId, String bankCardIdNo) {
        Bundle bundle = new Bundle();
        // The value passed in as bankCardIdNo travels under the "tailNo" key.
        bundle.putString("tailNo", bankCardIdNo);
        bundle.putString("processId", processId);
        bundle.putInt("__mifi_request_code", 1002);
        CodePayUtils.startFragment(this, "norlatix.codepayCheckSms", bundle);
    }

    @Override
    public void showPayPassErrorDialog(boolean hasNextTime, String title, String message) {
        // When no retry is left, the positive label is a plain OK. Both buttons reset the password
        // input, and the dialog is not cancelable, so it can only be dismissed through a button.
        AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(hasNextTime ? getString(R.string.jr_norlatix_pass_err_reinput) :
                        getString(android.R.string.ok), (dialog, which) -> resetPasswordEdit())
                .setNegativeButton(null, (dialog, which) -> resetPasswordEdit())
                .setCancelable(false)
                .create();
        Utils.showDialog(alertDialog, getFragmentManager(), "passErr");
    }

    @Override
    public void showError(int errcode, String errmsg) {
        // Toast text joins code and message, e.g. errcode 500 and errmsg "busy" give "[500]busy".
        Utils.showToast(getActivity().getApplicationContext(), "[" + errcode + "]" + errmsg);
    }

    /**
     * Drops zero decimals from a cent amount: 1200 gives "12", 1250 gives "12.5" and 1234 gives
     * "12.34". Java's remainder keeps the sign, so -150 misses the first branch, hits the second
     * and gives "-1.5". The default locale chooses the decimal separator, which may be a comma.
     */
    private static String getSimplePrice(long priceInCent) {
        if (priceInCent % 100 == 0) {
            return String.format(Locale.getDefault(), "%d", priceInCent / 100);
        } else if (priceInCent % 10 == 0) {
            return String.format(Locale.getDefault(), "%.1f", priceInCent / 100.);
        } else {
            return String.format(Locale.getDefault(), "%.2f", priceInCent / 100.);
        }
    }
}
