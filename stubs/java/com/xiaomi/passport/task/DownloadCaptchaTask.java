/* Stand-in for the maker's passport SDK (com.xiaomi.passport, can't be had): loads a captcha image
 * from the account server; the result is the picture and its "ick" cookie (null when it fails). */
package com.xiaomi.passport.task;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Pair;

import com.xiaomi.accountsdk.account.URLs;
import com.xiaomi.accountsdk.request.SimpleRequest;

public class DownloadCaptchaTask extends AsyncTask<Void, Void, Pair<Bitmap, String>> {

    public interface OnPostExecuteRunnable {
        void run(Pair<Bitmap, String> result);
    }

    private final String mCaptchaUrl;
    private final OnPostExecuteRunnable mOnPostExecute;

    private DownloadCaptchaTask(Builder b) {
        mCaptchaUrl = b.captchaUrl;
        mOnPostExecute = b.onPostExecute;
    }

    @Override
    protected Pair<Bitmap, String> doInBackground(Void... voids) {
        try {
            SimpleRequest.StreamContent content = SimpleRequest.getAsStream(mCaptchaUrl, null, null);
            Bitmap bitmap = android.graphics.BitmapFactory.decodeStream(content.getStream());
            return bitmap == null ? null : Pair.create(bitmap, content.getHeader("ick"));
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(Pair<Bitmap, String> result) {
        if (mOnPostExecute != null) {
            mOnPostExecute.run(result);
        }
    }

    public static class Builder {
        private String captchaUrl;
        private OnPostExecuteRunnable onPostExecute;

        /** A path on the account server. */
        public Builder setCaptchaUrlPath(String path) { captchaUrl = URLs.ACCOUNT_DOMAIN + path; return this; }
        public Builder setCaptchaUrl(String url) { captchaUrl = url; return this; }
        public Builder setOnPostExecuteRunnable(OnPostExecuteRunnable r) { onPostExecute = r; return this; }
        public DownloadCaptchaTask build() { return new DownloadCaptchaTask(this); }
    }
}
