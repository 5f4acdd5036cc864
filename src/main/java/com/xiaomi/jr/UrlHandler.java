package com.xiaomi.jr;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.xiaomi.jr.web.WebFragment;

/**
 * A web page of the finance app: shows its url in the module's H5 page (WebFragment), whose page
 * can call the hybrid features. A tab loads when it is first selected if its arguments ask for
 * delayed loading; handleUrl opens another url in it.
 */
public class UrlHandler extends TabFragment {
    private FrameLayout container;
    private WebFragment webFragment;
    private boolean loaded;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        container = new FrameLayout(getActivity());
        container.setId(View.generateViewId());
        return container;
    }

    /** The H5 page goes into this page's view, so it loads once that view is in the screen. */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        if (args == null || !args.getBoolean("delay_loading")) {
            refresh();
        }
    }

    public void handleUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            this.url = url;
            loaded = false;
            refresh();
        }
    }

    @Override
    public void onTabSelected() {
        super.onTabSelected();
        if (!loaded) {
            refresh();
        }
    }

    @Override
    public void refresh() {
        if (container == null || TextUtils.isEmpty(url)) {
            return;
        }
        if (webFragment == null) {
            Bundle args = getArguments() != null ? new Bundle(getArguments()) : new Bundle();
            args.putString(WebFragment.EXTRA_URL, url);
            webFragment = new WebFragment();
            webFragment.setArguments(args);
            ((FragmentActivity) getActivity()).getSupportFragmentManager().beginTransaction()
                    .add(container.getId(), webFragment).commitNowAllowingStateLoss();
        } else {
            webFragment.loadUrl(url);
        }
        loaded = true;
    }

    public boolean goBack() {
        return webFragment != null && webFragment.onBackPressed();
    }
}
