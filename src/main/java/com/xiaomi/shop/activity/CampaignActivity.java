/*
 * Shows one web page inside a CampaignFragment. Every incoming intent, first or new, goes through
 * handleIntent, which closes the screen when the URL extra is empty and otherwise loads the URL
 * into the single fragment kept under TAG_CAMPAIGN. Back goes to the fragment first.
 */
package com.xiaomi.shop.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.xiaomi.shop.R;
import com.xiaomi.shop.ui.CampaignFragment;

/**
 * A campaign (activity, lottery, product) web page in the app's frame: the URL comes in the
 * extra "com.xiaomi.shop.extra_compaign_url"; without one the screen closes.
 */
public class CampaignActivity extends BaseActivity {
    private static final String TAG_CAMPAIGN = "tag_campaign";
    private static final String EXTRA_URL = "com.xiaomi.shop.extra_compaign_url";

    private CampaignFragment mCampaignFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCustomContentView(R.layout.campaign_activity);
        setShoppingBarEnable(false);
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stored so that later getIntent calls see the newest URL rather than the one that first
        // started the screen.
        setIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        String url = intent.getStringExtra(EXTRA_URL);
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        showFragment(TAG_CAMPAIGN, null, false);
        // When the fragment manager restored the fragment, newFragmentByTag is never called and
        // the field is still null, so the fragment is looked up by its tag.
        if (mCampaignFragment == null) {
            mCampaignFragment = (CampaignFragment) getSupportFragmentManager()
                    .findFragmentByTag(TAG_CAMPAIGN);
        }
        mCampaignFragment.loadUrl(url);
    }

    @Override
    protected Fragment newFragmentByTag(String tag) {
        if (TAG_CAMPAIGN.equals(tag)) {
            mCampaignFragment = new CampaignFragment();
            return mCampaignFragment;
        }
        return null;
    }

    @Override
    public void onBackPressed() {
        // The fragment may handle back itself; only when it declines, or there is no fragment,
        // does the screen go back as usual.
        if (mCampaignFragment == null || !mCampaignFragment.handleBackPressed()) {
            super.onBackPressed();
        }
    }

    public static Intent getStandardIntentToMe(Context context, String url) {
        Intent intent = new Intent(context, CampaignActivity.class);
        intent.putExtra(EXTRA_URL, url);
        return intent;
    }

    public static void startActivityStandard(Context context, String url) {
        context.startActivity(getStandardIntentToMe(context, url));
    }

    public static void startActivityStandard(BaseActivity activity, String url) {
        activity.startActivity(getStandardIntentToMe(activity, url));
        // Only this overload adds the open animation; the Context overload starts the screen with
        // the default transition.
        activity.overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);
    }
}
