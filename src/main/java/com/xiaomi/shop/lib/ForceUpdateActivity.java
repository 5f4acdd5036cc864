/*
 * Shows a full-screen, transparent activity that cannot be left with the back key and runs the
 * upgrade check from SkyTreeUtils inside it. onCreate resets the shared upgrade state, hands this
 * activity to intCheckUpgrade, registers a dismiss listener, and only then calls
 * startCheckUpgrade. When the upgrade popup is dismissed, the activity finishes. A permission
 * result that comes back OK with request code 1221 resumes the upgrade.
 */
package com.xiaomi.shop.lib;

import android.content.Intent;
import android.os.Bundle;
import android.widget.PopupWindow;

import androidx.appcompat.app.AppCompatActivity;

import com.xiaomi.shop.lib.upgrade.R;
import com.xiaomi.shop.lib.upgrade.SkyTreeUpgrade;
import com.xiaomi.shop.lib.upgrade.SkyTreeUtils;
import com.xiaomi.shop2.util.Log;

public class ForceUpdateActivity extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The window may extend beyond the screen limits and has a transparent background, so only
        // the layout and the upgrade popup are drawn over whatever lies behind.
        getWindow().setFlags(android.view.WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, android.view.WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        if (getSupportActionBar() != null){
            getSupportActionBar().hide();
        }

        // Clears the static SkyTreeUtils flag and the stored update time before the check starts,
        // because the check below reads this shared state.
        SkyTreeUtils.sIsShowUpdateDialog = false;
        SkyTreeUtils.clearUpdateTime();

        Log.i(SkyTreeUtils.TAG, " ForceUpdateActivity onCreate ");

        setContentView(R.layout.activity_force_update);


        // Hands the activity to SkyTreeUtils before the dismiss listener is set and
        // startCheckUpgrade runs; this call must stay first.
        SkyTreeUtils.intCheckUpgrade(ForceUpdateActivity.this);

        SkyTreeUtils.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Finishing here is how the activity closes itself, because back presses are
                // swallowed.
                finish();
            }
        });
        SkyTreeUtils.startCheckUpgrade(SkyTreeUpgrade.ALL_PAGE);
    }

    /**
     * super is not called, so the default behaviour of finishing the activity never runs and a
     * back press only logs.
     */
    @Override
    public void onBackPressed() {
        //禁止强更界面back行为
        Log.i(SkyTreeUtils.TAG, " ForceUpdateActivity onBackPressed ");
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every other result code, and every other request code, is ignored.
        if(resultCode == RESULT_OK){
            switch (requestCode) {
                case 1221:
                    Log.i(SkyTreeUtils.TAG, " ForceUpdateActivity onActivityResult 获取安装权限");
                    SkyTreeUtils.upgradeAfterPermissionRequest();
                    break;
            }
        }
    }
}
