/*
 * Declares the contract for the main pay-code screen: the presenter fetches and refreshes the
 * code, tracks the chosen pay type and handles results from the chooser, card binding and password
 * check, while the view shows progress, errors and the code and navigates to binding, confirmation
 * or exit.
 */
package com.xiaomi.jr.mipay.codepay.presenter;

import android.os.Bundle;

import com.xiaomi.jr.mipay.codepay.data.CodePayConfirmParams;
import com.xiaomi.jr.mipay.codepay.data.InstallmentEntry;
import com.xiaomi.jr.mipay.codepay.data.PayType;

import java.util.List;

public interface CodePayContract {

    /**
     * CodePayPresenter.onActivityResult matches these codes to route each returned result.
     */
    int REQUEST_CODE_CHOOSE_PAY_TYPE = 1001;
    int REQUEST_CODE_PAY_RESULT = 1003;
    int REQUEST_CODE_BIND_CARD = 1004;

    interface View {
        void setInstallmentEntry(InstallmentEntry value);

        void handleProgress(int progressId, boolean show);

        void handleRetrySuccess(int code);

        void handleRetryFail(String message);

        void checkPayPass();

        void handleError(int code, String message, Throwable e);

        void showPayCode(PayType payType);

        void showContent(boolean show);

        void gotoBindCard(boolean fromPresenter);

        void gotoConfirm(String processId, CodePayConfirmParams params);

        void exit();
    }

    interface Presenter {
        /**
         * In CodePayPresenter, passing true skips the progress indicator and leaves the done flags
         * as they were.
         */
        void fetchPayCode(boolean silentRefresh);

        PayType getCurPayType();

        List<PayType> getPayTypes();

        void handleChoosePayTypeResult(int resultCode, Bundle extra);

        void handleBindCardResult(int resultCode, Bundle extra);

        void handleVerifyPayPassResult(int resultCode);

        void closeCodePay();
    }
}
