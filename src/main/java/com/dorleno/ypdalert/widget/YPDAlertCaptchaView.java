/*
 * Builds a one-row captcha entry in which an input field and a send-code label split the width
 * equally, each with weight 1. updateViews fills the input from a YPDAlertInputData. It also makes
 * a click on the label report "_captcha_" to the data's listener and start a countdown. While the
 * countDownTimer field is non-null the label stays disabled, so repeated taps start no second
 * timer. Finishing or detaching from the window clears that field, and getCaptchaCode returns
 * whatever the user typed.
 */
package com.dorleno.ypdalert.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorleno.ypdalert.R;
import com.dorleno.ypdalert.pojo.YPDAlertCallbackData;
import com.dorleno.ypdalert.pojo.YPDAlertInputData;
import com.dorleno.ypdalert.utils.YPDAlertViewUtils;

public class YPDAlertCaptchaView extends LinearLayout {

    private EditText editText;
    private TextView mCode;
    private CountDownTimer countDownTimer;

    public YPDAlertCaptchaView(@NonNull Context context) {
        this(context, null);
    }

    public YPDAlertCaptchaView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public YPDAlertCaptchaView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        int padding_20 = getResources().getDimensionPixelSize(R.dimen.ypd_alert_dp_20);
        int padding_8 = getResources().getDimensionPixelSize(R.dimen.ypd_alert_dp_8);
        int padding_5 = getResources().getDimensionPixelSize(R.dimen.ypd_alert_dp_5);
        int r_size = getResources().getDimensionPixelSize(R.dimen.ypd_alert_sp_13);
        setPadding(0, padding_5, 0, padding_5);
        editText = new EditText(getContext());
        // Zero width plus weight 1 lets the layout share out the leftover row width, so the input
        // and the label get equal parts after their margins.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        layoutParams.leftMargin = padding_20;
        editText.setLayoutParams(layoutParams);
        editText.setMinHeight(getResources().getDimensionPixelSize(R.dimen.ypd_alert_dp_36));
        editText.setBackground(getResources().getDrawable(R.drawable.ypd_alert_input_bg));
        editText.setHint(getResources().getString(R.string.ypd_alert_enter_code));
        editText.setPadding(padding_8, padding_8, padding_8, padding_8);
        editText.setTextColor(getResources().getColor(R.color.ypd_alert_color_t));
        editText.setHintTextColor(getResources().getColor(R.color.ypd_alert_color_n));
        editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, r_size);
        addView(editText);
        mCode = new TextView(getContext());
        LinearLayout.LayoutParams layoutParams_code = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        layoutParams_code.leftMargin = padding_8;
        layoutParams_code.rightMargin = padding_20;
        mCode.setLayoutParams(layoutParams_code);
        mCode.setGravity(Gravity.CENTER);
        mCode.setText(getResources().getString(R.string.ypd_alert_send_code));
        mCode.setTextColor(getResources().getColor(R.color.ypd_alert_color_t));
        mCode.setTextSize(TypedValue.COMPLEX_UNIT_PX, r_size);
        addView(mCode);
    }

    public void updateViews(final YPDAlertInputData data) {
        // Any null returns silently, leaving the hint and label text set by the constructor.
        if (data == null || editText == null || mCode == null) return;
        editText.setText(TextUtils.isEmpty(data.getContent()) ? "" : data.getContent());
        editText.setHint(TextUtils.isEmpty(data.getPlaceholder()) ? "" : data.getPlaceholder());
        // Only a positive maximum installs a length filter; zero or a negative value keeps the
        // field's existing filters.
        if (data.getMaxLength() > 0) {
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(data.getMaxLength())});
        }
        // -1 means no explicit input type was given, so one is derived from the keyboard type
        // instead.
        if (data.getInputType() != -1) {
            editText.setInputType(data.getInputType());
        } else {
            editText.setInputType(YPDAlertViewUtils.getInputType(data.getKeyboardType()));
        }
        mCode.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label is disabled during a countdown, so taps then neither notify the
                // listener nor restart the timer.
                if (mCode.isEnabled()) {
                    if (data.getListener() != null) {
                        //获取验证码状态回调
                        data.getListener().onClick(new YPDAlertCallbackData().setButtonKey("_captcha_"));
                    }
                    // A countdown of zero or less falls back to 60 seconds.
                    startCountDown(data.getCountdown() <= 0 ? 60 : data.getCountdown());
                }
            }
        });
    }

    private void startCountDown(int countDown) {
        // A running timer is left alone; this null check is what limits the view to one countdown
        // at a time.
        if (countDownTimer == null) {
            mCode.setEnabled(false);
            // One extra second is added so the first tick shows the full count: for 60 the timer
            // runs 61000 ms, the first tick arrives just under 61000, and integer division by 1000
            // shows 60s before counting down each second.
            countDownTimer = new CountDownTimer((countDown + 1) * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    mCode.setText("重新发送(" + (millisUntilFinished / 1000) + "s)");
                    mCode.setTextColor(getResources().getColor(R.color.ypd_alert_color_n));
                }

                @Override
                public void onFinish() {
                    mCode.setEnabled(true);
                    mCode.setText("重新发送");
                    mCode.setTextColor(getResources().getColor(R.color.ypd_alert_color_t));
                    // Nulling the field re-arms startCountDown for the next click on the label.
                    countDownTimer.cancel();
                    countDownTimer = null;
                }
            }.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling here stops tick and finish callbacks from updating the label once the view
        // leaves the window, and the label is re-enabled so it can be tapped again if reattached.
        if (countDownTimer != null){
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (mCode != null)
            mCode.setEnabled(true);
    }

    public String getCaptchaCode() {
        // Returns an empty string rather than null when there is no input field.
        return editText != null ? editText.getText().toString() : "";
    }
}
