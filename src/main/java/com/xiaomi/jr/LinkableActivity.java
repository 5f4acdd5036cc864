package com.xiaomi.jr;

import android.app.Fragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The page a link opens (see utils.DeeplinkPolicy): a native page (FlowFragment) when the intent
 * says "jump_native", else the web page handler (UrlHandler), given the intent's extras (url,
 * title, features, from) as its arguments. Finishes at once when the intent has no url.
 */
public class LinkableActivity extends BaseActivity {
    protected Fragment urlHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getIntent().getStringExtra("url");
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        String title = getIntent().getStringExtra("title");
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }
        FrameLayout content = new FrameLayout(this);
        content.setId(R.id.linkable_content);
        setContentView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        urlHandler = getFragmentManager().findFragmentById(R.id.linkable_content);
        if (urlHandler == null) {
            urlHandler = getIntent().getBooleanExtra("jump_native", false) ? new FlowFragment() : new UrlHandler();
            urlHandler.setArguments(getIntent().getExtras());
            getFragmentManager().beginTransaction().add(R.id.linkable_content, urlHandler).commitNow();
        }
        ((TabFragment) urlHandler).onTabSelected();
    }

    @Override
    public void onBackPressed() {
        if (urlHandler instanceof UrlHandler && ((UrlHandler) urlHandler).goBack()) {
            return;
        }
        super.onBackPressed();
    }
}
