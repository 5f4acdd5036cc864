/*
 * Alert view for the "Prompt" type that shows an editable text field, and optionally a captcha
 * area, on top of the base alert. After the base class applies the shared alert data, updateViews
 * fills the field from the input options and shows or hides the captcha area.
 * getYPDAlertCallbackData reads both back when a result is needed. The fields mInput and
 * mCaptchaArea are inherited and filled once in the constructor.
 */
package com.dorleno.ypdalert.widget;

import android.content.Context;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorleno.ypdalert.R;
import com.dorleno.ypdalert.pojo.YPDAlertCallbackData;
import com.dorleno.ypdalert.pojo.YPDAlertData;
import com.dorleno.ypdalert.pojo.YPDAlertInputData;
import com.dorleno.ypdalert.utils.YPDAlertViewUtils;
import com.dorleno.ypdbase.utils.DisplayUtils;

/**
 * 输入框弹窗,带人机 or 不带人机
 */
public class YPDInputAlertView extends YPDAlertView {

    public YPDInputAlertView(@NonNull Context context) {
        this(context, null);
    }

    public YPDInputAlertView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public YPDInputAlertView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Runs after the super constructor so the lookups find views in the layout the base class
        // set up; either lookup may give null, which later code checks.
        initViews(context, attrs);
    }

    private void initViews(Context context, AttributeSet attrs) {
        mInput = (EditText) findViewById(R.id.ypd_alert_input);
        mCaptchaArea = (YPDAlertCaptchaView) findViewById(R.id.ypd_alert_code_area);
    }

    @Override
    protected int getDefaultLayout() {
        return R.layout.ypd_alert_normal_alert;
    }

    @Override
    public void updateViews(YPDAlertData data) {
        super.updateViews(data);

        if (data == null) {
            return;
        }

        // Any type other than "Prompt" keeps only what the base class applied, and the input field
        // is not made visible.
        if (!TextUtils.equals(data.getType(), "Prompt")) {
            return;
        }

        DisplayUtils.displayView(mInput, VISIBLE);
        YPDAlertInputData inputOptions = data.getInputOptions();
        if (inputOptions != null && mInput != null) {
            // Null or empty content and placeholder both become "", so text from an earlier update
            // is cleared.
            mInput.setText(TextUtils.isEmpty(inputOptions.getContent()) ? "" : inputOptions.getContent());
            mInput.setHint(TextUtils.isEmpty(inputOptions.getPlaceholder()) ? "" : inputOptions.getPlaceholder());
            // A max length of zero or less leaves the field's current filters as they are.
            if (inputOptions.getMaxLength() > 0) {
                mInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(inputOptions.getMaxLength())});
            }
            // An explicit input type wins; -1 marks it as unset, and the keyboard type is then
            // mapped to an input type instead.
            if (inputOptions.getInputType() != -1) {
                mInput.setInputType(inputOptions.getInputType());
            } else {
                mInput.setInputType(YPDAlertViewUtils.getInputType(inputOptions.getKeyboardType()));
            }
        }

        if (data.getCaptchaOptions() != null && mCaptchaArea != null) {
            DisplayUtils.displayView(mCaptchaArea, VISIBLE);
            mCaptchaArea.updateViews(data.getCaptchaOptions());
        } else {
            DisplayUtils.displayView(mCaptchaArea, GONE);
        }

        // With the captcha hidden, the input's bottom margin is set from the ypd_alert_dp_5
        // dimension.
        if (mCaptchaArea != null && mCaptchaArea.getVisibility() == GONE) {
            if (mInput != null && mInput.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mInput.getLayoutParams();
                params.bottomMargin = getResources().getDimensionPixelSize(R.dimen.ypd_alert_dp_5);
            }
        }
    }


    /**
     * Fields stay unset when their view is missing; with both views present, text and captcha code
     * are captured as they are at call time.
     */
    protected YPDAlertCallbackData getYPDAlertCallbackData() {
        YPDAlertCallbackData data = new YPDAlertCallbackData();
        if (mInput != null) {
            data.setContent(mInput.getText().toString());
        }
        if (mCaptchaArea != null) {
            data.setCaptchaCode(mCaptchaArea.getCaptchaCode());
        }
        return data;
    }

}
