/*
 * Shows the about screen in the base activity's custom content area and hides its shopping bar and
 * refresh action. A check-update request from the embedded fragment is flagged as user-initiated,
 * starts a check and toasts a notice.
 */
package com.xiaomi.shop.activity;

import android.os.Bundle;
import android.view.Menu;

import com.xiaomi.shop.R;
import com.xiaomi.shop.ui.AboutFragment;
import com.xiaomi.shop.util.ToastUtil;

public class AboutActivity extends BaseActivity implements AboutFragment.CheckUpdateListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCustomContentView(R.layout.about_activity);

		// The fragment comes from the layout, so it can only be found after setCustomContentView
		// has run.
		AboutFragment aboutFragment = (AboutFragment) getSupportFragmentManager().findFragmentById(R.id.about_fragment);
		aboutFragment.setCheckUpdateListener(this);
		setTitle(R.string.about_text);
		
		setShoppingBarEnable(false);
	}

	@Override
	public void onCheckUpdate() {
		mUserCheckUpdate = true;
		checkUpdate(true);
		ToastUtil.show(this, R.string.checking_update);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		mMenuItemRefresh.setVisible(false);
		return super.onPrepareOptionsMenu(menu);
	}
}
