/*
 * Screen shown after the privacy agreement that asks for the phone-state permission and, only when
 * the user taps agree, the two location permissions as well. Both buttons start the phone-state
 * check. PermissionUtil either reports the permission as already held or requests it, and the
 * outcome returns through onRequestPermissionsResult to the @PermissionMethod handlers keyed by
 * request code. A phone-state denial is handled like a grant. The location outcome is stored as
 * pref_cta_location_agree, and afterPermissionCheck then marks the first-open agreement, returns
 * RESULT_OK and closes the screen.
 */
package com.xiaomi.shop2.activity;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.xiaomi.shop.R;
import com.xiaomi.shop2.ShopApp;
import com.xiaomi.shop2.mishop2ann.PermissionMethod;
import com.xiaomi.shop2.util.DensityUtil;
import com.xiaomi.shop2.util.PermissionUtil;
import com.xiaomi.shop2.util.PreferenceUtil;
import com.xiaomi.shop2.utils.RoundCornerUtils;

public class LocationPermissionExplainActivity extends Activity implements View.OnClickListener {

    private static final int REQUESTCODE_PER_PHONE_STATE = 102;
    private static final int REQUESTCODE_PER_LOCATION = 103;

    private Button mBtnCancel;
    private Button mBtnAgree;
    /**
     * Set only by the agree button and never cleared; onPhoneStatePermissionGranted reads it to
     * decide whether to go on to location.
     */
    private boolean mNeedRequestLocationPermission = false;//whether need to request location permission

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Translucent status and navigation bars let the layout draw behind the system bars on
        // KitKat and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }

        setContentView(R.layout.activity_location_permission_explain);

        mBtnCancel = (Button) findViewById(R.id.btn_cancel);
        mBtnAgree = (Button) findViewById(R.id.btn_agree);

        RoundCornerUtils.setViewRoundCorner(mBtnCancel, DensityUtil.dip2px(24.0F));
        RoundCornerUtils.setViewRoundCorner(mBtnAgree, DensityUtil.dip2px(24.0F));

        mBtnCancel.setOnClickListener(this);
        mBtnAgree.setOnClickListener(this);

    }

    /**
     * Back is swallowed, so the screen can be left only through one of the two buttons.
     */
    @Override
    public void onBackPressed() {
        //do nothing
    }

    @Override
    public void onClick(View v){
        // Cancel still runs the phone-state check but leaves the location flag false, so location
        // is recorded as not agreed.
        if (v == mBtnCancel) {
            checkPermissionGranted();
        } else if (v == mBtnAgree) {
            mNeedRequestLocationPermission = true;
            checkPermissionGranted();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // PermissionUtil gets the result first; when it returns true, the result counts as handled
        // and the default handling is skipped.
        if (PermissionUtil.onRequestPermissionsResult(this, requestCode, grantResults)) {
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 完成权限检测之后,设置pref_privacy_agree_first_open=true并关闭当前页面
     */
    private void afterPermissionCheck() {
        PreferenceUtil.setBooleanPref(ShopApp.instance, "pref_privacy_agree_first_open", true);

        // PrivacyActivity finishes itself on any result, so returning here closes both screens.
        setResult(Activity.RESULT_OK);

        finish();
        overridePendingTransition(R.anim.left_enter, R.anim.right_out);
    }


    //检查是否已经获取了READ_PHONE_STATE权限
    private void checkPermissionGranted(){
        String[] permissionArray = { android.Manifest.permission.READ_PHONE_STATE};
        // A true return means the permission is already held, so the granted path runs at once;
        // otherwise the answer arrives later through onRequestPermissionsResult.
        if (PermissionUtil.checkPermissions(this,
                permissionArray,
                REQUESTCODE_PER_PHONE_STATE)) {
            onPhoneStatePermissionGranted();
        }
    }

    @PermissionMethod(permissionGranted = true, requestCode = REQUESTCODE_PER_PHONE_STATE)
    private void onPhoneStatePermissionGranted(){
        if (mNeedRequestLocationPermission) {//need to request location permission
            String[] permissionArray2 = { android.Manifest.permission.ACCESS_COARSE_LOCATION,
                    android.Manifest.permission.ACCESS_FINE_LOCATION};
            // Coarse and fine location are requested together under one request code.
            if (PermissionUtil.checkPermissions(this,
                    permissionArray2,
                    REQUESTCODE_PER_LOCATION)) {
                onLocationPermissionGranted();
            }
        } else {
            // The user declined location, so false is stored without requesting any location
            // permission.
            PreferenceUtil.setBooleanPref(ShopApp.instance,"pref_cta_location_agree" ,false);
            afterPermissionCheck();
        }
    }

    @PermissionMethod(permissionGranted = true, requestCode = REQUESTCODE_PER_LOCATION)
    private void onLocationPermissionGranted() {
        PreferenceUtil.setBooleanPref(ShopApp.instance,"pref_cta_location_agree" ,true);
        afterPermissionCheck();
    }

    @PermissionMethod(permissionGranted = false, requestCode = REQUESTCODE_PER_PHONE_STATE)
    private void onPhoneStatePermissionDenied(){
        //取消了权限依然视为权限给予了,继续下一步动作
        onPhoneStatePermissionGranted();
    }

    /**
     * Denying location still completes the flow; only the stored preference differs from the
     * granted path.
     */
    @PermissionMethod(permissionGranted = false, requestCode = REQUESTCODE_PER_LOCATION)
    private void onLocationPermissionDenied(){
        PreferenceUtil.setBooleanPref(ShopApp.instance,"pref_cta_location_agree" ,false);
        afterPermissionCheck();
    }
}
