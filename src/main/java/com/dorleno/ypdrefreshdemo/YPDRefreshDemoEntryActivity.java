/*
 * Demo entry screen that initializes YPDRefresh with a resource provider and then opens the test
 * screen. The assets provider is set up directly. The storage provider goes through
 * checkPermission for READ_EXTERNAL_STORAGE, and on to initSdProvider either at once or after the
 * permission dialog answers in onRequestPermissionsResult. Both paths share request code 1. The
 * storage path waits one second before navigating.
 */
package com.dorleno.ypdrefreshdemo;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.dorleno.ypdrefresh.R;
import com.dorleno.ypdrefresh.YPDRefresh;
import com.dorleno.ypdrefreshdemo.providerImpl.YPDRefreshAssetsProviderImpl;
import com.dorleno.ypdrefreshdemo.providerImpl.YPDRefreshFileProviderImpl;

public class YPDRefreshDemoEntryActivity extends AppCompatActivity implements View.OnClickListener {

    // const values
    private final String sdCardDes = "对于从SD卡获取资源，请确保存在sd卡中存在lottie目录，并且此目录下有\n" +
            "1. light 模式下的图片目录：ptr_images_light\n" +
            "2. dark 模式下的图片目录：ptr_images_dark\n" +
            "3. 下拉的 json文件：ptr_refresh_1.json\n" +
            "4. 刷新的 json文件：ptr_refresh_2.json";

    // lifecycle

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ypd_refresh_demo_entry);
        initViews();
    }

    // private methods

    private void initViews() {
        findViewById(R.id.ypd_refresh_bt_assets).setOnClickListener(this);
        findViewById(R.id.ypd_refresh_bt_sd).setOnClickListener(this);
        ((TextView) findViewById(R.id.ypd_refresh_tv_sd)).setText(sdCardDes);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ypd_refresh_bt_assets) {
            // Assets need no permission, so the provider is set and the test screen opened
            // immediately.
            YPDRefresh.getInstance().init(new YPDRefreshAssetsProviderImpl());
            goToTestActivity();
        } else if (v.getId() == R.id.ypd_refresh_bt_sd) {
            checkPermission();
        }
    }

    private void goToTestActivity() {
        Intent intent = new Intent(this, YPDRefreshTestActivity.class);
        startActivity(intent);
    }

    // note need android.permission.READ_EXTERNAL_STORAGE permission
    private void checkPermission() {
        if (ContextCompat.checkSelfPermission(YPDRefreshDemoEntryActivity.this,
                Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Request code 1 must match the check in onRequestPermissionsResult, or a grant would
            // be ignored.
            ActivityCompat.requestPermissions(YPDRefreshDemoEntryActivity.this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
        } else {
            initSdProvider();
        }
    }

    private void initSdProvider() {
        YPDRefreshFileProviderImpl provider = new YPDRefreshFileProviderImpl();

        // Runs before init, so the provider's data preparation is done before it is registered.
        provider.preGetSyncData(); // 请把资源读取、拷贝等耗时操作放到这里
        YPDRefresh.getInstance().init(provider); // 初始化

        // 延迟1s进行测试页面跳转
        Handler timer = new Handler();
        // The no-argument Handler posts to this thread's looper (the main thread here), opening
        // the test screen 1000 ms later.
        timer.postDelayed(new Runnable() {
            public void run() {
                goToTestActivity();
            }
        }, 1000);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1) {
            // An empty result array, as when the request is interrupted, counts as a denial.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                initSdProvider();
            } else {
                Toast.makeText(this, "权限被拒绝了，无法读取sd卡资源文件", Toast.LENGTH_SHORT).show();
            }
        }
    }

}
