/*
 * onViewCreated must run first: it reads the arguments, shows the trade and picks the current pay
 * type that doTrade pays with. doTrade swaps in a loading footer while the payment request runs,
 * and restores the validate-type footer on failure.
 */
package com.xiaomi.jr.mipay.codepay.presenter;

import android.app.Fragment;
import android.os.Bundle;

import com.google.gson.Gson;
import com.xiaomi.jr.mipay.codepay.api.ApiManager;
import com.xiaomi.jr.mipay.codepay.data.CodePayConfirmParams;
import com.xiaomi.jr.mipay.codepay.data.DoPayResult;
import com.xiaomi.jr.mipay.codepay.data.PayType;
import com.xiaomi.jr.mipay.codepay.util.CodePayUtils;
import com.xiaomi.jr.mipay.codepay.validate.FooterViewType;
import com.xiaomi.jr.mipay.common.http.MipayHttpCallback;

import java.util.List;

/**
 * The confirm page's presenter: shows the scanned trade (from the page's arguments "processId"
 * and "params") and pays it with the chosen pay type, by password (validateType 1) or by button.
 * A payment that needs an SMS code goes on to the SMS page; a finished one to the result.
 */
public class CodePayConfirmPresenter extends Presenter implements CodePayConfirmContract.Presenter {
    /**
     * Only this validate type gets the password footer and the password-error dialog; every other
     * value is handled as button confirmation.
     */
    public static final int VALIDATE_TYPE_PASSWORD = 1;

    private final CodePayConfirmContract.View mView;
    private String mProcessId;
    private CodePayConfirmParams mParams;
    private PayType mCurPayType;

    public CodePayConfirmPresenter(CodePayConfirmContract.View view) {
        mView = view;
    }

    /**
     * The view passed to the constructor must be a Fragment; the arguments, the activity and the
     * HTTP callback all come through this cast.
     */
    private Fragment getFragment() {
        return (Fragment) mView;
    }

    @Override
    public void onViewCreated() {
        mContext = getFragment().getActivity().getApplicationContext();
        Bundle args = getFragment().getArguments();
        mProcessId = args != null ? args.getString("processId") : null;
        mParams = args != null ? (CodePayConfirmParams) args.getSerializable("params") : null;
        // Without params there is no trade to show or pay, so the activity closes before any field
        // below is read.
        if (mParams == null) {
            getFragment().getActivity().finish();
            return;
        }
        mView.updateHeader(mParams.mHeader);
        mView.updateTradeInfo(mParams.mOrderInfo, mParams.mPayAmount);
        List<PayType> payTypes = getSupportPayTypes();
        // Choosing is offered only with two or more pay types, since one or none leaves nothing to
        // switch to.
        mView.enableChoosePayType(payTypes != null && payTypes.size() > 1);
        mCurPayType = findPayType(mParams.mPayTypeId);
        if (mCurPayType != null) {
            mView.updatePayType(mCurPayType);
        }
        resetFooter();
    }

    /**
     * Returns the pay type with this id, or else the first listed; null only for a null or empty
     * list. If the id -1 matches no entry, the first one is chosen.
     */
    private PayType findPayType(int payTypeId) {
        List<PayType> payTypes = getSupportPayTypes();
        if (payTypes == null || payTypes.isEmpty()) {
            return null;
        }
        for (PayType payType : payTypes) {
            if (payType.mPayTypeId == payTypeId) {
                return payType;
            }
        }
        return payTypes.get(0);
    }

    private void resetFooter() {
        mView.updateFooter(mParams.mValidateType == VALIDATE_TYPE_PASSWORD ? FooterViewType.PASSWORD : FooterViewType.BUTTON);
    }

    @Override
    public PayType getCurPayType() {
        return mCurPayType;
    }

    @Override
    public List<PayType> getSupportPayTypes() {
        return mParams != null ? mParams.mPayTypeList : null;
    }

    @Override
    public void doTrade(String payPassword) {
        // Without a pay type nothing is sent and the footer stays unchanged.
        if (mCurPayType == null) {
            return;
        }
        mView.updateFooter(FooterViewType.LOADING);
        ApiManager.getCodepayApi().doPayByPassword(mProcessId, mParams.mAuthCode, mCurPayType.mPayTypeId,
                mParams.mTradeId, mParams.mValidateType, payPassword, false)
                .enqueue(new MipayHttpCallback<DoPayResult>(getFragment()) {
                    @Override
                    public void onSuccess(DoPayResult value) {
                        if (value.mNeedSmsCaptcha) {
                            mView.gotoSmsCaptcha(mProcessId, value.mTradeId);
                        } else {
                            // The whole DoPayResult goes to the result page as a JSON string.
                            CodePayUtils.gotoResult(getFragment(), new Gson().toJson(value));
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg, DoPayResult value, Throwable throwable) {
                        super.onFailure(code, msg, value, throwable);
                        // The loading footer set before the request is replaced, so the payer can
                        // try again.
                        resetFooter();
                        // The password-error dialog needs a parsed response body; a null value, or
                        // button confirmation, falls back to the general error.
                        if (value != null && mParams.mValidateType == VALIDATE_TYPE_PASSWORD) {
                            mView.showPayPassErrorDialog(true, null, msg);
                        } else {
                            mView.showError(code, msg);
                        }
                    }
                });
    }
}
