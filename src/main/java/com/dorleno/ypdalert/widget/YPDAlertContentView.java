/*
 * Shows an alert's body either as scrollable text or in a YPDAlertWebView, with both stacked in
 * one FrameLayout. Each updateViews call first hides both, then reveals at most one. It prefers
 * inline HTML, then an H5 URL, then plain text, and leaves both hidden when none is set.
 */
package com.dorleno.ypdalert.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorleno.ypdalert.R;
import com.dorleno.ypdalert.pojo.YPDAlertData;
import com.dorleno.ypdbase.utils.DisplayUtils;

public class YPDAlertContentView extends FrameLayout {

    private TextView mText;
    private ScrollView mTextArea;
    private YPDAlertWebView mWebView;

    public YPDAlertContentView(@NonNull Context context) {
        this(context, null);
    }

    public YPDAlertContentView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public YPDAlertContentView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs);
    }

    private void initViews(Context context, AttributeSet attrs) {
        // The text sits inside a ScrollView so it can scroll when it is taller than the space the
        // ScrollView gets.
        mTextArea = new ScrollView(context);
        mTextArea.setScrollBarSize(getResources().getDimensionPixelSize(R.dimen.ypd_alert_dp_1));
        mTextArea.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        mText = new TextView(context);
        mText.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        mText.setTextColor(getResources().getColor(R.color.ypd_alert_color_s));
        mText.setLineSpacing(getResources().getDimensionPixelSize(R.dimen.ypd_alert_dp_5),1);
        mText.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimensionPixelSize(R.dimen.ypd_alert_sp_13));
        mTextArea.addView(mText);
        mWebView = new YPDAlertWebView(context);
        mWebView.setScrollBarSize(getResources().getDimensionPixelSize(R.dimen.ypd_alert_dp_1));
        mWebView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(mTextArea);
        addView(mWebView);
    }

    public void updateViews(YPDAlertData data) {
        // Hiding first ensures that a view shown by an earlier call does not linger when the new
        // data selects the other one.
        reset();
        if (data == null) return;
        // The branches are exclusive: for example, data with both H5 content and text renders only
        // the HTML, and the text is not set.
        if (!TextUtils.isEmpty(data.getH5Content()) && mWebView != null){
            DisplayUtils.displayView(mWebView,VISIBLE);
            // A null base URL loads the HTML string directly, declared as UTF-8 text/html.
            mWebView.loadDataWithBaseURL(null,data.getH5Content(),"text/html","UTF-8",null);
        }else if (!TextUtils.isEmpty(data.getH5Url()) && mWebView != null){
            DisplayUtils.displayView(mWebView,VISIBLE);
            mWebView.loadUrl(data.getH5Url());
        }else if (!TextUtils.isEmpty(data.getText()) && mText != null){
            DisplayUtils.displayView(mTextArea,VISIBLE);
            mText.setText(data.getText());
        }
    }

    private void reset() {
        DisplayUtils.displayView(mWebView,GONE);
        DisplayUtils.displayView(mTextArea,GONE);
    }

    /**
     * These return the inner views built once in initViews; the same instances are reused by every
     * updateViews call.
     */
    public TextView getTextView() {
        return mText;
    }

    public YPDAlertWebView getWebView() {
        return mWebView;
    }
}
