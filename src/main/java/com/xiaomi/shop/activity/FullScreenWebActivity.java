/*
 * Shows a URL in a web fragment full screen with the title bar hidden. The URL is read from an
 * intent extra both at creation and when a new intent arrives, and a missing or empty URL closes
 * the screen. The back key goes to the fragment first, and the two static starters put the URL
 * under the same extra key.
 */
package com.xiaomi.shop.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.xiaomi.shop.R;
import com.xiaomi.shop.ui.BaseWebFragment;

public class FullScreenWebActivity extends BaseActivity {
	
	private BaseWebFragment mCampainFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setCustomContentView(R.layout.fullscreen_web_activity);
        setTitleBarEnable(false);
        // The fragment is declared in the layout, so it can only be found after
        // setCustomContentView.
        mCampainFragment = (BaseWebFragment) getSupportFragmentManager().findFragmentById(R.id.campaign_fragment);
        handleIntent(getIntent());
    }

    private void handleIntent(Intent intent) {
    	String url = intent.getStringExtra("com.xiaomi.shop.extra_compaign_url");
        if (!TextUtils.isEmpty(url)) {
            showWebView(url);
        } else {
        	finish();
        }
    }
    
    @Override
	public void onNewIntent(Intent intent) {
        // Replaces the stored intent so that later getIntent calls see the newest URL, not the one
        // from creation.
        setIntent(intent);
        handleIntent(intent);
	}

    private void showWebView(String url) {
    	mCampainFragment.loadUrl(url);
    }

	@Override
	public void onBackPressed() {
        // The activity handles back only when the fragment returns false, meaning it did not
        // consume the press itself.
        if (!mCampainFragment.handleBackPressed()) {
		    super.onBackPressed();
        }
	}
	
	/**
	 * For a BaseActivity caller this overload also applies the open enter and exit animations,
	 * which the Context overload below does not.
	 */
	public static void startActivityStandard(BaseActivity mainActivity,
			String url) {
		Intent intent = new Intent(mainActivity, FullScreenWebActivity.class);
		intent.putExtra("com.xiaomi.shop.extra_compaign_url", url);
		mainActivity.startActivity(intent);
		mainActivity.overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);
	}

    public static void startActivityStandard(Context context, String url) {
        Intent intent = new Intent(context, FullScreenWebActivity.class);
        intent.putExtra("com.xiaomi.shop.extra_compaign_url", url);
        context.startActivity(intent);
    }
}
