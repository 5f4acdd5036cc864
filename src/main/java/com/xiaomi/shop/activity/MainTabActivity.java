/*
 * Entry screen that shows a splash image and then either waits 800 ms or asks for license consent
 * before moving on to MainActivity. The "pref_nomore_eula" preference chooses the path: true
 * schedules goon on a Handler, and false shows the consent dialog. goon is the exit on both paths:
 * it initializes statistics, push and splash info, starts MainActivity and finishes this screen.
 * Declining or cancelling the dialog ends the whole process.
 */
package com.xiaomi.shop.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.xiaomi.shop.R;
import com.xiaomi.shop.ShopApp;
import com.xiaomi.shop.util.SplashUtil;
import com.xiaomi.shop.util.UserClickStatistic;
import com.xiaomi.shop.util.Utils;
import com.xiaomi.shop.widget.BaseAlertDialog;

public class MainTabActivity extends Activity {
    private static final int DIALOG_EULA = 0;
    private ImageView mBg;
    private View mNomoreEulaCheckBox;
    private Handler mHandler;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        mBg = new ImageView(this);

        // A null image falls back to the bundled default splash drawable.
        Bitmap img = SplashUtil.getSplashImage();
        if (img != null) {
            mBg.setBackgroundDrawable(new BitmapDrawable(img));
        } else {
            mBg.setBackgroundResource(R.drawable.default_splash);
        }
        setContentView(mBg);

        // The preference defaults to false, so the dialog keeps appearing until accepting it with
        // the checkbox selected stores true.
        if (Utils.Preference.getBooleanPref(ShopApp.getContext(), "pref_nomore_eula", false)) {
            // The Handler exists only on this path, which is why onDestroy checks it for null.
            mHandler = new Handler();
            mHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    goon();
                }
            }, 800L);
        } else {
            showDialog(DIALOG_EULA);
        }
    }

    private void goon() {
        UserClickStatistic.init();
        ShopApp.initPush();
        SplashUtil.loadInfo();
        startActivity(new Intent(this, MainActivity.class));
        // Finishing removes the splash from the back stack, so Back from MainActivity does not
        // return here.
        finish();
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dlg = null;
        if (id == DIALOG_EULA) {
            BaseAlertDialog baseDialog = new BaseAlertDialog(this);
            baseDialog.setTitle(R.string.eula_title);
            View eulaContent = LayoutInflater.from(this).inflate(R.layout.eula_content, null);
            mNomoreEulaCheckBox = eulaContent.findViewById(R.id.checkView);
            // The checkbox starts selected, so a plain Agree also suppresses the dialog on later
            // launches.
            mNomoreEulaCheckBox.setSelected(true);
            mNomoreEulaCheckBox.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mNomoreEulaCheckBox != null) {
                        mNomoreEulaCheckBox.setSelected(!mNomoreEulaCheckBox.isSelected());
                    }
                }
            });
            baseDialog.setView(eulaContent);
            baseDialog.setPositiveButton(R.string.agree, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // With the box cleared, Agree still proceeds but nothing is saved, so the
                    // dialog returns next launch.
                    if (mNomoreEulaCheckBox != null && mNomoreEulaCheckBox.isSelected()) {
                        Utils.Preference.setBooleanPref(ShopApp.getContext(), "pref_nomore_eula", true);
                    }
                    goon();
                }

            }, true);
            baseDialog.setNegativeButton(R.string.cancel, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Exiting the process instead of finishing means the app never runs past this
                    // screen without consent.
                    System.exit(0);
                }

            });
            dlg = baseDialog;
            baseDialog.show();
            // Dismissing with the back key is treated the same as pressing Cancel.
            baseDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    System.exit(0);
                }
            });
        } else {
            // Any other id falls through to the framework's default handling.
            dlg = super.onCreateDialog(id);
        }
        return dlg;
    }

    @Override
    protected void onDestroy() {
        if (mHandler != null) {
            // The null token drops every pending callback, including the delayed goon, so
            // MainActivity is not started after this screen is destroyed.
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

}
