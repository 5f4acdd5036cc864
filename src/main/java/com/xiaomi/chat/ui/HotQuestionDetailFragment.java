/*
 * Shows a hot-question page in a web view, loading the URL from the fragment arguments only when
 * that URL is non-empty and starts with "http".
 */
package com.xiaomi.chat.ui;

import android.os.Bundle;
import android.text.TextUtils;

import com.xiaomi.chat.activity.MiChatActivity;
import com.xiaomi.shop.R;

public class HotQuestionDetailFragment extends BaseWebFragment {

    private String mUrl;

    @Override
    protected int getLayoutId() {
        return R.layout.michat_hot_question_detail_fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must run before the check below, because mUrl stays null when there are no arguments.
        handleIntent();

        // The prefix check also accepts "https" URLs; anything else leaves the page blank.
        if (!TextUtils.isEmpty(mUrl) && mUrl.startsWith("http")) {
            loadUrl(mUrl);
        }
        ((MiChatActivity) getActivity()).setKefuBarEnable(false);
    }

    @Override
    public void doClient(String url) {
    }
    
    private void handleIntent() {
        Bundle args = getArguments();
        if (args != null) {
            mUrl = args.getString("extra_michat_hot_question_url");
        }
    }
}
