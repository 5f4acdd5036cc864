/*
 * Shows one map fragment configured by the launching intent's extras, titled from an optional name
 * extra. With no extras it finishes with a toast. Back presses go to the fragment first and only
 * reach the default handling when it declines them.
 */
package com.xiaomi.shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.xiaomi.shop.R;
import com.xiaomi.shop.ui.MapFragment;
import com.xiaomi.shop.util.ToastUtil;

public class MapActivity extends BaseActivity {
	public static final String TAG_MAP_FRAGMENT = "map_fragment";
	private MapFragment mMapFragment;
	private Bundle mBundle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCustomContentView(R.layout.map_activity);
		handleIntent(getIntent());
		if (mBundle == null) {
			finish();
			ToastUtil.show(this, R.string.mihome_map_empty);
		}
		showFragment(TAG_MAP_FRAGMENT, mBundle, false);
		setShoppingBarEnable(false);
	}

	@Override
	protected Fragment newFragmentByTag(String tag) {
		Fragment f = null;
		if (TextUtils.equals(tag, TAG_MAP_FRAGMENT)) {
			mMapFragment = new MapFragment();
			f = mMapFragment;
		}
		return f;
	}

	private void handleIntent(Intent intent) {
		mBundle = intent.getExtras();
		intent.getStringExtra("com.xiaomi.shop.extra_map_url");
		String name = intent.getStringExtra("com.xiaomi.shop.extra_mihome_name");
		if (!TextUtils.isEmpty(name)) {
			setTitle(name);
		}
	}

	@Override
	public void onNewIntent(Intent intent) {
		// setIntent makes getIntent return the new intent; its extras replace mBundle and may
		// retitle the screen, but the shown fragment is not recreated here.
		setIntent(intent);
		handleIntent(intent);
	}
	
	@Override
	public void onBackPressed() {
		// Back is ignored until the map fragment exists; when the fragment returns true it has
		// consumed the press.
		if (mMapFragment == null) {
			return;
		}
		if (!mMapFragment.handleBackPressed()) {
			super.onBackPressed();
		}
	}
}
