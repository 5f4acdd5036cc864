/*
 * Collects an IMEI, a second identifier and a verification code whose image comes from VcodeUtil,
 * then opens the sales record detail screen once the code is accepted. On view creation it starts
 * fetching the code image, shows a progress dialog, and prefills one identifier field from the
 * device's telephony id. Submitting runs checkInput, which also stores the fields in mImei, mUniq
 * and mVcode, and then verifies the code asynchronously. Each VcodeUtil callback dismisses the
 * shared progress dialog before acting on its result.
 */
package com.xiaomi.shop.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.xiaomi.shop.R;
import com.xiaomi.shop.activity.MiPhoneSalesRecordActivity;
import com.xiaomi.shop.loader.ImageLoader;
import com.xiaomi.shop.model.Image;
import com.xiaomi.shop.util.ToastUtil;
import com.xiaomi.shop.util.VcodeUtil;

public class MiPhoneSalesRecordQueryFragment extends BaseFragment {
    private EditText mImeiText;
    private String mImei;
    private EditText mUniqText;
    private String mUniq;
    private EditText mVcodeText;
    private String mVcode;
    private Button mSubmitBtn;
    private Button mChangeBtn;
    private ImageView mVerifyImage;
    private ProgressDialog mProgressDialog;
    /**
     * Created lazily by whichever of getVerifyCode or verifyVcode runs first, then reused.
     */
    private VcodeUtil mVcodeUtil;
    private String mDeviceId;
    /**
     * Phone type and device id are read once in initDeviceInfo and used only to prefill a field.
     */
    private int mPhoneType;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.miphone_sales_record_query_fragment, container, false);
        mImeiText = (EditText)root.findViewById(R.id.miphone_imei);
        mUniqText = (EditText)root.findViewById(R.id.miphone_uniq);
        mVcodeText = (EditText)root.findViewById(R.id.vcode);
        mVerifyImage = (ImageView)root.findViewById(R.id.vcode_image);
        mChangeBtn = (Button)root.findViewById(R.id.change);
        mSubmitBtn = (Button)root.findViewById(R.id.submit);
        getActivity().setTitle(R.string.miphone_sales_record_query_title);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Starts the asynchronous image fetch; the dialog shown below is dismissed by
        // onFetchVcodeCompleted.
        getVerifyCode();
        initDeviceInfo();
        showDialog(getResources().getString(R.string.vcode_waiting));
        // A null or empty device id leaves both fields for the user to fill.
        if (!TextUtils.isEmpty(mDeviceId)) {
            if (mPhoneType == TelephonyManager.PHONE_TYPE_CDMA) {
                // On CDMA phones the device id goes into the second identifier field instead of
                // the IMEI field.
                mUniqText.setText(mDeviceId);
            } else { //For GSM phone the device id is imei.
                mImeiText.setText(mDeviceId);
            }
        }
        mChangeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The code field is cleared and focused before a new image is fetched, so an
                // answer typed for the old image is not kept.
                mVcodeText.setText("");
                mVcodeText.requestFocus();
                getVerifyCode();
            }
        });

        mSubmitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void getVerifyCode() {
        if (mVcodeUtil == null) {
            mVcodeUtil = new VcodeUtil(this);
        }
        mVcodeUtil.fetchVerifyCode(new VcodeUtil.FetchVcodeCallbackInterface() {
            @Override
            public void vCodeUrl(String urlPath) {
                onFetchVcodeCompleted(urlPath);
            }
        });
    }

    private void onFetchVcodeCompleted(String url) {
        dismissDialog();
        // A null url means the fetch failed: the user gets a toast and the image view is not
        // touched.
        if (url != null) {
            ImageLoader.getInstance().loadImage(mVerifyImage, new Image(url), R.drawable.list_default_bg);
        } else {
            ToastUtil.show(getActivity(), R.string.fcode_vcode_fetch_err);
        }
    }

    private void submit() {
        // Nothing is sent and no dialog appears unless every check in checkInput passes.
        if (checkInput()) {
            showDialog(getResources().getString(R.string.fcode_waiting));
            // Uses mVcode, which checkInput has just refreshed from the text field.
            verifyVcode();
        }
    }

    private void verifyVcode() {
        if (mVcodeUtil == null) {
            mVcodeUtil = new VcodeUtil(this);
        }
        mVcodeUtil.verifyVCode(mVcode, new VcodeUtil.VerifyVcodeCallbackInterface() {
            @Override
            public void verifyResult(boolean verifyResult) {
                onVerifyVcodeCompleted(verifyResult);
            }
        });
    }

    private void onVerifyVcodeCompleted(boolean isOK) {
        dismissDialog();
        if (isOK) {
            // Assumes the host activity is MiPhoneSalesRecordActivity; the Bundle keys are the
            // ones the detail fragment's initData reads.
            MiPhoneSalesRecordActivity activity = (MiPhoneSalesRecordActivity) getActivity();
            final Bundle arguments = new Bundle();
            arguments.putString("com.xiaomi.shop.extra_miphone_sales_record_imei", mImei);
            arguments.putString("com.xiaomi.shop.extra_miphone_sales_record_uniq", mUniq);
            activity.showFragment("tag_sales_record_detail_fragment", arguments, true);
        } else {
            // On rejection the code field gets focus, but no new image is fetched here.
            mVcodeText.requestFocus();
            ToastUtil.show(getActivity(), R.string.fcode_vcode_err);
        }
    }

    private void dismissDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Checks run in order: empty IMEI, empty second identifier, empty code, then an IMEI shorter
     * than 15 characters, and the first failure shows its toast and returns false. For example, an
     * IMEI of "12345" with the other fields filled fails only the length check, which shows a
     * toast without moving focus. Text made only of spaces is not empty and passes.
     */
    private boolean checkInput() {
        boolean ret = false;
        mImei = mImeiText.getText().toString();
        mUniq = mUniqText.getText().toString();
        mVcode = mVcodeText.getText().toString();
        if (TextUtils.isEmpty(mImei)) {
            ToastUtil.show(getActivity(), R.string.tips_miphone_sales_record_imei_null);
            mImeiText.requestFocus();
        } else if (TextUtils.isEmpty(mUniq)){
            ToastUtil.show(getActivity(), R.string.tips_miphone_sales_record_uniq_null);
            mUniqText.requestFocus();
        } else if (TextUtils.isEmpty(mVcode)) {
            ToastUtil.show(getActivity(), R.string.tips_miphone_sales_record_vcode_null);
            mVcodeText.requestFocus();
        } else if (mImei.length() < 15) {
            ToastUtil.show(getActivity(), R.string.tips_miphone_sales_record_imei_wrong);
        } else {
            ret = true;
        }
        return ret;
    }

    private void showDialog(final String message) {
        // One dialog instance is reused for both the image fetch and the verification wait.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(getActivity());
        }
        mProgressDialog.setMessage(message);
        // Cancelable, so the user can close it with back while a request is still pending.
        mProgressDialog.setCancelable(true);
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.show();
        // Called after show(), so this layout replaces the content ProgressDialog sets up itself.
        mProgressDialog.setContentView(R.layout.vcode_progressdialog);
    }

    private void initDeviceInfo() {
        TelephonyManager tm = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        mPhoneType = tm.getPhoneType();
        // getDeviceId can return null, for example on devices without telephony; onViewCreated
        // checks for an empty value before using it.
        mDeviceId = tm.getDeviceId();
    }
}
