/*
 * Shows the list of items waiting for a review and, under a second tag, a single-review screen. A
 * review-submit service action stays registered for the activity's lifetime. Service completions
 * are forwarded to the single-review fragment once one exists.
 */
package com.xiaomi.shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.xiaomi.shop.R;
import com.xiaomi.shop.ShopIntentService;
import com.xiaomi.shop.ShopIntentServiceAction;
import com.xiaomi.shop.ui.BaseFragment;
import com.xiaomi.shop.ui.WriteOneReviewFragment;
import com.xiaomi.shop.ui.WriteReviewListFragment;

public class WriteReviewActivity extends BaseActivity {

    public static final String TAG_REVIEW_LIST = "tag_review_list";

    public static final String TAG_REVIEW_ONE = "tag_review_one";

    private WriteOneReviewFragment mOneReviewFragment;

    private ShopIntentServiceAction mSubmitReviewAction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCustomContentView(R.layout.review_list_activity);
        setTitle(R.string.account_waiting_review);
        showFragment(TAG_REVIEW_LIST, null, false);
        // Registered in onCreate and unregistered in onDestroy with this same object; the two
        // calls must stay paired so the action does not outlive the activity.
        mSubmitReviewAction = new ShopIntentServiceAction("com.xiaomi.shop.action_review_submit", this);
        ShopIntentService.registerAction(mSubmitReviewAction);
    }

    @Override
    protected Fragment newFragmentByTag(String tag) {
        BaseFragment fragment = null;
        // Only the single-review fragment is kept in a field, because onServiceCompleted needs it.
        // Unknown or null tags return null.
        if (TAG_REVIEW_LIST.equals(tag)) {
            fragment = new WriteReviewListFragment();
        } else if (TAG_REVIEW_ONE.equals(tag)) {
            mOneReviewFragment = new WriteOneReviewFragment();
            fragment = mOneReviewFragment;
        }

        return fragment;
    }

    @Override
    protected void onDestroy() {
        ShopIntentService.unregisterAction(mSubmitReviewAction);
        super.onDestroy();
    }

    @Override
    public void onServiceCompleted(String action, Intent intent) {
        super.onServiceCompleted(action, intent);
        // The field stays null until newFragmentByTag has built a single-review fragment, so
        // earlier completions reach only the base class.
        if (mOneReviewFragment != null) {
            mOneReviewFragment.onServiceCompleted(action, intent);
        }
    }
}
