/*
 * Shows the pay code page: CodePayPresenter drives it through the CodePayContract.View methods,
 * and the fragment turns each call into visibility changes among the content, loading and error
 * views or into a page opened through CodePayUtils. A pay type's auth code becomes grouped digits
 * and a QR bitmap. User actions go back to the presenter, and results of pages opened for a result
 * return through onActivityResult. When the password or bind-card page cannot be opened, the
 * presenter is answered at once with a cancel, so its flow still moves on.
 */
package com.xiaomi.jr.mipay.codepay.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.xiaomi.jr.common.utils.MifiLog;
import com.xiaomi.jr.deeplink.DeeplinkUtils;
import com.xiaomi.jr.mipay.codepay.R;
import com.xiaomi.jr.mipay.codepay.data.CodePayConfirmParams;
import com.xiaomi.jr.mipay.codepay.data.InstallmentEntry;
import com.xiaomi.jr.mipay.codepay.data.PayType;
import com.xiaomi.jr.mipay.codepay.presenter.CodePayContract;
import com.xiaomi.jr.mipay.codepay.presenter.CodePayPresenter;
import com.xiaomi.jr.mipay.codepay.presenter.Presenter;
import com.xiaomi.jr.mipay.codepay.util.CodePayUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The pay code page: the code of the chosen pay type as a QR code and digits, refreshed and
 * watched by {@link CodePayPresenter} until a merchant's scan leads to a confirm or a result.
 */
public class CodePayFragment extends BaseFragment implements CodePayContract.View {
    public static final String ENTRY_ID = "norlatix.codepay";
    private static final String TAG = "CodePayFragment";
    /**
     * Request code of the password page; onActivityResult catches it before BaseFragment and hands
     * it to handleVerifyPayPassResult instead of the presenter's onActivityResult.
     */
    private static final int REQUEST_CODE_CHECK_PAY_PASS = 1005;

    /**
     * Built with the fragment as its view when the fragment is constructed, so it exists before
     * any callback BaseFragment forwards.
     */
    private final CodePayPresenter mPresenter = new CodePayPresenter(this);

    private View mContentView, mLoadingView, mErrorView;
    private ImageView mCodeImageView;
    private TextView mCodeTextView, mPayTypeView, mInstallmentView, mErrorMsgView;

