/*
 * Drives the pay-code screen: fetchPayCodeInfo requests a code with the device OAID and the stored
 * codepay uuid and then picks a pay type. startPolling then arms mHandler to query the result one
 * second later and to refetch the code one minute later. Each query either opens confirmation
 * through a started process, shows the final result, or re-arms polling. One failure code hands
 * over to the view's password check, whose result stores the new uuid and refetches. mHasPause,
 * set in onPause and cleared in onResume, stops the timers while paused.
 */
package com.xiaomi.jr.mipay.codepay.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.xiaomi.jr.common.utils.Client;
import com.xiaomi.jr.common.utils.PreferenceUtils;
import com.xiaomi.jr.http.MifiHttpCallback;
import com.xiaomi.jr.http.model.MiFiResponse;
import com.xiaomi.jr.mipay.codepay.R;
import com.xiaomi.jr.mipay.codepay.api.ApiManager;
import com.xiaomi.jr.mipay.codepay.data.CodePayConfirmParams;
import com.xiaomi.jr.mipay.codepay.data.InstallmentEntry;
import com.xiaomi.jr.mipay.codepay.data.PayCode;
import com.xiaomi.jr.mipay.codepay.data.PayResult;
import com.xiaomi.jr.mipay.codepay.data.PayResultShowResult;
import com.xiaomi.jr.mipay.codepay.data.PayType;
import com.xiaomi.jr.mipay.codepay.ui.CodePayFragment;
import com.xiaomi.jr.mipay.codepay.util.CodePayUtils;
import com.xiaomi.jr.mipay.common.NorlatixManager;
import com.xiaomi.jr.mipay.common.http.MipayHttpCallback;
import com.xiaomi.jr.mipay.common.model.ProcessInfo;

import java.lang.reflect.Type;
import java.util.List;

public class CodePayPresenter extends Presenter implements CodePayContract.Presenter {
    /**
     * Set by retryFetchPayCode; the next successful fetch clears it, redraws the code
     * unconditionally and reports the retry success to the view.
     */
    public boolean isRetry = false;
    //是否有二维码
    private boolean mHasPayCode;
    //是否需要绑银行卡
    private boolean mNeedToBindCard;
    /**
     * Uuid returned with the password-required failure; it is written to preferences only when the
     * password check returns RESULT_OK.
     */
    private String mNewCodePayUuid;
    private PayType mCurPayType;
    private List<PayType> mPayTypes;
    /**
     * True between onPause and onResume; startPolling and both handler cases return early while it
     * is set.
     */
    private boolean mHasPause;
    private CodePayContract.View mView;

    /**
     * Created without a Looper argument, so it binds to the looper of the thread that constructs
     * the presenter.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // A query only re-arms when its callback calls startPolling; the confirmation and
                // final-result paths leave it unarmed.
                case MESSAGE_START_QUERY:
                    if (mHasPause) {
                        return;
                    }
                    if (mCurPayType != null) {
                        query(mCurPayType.mAuthCode);
                    }
                    break;
                // The minute refresh fetches silently; its success path calls startPolling, which
                // re-arms both timers.
                case MESSAGE_REFRESH:
                    if (mHasPause) {
                        return;
                    }
                    fetchPayCodeInfo();
                    break;
                default:
            }
        }
    };

    private static final int PROGRESS_ID_FETCH_PAY_CODE = 0;

    /**
     * Same values as Activity.RESULT_OK and RESULT_CANCELED, so result codes from started screens
     * compare directly.
     */
    public static final int RESULT_OK = -1;

    public static final int RESULT_CANCELED = 0;

    private static final int MESSAGE_START_QUERY = 1001;
    private static final int MESSAGE_REFRESH = 1002;

    /**
     * Delays in milliseconds: 1 s before each result query, 60 s before each code refresh.
     */
    private static final int QUERY_TIME_SPAN = 1000;
    private static final int REFRESH_TIME_SPAN = 60 * 1000;
    /**
     * Progress hides only after both the pay-code fetch and the installment request finish; each
     * flag records one of the two.
     */
    private boolean mFetchPayCodeDone;
    private boolean mCheckOpenTermPayDone;

    public CodePayPresenter(CodePayContract.View view) {
        mView = view;
    }

    public CodePayContract.View getView() {
        return mView;
    }

