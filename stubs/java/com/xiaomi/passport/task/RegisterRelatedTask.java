/* Stand-in for the maker's passport SDK (com.xiaomi.passport, can't be had): runs one registration
 * step (its runnable answers a result code) on the SDK's pool behind a progress dialog, then goes on:
 * 0 done, 7 a captcha is needed, anything else fails with its message. */
package com.xiaomi.passport.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import com.xiaomi.passport.R;

public class RegisterRelatedTask extends AsyncTask<Void, Void, Integer> {

    public interface RegisterRelatedRunnable {
        int run();
    }

    public interface RegisterFailedRunnable {
        void run(String regFailedErrInfo);
    }

    private final Builder mB;
    private ProgressDialog mProgress;

    protected RegisterRelatedTask(Builder b) {
        mB = b;
    }

    /** The message for a failed step's result code. */
    public static int messageOf(int code) {
        switch (code) {
            case 1: return R.string.passport_error_network;
            case 2: return R.string.passport_error_server;
            case 3: return R.string.passport_error_phone_reg_restricted;
            case 9: return R.string.passport_error_sms_reach_limit;
            case 11: return R.string.passport_access_denied;
            case 12: return R.string.passport_bad_authentication;
            default: return R.string.passport_error_unknown;
        }
    }

    @Override
    protected void onPreExecute() {
        if (mB.progressMessage != null && !mB.activity.isFinishing()) {
            mProgress = ProgressDialog.show(mB.activity, null, mB.progressMessage, true, false);
        }
    }

    @Override
    protected Integer doInBackground(Void... voids) {
        return mB.regRelated == null ? 0 : mB.regRelated.run();
    }

    @Override
    protected void onPostExecute(Integer code) {
        if (mProgress != null && mProgress.isShowing()) {
            mProgress.dismiss();
        }
        if (mB.activity.isFinishing()) {
            return;
        }
        if (code == 0) {
            if (mB.success != null) mB.success.run();
        } else if (code == 7 && mB.needCaptcha != null) {
            mB.needCaptcha.run();
        } else {
            String message = mB.activity.getString(messageOf(code));
            if (mB.failed != null) {
                mB.failed.run(message);
            } else {
                Toast.makeText(mB.activity, message, Toast.LENGTH_SHORT).show();
            }
        }
    }

    public static class Builder {
        private final Activity activity;
        private String progressMessage;
        private RegisterRelatedRunnable regRelated;
        private RegisterFailedRunnable failed;
        private Runnable success;
        private Runnable needCaptcha;

        public Builder(Activity activity) { this.activity = activity; }
        public Builder setProgressDialogMessage(String v) { progressMessage = v; return this; }
        public Builder setRegRelatedRunnable(RegisterRelatedRunnable v) { regRelated = v; return this; }
        public Builder setRegisterFailedRunnable(RegisterFailedRunnable v) { failed = v; return this; }
        public Builder setRegSuccessRunnable(Runnable v) { success = v; return this; }
        public Builder setNeedCaptchaRunnable(Runnable v) { needCaptcha = v; return this; }
        public RegisterRelatedTask build() { return new RegisterRelatedTask(this); }
    }
}