    @Override
    public Presenter getPresenter() {
        return mPresenter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.jr_norlatix_code_pay_fragment, container, false);
        mContentView = rootView.findViewById(R.id.content);
        mLoadingView = rootView.findViewById(R.id.loading);
        mErrorView = rootView.findViewById(R.id.exception_page);
        mErrorMsgView = rootView.findViewById(R.id.error_page_msg);
        mCodeImageView = rootView.findViewById(R.id.pay_code_image);
        mCodeTextView = rootView.findViewById(R.id.pay_code_text);
        mPayTypeView = rootView.findViewById(R.id.trade_method_txt);
        mInstallmentView = rootView.findViewById(R.id.installment_entry);
        // Retry goes to the presenter, which reports back through handleRetrySuccess or
        // handleRetryFail.
        rootView.findViewById(R.id.error_page_button).setOnClickListener(v -> mPresenter.retryFetchPayCode());
        mPayTypeView.setOnClickListener(v -> choosePayType());
        return rootView;
    }

    /**
     * Opens the pay type chooser only when there are at least two types; null or a single type
     * leaves the tap doing nothing. The list is copied into an ArrayList so the bundle can hold it
     * as Serializable, and the request code makes CodePayUtils start the page for a result.
     */
    private void choosePayType() {
        List<PayType> payTypes = mPresenter.getPayTypes();
        if (payTypes == null || payTypes.size() < 2) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("selectedPayType", mPresenter.getCurPayType());
        bundle.putSerializable("payTypeList", new ArrayList<>(payTypes));
        bundle.putInt(CodePayUtils.KEY_REQUEST_CODE, CodePayContract.REQUEST_CODE_CHOOSE_PAY_TYPE);
        CodePayUtils.startFragment(this, "norlatix.payMethod", bundle);
    }

    @Override
    public void setInstallmentEntry(InstallmentEntry value) {
        // A null or empty title hides the row; otherwise a tap opens the entry's deep link with
        // its title.
        if (TextUtils.isEmpty(value.mTitle)) {
            mInstallmentView.setVisibility(View.GONE);
            return;
        }
        mInstallmentView.setVisibility(View.VISIBLE);
        mInstallmentView.setText(value.mTitle);
        mInstallmentView.setOnClickListener(v -> DeeplinkUtils.openDeeplink(getActivity(), value.mTitle, value.mUrl));
    }

    @Override
    public void handleProgress(int progressId, boolean show) {
        // progressId is not used; every call toggles the one loading view.
        mLoadingView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void handleRetrySuccess(int code) {
        mErrorView.setVisibility(View.GONE);
        mContentView.setVisibility(View.VISIBLE);
    }

    @Override
    public void handleRetryFail(String message) {
        // Code 0 only reaches the log line; the error page shows the message, or the
        // refresh-failed text when it is empty.
        handleError(0, message, null);
    }

    /**
     * Opens the password page for a result under REQUEST_CODE_CHECK_PAY_PASS.
     */
    @Override
    public void checkPayPass() {
        Bundle bundle = new Bundle();
        bundle.putInt(CodePayUtils.KEY_REQUEST_CODE, REQUEST_CODE_CHECK_PAY_PASS);
        // Without a password page here the check counts as cancelled.
        if (!CodePayUtils.startFragment(this, "norlatix.checkPayPass", bundle)) {
            mPresenter.handleVerifyPayPassResult(CodePayPresenter.RESULT_CANCELED);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The password result is handled here and not passed on, so the presenter gets it once;
        // every other request code falls through to BaseFragment's forwarding.
        if (requestCode == REQUEST_CODE_CHECK_PAY_PASS) {
            mPresenter.handleVerifyPayPassResult(resultCode);
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void handleError(int code, String message, Throwable e) {
        MifiLog.w(TAG, "pay code error " + code + ": " + message);
        mLoadingView.setVisibility(View.GONE);
        mContentView.setVisibility(View.GONE);
        mErrorView.setVisibility(View.VISIBLE);
        mErrorMsgView.setText(TextUtils.isEmpty(message) ? getString(R.string.jr_norlatix_refresh_failed) : message);
    }

    @Override
    public void showPayCode(PayType payType) {
        // A null pay type leaves whatever code is already on screen.
        if (payType == null) {
            return;
        }
        mErrorView.setVisibility(View.GONE);
        mContentView.setVisibility(View.VISIBLE);
        mPayTypeView.setText(payType.mSummary);
        // A missing auth code shows as empty text, and createQrCode then returns null, so no QR
        // image is set.
        String code = payType.mAuthCode != null ? payType.mAuthCode : "";
        // Puts a space after every four characters except at the end: 123456789012 becomes 1234
        // 5678 9012, and 1234567890 becomes 1234 5678 90.
        mCodeTextView.setText(code.replaceAll("(.{4})(?!$)", "$1 "));
        mCodeImageView.setImageBitmap(createQrCode(code, getResources().getDimensionPixelSize(R.dimen.jr_norlatix_pay_code_size)));
    }

    /**
     * Renders the text into a size-by-size bitmap, one pixel per matrix cell, black where the cell
     * is set and white elsewhere. Returns null for empty text or when encoding throws, after
     * logging the failure.
     */
    private static Bitmap createQrCode(String text, int size) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
            // Row-major layout: cell (x, y) goes to index y * size + x, the order createBitmap
            // reads the array in.
            int[] pixels = new int[size * size];
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            return Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888);
        } catch (WriterException e) {
            MifiLog.w(TAG, "createQrCode failed - " + e);
            return null;
        }
    }

    @Override
    public void showContent(boolean show) {
        mContentView.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show) {
            mErrorView.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the bind-card page for a result; when it cannot be opened the presenter hears a cancel
     * with an empty bundle at once.
     */
    @Override
    public void gotoBindCard(boolean fromPresenter) {
        Bundle bundle = new Bundle();
        bundle.putInt(CodePayUtils.KEY_REQUEST_CODE, CodePayContract.REQUEST_CODE_BIND_CARD);
        // Without a bind-card page here no card gets bound.
        if (!CodePayUtils.startFragment(this, "norlatix.bindCard", bundle)) {
            mPresenter.handleBindCardResult(CodePayPresenter.RESULT_CANCELED, new Bundle());
        }
    }

    /**
     * No request code goes in the bundle, so the confirm page is started without a result and its
     * outcome never comes back through onActivityResult.
     */
    @Override
    public void gotoConfirm(String processId, CodePayConfirmParams params) {
        Bundle bundle = new Bundle();
        bundle.putString("processId", processId);
        bundle.putSerializable("params", params);
        CodePayUtils.startFragment(this, "norlatix.codepayConfirm", bundle);
    }

    @Override
    public void exit() {
        finish();
    }
}
