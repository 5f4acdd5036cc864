/*
 * Takes a phone number or IMEI plus an image verification code and, once the code is accepted,
 * opens the repair progress detail screen with both values. A VcodeUtil, created on first use and
 * shared by fetching and verifying, returns each result through a callback. onFetchVcodeCompleted
 * loads the code image; onVerifyVcodeCompleted switches fragments or reports the error. One
 * ProgressDialog serves both waits and is dismissed at the start of each callback.
 */
package com.xiaomi.shop.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.xiaomi.shop.R;
import com.xiaomi.shop.activity.RepairProgressActivity;
import com.xiaomi.shop.loader.ImageLoader;
import com.xiaomi.shop.model.Image;
import com.xiaomi.shop.util.ToastUtil;
import com.xiaomi.shop.util.VcodeUtil;

public class RepairProgressQueryFragment extends BaseFragment {

    private EditText mTelText;
    private EditText mImeiText;

    private EditText mVcodeText;

    private ImageView mVerifyImage;
    private Button mChangeBtn;
    private Button mSubmitBtn;

    private ProgressDialog mProgressDialog;

    /**
     * Copied from the inputs by checkInput and later passed to the detail screen.
     */
    private String mTel;
    private String mImei;
    private String mVcode;

    private VcodeUtil mVcodeUtil;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.repair_progress_query_fragment, container, false);
        mTelText = (EditText) view.findViewById(R.id.repair_progress_tel);
        mImeiText = (EditText) view.findViewById(R.id.repair_progress_imei);

        mVcodeText = (EditText) view.findViewById(R.id.vcode);
        mVerifyImage = (ImageView) view.findViewById(R.id.vcode_image);

        mChangeBtn = (Button) view.findViewById(R.id.change);
        mSubmitBtn = (Button) view.findViewById(R.id.submit);

        getActivity().setTitle(R.string.repair_progress_query_title);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first code is requested as soon as the view exists; the change button requests a new
        // one without showing the dialog.
        getVerifyCode();
        showDialog(getResources().getString(R.string.vcode_waiting));
        mChangeBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The old answer is cleared because it belongs to the image being replaced.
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
            public void vCodeUrl(String url) {
                onFetchVcodeCompleted(url);
            }
        });
    }

    private void onFetchVcodeCompleted(String url) {
        dismissDialog();
        // An empty url means no image came back; the current image, if any, stays as it is.
        if (!TextUtils.isEmpty(url)) {
            ImageLoader.getInstance().loadImage(mVerifyImage, new Image(url), R.drawable.list_default_bg);
        } else {
            // No vcode url
            ToastUtil.show(getActivity(), R.string.fcode_vcode_fetch_err);
        }
    }

    private void submit() {
        // Only valid input shows the dialog and goes on to verification.
        if (checkInput()) {
            showDialog(getResources().getString(R.string.fcode_waiting));
            verifyVcode();
        }
    }

    private void verifyVcode() {
        if (mVcodeUtil == null) {
            mVcodeUtil = new VcodeUtil(this);
        }
        // mVcode was set by checkInput just before this call.
        mVcodeUtil.verifyVCode(mVcode, new VcodeUtil.VerifyVcodeCallbackInterface() {

            @Override
            public void verifyResult(boolean result) {
                onVerifyVcodeCompleted(result);
            }
        });
    }

    private void onVerifyVcodeCompleted(boolean isOK) {
        dismissDialog();
        if (isOK) {
            // The host activity is cast to RepairProgressActivity to switch fragments; the
            // argument keys match the ones RepairProgressDetailFragment.initData reads.
            RepairProgressActivity activity = (RepairProgressActivity) getActivity();
            Bundle args = new Bundle();
            args.putString("com.xiaomi.shop.extra_repair_progress_tel", mTel);
            args.putString("com.xiaomi.shop.extra_repair_progress_imei", mImei);
            activity.showFragment("tag_repair_progress_detail_fragment", args, true);
        } else {
            mVcodeText.requestFocus();
            ToastUtil.show(getActivity(), R.string.fcode_vcode_err);
        }
    }

    private void dismissDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    private void showDialog(String message) {
        // One dialog is created on first use and reused for later waits.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(getActivity());
        }
        mProgressDialog.setMessage(message);
        mProgressDialog.setCancelable(true);
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.show();
        // The custom layout is set after show(), replacing the dialog's standard content.
        mProgressDialog.setContentView(R.layout.vcode_progressdialog);
    }

    /**
     * Checks run in order, and only the first failure is reported: at least one of number and IMEI
     * is required, then the code, then a given number needs 11 or more characters and a given IMEI
     * 15 or more. For example, number "1380000" with IMEI and code filled fails on the number
     * length, while an empty number with a 15-character IMEI and a code passes.
     */
    private boolean checkInput() {
        boolean result = false;

        mTel = mTelText.getText().toString();
        mImei = mImeiText.getText().toString();
        mVcode = mVcodeText.getText().toString();
        if (TextUtils.isEmpty(mTel) && TextUtils.isEmpty(mImei)) {
            ToastUtil.show(getActivity(), R.string.tips_miphone_sales_record_tel_imei_null);
            mTelText.requestFocus();
        } else if (TextUtils.isEmpty(mVcode)) {
            ToastUtil.show(getActivity(), R.string.tips_miphone_sales_record_vcode_null);
            mVcodeText.requestFocus();
        } else if (!TextUtils.isEmpty(mTel) && mTel.length() < 11) {
            ToastUtil.show(getActivity(), R.string.tips_miphone_sales_record_tel_wrong);
        } else if (!TextUtils.isEmpty(mImei) && mImei.length() < 15) {
            ToastUtil.show(getActivity(), R.string.tips_miphone_sales_record_imei_wrong);
        } else {
            result = true;
        }

        return result;
    }

}
