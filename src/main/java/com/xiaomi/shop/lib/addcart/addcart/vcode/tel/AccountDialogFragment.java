/*
 * Shows an account prompt dialog with two actions: the nav text just dismisses it, and the pos
 * text opens a view intent for an account security page, passing the stored user id as a query
 * parameter. Touching outside does not close it.
 */
package com.xiaomi.shop.lib.addcart.addcart.vcode.tel;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.xiaomi.shop.lib.addcart.R;
import com.xiaomi.shop.lib.addcart.internal.BaseDialogFragment;
import com.xiaomi.shop2.account.lib.LoginManager;

public class AccountDialogFragment extends BaseDialogFragment {
    TextView mNavText;
    TextView mPosText;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.addcart_dialog_account, null);
        mNavText = (TextView)view.findViewById(R.id.nav_text);
        mNavText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mPosText = (TextView)view.findViewById(R.id.pos_text);
        mPosText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                go2CompletionTel();
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Outside touches are turned off, so only the two texts act on the dialog; the null check
        // skips this when the fragment has no dialog.
        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(false);
        }
    }

    private void go2CompletionTel() {
        StringBuilder builder = new StringBuilder();
        // The user id comes from LoginManager's stored preference and becomes the userId query
        // value.
        builder.append("https://account.example/pass/auth/security/home").append("?userId=").append(LoginManager.getInstance().getPrefUserId());
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri uri = Uri.parse(builder.toString());
        intent.setData(uri);
        // The page is opened from the fragment's context without dismissing this dialog, so it
        // stays open behind whatever handles the intent.
        getContext().startActivity(intent);
    }
}
