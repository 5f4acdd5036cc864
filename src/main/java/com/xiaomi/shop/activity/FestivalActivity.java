/*
 * Festival splash screen with the title bar hidden, whose launch button opens the main shop screen
 * through MainActivity.launchMain.
 */
package com.xiaomi.shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.xiaomi.shop.R;

public class FestivalActivity extends BaseActivity implements View.OnClickListener {
    private ImageView mFestival;
    private Button mLaunchMain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCustomContentView(R.layout.festival_activity);
        setTitleBarEnable(false);

        mFestival = (ImageView) findViewById(R.id.festival);
        mLaunchMain = (Button) findViewById(R.id.launchShop);
        // The activity handles clicks itself and dispatches on the view id in onClick.
        mLaunchMain.setOnClickListener(this);

        Intent i = getIntent();
        String action = i.getAction();
    }

    @Override
    public void onClick(View v) {
        // Only the launch button id is acted on, and clicks from other views are ignored.
        switch (v.getId()) {
            case R.id.launchShop:
                MainActivity.launchMain(this, null);
                break;
        }

    }
}
