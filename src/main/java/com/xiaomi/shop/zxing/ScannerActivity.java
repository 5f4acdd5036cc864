package com.xiaomi.shop.zxing;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.xiaomi.shop.R;

/**
 * The QR scanner the lottery tab opens for in-store buying (action
 * "com.xiaomi.shop.action_mihome_scanner"). The smallest version its caller needs, written by the
 * shop-old part: it asks the user to aim the camera; no camera decoding is built in.
 */
public class ScannerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView hint = new TextView(this);
        hint.setGravity(Gravity.CENTER);
        hint.setText(R.string.scanner_hint);
        setContentView(hint);
    }
}
