/*
 * Hosts a four-tab shop screen in which a ViewPager and a row of TabIndicator views are kept in
 * step through the pager adapter, while mCurrentTag records which tab is showing. onCreate builds
 * the pager, reuses or adds the four fragments, then selects the tab named by the launching
 * intent; onNewIntent repeats that selection. An accelerometer listener, registered only between
 * onResume and onPause, works with configuration changes to let the home tab rotate and to open a
 * full-screen image screen in landscape. Checks posted three seconds after start upload user info,
 * check for updates and refresh the region database, and a worker thread may offer a
 * system-account login dialog on the UI thread.
 */
package com.xiaomi.shop.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.RelativeLayout;

import com.xiaomi.shop.R;
import com.xiaomi.shop.ShopApp;
import com.xiaomi.shop.ShopIntentService;
import com.xiaomi.shop.ShopUrlResolver;
import com.xiaomi.shop.adapter.FragmentPagerAdapter;
import com.xiaomi.shop.db.DBContract;
import com.xiaomi.shop.db.RegionDBHelper;
import com.xiaomi.shop.ui.AccountFragment;
import com.xiaomi.shop.ui.BaseFragment;
import com.xiaomi.shop.ui.CategoryFragment;
import com.xiaomi.shop.ui.FestivalAlarmReceiver;
import com.xiaomi.shop.ui.HomeFragment;
import com.xiaomi.shop.ui.LotteryFragment;
import com.xiaomi.shop.util.Constants;
import com.xiaomi.shop.util.LogUtil;
import com.xiaomi.shop.util.Statistic;
import com.xiaomi.shop.util.ThreadPool;
import com.xiaomi.shop.util.ToastUtil;
import com.xiaomi.shop.util.Utils;
import com.xiaomi.shop.widget.BaseAlertDialog;
import com.xiaomi.shop.widget.BaseLayout;
import com.xiaomi.shop.widget.TabIndicator;
import com.xiaomi.shop.xmsf.account.LoginManager;
import com.xiaomi.shop.xmsf.miui.push.ShopWaterMark;

import java.lang.ref.WeakReference;

