/*
 * Shows the end-user licence agreement in a dialog over the splash image and reports the user's
 * consent. Agreeing posts the same CtaEntity(0, "initCta") event that BaseActivity sends, sets
 * RESULT_OK and finishes. If the check view, which starts selected, is still selected, the
 * pref_nomore_eula preference is first stored as true. Cancelling only finishes.
 */
package com.xiaomi.shop2.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.xiaomi.shop.R;
import com.xiaomi.shop.entity.CtaEntity;
import com.xiaomi.shop2.ShopApp;
import com.xiaomi.shop2.util.PreferenceUtil;
import com.xiaomi.shop2.widget.CommonAlertDialog;

import de.greenrobot.event.EventBus;

public class CtaActivity extends Activity {

    private View mNomoreEulaCheckBox;

    private static final int DIALOG_EULA = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.launch);
        findViewById(R.id.bg).setBackgroundResource(R.drawable.default_splash);
        showDialog();
    }

    private void showDialog() {
        CommonAlertDialog dialog = new CommonAlertDialog(this);
        dialog.setTitle(R.string.eula_title);
        View view = LayoutInflater.from(this).inflate(R.layout.eula_content, null);// 载入eula内容
        mNomoreEulaCheckBox = view.findViewById(R.id.checkView);
        // Starts selected; each tap flips the state, and the agree button reads it.
        mNomoreEulaCheckBox.setSelected(true);
        mNomoreEulaCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mNomoreEulaCheckBox != null) {
                    mNomoreEulaCheckBox.setSelected(!mNomoreEulaCheckBox.isSelected());
                }
            }
        });
        dialog.setView(view);
        dialog.setPositiveButton(R.string.agree, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a selected check view stores the preference; the consent event is posted
                // either way.
                if (mNomoreEulaCheckBox != null
                        && mNomoreEulaCheckBox.isSelected()) {
                    PreferenceUtil.setBooleanPref(ShopApp.instance,
                            "pref_nomore_eula", true);
                }
                setResult(Activity.RESULT_OK);
                EventBus.getDefault().post(new CtaEntity(0, "initCta"));
                CtaActivity.this.finish();
            }
        }, true);
        dialog.setNegativeButton(R.string.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Declining finishes without setting a result, so the caller gets the default
                // RESULT_CANCELED.
                CtaActivity.this.finish();
            }
        });
        dialog.show();
        // Made non-cancelable after show(); if the dialog is still cancelled, the listener ends
        // the whole process with System.exit(0).
        dialog.setCancelable(false);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                System.exit(0);
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

}