    @Override
    public void onViewCreated() {
        // Requires the view to be a CodePayFragment already attached to an activity, or the cast
        // or getActivity call fails.
        mContext = ((CodePayFragment) mView).getActivity().getApplicationContext();

        mHasPayCode = false;
        fetchPayCode(false);
    }

    @Override
    public void fetchPayCode(boolean silentRefresh) {
        getView().showContent(true);
        // 非静默刷新时才显示进度
        if (!silentRefresh) {
            // Resetting both flags makes the spinner wait for the two requests started below.
            mFetchPayCodeDone = false;
            mCheckOpenTermPayDone = false;
            showProgress(true, true);
        }
        // The code fetch and the installment request are enqueued together, so either may complete
        // first.
        fetchPayCodeInfo();
        setInstallmentEntry();
    }

    public void retryFetchPayCode() {
        isRetry = true;
        getView().showContent(true);
        fetchPayCode(false);
    }

    private void setInstallmentEntry() {
        // Success passes false to showProgress, marking the installment half done; a null value
        // leaves the view's entry unchanged.
        MifiHttpCallback<MiFiResponse<InstallmentEntry>> callback = new MifiHttpCallback<MiFiResponse<InstallmentEntry>>((CodePayFragment) getView()) {
            @Override
            public void onSuccess(MiFiResponse<InstallmentEntry> value) {
                showProgress(false, false);
                InstallmentEntry data = value.getValue();
                if (data != null) {
                    getView().setInstallmentEntry(data);
                }
            }

            @Override
            public void onFailure(int code, String msg, MiFiResponse<InstallmentEntry> value,
                                  Throwable throwable) {
                super.onFailure(code, msg, value, throwable);
                showProgress(false, false);
            }
        };
        ApiManager.getMifiApi().getInstallmentEntry()
                .enqueue(callback);
    }

    /**
     * Example: after a non-silent fetch both flags are false; the code callback passes true and
     * sets mFetchPayCodeDone, the installment callback passes false and sets
     * mCheckOpenTermPayDone, and only whichever finishes second hides progress.
     */
    private void showProgress(boolean fetchPayCodeCheckOpenTermPay, boolean showProgress) {
        if (showProgress) {
            getView().handleProgress(PROGRESS_ID_FETCH_PAY_CODE, true);
        } else {
            if (fetchPayCodeCheckOpenTermPay) {
                mFetchPayCodeDone = true;
            } else {
                mCheckOpenTermPayDone = true;
            }
            if (mFetchPayCodeDone && mCheckOpenTermPayDone) {
                getView().handleProgress(PROGRESS_ID_FETCH_PAY_CODE, false);
            }
        }
    }

    @Override
    public void closeCodePay() {
        // Removes the stored uuid, so later fetches and queries no longer send it.
        PreferenceUtils.removePreference(getContext(), "codepay", "codePayUuid");
    }

    @Override
    public PayType getCurPayType() {
        return mCurPayType;
    }

    @Override
    public List<PayType> getPayTypes() {
        return mPayTypes;
    }

    @Override
    public void handleChoosePayTypeResult(int resultCode, Bundle extra) {
        if (RESULT_OK == resultCode) {
            // A BINDCARD entry in the chooser opens card binding with fromPresenter false instead
            // of becoming the current pay type.
            PayType payType = (PayType) extra.getSerializable("selectedPayType");
            if (TextUtils.equals("BINDCARD", payType.mPayType)) {
                getView().gotoBindCard(false);
            } else {
                updateCurPayType(payType);
            }
        }
    }

    @Override
    public void handleBindCardResult(int resultCode, Bundle extra) {
        // getInt returns 0 when the key is absent. When binding was not required, any result
        // refetches silently; when it was required and the result is not 1, the screen exits.
        int result = extra.getInt("bind_success");
        if (!mNeedToBindCard || result == 1) {
            fetchPayCode(true);
        } else {
            getView().exit();
        }
    }

    @Override
    public void handleVerifyPayPassResult(int resultCode) {
        // With a code already shown, polling resumes whatever the result; otherwise OK stores the
        // pending uuid and refetches, cancel exits, and any other code does nothing.
        if (mHasPayCode) {
            startPolling();
        } else if (RESULT_OK == resultCode) {
            PreferenceUtils.setPreference(getContext(), "codepay", "codePayUuid",
                    mNewCodePayUuid);
            fetchPayCode(true);
        } else if (resultCode == RESULT_CANCELED) {
            getView().exit();
        }
    }

