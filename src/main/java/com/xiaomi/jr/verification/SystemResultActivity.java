/*
 * Shows the result of a failed system verification, chosen by the status extra, and offers the
 * next step. onCreate reads the status and the remaining system attempts from the intent and
 * passes the count to the base class. It then fills the icon, subtitle, content and action button
 * for the status and records a stat event. The action button starts liveness detection again for
 * 100 and 200201 and opens manual verification for 200202, and hasMoreNativeProcess reports true
 * for exactly these three statuses.
 */
package com.xiaomi.jr.verification;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.xiaomi.jr.stats.StatUtils;

public class SystemResultActivity extends SystemVerifyBaseActivity {
    private static final String LOG_TAG = "SystemResultActivity";

    /**
     * KEY_SUCCESS, KEY_STATUS and KEY_CODE are also the query parameter names that the manual
     * verification screen appends to its result URL.
     */
    public static final String KEY_SYSTEM_VERIFY_REMAIN = "system_remain";
    public static final String KEY_SUCCESS = "success";
    public static final String KEY_STATUS = "status";
    public static final String KEY_CODE = "code";
    public static final String KEY_DETAIL = "detail";

    private ImageView mIconView;
    private TextView mSubTitleView;
    private TextView mContentView;
    private Button mActionButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.system_verify_result_activity);
        // Both default to 0 when the intent or the extra is missing.
        int systemRemain = 0;;
        int status = 0;
        Intent intent = getIntent();
        if (intent != null) {
            intent.getBooleanExtra(KEY_SUCCESS, false);
            status = intent.getIntExtra(KEY_STATUS, 0);
            String codeStr = intent.getStringExtra(KEY_CODE);
            try{
                Integer.parseInt(codeStr);
            }catch (NumberFormatException e){
                e.printStackTrace();
            }
            systemRemain = intent.getIntExtra(KEY_SYSTEM_VERIFY_REMAIN, 0);
        }
        // Calls the base implementation directly rather than this class's override, because
        // mActionButton is not looked up yet and the override writes to it.
        super.onUpdateSystemTimes(systemRemain);

        mIconView = (ImageView) findViewById(R.id.icon);
        mSubTitleView = (TextView) findViewById(R.id.subtitle);
        mContentView = (TextView) findViewById(R.id.content);
        mActionButton = (Button) findViewById(R.id.action);
        final int actionStatus = status;
        // 100: liveness detection failed, 200201: system verify retry, 200202: manual verify only
        mActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (actionStatus) {
                    case 100:
                    case 200201:
                        requestLivenessDetection();
                        break;
                    case 200202:
                        gotoManualVerify();
                        break;
                }
            }
        });

        // Any other status leaves the layout's default views, records no event, and makes the
        // action button do nothing.
        switch (status) {
            case 100:
                StatUtils.recordCountEvent(this, "loan",
                        getString(R.string.stat_system_result_liveness_fail), null,
                        getIntent().getStringExtra("from"),getIntent().getStringExtra("source"));
                // The detail text is read only for status 100 and may be null if the caller did
                // not supply it.
                String detail = intent.getStringExtra(KEY_DETAIL);
                showLivenessRetry(detail);
                break;
            case 200201:
                StatUtils.recordCountEvent(this, "loan",
                        getString(R.string.stat_system_result_system_retry), null,
                        getIntent().getStringExtra("from"),getIntent().getStringExtra("source"));
                // Through onUpdateSystemTimes the button shows the retry label with the remaining
                // count, for example 2 fills the placeholder with 2.
                showSystemRetry(systemRemain);
                break;
            case 200202:
                StatUtils.recordCountEvent(this, "loan",
                        getString(R.string.stat_system_result_only_manual), null,
                        getIntent().getStringExtra("from"),getIntent().getStringExtra("source"));
                showManual();
                break;
        }
    }

    /**
     * Tells callers whether a status has a follow-up step on this screen; every other status
     * returns false.
     */
    public static boolean hasMoreNativeProcess(int status){
        switch (status) {
            case 100:
            case 200201:
            case 200202:
                return true;
            default:
                return false;
        }
    }

    @Override
    protected void onUpdateSystemTimes(int times) {
        mActionButton.setText(String.format("重试（剩余%d次机会）", times));
        super.onUpdateSystemTimes(times);
    }

    private void showLivenessRetry(String detail) {
        mIconView.setImageResource(R.drawable.fail);
        mSubTitleView.setText("动作检测失败");
        mContentView.setText(detail);
        mActionButton.setText("再试一次");
    }

    private void showSystemRetry(int remain) {
        mIconView.setImageResource(R.drawable.fail);
        mSubTitleView.setText("身份识别失败");
        mContentView.setText("由于光线、角度等原因，您的身份识别未通过");
        onUpdateSystemTimes(remain);
    }

    private void showManual() {
        mIconView.setImageResource(R.drawable.fail);
        mSubTitleView.setText("身份识别失败");
        mContentView.setText("您的身份识别未通过，请通过人工审核进行身份识别");
        mActionButton.setText("人工认证");
    }
}
