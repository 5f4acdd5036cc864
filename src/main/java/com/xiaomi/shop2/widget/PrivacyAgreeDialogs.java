/*
 * Shows a fixed layout with two buttons and turns a tap on either into one listener call. The
 * dialog never dismisses itself, so the listener has to close it or move on.
 */
package com.xiaomi.shop2.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.xiaomi.shop.R;

/**
 * 拒绝隐私协议时的二次确认：“仍不同意”退出，“查看协议”回到协议页；返回键不关闭。
 */
public class PrivacyAgreeDialogs extends Dialog implements View.OnClickListener {

    public interface PrivacyAgressListener {
        void agreeno();

        void agreeyes();
    }

    private PrivacyAgressListener mListener;

    public PrivacyAgreeDialogs(Context context) {
        super(context);
        setCancelable(false);
    }

    public void setPricacyAgressListener(PrivacyAgressListener listener) {
        mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.privacy_agree_dialog);
        // Both ids must exist in the inflated layout, or findViewById returns null and this line
        // throws.
        findViewById(R.id.privacy_dialog_btn_no).setOnClickListener(this);
        findViewById(R.id.privacy_dialog_btn_yes).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // With no listener set, taps do nothing and the dialog stays up.
        if (mListener == null) {
            return;
        }
        // Any other clicked view counts as yes; in onCreate only the two buttons get this
        // listener.
        if (v.getId() == R.id.privacy_dialog_btn_no) {
            mListener.agreeno();
        } else {
            mListener.agreeyes();
        }
    }
}
