/*
 * A debug screen where the user types an Android package name and asks the shared bridge module to
 * open that app, then shows the bridge's reply message as a toast. onCreate sets up the title bar,
 * then initView binds the input field, then initRn builds the bridge and wires the button.
 * initView must run first, because the click handler reads the bound field.
 */
package com.xiaomi.shop.yrnsdk.debug;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.xiaomi.miot.store.module.CommonBridgeModule;
import com.xiaomi.shop.yrnsdk.R;
import com.xiaomi.shop2.util.OnPerfectClickListener;
import com.xiaomi.youpin.common.util.TitleBarUtil;
import com.xiaomi.youpin.component.ui.BaseActivity;
import com.xiaomi.yp_ui.widget.settings.XMTitleBar;

public class OpenAppActivity extends BaseActivity {
    /**
     * Built once per activity creation in initRn, from a new ReactApplicationContext wrapping this
     * activity.
     */
    private       CommonBridgeModule bridgeModule;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_open_app);
        XMTitleBar titleBar = findViewById(R.id.web_debug_title_bar);
        // Pads the title bar by the status bar height so its content sits below the status bar.
        TitleBarUtil.setTitleBarPadding(TitleBarUtil.getStatusHeight(this), titleBar);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        initView();
        initRn();
    }

    private EditText username;

    private void initView() {
        username = findViewById(R.id.username);
    }

    private void initRn() {
        bridgeModule = new CommonBridgeModule(new ReactApplicationContext(this));
        findViewById(R.id.rn).setOnClickListener(new OnPerfectClickListener() {

            @Override
            protected void onNoDoubleClick(View v) {
                // Defaults to empty, so a failed read still sends a packageName key, with an empty
                // value.
                String packagename = "";
                try {
                    packagename = username.getText().toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                WritableMap param = Arguments.createMap();
                param.putString("packageName", packagename);
                bridgeModule.rh_openApp(param, new Callback() {
                    @Override
                    public void invoke(Object... args) {
                        // Only a reply whose first argument is a map is shown; an empty or
                        // differently shaped reply produces no toast.
                        if (args != null && args.length > 0 && (args[0] instanceof ReadableMap)) {
                            String msg = ((ReadableMap) (args[0])).getString("msg");
                            Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }
}
