/* Stand-in for the maker's passport SDK (com.xiaomi.passport, can't be had): the captcha dialog of a
 * code request: shows the account server's captcha picture, and the typed answer is tried again. */
package com.xiaomi.passport.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.xiaomi.passport.task.DownloadCaptchaTask;
import com.xiaomi.passport.utils.XiaomiPassportExecutor;

public class CaptchaDialogController {

    public interface CaptchaInterface {
        void tryCaptcha(String captchaCode, String captchaIck);
        void onCaptchaFinished();
        void onCaptchaRequired();
    }

    private final Activity mActivity;
    private final CaptchaInterface mCaptcha;
    private AlertDialog mDialog;
    private String mIck;

    public CaptchaDialogController(Activity activity, CaptchaInterface captcha) {
        mActivity = activity;
        mCaptcha = captcha;
    }

    public void triggerNewCaptchaTask(String captchaUrl) {
        mCaptcha.onCaptchaRequired();
        final ImageView image = new ImageView(mActivity);
        final EditText code = new EditText(mActivity);
        LinearLayout content = new LinearLayout(mActivity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.addView(image);
        content.addView(code);
        new DownloadCaptchaTask.Builder().setCaptchaUrl(captchaUrl).setOnPostExecuteRunnable(result -> {
            if (result != null) {
                image.setImageBitmap(result.first);
                mIck = result.second;
            }
        }).build().executeOnExecutor(XiaomiPassportExecutor.getSingleton());
        dismiss();
        mDialog = new AlertDialog.Builder(mActivity).setView(content)
                .setPositiveButton(android.R.string.ok, (d, w) -> mCaptcha.tryCaptcha(code.getText().toString(), mIck))
                .setNegativeButton(android.R.string.cancel, null).show();
    }

    public void dismiss() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mCaptcha.onCaptchaFinished();
        }
        mDialog = null;
    }
}
