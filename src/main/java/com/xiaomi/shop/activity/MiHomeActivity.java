/*
 * Hosts the store-locator screens and picks a city list, store detail or reservation fragment from
 * the launching intent's action. handleIntent must run before the action branches in onCreate,
 * which builds a detail bundle only for the detail action. newFragmentByTag creates a fragment for
 * each tag, keeps a reference to it and records the tag. Location updates started in onStart push
 * a non-empty city name into every fragment created so far, and onStop stops them. The last
 * recorded tag decides whether back finishes the activity.
 */
package com.xiaomi.shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import com.xiaomi.shop.R;
import com.xiaomi.shop.ui.MiHomeCityListFragment;
import com.xiaomi.shop.ui.MiHomeDetailFragment;
import com.xiaomi.shop.ui.MiHomeReserveFragment;
import com.xiaomi.shop.ui.ReserveDetailFragment;
import com.xiaomi.shop.util.LbsUtil;

public class MiHomeActivity extends BaseActivity {

    /**
     * The tags below are passed to showFragment and matched in newFragmentByTag to choose which
     * fragment to build.
     */
    public static final String TAG_MIHOME_CITY_LIST = "tag_mihome_city_list";

    public static final String TAG_MIHOME_DETAIL = "tag_mihome_detail";

    public static final String TAG_MIHOME_RESERVE = "tag_mihome_reserve";

    public static final String TAG_MIHOME_RESERVE_DETAIL = "tag_mihome_reserve_detail";

    private MiHomeCityListFragment mMiHomeCityListFragment;

    private MiHomeDetailFragment   mMiHomeDetailFragment;

    private MiHomeReserveFragment  mMiHomeReserveFragment;

    private ReserveDetailFragment  mReserveDetailFragment;

    /**
     * Read from the intent only for the detail action, and 0 when that extra is absent.
     */
    private int                    mMiHomeId;

    private boolean                mIsFromMap;

    private String                 mAction;

    private LbsUtil               mLbsUtil = null;

    /**
     * Holds the last tag given to newFragmentByTag, which onBackPressed checks.
     */
    private String                 mTag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCustomContentView(R.layout.mihome_activity);
        // This must come first because it sets mAction, which the branches below test, along with
        // the detail id and map flag.
        handleIntent();
        // Because handleIntent turns an empty action into the list action, only an unrecognised
        // non-empty action skips all three branches and shows no fragment here.
        if ("com.xiaomi.shop.action_mihome_list".equals(mAction)) {
            showFragment(TAG_MIHOME_CITY_LIST, null, false);
        } else if ("com.xiaomi.shop.action_mihome_detail".equals(mAction)) {
            Bundle bundle = new Bundle();
            bundle.putInt("com.xiaomi.shop.extra_mihome_id", mMiHomeId);
            // The GPS-city flag is always false when the screen is opened this way.
            bundle.putBoolean("com.xiaomi.shop.extra_mihome_isgpscity", false);
            bundle.putBoolean("com.xiaomi.shop.extra_mihome_isfrommap", mIsFromMap);
            showFragment(TAG_MIHOME_DETAIL, bundle, false);
        } else if ("com.xiaomi.shop.action_mihome_reserve".equals(mAction)) {
            showFragment(TAG_MIHOME_RESERVE, null, false);
        }
        setTitle(R.string.account_mihome_city_list);
        setShoppingBarEnable(false);
    }

    private void handleIntent() {
        Intent intent = getIntent();
        mAction = intent.getAction();
        // A null or empty action falls back to the city list.
        if (TextUtils.isEmpty(mAction)) {
            mAction = "com.xiaomi.shop.action_mihome_list";
        }
        if ("com.xiaomi.shop.action_mihome_detail".equals(mAction)) {
            mMiHomeId = intent.getIntExtra("com.xiaomi.shop.extra_mihome_id", 0);
            mIsFromMap = intent.getBooleanExtra("com.xiaomi.shop.extra_mihome_isfrommap", false);
        }
    }

    @Override
    protected Fragment newFragmentByTag(String tag) {
        // Recorded before the match, so an unknown tag is stored even though it yields a null
        // fragment.
        mTag = tag;
        Fragment fragment = null;
        if (TAG_MIHOME_CITY_LIST.equals(tag)) {
            mMiHomeCityListFragment = new MiHomeCityListFragment();
            fragment = mMiHomeCityListFragment;
        } else if (TextUtils.equals(tag, TAG_MIHOME_DETAIL)) {
            mMiHomeDetailFragment = new MiHomeDetailFragment();
            fragment = mMiHomeDetailFragment;
        } else if (TextUtils.equals(tag, TAG_MIHOME_RESERVE)) {
            mMiHomeReserveFragment = new MiHomeReserveFragment();
            fragment = mMiHomeReserveFragment;
        } else if (TextUtils.equals(tag, TAG_MIHOME_RESERVE_DETAIL)) {
            mReserveDetailFragment = new ReserveDetailFragment();
            fragment = mReserveDetailFragment;
            // Only building the reserve-detail fragment gives the home button a listener, and that
            // listener finishes the activity.
            mHomeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();

        // The helper is created once and reused on later onStart calls.
        if (mLbsUtil == null) {
            mLbsUtil = new LbsUtil(this);
        }
        mLbsUtil.startLbs(new LbsUtil.LbsCallbackInterface() {
                
                @Override
                public void locate(String province, String city, String dist, String street,
                        double lat, double lng) {
                    // A non-empty city goes to each fragment reference set so far. These fields
                    // are only ever assigned, never cleared, so a fragment built earlier still
                    // gets the update.
                    if (!TextUtils.isEmpty(city)) {
                        if (mMiHomeCityListFragment != null) {
                            mMiHomeCityListFragment.updateCityName(city);
                        }
                        if (mMiHomeDetailFragment != null) {
                            mMiHomeDetailFragment.updateMiHomeName(city);
                        }
                        if (mMiHomeReserveFragment != null) {
                            mMiHomeReserveFragment.updateMiHomeSpinner(city);
                        }
                    }
                }
            });

    }

    @Override
    public void onStop() {
        super.onStop();
        // Pairs with startLbs in onStart, which has created mLbsUtil before any stop.
        mLbsUtil.stopLbs();
    }
    
    @Override
    public void onBackPressed() {
        // When the reserve detail was the last fragment created, back finishes the activity
        // instead of taking the default back handling.
        if (TextUtils.equals(mTag, TAG_MIHOME_RESERVE_DETAIL)) {
            finish();
        } else {
            super.onBackPressed();
        }
    }
}
