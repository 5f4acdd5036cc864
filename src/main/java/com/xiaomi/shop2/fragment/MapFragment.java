/*
 * Shows a web page as this fragment's content: a new WebView loads the "url" argument, and a
 * non-null "title" argument replaces the title text. reload ignores errorId and just reloads the
 * page.
 */
package com.xiaomi.shop2.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;

public class MapFragment extends BaseFragment {
    
    
    private WebView mWebView;
    
    @Override
    protected View createContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        // The arguments bundle must be set before this runs, since a null bundle throws here.
        Bundle args = getArguments();
        String url = args.getString("url");
        String title= args.getString("title");
    	mWebView = new WebView(getActivity());
    	
    	mWebView.loadUrl(url);
    	if (title != null) {
    		mTitle.setText(title);
    	}
        return mWebView;
    }

    @Override
    public void reload(int errorId) {
        mWebView.reload();
    }
}
