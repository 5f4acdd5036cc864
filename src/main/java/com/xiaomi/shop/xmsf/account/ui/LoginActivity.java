/*
 * Collects a user id and password and runs the network sign-in on the thread-pool executor while
 * the button is disabled, so a second click cannot start another request. serviceLogin asks for
 * the sign-in URL without following redirects and takes the token from the auth parameter of the
 * Location header. Back on the main thread the button is enabled again; a null token shows the
 * error text, otherwise the activity finishes, and its security extra is always an empty string.
 */
package com.xiaomi.shop.xmsf.account.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.xiaomi.shop.R;
import com.xiaomi.shop.util.Constants;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Stand-in for the account SDK's sign-in screen that the legacy welcome screen opens: the user id
 * and password go to the account server's service sign-in (Constants.Account.URL_LOGIN, service
 * from the "extra_service_url" extra); the service token it hands back in its redirect is returned
 * as key_user_id / key_service_token / key_security with RESULT_OK. A refusal shows an error.
 */
public class LoginActivity extends Activity implements View.OnClickListener {

    private EditText mUserId;
    private EditText mPassword;
    private TextView mError;
    private Button mLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xmsf_login);
        mUserId = (EditText) findViewById(R.id.xmsf_login_user);
        mPassword = (EditText) findViewById(R.id.xmsf_login_password);
        mError = (TextView) findViewById(R.id.xmsf_login_error);
        mLogin = (Button) findViewById(R.id.xmsf_login_button);
        mLogin.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the user id is trimmed; the password is sent as typed.
        final String userId = mUserId.getText().toString().trim();
        final String password = mPassword.getText().toString();
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(password)) {
            mError.setText(R.string.login_err);
            return;
        }
        String sid = getIntent().getStringExtra(Constants.Account.EXTRA_SERVICE_URL);
        // An empty or absent extra falls back to the default service.
        final String serviceId = TextUtils.isEmpty(sid) ? Constants.Account.DEFAULT_SERVICE_ID : sid;
        mLogin.setEnabled(false);
        // THREAD_POOL_EXECUTOR runs this alongside other AsyncTasks instead of queueing it behind
        // them on the default serial executor.
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                return serviceLogin(userId, password, serviceId);
            }

            @Override
            protected void onPostExecute(String serviceToken) {
                mLogin.setEnabled(true);
                if (serviceToken == null) {
                    mError.setText(R.string.login_err);
                    return;
                }
                Intent data = new Intent();
                data.putExtra("key_user_id", userId);
                data.putExtra("key_service_token", serviceToken);
                data.putExtra("key_security", "");
                setResult(RESULT_OK, data);
                finish();
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /** The service token from the sign-in's redirect ("auth=..."), or null when refused or unreachable. */
    static String serviceLogin(String userId, String password, String serviceId) {
        try {
            // Only the service id is URL-encoded into the query; user id and password go into the
            // Cookie header as they are.
            HttpURLConnection conn = (HttpURLConnection) new URL(Constants.Account.URL_LOGIN + "?sid="
                    + URLEncoder.encode(serviceId, "UTF-8")).openConnection();
            String location;
            try {
                // Redirects must not be followed, since the token is read from the redirect's own
                // Location header.
                conn.setInstanceFollowRedirects(false);
                conn.setRequestProperty("Cookie", "userId=" + userId + "; passToken=" + password);
                // Sends the request; the status is ignored and only the header is read.
                conn.getResponseCode();
                location = conn.getHeaderField("Location");
            } finally {
                conn.disconnect();
            }
            int at = location == null ? -1 : location.indexOf("auth=");
            // Example: a Location ending in "?auth=abc&x=1" yields "abc"; one ending in "auth="
            // yields an empty string, not null.
            return at < 0 ? null : location.substring(at + 5).split("&")[0];
        } catch (Exception e) {
            // Any exception, such as an I/O or URL error, yields null and so shows the error text.
            return null;
        }
    }
}
