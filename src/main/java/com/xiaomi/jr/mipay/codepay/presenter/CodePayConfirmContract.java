/*
 * Declares the contract between the pay confirmation screen and its presenter: the view renders
 * header, footer, pay type, trade info and errors and can move on to an SMS captcha, while the
 * presenter supplies pay types and runs the trade with a password.
 */
package com.xiaomi.jr.mipay.codepay.presenter;

import com.xiaomi.jr.mipay.codepay.data.PayType;
import com.xiaomi.jr.mipay.codepay.validate.FooterViewType;

import java.util.List;

public class CodePayConfirmContract {

    /**
     * Request code for the pay-type chooser; it has the same value as
     * CodePayContract.REQUEST_CODE_CHOOSE_PAY_TYPE.
     */
    public static final int REQUEST_CODE_CHOOSE_PAY_TYPE = 1001;
    public static final int REQUEST_CODE_CHECK_SMS_CAPTCHA = 1002;

    public interface View {

        void updateHeader(String headerType);

        void updateFooter(FooterViewType bottomViewType);

        void showPayPassErrorDialog(boolean shouldRetry, String message, String result);

        void showError(int errorCode, String errorDescription);

        void enableChoosePayType(boolean enable);

        void updatePayType(PayType curPayType);

        void updateTradeInfo(String orderInfo, long payAmount);

        void gotoSmsCaptcha(String processId, String tradeId);
    }

    public interface Presenter {

        PayType getCurPayType();

        List<PayType> getSupportPayTypes();

        void doTrade( String payPassword);
    }
}
