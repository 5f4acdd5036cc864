/*
 * Entry screen for system verification: it loads the account from the launching intent, asks the
 * server how many system verification attempts remain, and routes the user accordingly. The screen
 * switches between busy, exception and normal pages. queryVerificationTimes shows the busy page,
 * and its callback then picks the exception page on any failure, the normal page with the
 * remaining count when attempts are left, or manual verification when none are. The retry button
 * reruns the same query, and tapping the verification text starts liveness detection through the
 * base class.
 */
package com.xiaomi.jr.verification;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.xiaomi.jr.common.model.MiFiResponse;
import com.xiaomi.jr.stats.StatUtils;
import com.xiaomi.jr.verification.http.VerificationHttpManager;
import com.xiaomi.jr.verification.http.XiaomiAccountCookieJar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SystemGuideActivity extends SystemVerifyBaseActivity {
    private static final String LOG_TAG = "SystemGuideActivity";

    /**
     * Exactly one of these three pages is visible at a time, because each show method sets all
     * three visibilities together.
     */
    private View mBusyPage;
    private View mExceptionPage;
    private View mNormalPage;
    private TextView mErrorMsgView;
    private Button mErrorRetryBtn;
    private TextView mIntelliVerifyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.system_guide_activity);
        mBusyPage = findViewById(R.id.busy_page);
        mExceptionPage = findViewById(R.id.exception_page);
        mNormalPage = findViewById(R.id.normal_page);

        mErrorMsgView = (TextView) findViewById(R.id.error_page_msg);
        mErrorMsgView.setText(getResources().getString(R.string.system_guide_default_error));
        mErrorRetryBtn = (Button) findViewById(R.id.error_page_button);
        mErrorRetryBtn.setText(getResources().getString(R.string.retry));
        mErrorRetryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                queryVerificationTimes();
            }
        });

        mIntelliVerifyView = (TextView) findViewById(R.id.intelli_verify);
        mIntelliVerifyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               requestLivenessDetection();
            }
        });
        boolean hasUser = false;

        // Account data comes from the intent extras when there are any, otherwise from the
        // intent's data URI; the cookie jar reports whether a user was found.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            hasUser = XiaomiAccountCookieJar.getInstance().updateByIntentExtra(extras);
        } else {
            hasUser = XiaomiAccountCookieJar.getInstance().updateByIntentData(getIntent().getData());
        }

        // Without a user, no request is made and the screen closes right away.
        if (!hasUser) {
            Toast.makeText(this, "缺少有效的登录信息", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            queryVerificationTimes();
            StatUtils.recordCountEvent(this, "loan",
                    getString(R.string.stat_system_guide), null,
                    getIntent().getStringExtra("from"),getIntent().getStringExtra("source"));
        }
    }

    private void queryVerificationTimes() {
        VerificationHttpManager.getManager(this).getApi().getSystemVerifyTimesLeft()
                .enqueue(new Callback<MiFiResponse<Integer>>() {
                    @Override
                    public void onResponse(Call<MiFiResponse<Integer>> call,
                                           Response<MiFiResponse<Integer>> r) {
                        MiFiResponse<Integer> response = r.body();
                        if (response != null && response.getSuccess()) {
                            int remain = response.getValue();
                            // A positive count shows the normal page with the number on the
                            // verification text; zero or a negative value sends the user straight
                            // to manual verification, each branch recording its own stat event.
                            if (remain > 0) {
                                onUpdateSystemTimes(remain);
                                StatUtils.recordCountEvent(SystemGuideActivity.this,
                                        getString(R.string.stat_category_system_verify),
                                        getString(R.string.stat_show_system_guide), null,
                                        getIntent().getStringExtra("from"),getIntent().getStringExtra("source"));
                                showNormalPage();
                            } else {
                                StatUtils.recordCountEvent(SystemGuideActivity.this,
                                        getString(R.string.stat_category_system_verify),
                                        getString(R.string.stat_goto_manual_verify), null,
                                        getIntent().getStringExtra("from"),getIntent().getStringExtra("source"));
                                gotoManualVerify();
                            }
                        } else {
                            // A null body or success false is handled like a network failure, so
                            // the retry button covers both cases.
                            showExceptionPage(null, null);
                        }
                    }

                    @Override
                    public void onFailure(Call<MiFiResponse<Integer>> call, Throwable t) {
                        showExceptionPage(null, null);
                    }
                });
        // Shown right after enqueueing; the callback replaces it with the normal or exception
        // page, or leaves it while moving to manual verification.
        showBusyPage();
    }

    /**
     * Fills the placeholder of the verification text's format string with the count, for example 3
     * shows the text with 3 in it, before passing the count to the base class.
     */
    @Override
    protected void onUpdateSystemTimes(int times) {
        mIntelliVerifyView.setText(String.format(getResources().getString(R.string.intelli_verify_btn_verify), times));
        super.onUpdateSystemTimes(times);
    }

    private void showBusyPage() {
        mBusyPage.setVisibility(View.VISIBLE);
        mExceptionPage.setVisibility(View.GONE);
        mNormalPage.setVisibility(View.GONE);
    }

    /**
     * Null arguments fall back to the default error text and the retry label; both calls in this
     * class pass nulls, which resets any earlier text.
     */
    private void showExceptionPage(String errorMsg, String btnText) {
        mErrorMsgView.setText(errorMsg != null ? errorMsg :
                getResources().getString(R.string.system_guide_default_error));
        mErrorRetryBtn.setText(btnText != null ? btnText : getResources().getString(R.string.retry));
        mBusyPage.setVisibility(View.GONE);
        mExceptionPage.setVisibility(View.VISIBLE);
        mNormalPage.setVisibility(View.GONE);
    }

    private void showNormalPage() {
        mBusyPage.setVisibility(View.GONE);
        mExceptionPage.setVisibility(View.GONE);
        mNormalPage.setVisibility(View.VISIBLE);
    }
}