    private void updateCurPayType(PayType payType) {
        // Reference comparison: a different PayType object with the same id still replaces the
        // current one and redraws it; null is ignored.
        if (mCurPayType != payType && payType != null) {
            mCurPayType = payType;

            getView().showPayCode(mCurPayType);
        }
    }

    private void fetchPayCodeInfo() {
        String oaid = Client.getOAID(mContext);
        String oldCodePayUuid = PreferenceUtils.getPreferenceAsString(getContext(),
                "codepay", "codePayUuid");
        ApiManager.getCodepayApi().getPayCode(oaid, oldCodePayUuid)
                .enqueue(new MipayHttpCallback<PayCode>((CodePayFragment) mView) {

            @Override
            public void onSuccess(PayCode value) {
                // When binding is required, the view goes to bind a card, and progress, pay types
                // and polling are left untouched.
                mNeedToBindCard = value.mNeedToBindCard;
                if (mNeedToBindCard) {
                    getView().gotoBindCard(true);
                    return;
                }
                mPayTypes = value.mPayTypeList;
                int defaultType = value.mDefaultPayTypeId;
                // 界面上已经展示了支付方式
                if (mCurPayType != null) {
                    defaultType = mCurPayType.mPayTypeId;
                }

                showProgress(true, false);
                // A retry replaces and redraws the pay type even if it did not change, then tells
                // the view the retry succeeded.
                if (isRetry) {
                    isRetry = false;
                    mCurPayType = getSelectedPayType(defaultType);
                    getView().showPayCode(mCurPayType);
                    getView().handleRetrySuccess(PROGRESS_ID_FETCH_PAY_CODE);
                } else {
                    updateCurPayType(getSelectedPayType(defaultType));
                }
                mHasPayCode = true;
                startPolling();
            }

            @Override
            public void onFailure(int code, String msg, PayCode value, Throwable throwable) {
                // This path reads the uuid from the response body and hands over to checkPayPass,
                // which also stops polling.
                if (code == 3000004) {
                    // 弹密码
                    mNewCodePayUuid = value.mCodePayUuid;
                    mHasPayCode = false;
                    checkPayPass();
                } else {
                    showProgress(true, false);
                    if (mHasPayCode) {//如果已经获取过支付码，展示刷新失败UI
                        msg = getContext().getString(R.string.jr_norlatix_refresh_failed);
                    }
                    // Polling stops on any other failure and restarts only after a later
                    // successful fetch.
                    getView().handleError(code, msg, throwable);
                    stopPolling();
                }
            }

            /**
             * 根据id获取网络返回的列表中对应的支付渠道，当id找不到或者传-1时，使用第一个可用的
             */
            private PayType getSelectedPayType(int defaultId) {
                if (mPayTypes == null || mPayTypes.isEmpty()) {
                    return null;
                }

                if (defaultId != -1) {
                    for (PayType payType : mPayTypes) {
                        if (defaultId == payType.mPayTypeId) {
                            return payType;
                        }
                    }
                }

                // Example: availability [false, true, false] gives index 1; with none available
                // the index reaches the list size and falls back to 0.
                int firstAvaliableIndex = 0;
                for (PayType payType : mPayTypes) {
                    if (payType.mAvailable)
                        break;
                    firstAvaliableIndex++;
                }

                return mPayTypes.get(firstAvaliableIndex < mPayTypes.size() ? firstAvaliableIndex : 0);
            }
        });
    }

