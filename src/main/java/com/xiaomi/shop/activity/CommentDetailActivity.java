/*
 * Hosts the comment detail fragment under a titled layout, passing it the extras of the launching
 * intent. On finish it reports RESULT_OK to the caller only when hasChangedData is true; otherwise
 * it sets no result of its own.
 */
package com.xiaomi.shop.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.xiaomi.shop.R;
import com.xiaomi.shop.ui.CommentDetailFragment;

public class CommentDetailActivity extends BaseActivity {

	public static final int REQUEST_CODE = 101;

	public static final String TAG_DETAIL_FRAGMENT = "detail_fragment";

	/**
	 * Read only in finish, where true turns into RESULT_OK for the caller.
	 */
	public boolean hasChangedData;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCustomContentView(R.layout.comment_detail_activity);
        setTitle(R.string.comment_detail);

        showFragment(TAG_DETAIL_FRAGMENT, getIntent().getExtras(), false);
    }

    @Override
    protected Fragment newFragmentByTag(String tag) {
    	Fragment fragment = null;
        // Any other tag yields null.
        if (TextUtils.equals(tag, TAG_DETAIL_FRAGMENT)) {
        	fragment = new CommentDetailFragment();
        }
        return fragment;
    }

    @Override
    public void finish() {
    	if (hasChangedData) {
    		setResult(RESULT_OK);
    	}

    	super.finish();
    }
}
