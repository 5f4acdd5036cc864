/*
 * Provides a test screen with three text fields whose text is passed to
 * ShareManager.wakeUpMiniProgram when the rn view is clicked. onCreate sets the layout and title
 * bar, then calls initView to bind the fields before initRn attaches the click handler that reads
 * them.
 */
package com.xiaomi.shop.yrnsdk.debug;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.facebook.react.bridge.ReactApplicationContext;
import com.xiaomi.miot.store.module.CommonBridgeModule;
import com.xiaomi.shop.yrnsdk.R;
import com.xiaomi.shop2.util.OnPerfectClickListener;
import com.xiaomi.youpin.common.util.TitleBarUtil;
import com.xiaomi.youpin.component.ui.BaseActivity;
import com.xiaomi.youpin.share.ShareManager;
import com.xiaomi.yp_ui.widget.settings.XMTitleBar;

/**
 * 唤起小程序的测试入口
 */
public class MiniProgramActivity extends BaseActivity {

    /**
     * Created in initRn over a new ReactApplicationContext that wraps this activity.
     */
    private CommonBridgeModule bridgeModule;
    private EditText username;
    private EditText path;
    private EditText extMsg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_miui_program);
        XMTitleBar xmTitleBar = findViewById(R.id.web_debug_title_bar);
        TitleBarUtil.setTitleBarPadding(TitleBarUtil.getStatusHeight(this), xmTitleBar);
        xmTitleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // initView must run first, because the handler set in initRn reads username, path and
        // extMsg.
        initView();
        initRn();
    }

    private void initView() {
        username = findViewById(R.id.username);
        path = findViewById(R.id.path);
        extMsg = findViewById(R.id.extMsg);
    }

    private void initRn() {
        bridgeModule = new CommonBridgeModule(new ReactApplicationContext(this));
        findViewById(R.id.rn).setOnClickListener(new OnPerfectClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Each value starts as an empty string and each field is read in its own try
                // block. If reading one field fails, only that value stays empty and the call
                // still goes out with the others.
                String username1 = "";
                String path1 = "";
                String extMsg1 = "";
                try {
                    username1 = username.getText().toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    path1 = path.getText().toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    extMsg1 = extMsg.getText().toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The fields are read on every click, so the current text is sent each time.
                ShareManager.wakeUpMiniProgram(0.0, username1, path1, extMsg1);
            }
        });
    }
}
