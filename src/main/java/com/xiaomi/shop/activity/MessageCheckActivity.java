/*
 * Two buttons each drive a CodeTask. Send disables its button and asks the server to send a code
 * to the old phone; check takes the trimmed code, disables its button and asks the server to
 * verify it. Both requests carry the signed-in user's id and the old phone, and the check also
 * sends the code as vcode. When the task ends it re-enables both buttons and shows the server's
 * description on failure. A successful check closes the screen with RESULT_OK, and a successful
 * send only says the code was sent.
 */
package com.xiaomi.shop.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.xiaomi.shop.R;
import com.xiaomi.shop.model.Tags;
import com.xiaomi.shop.request.HostManager;
import com.xiaomi.shop.request.Request;
import com.xiaomi.shop.util.ToastUtil;
import com.xiaomi.shop.util.Utils;
import com.xiaomi.shop.xmsf.account.LoginManager;

import org.json.JSONObject;

/**
 * Proves that the user holds the order's phone before its consignee or phone is changed: sends a
 * code to the old phone ("com.xiaomi.shop.extra_order_edit_oldtel", HostManager.getSendMessage())
 * and checks the code typed (HostManager.getCheckMessageCode()); RESULT_OK once it is right.
 */
public class MessageCheckActivity extends BaseActivity {
    private String mOldTel;
    private EditText mCodeEdit;
    private Button mSendButton;
    private Button mCheckButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCustomContentView(R.layout.message_check_activity);
        setTitle(R.string.message_check_title);
        setShoppingBarEnable(false);
        mOldTel = getIntent().getStringExtra("com.xiaomi.shop.extra_order_edit_oldtel");
        ((TextView) findViewById(R.id.message_check_tel)).setText(
                getString(R.string.message_check_tel, Utils.PhoneFormat.valueOf(mOldTel)));
        mCodeEdit = (EditText) findViewById(R.id.message_check_code);
        mSendButton = (Button) findViewById(R.id.message_check_send);
        mCheckButton = (Button) findViewById(R.id.message_check_submit);
        mSendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSendButton.setEnabled(false);
                // Null as the second parameter means no vcode is added, which makes this a send
                // request.
                new CodeTask(false).execute(HostManager.getSendMessage(), null);
            }
        });
        mCheckButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = mCodeEdit.getText().toString().trim();
                // An empty code is refused before any request is made, and the check button stays
                // enabled.
                if (TextUtils.isEmpty(code)) {
                    ToastUtil.show(MessageCheckActivity.this, R.string.message_check_empty);
                    return;
                }
                mCheckButton.setEnabled(false);
                new CodeTask(true).execute(HostManager.getCheckMessageCode(), code);
            }
        });
    }

    /** Sends a code (params: url, null) or checks one (params: url, code). */
    private class CodeTask extends AsyncTask<String, Void, JSONObject> {
        /**
         * Decides what success means: true finishes with RESULT_OK, false shows the sent message.
         */
        private final boolean mCheck;

        CodeTask(boolean check) {
            mCheck = check;
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            Request request = new Request(params[0]);
            request.addParam("user_id", LoginManager.getInstance().getUserId());
            request.addParam("tel", mOldTel);
            if (params[1] != null) {
                request.addParam("vcode", params[1]);
            }
            // Any status other than STATUS_OK yields null, which onPostExecute reports as a
            // failure.
            return request.getStatus() == Request.STATUS_OK ? request.requestJSON() : null;
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            // Both buttons come back whatever the outcome, so the user can resend or retry.
            mSendButton.setEnabled(true);
            mCheckButton.setEnabled(true);
            if (!Tags.isJSONResultOK(json)) {
                // The server's description is shown when it has one; a null JSON or an empty
                // description falls back to the generic error text.
                String desc = json == null ? null : json.optString("description");
                if (TextUtils.isEmpty(desc)) {
                    ToastUtil.show(MessageCheckActivity.this, R.string.message_check_error);
                } else {
                    ToastUtil.show(MessageCheckActivity.this, desc);
                }
            } else if (mCheck) {
                setResult(RESULT_OK);
                finish();
            } else {
                ToastUtil.show(MessageCheckActivity.this, R.string.message_check_sent);
            }
        }
    }
}
