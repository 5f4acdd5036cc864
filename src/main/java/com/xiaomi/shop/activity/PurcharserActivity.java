/*
 * Picks one of two fragments from an intent extra and shows it with a matching title, passing all
 * intent extras on as the fragment's arguments. newFragmentByTag builds each fragment and keeps a
 * reference to it, so onServiceCompleted can forward results to the reserve fragment once one
 * exists.
 */
package com.xiaomi.shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.xiaomi.shop.R;
import com.xiaomi.shop.ui.PurcharserFragment;
import com.xiaomi.shop.ui.ReserveFragment;

public class PurcharserActivity extends BaseActivity {
	public static final String TAG_PURCHARSER_FRAGMENT = "tag_purcharser_fragment";
	public static final String TAG_RESERVE_FRAGMENT = "tag_reserve_fragment";

	private PurcharserFragment mPurcharserFragment;
	private ReserveFragment mReserveFragment;

	private String mPurcharserType = "purcharser_type_normal";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCustomContentView(R.layout.purcharser_activity);

		Intent intent = getIntent();
		Bundle args = intent.getExtras();
		mPurcharserType = intent.getStringExtra("com.xiaomi.shop.extra_purcharser_type");
		// A missing or empty extra falls back to the normal type; any other non-empty value, not
		// only a reserve value, selects the reserve fragment.
		if (TextUtils.isEmpty(mPurcharserType)) {
			mPurcharserType = "purcharser_type_normal";
		}
		if ("purcharser_type_normal".equals(mPurcharserType)) {
			// false keeps this first fragment off the back stack.
			showFragment(TAG_PURCHARSER_FRAGMENT, args, false);
		} else {
			showFragment(TAG_RESERVE_FRAGMENT, args, false);
		}
	}

	@Override
	protected Fragment newFragmentByTag(String tag) {
		// An unknown tag yields null.
		Fragment fragment = null;
		if (TextUtils.equals(tag, TAG_PURCHARSER_FRAGMENT)) {
			mPurcharserFragment = new PurcharserFragment();
			fragment = mPurcharserFragment;
		} else if (TextUtils.equals(tag, TAG_RESERVE_FRAGMENT)) {
			mReserveFragment = new ReserveFragment();
			fragment = mReserveFragment;
		}
		return fragment;
	}

	@Override
	public void showFragment(String tag, Bundle args, boolean addToBackStack) {
		// The title is set before delegating; a tag matching neither constant keeps the current
		// title.
		if (TAG_PURCHARSER_FRAGMENT.equals(tag)) {
			setTitle(R.string.purcharser_select_package);
		} else if (TAG_RESERVE_FRAGMENT.equals(tag)) {
			setTitle(R.string.purcharser_select_reserve);
		}
		super.showFragment(tag, args, addToBackStack);
	}

	@Override
	public void onServiceCompleted(String action, Intent intent) {
		super.onServiceCompleted(action, intent);
		// The reference is set only when the reserve fragment was built, so on the normal path
		// only the base handler sees the result.
		if (mReserveFragment != null) {
			mReserveFragment.onServiceCompleted(action, intent);
		}
	}
}
