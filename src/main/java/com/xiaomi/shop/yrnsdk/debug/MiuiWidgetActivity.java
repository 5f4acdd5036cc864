/*
 * Test screen that sends an event name and a message from two text fields to
 * CommonBridgeModule.operateMiuiWidget, then shows in the callBack view the string the module
 * passes back. onCreate binds the views in initView before initRn wires the click handler that
 * uses them.
 */
package com.xiaomi.shop.yrnsdk.debug;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.AppCompatTextView;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.xiaomi.miot.store.module.CommonBridgeModule;
import com.xiaomi.shop.yrnsdk.R;
import com.xiaomi.shop2.util.OnPerfectClickListener;
import com.xiaomi.youpin.common.util.TitleBarUtil;
import com.xiaomi.youpin.component.ui.BaseActivity;
import com.xiaomi.yp_ui.widget.settings.XMTitleBar;

public class MiuiWidgetActivity extends BaseActivity {

    /**
     * Built in initRn over a new ReactApplicationContext wrapping this activity, and used on every
     * click of the rn view.
     */
    private CommonBridgeModule bridgeModule;
    private AppCompatTextView callBackView;
    private EditText eventNameView;
    private EditText messageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_miui_widget);
        XMTitleBar xmTitleBar = findViewById(R.id.web_debug_title_bar);
        TitleBarUtil.setTitleBarPadding(TitleBarUtil.getStatusHeight(this), xmTitleBar);
        xmTitleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        initView();
        initRn();
    }

    private void initView() {
        eventNameView = findViewById(R.id.event_name);
        messageView = findViewById(R.id.message);
        callBackView = findViewById(R.id.callBack);
    }

    private void initRn() {
        bridgeModule = new CommonBridgeModule(new ReactApplicationContext(this));

        // Casts the first callback argument to String and shows it. The module must pass at least
        // one argument, and that argument must be a String or null; otherwise the index or the
        // cast throws.
        final Callback callback = new Callback() {
            @Override
            public void invoke(Object... args) {
                String data = (String) args[0];
                callBackView.setText(data);
            }
        };
        findViewById(R.id.rn).setOnClickListener(new OnPerfectClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Both fields are read at click time, so each click sends the current text. The
                // same callback instance is reused for every call.
                bridgeModule.operateMiuiWidget(eventNameView.getText().toString(), messageView.getText().toString(), callback);
            }
        });
    }

}