    private void query(String authCode) {
        String oaid = Client.getOAID(mContext);
        String oldCodePayUuid = PreferenceUtils.getPreferenceAsString(getContext(),
                "codepay", "codePayUuid");
        ApiManager.getCodepayApi().queryPayResult(authCode, oaid, oldCodePayUuid)
                .enqueue(new MipayHttpCallback<PayResult>((CodePayFragment) mView) {

            @Override
            public void onSuccess(PayResult value) {
                // The raw JSON is parsed again with Gson so that mData gets the concrete type for
                // each control value: 1 yields CodePayConfirmParams for confirmation, 2 yields
                // PayResultShowResult.
                if (value.mControl == 1) {
                    final Type dataType = new TypeToken<PayResult<CodePayConfirmParams>>() {
                    }.getType();
                    final Gson gson = new Gson();
                    final PayResult<CodePayConfirmParams> result =
                            gson.fromJson(value.getRaw(), dataType);
                    gotoConfirm(result.mData);
                } else if (value.mControl == 2) {
                    final Type dataType = new TypeToken<PayResult<PayResultShowResult>>() {
                    }.getType();
                    final Gson gson = new Gson();
                    final PayResult<PayResultShowResult> showResult =
                            gson.fromJson(value.getRaw(), dataType);
                    // WAIT_PAY keeps polling; any other status serializes the data back to JSON
                    // and opens the result screen.
                    if (TextUtils.equals(showResult.mData.mTradeStatus,
                            "WAIT_PAY")) {
                        startPolling();
                    } else {
                        CodePayUtils.gotoResult((CodePayFragment) getView(), new Gson()
                                .toJson(showResult.mData));
                    }
                } else {
                    // Any other control value re-arms the query.
                    startPolling();
                }

            }
        });
    }

    private void gotoConfirm(final CodePayConfirmParams params) {
        // The confirm screen needs a process id from the QR_CODE_PAY process, so it opens only
        // after startProcess succeeds.
        NorlatixManager.getApi().startProcess("QR_CODE_PAY")
                .enqueue(new MipayHttpCallback<ProcessInfo>((CodePayFragment) mView) {

                    @Override
                    public void onSuccess(ProcessInfo value) {
                        getView().gotoConfirm(value.mProcessId, params);
                    }

                    @Override
                    public void onFailure(int code, String msg, ProcessInfo value,
                                          Throwable throwable) {
                        super.onFailure(code, msg, value, throwable);

                        // 开启轮询queryResult
                        startPolling();
                    }
                });
    }

    private void checkPayPass() {
        // Timers are cleared before the password prompt so no query or refresh fires while it is
        // shown; handleVerifyPayPassResult restarts them.
        stopPolling();

        getView().checkPayPass();
    }

    private void startPolling() {
        // No timers are armed without a shown code or while paused.
        if (!mHasPayCode || mHasPause) {
            return;
        }
        // The hasMessages guards keep at most one pending message of each kind, so the re-arm
        // after each query does not push back the pending 60 s refresh.
        if (!mHandler.hasMessages(MESSAGE_START_QUERY)) {
            mHandler.sendEmptyMessageDelayed(MESSAGE_START_QUERY, QUERY_TIME_SPAN);
        }

        if (!mHandler.hasMessages(MESSAGE_REFRESH)) {
            mHandler.sendEmptyMessageDelayed(MESSAGE_REFRESH, REFRESH_TIME_SPAN);
        }
    }

    public void stopPolling() {
        mHandler.removeMessages(MESSAGE_START_QUERY);
        mHandler.removeMessages(MESSAGE_REFRESH);
    }

    @Override
    public void onResume() {
        super.onResume();

        mHasPause = false;

        // Returning with a code shown refetches with progress, which resets the done flags and
        // also repeats the installment request.
        if (mHasPayCode) {
            fetchPayCode(false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        mHasPause = true;

        stopPolling();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Bind-card results always get a non-null Bundle, which is empty when the intent carried
        // no extras.
        if (requestCode == CodePayContract.REQUEST_CODE_BIND_CARD) {
            Bundle extras = new Bundle();
            if (data != null && data.getExtras() != null) {
                extras = data.getExtras();
            }
            handleBindCardResult(resultCode, extras);
        } else if (requestCode == CodePayContract.REQUEST_CODE_CHOOSE_PAY_TYPE) {
            Bundle extras = null;
            if (data != null) {
                extras = data.getExtras();
            }
            handleChoosePayTypeResult(resultCode, extras);
        } else if (requestCode == CodePayContract.REQUEST_CODE_PAY_RESULT) {
            ((CodePayFragment) mView).getActivity().setResult(resultCode);
            ((CodePayFragment) mView).finish();
        }
    }

    @Override
    public void onDestroy() {
        // Clears both pending timers so no query or refresh runs after destruction.
        mHandler.removeMessages(MESSAGE_REFRESH);
        mHandler.removeMessages(MESSAGE_START_QUERY);
    }
}