public class MainActivity extends BaseActivity implements FragmentPagerAdapter.TabChangedListener,
		BaseLayout.BackKeyListener {
	private static final String TAG = "MainActivity";

	public static final String FRAGMENT_TAG_HOME = "fragment_tag_home";
	public static final String FRAGMENT_TAG_CATEGORY = "fragment_tag_category";
	public static final String FRAGMENT_TAG_LOTTERY = "fragment_tag_lottery";
	public static final String FRAGMENT_TAG_ACCOUNT = "fragment_tag_account";
	/**
	 * Tag of the visible tab; an intent extra can overwrite it before the fragments exist, and
	 * configTabAndFragments later maps it to a pager position, so it must match one of the
	 * adapter's tags. It also decides orientation and whether the back key is intercepted.
	 */
	private String mCurrentTag = FRAGMENT_TAG_HOME;
	private static final String STATE_TAB_LEFT_MARGIN = "tabLeftMargin";
	private static final String STATE_TAB_RIGHT_MARGIN = "tabRightMargin";
	/**
	 * Milliseconds after a non-exiting back press before the press counter is reset, so exiting
	 * needs two presses within this window.
	 */
	private static final int EXIT_DURATION_BETWEEN_BACKKEY_PRESSED = 2000;

	private TabIndicator mTabHome;
	private TabIndicator mTabCategory;
	private TabIndicator mTabLottery;
	private TabIndicator mTabAccount;
	private ViewPager mViewPager;
	private View mTabContainerBg;
	public View tabs;
	private FragmentPagerAdapter mPagerAdapter;
	private SensorManager sensorMag;
	private Sensor gravitySensor;
	private BaseFragment mHomeFragment;
	private BaseFragment mCategoryFragment;
	private BaseFragment mLotteryFragment;
	private BaseFragment mAccountFragment;
	/**
	 * Becomes true once the device is seen upright; the sensor listener only unlocks rotation
	 * while it is true and then clears it, so each unlock needs an upright reading first.
	 */
	private boolean mScreenStatus;
	private int mBackKeyPressedCount;
	private UseSystemAccountRunnable mUseSystemAccountRunnable;

	private SensorEventListener sensorLis = new SensorEventListener() {
		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}

		@Override
		public void onSensorChanged(SensorEvent event) {
			// Readings are in m/s², so with gravity near 9.8 the threshold of 5 tells which axis
			// carries it: x=9.0, y=1.0 means the device lies on its side, while x=1.0, y=9.0 means
			// upright.
			if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
				float x = event.values[0];
				float y = event.values[1];
				float yAbs = Math.abs(y);
				float xAbs = Math.abs(x);
				if (xAbs > 5 && yAbs < 5 && mScreenStatus
						&& FRAGMENT_TAG_HOME.equals(mCurrentTag)) {
					setRequestedOrientation(
							ActivityInfo.SCREEN_ORIENTATION_USER);
					// Clearing the flag stops repeated requests on every sideways reading until
					// the device has been upright again.
					mScreenStatus = false;
				}
				if (yAbs > 5 && xAbs < 5) {
					if (!mScreenStatus) {
						mScreenStatus = true;
					}
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setCustomContentView(R.layout.main_activity);
		setTitle(R.string.main_tab);
		// Runs before the pager exists because it only sets mCurrentTag (or hands off a VIEW URL);
		// configTabAndFragments applies the tag afterwards.
		resolveIntent(getIntent());

		tabs = findViewById(R.id.tabs);
		mTabContainerBg = findViewById(R.id.tab_container_bg);
		mViewPager = (ViewPager) findViewById(R.id.tab_pager);
		mPagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager());
		mPagerAdapter.setTabChangedListener(this);
		// With four pages, a limit of 3 keeps every page within range of the current one, so no
		// fragment's view is destroyed while swiping.
		mViewPager.setOffscreenPageLimit(3);
		mViewPager.setAdapter(mPagerAdapter);
		mViewPager.setOnPageChangeListener(new OnPageChangeListener());

		initGravitySensor();

		setUpTabAndFragments();
		// Must follow setUpTabAndFragments, since the tag-to-position lookup needs the fragments
		// already registered with the adapter.
		configTabAndFragments();
		setHomeButtonEnable(false);

		// Created before checkSystemAccount so the worker thread finds it non-null.
		mUseSystemAccountRunnable = new UseSystemAccountRunnable(this);
		checkSystemAccount();
		// If the activity starts already in landscape on the home tab, the full-screen image
		// screen opens at once.
		checkHomeFullScreenMode(getResources().getConfiguration());
		delayedCheckedWorks();
	}

	private void initGravitySensor() {
		sensorMag = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		gravitySensor = sensorMag.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
	}

	/**
	 * Compares the stored version from the stats row of type RegionCache with the VERSION config
	 * read from resources and rewrites the region data only when they differ; with no row, version
	 * stays null, so a rewrite follows unless the resource VERSION is also null.
	 */
	private void updateRegionDB() {
		Cursor cursor = getContentResolver().query(DBContract.DataStats.CONTENT_URI, new String[] { "stats" },
				"type='RegionCache'", null, null);
		String version = null;
		try {
			if (null != cursor && cursor.getCount() > 0
					&& cursor.moveToFirst()) {
				version = cursor.getString(0);
			}
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}

		RegionDBHelper.RegionInfo info = RegionDBHelper.getInstance(this).readFromResource();
		if (!TextUtils.equals(version,
				info.configs.get("VERSION"))) {
			RegionDBHelper.getInstance(this).updateRegionDB(info);
		}
	}

	private void delayedCheckedWorks() {
		// Run these checks a few seconds after start-up
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				uploadUserInfo();
				checkUpdate(false);
				ShopWaterMark.checkWaterMark(MainActivity.this);
				updateRegionDB();
			}
		}, 3000);
	}

	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		super.onMenuOpened(featureId, menu);
		// Shows the update item, then returns false, which under the Activity contract keeps the
		// menu itself from opening.
		mMenuItemUpdate.setVisibility(View.VISIBLE);
		return false;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		resolveIntent(intent);
		// A new intent may name another tab; reselecting also closes the category search UI.
		configTabAndFragments();
	}

	private void resolveIntent(Intent intent) {
		if (intent == null) {
			return;
		}

		// VIEW intents go to the URL resolver and skip the tab, activity and push-time handling
		// below.
		if (Intent.ACTION_VIEW.equals(intent.getAction())) {
			ShopUrlResolver.parse(this, intent.getDataString());
			return;
		}

		String goToFragment = intent.getStringExtra("com.xiaomi.shop.extra_go_to_fragment");
		// A missing or empty extra keeps the current tab; any other string is used as a tag
		// unchecked.
		if (!TextUtils.isEmpty(goToFragment)) {
			mCurrentTag = goToFragment;
		}
		String action = intent.getAction();
		if ("com.xiaomi.shop.action_show_activity".equals(action)) {
			checkActivity();
		}
		if (intent.hasExtra("com.xiaomi.shop.extra_push_time")) {
			Statistic.logWaterMark(MainActivity.this, "miui.mishop.event_ongoing", intent.getStringExtra("com.xiaomi.shop.extra_push_time"), "consume");
		}
	}

	private void uploadUserInfo() {
		final long lastUpload = Utils.Preference.getLongPref(this,
				"pref_update_user_info_time", 0);
		// The absolute value makes a stored time in the future count as elapsed too; with the
		// default 0 the interval is huge, so the first run always uploads.
		long interval = Math.abs(lastUpload - System.currentTimeMillis());
		// 86400000 ms is 24 hours.
		if (interval > 86400000L) {
			// Upload user infos after one day.
			Intent intent = new Intent(this, ShopIntentService.class);
			intent.setAction("com.xiaomi.shop.action_update_user_info");
			startService(intent);
		}
	}

	private void initFestivalAlarm() {
		final boolean initAlarm = Utils.Preference.getBooleanPref(this,
				"pref_init_festival_alarm", false);
		if (!initAlarm) {
			FestivalAlarmReceiver.initFestivalAlarm(this);
			Utils.Preference.setBooleanPref(this,
					"pref_init_festival_alarm", true);
		}
	}

	private void checkSystemAccount() {
		ThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				LoginManager loginManager = LoginManager.getInstance();
				// Offers auto-login only when not logged in but a system account exists, and only
				// while the preference below is still false.
				if (!loginManager.hasLogin() && loginManager.hasSystemAccount()) {
					final boolean shouldAutoLogin = !Utils.Preference.getBooleanPref(
							MainActivity.this,
							"pref_miui_account_available", false);
					if (shouldAutoLogin) {
						String authToken = loginManager
								.getSystemAccountAuthToken(Constants.Account.DEFAULT_SERVICE_ID);
						if (!TextUtils.isEmpty(authToken)) {
							if (null != mUseSystemAccountRunnable) {
								mUseSystemAccountRunnable.setAuthToken(authToken);
								// The token is stored in the shared runnable before posting it;
								// the preference is then set, so the offer is made at most once
								// until that preference is cleared.
								runOnUiThread(mUseSystemAccountRunnable);
								// Store the result.
								Utils.Preference.setBooleanPref(MainActivity.this,
										"pref_miui_account_available",
										true);
							}
						}
					}
				}
			}
		});
	}

	/**
	 * Closes the category search UI first, then moves both the indicator and the pager to the
	 * position of mCurrentTag; a real page change also fires onPageSelected.
	 */
	private void configTabAndFragments() {
		if (null != mCategoryFragment && ((CategoryFragment)mCategoryFragment).isOnSearchUi()) {
			((CategoryFragment)mCategoryFragment).showSearchUi(false);
		}
		int position = mPagerAdapter.getPositionByTag(mCurrentTag);
		mPagerAdapter.selectTab(position);
		mViewPager.setCurrentItem(position);
	}

	private void setUpTabAndFragments() {
		mTabHome = (TabIndicator) findViewById(R.id.tab_indicator_home);
		mTabCategory = (TabIndicator) findViewById(R.id.tab_indicator_category);
		mTabLottery = (TabIndicator) findViewById(R.id.tab_indicator_lottery);
		mTabAccount = (TabIndicator) findViewById(R.id.tab_indicator_account);

		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		// Each fragment is looked up by tag first, so after recreation the manager's restored
		// instance is reused instead of a duplicate being added.
		mHomeFragment = (BaseFragment) fm.findFragmentByTag(FRAGMENT_TAG_HOME);
		if (null == mHomeFragment) {
			mHomeFragment = new HomeFragment();
			ft.add(R.id.tab_pager, mHomeFragment, FRAGMENT_TAG_HOME);
		}

		mCategoryFragment = (BaseFragment) fm
				.findFragmentByTag(FRAGMENT_TAG_CATEGORY);
		if (null == mCategoryFragment) {
			mCategoryFragment = new CategoryFragment();
			ft.add(R.id.tab_pager, mCategoryFragment, FRAGMENT_TAG_CATEGORY);
		}

		mLotteryFragment = (BaseFragment) fm
				.findFragmentByTag(FRAGMENT_TAG_LOTTERY);
		if (null == mLotteryFragment) {
			mLotteryFragment = new LotteryFragment();
			ft.add(R.id.tab_pager, mLotteryFragment, FRAGMENT_TAG_LOTTERY);
		}

		mAccountFragment = (BaseFragment) fm
				.findFragmentByTag(FRAGMENT_TAG_ACCOUNT);
		if (null == mAccountFragment) {
			mAccountFragment = new AccountFragment();
			ft.add(R.id.tab_pager, mAccountFragment, FRAGMENT_TAG_ACCOUNT);
		}

		// Registration order fixes positions: home 0, category 1, lottery 2, account 3.
		mPagerAdapter.addFragment(mTabHome, mHomeFragment);
		mPagerAdapter.addFragment(mTabCategory, mCategoryFragment);
		mPagerAdapter.addFragment(mTabLottery, mLotteryFragment);
		mPagerAdapter.addFragment(mTabAccount, mAccountFragment);

		// Commits only when something was added; executePendingTransactions applies it at once,
		// and commitAllowingStateLoss does not throw if state was already saved.
		if (!ft.isEmpty()) {
			ft.commitAllowingStateLoss();
			fm.executePendingTransactions();
		}
	}

	@Override
	public void onTabChanged(int position) {
		// A tab tap moves the pager, and the pager's onPageSelected then updates the tab selection
		// and mCurrentTag.
		mViewPager.setCurrentItem(position);
	}

	private class OnPageChangeListener extends
			ViewPager.SimpleOnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
			// Slides the highlight: left margin = base + (position + offset) × tab width, right
			// margin the negative of the added part. With base 10, width 180, position 1, offset
			// 0.5: left = 10 + 90 + 180 = 280, right = -270. The width of the tab at position is
			// used for every step, so tabs are treated as equal width.
			RelativeLayout.LayoutParams lps = (RelativeLayout.LayoutParams) mTabContainerBg
					.getLayoutParams();
			float leftMargin = getResources().getDimensionPixelSize(
					R.dimen.tab_container_bg_leftmargin);
			float rightMargin = 0;

			TabIndicator tab = mPagerAdapter.getTab(position);
			if (null != tab) {
				float offsetX = positionOffset * tab.getWidth();
				leftMargin += offsetX;
				rightMargin -= offsetX;

				for (int i = 1; i <= position; i++) {
					leftMargin += tab.getWidth();
					rightMargin -= tab.getWidth();
				}
				lps.leftMargin = (int) leftMargin;
				lps.rightMargin = (int) rightMargin;
				mTabContainerBg.setLayoutParams(lps);
			} else {
				// With no tab registered at that position, the pager is sent there instead of
				// moving the highlight.
				mViewPager.setCurrentItem(position);
			}
		}

		@Override
		public void onPageSelected(int position) {
			mPagerAdapter.selectTab(position);
			mCurrentTag = mPagerAdapter.getTagByPosition(position);
			if (!mCurrentTag.equals(FRAGMENT_TAG_HOME) && mHomeFragment != null) {
				((HomeFragment) mHomeFragment).switcherImage();
			}
			// Home allows user rotation; every other tab is locked to portrait.
			configScreenOrientation();
		}
	}

	private void configScreenOrientation() {
		if (TextUtils.equals(mCurrentTag, FRAGMENT_TAG_HOME)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		checkHomeFullScreenMode(newConfig);
	}
	
	private void checkHomeFullScreenMode (Configuration newConfig) {
		// Landscape on the home tab locks back to portrait and opens the full-screen image screen
		// at the home fragment's current position, using request code 2.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE
				&& FRAGMENT_TAG_HOME.equals(mCurrentTag)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			Intent intent = new Intent(this, FullScreenImageActivity.class);
			if(mHomeFragment != null) {
				int currentPosition = ((HomeFragment) mHomeFragment)
						.getCurrentPosition();
				intent.putExtra(
						"com.xiaomi.shop.extra_full_screen_start_index",
						currentPosition);
			}
			intent.putExtra("com.xiaomi.shop.extra_go_to_fragment",
					"home_full_screen_fragment");
			startActivityForResult(intent, 2);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 2:
			// Code 2 matches checkHomeFullScreenMode; a cancelled result keeps portrait, other
			// results leave orientation unchanged.
			if (resultCode == RESULT_CANCELED) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
			break;
		default:
			super.onActivityResult(requestCode, resultCode, data);
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Closing the category search UI consumes the press without counting toward exit.
		if (null != mCategoryFragment
				&& ((CategoryFragment) mCategoryFragment).isOnSearchUi()) {
			((CategoryFragment) mCategoryFragment).showSearchUi(false);
			return;
		}

		// The first press shows a toast and schedules a reset after 2000 ms; a second press inside
		// that window reaches super and leaves.
		mBackKeyPressedCount++;
		if (2 == mBackKeyPressedCount) {
			super.onBackPressed();
		} else {
			ToastUtil.show(this, R.string.exit_on_the_second_back_key_pressed);
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					mBackKeyPressedCount = 0;
				}
			}, EXIT_DURATION_BETWEEN_BACKKEY_PRESSED);
		}
	}

	public static void launchMain(Context context, String tag) {
		Intent intent = new Intent(context, MainActivity.class);
		// NEW_TASK lets non-activity contexts start it; CLEAR_TOP removes activities above an
		// existing instance.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("com.xiaomi.shop.extra_go_to_fragment", tag);
		context.startActivity(intent);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Saves the highlight margins so a recreated screen puts the highlight under the right tab
		// before any scroll callback.
		RelativeLayout.LayoutParams lps = (RelativeLayout.LayoutParams) mTabContainerBg
				.getLayoutParams();
		outState.putInt(STATE_TAB_LEFT_MARGIN, lps.leftMargin);
		outState.putInt(STATE_TAB_RIGHT_MARGIN, lps.rightMargin);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		RelativeLayout.LayoutParams lps = (RelativeLayout.LayoutParams) mTabContainerBg
				.getLayoutParams();
		// Missing keys read as 0, placing the highlight at zero margins.
		lps.leftMargin = savedInstanceState.getInt(STATE_TAB_LEFT_MARGIN);
		lps.rightMargin = savedInstanceState.getInt(STATE_TAB_RIGHT_MARGIN);

		LogUtil.d(TAG, "Restore tab container margin left:" + lps.leftMargin
				+ " right:" + lps.rightMargin);
		mTabContainerBg.setLayoutParams(lps);
	}
	
	/**
	 * Static with a weak reference so a pending post does not keep a closed activity alive; it
	 * does nothing when the activity is gone or finishing.
	 */
	private static class UseSystemAccountRunnable implements Runnable {
		private WeakReference<Activity> mActivityRef;
		private String mAuthToken;

		public UseSystemAccountRunnable(Activity activity) {
			mActivityRef = new WeakReference<Activity>(activity);
		}
		
		public void setAuthToken(String authToken) {
			mAuthToken = authToken;
		}
		
		@Override
		public void run() {
			final Activity activity = mActivityRef.get();
			if (null != activity && !activity.isFinishing()) {
				final LoginManager loginManager = LoginManager.getInstance();

				String summary = ShopApp.getContext().getString(
						R.string.autologin_summary,
						loginManager.getSystemAccountId());
				BaseAlertDialog dialog = new BaseAlertDialog(activity);
				dialog.setTitle(R.string.autologin_title);
				dialog.setMessage(summary);
				dialog.setPositiveButton(R.string.autologin_ask_ok,
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Logs in with the token set before posting; the negative button
								// turns system login off instead.
								loginManager.loginSystem(mAuthToken);
							}
						});
				dialog.setNegativeButton(R.string.autologin_ask_cancel,
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								loginManager.setSystemLogin(false);
							}
						});
				dialog.show();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registered only while resumed and removed in onPause, so no readings arrive in the
		// background.
		sensorMag.registerListener(sensorLis, gravitySensor,
				SensorManager.SENSOR_DELAY_UI);
		
		setShoppingBarEnable(true);
	}

	@Override
	protected BaseLayout.BackKeyListener getBackKeyListener() {
		return this;
	}

	@Override
	public boolean shouldHackBackKey() {
		// The back key is intercepted only on the category tab, where onBackKeyFired routes it to
		// onBackPressed to close the search UI.
		return FRAGMENT_TAG_CATEGORY.equals(mCurrentTag);
	}

	@Override
	public void onBackKeyFired() {
		onBackPressed();
	}

	@Override
	protected void onPause() {
		sensorMag.unregisterListener(sensorLis);
		super.onPause();
	}
}
