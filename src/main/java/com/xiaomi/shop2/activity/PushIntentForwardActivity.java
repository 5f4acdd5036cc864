package com.xiaomi.shop2.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.xiaomi.mishop.pushapi.PushClient;
import com.xiaomi.shop2.fragment.BasePluginFragment;
import com.xiaomi.shop2.service.StatService2;
import com.xiaomi.shop2.util.Log;

import java.util.HashMap;

import org.json.JSONObject;

public class PushIntentForwardActivity extends Activity {
    private static final String TAG = "PushIntentForwardActivity";
    public static final String EXTRA_JSON = "json";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent != null) {
            String data = intent.getStringExtra(EXTRA_JSON);
            if (!TextUtils.isEmpty(data)) {
                try {
                    JSONObject json = new JSONObject(data);
                    Bundle bundle = new Bundle();
                    String logCode = json.has("log_code") ? "m0\u0002" + json.getString("log_code") : "m0";
                    bundle.putString("pluginPrevious", logCode);
                    BasePluginFragment.startNewPlugin(PushIntentForwardActivity.this, json, bundle);

                    if (intent.hasExtra("mishoppush_msgId")) {
                        long msgId = intent.getLongExtra("mishoppush_msgId", -1);
                        if (msgId != -1) {
                            PushClient.getInstance().sendReadAck(msgId);
                        }
                    }
                } catch (Exception e) {
                    StatService2.onError(e, new HashMap<String, String>());
                    Log.e(TAG, "onCreate error.", e);
                }
            }
        }

        finish();
    }
}
