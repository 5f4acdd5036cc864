/*
 * Base fragment that reads url, title, page id and a resume-interception flag from its arguments.
 * It creates a LoadingIndicator and runs the subclass's doPreload once. Resume and pause are
 * forwarded to the indicator and track mFragmentVisible. While attached, a host activity that
 * implements IPageDelegate is kept. Starting an activity through the fragment asks that host's
 * page reloader to reload on resume. When the interception flag is true, onResume skips doResume,
 * so doResume has to be called from elsewhere.
 */
package com.xiaomi.jr.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.xiaomi.jr.common.app.ActivityChecker;

public abstract class BaseFragment extends Fragment implements LoadingIndicator.Callback {
    public static final String KEY_PAGE_ID = "pageId";
    public static final String KEY_ONRESUME_INTERCEPTED = "onResumeIntercepted";
    /**
     * Set in onAttach only when the activity implements IPageDelegate; it is null otherwise and
     * after onDetach.
     */
    public IPageDelegate mPageDelegate;
    public String mTitle;
    protected String mPageId;
    protected String mUrl;
    protected boolean mOnResumeIntercepted;
    // Flag indicating whether doPreload() has been done.
    protected boolean mDonePreloaded;
    protected boolean mFragmentVisible;
    protected LoadingIndicator mLoadingIndicator;

    public void setResult() {
    }

    public void reload() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Does nothing here if preloadIfNeeded already ran, because of the mDonePreloaded flag.
        preloadIfNeeded();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (getActivity() instanceof IPageDelegate) {
            mPageDelegate = (IPageDelegate)getActivity();
        }
    }

    @Override
    public void onDetach() {
        mPageDelegate = null;
        super.onDetach();
    }

    /**
     * The indicator is created before doPreload so the subclass can use it, and the arguments are
     * read again first. The flag is set last, so this runs once per instance.
     */
    public void preloadIfNeeded() {
        if (!mDonePreloaded) {
            mLoadingIndicator = new LoadingIndicator(getActivity(), this);
            mLoadingIndicator.onCreate();
            updateArguments(getArguments());
            doPreload();
            mDonePreloaded = true;
        }
    }

    @Override
    public void onDestroy() {
        mLoadingIndicator.onDestroy();
        super.onDestroy();
    }

    @Override
    public void setArguments(@Nullable Bundle args) {
        super.setArguments(args);
        // Keeps the fields in step each time the arguments are replaced.
        updateArguments(args);
    }

    /**
     * A null bundle leaves the fields unchanged. Missing keys set the strings to null and the flag
     * to false.
     */
    protected void updateArguments(Bundle arguments) {
        if (arguments != null) {
            mUrl = arguments.getString("url");
            mTitle = arguments.getString("title");
            mPageId = arguments.getString(KEY_PAGE_ID);
            mOnResumeIntercepted = arguments.getBoolean(KEY_ONRESUME_INTERCEPTED, false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!mOnResumeIntercepted) {
            doResume();
        }
    }

    @Override
    public void onPause() {
        doPause();
        super.onPause();
    }

    /**
     * mFragmentVisible changes only after preload has run.
     */
    public void doPause() {
        if (mDonePreloaded) {
            mFragmentVisible = false;
        }
        mLoadingIndicator.onPause();
    }

    public void doResume() {
        if (mLoadingIndicator != null) {
            mLoadingIndicator.onResume();
        }
        if (mDonePreloaded) {
            mFragmentVisible = true;
        }
    }

    @Override
    public void startActivity(Intent intent) {
        // The reload request is made before the availability check, so it is set even when no
        // activity starts.
        saveReloadOnResume();
        Activity activity = getActivity();
        // Launches through the host activity only when ActivityChecker accepts it; otherwise the
        // intent is dropped silently.
        if (ActivityChecker.isAvailable(activity)) {
            activity.startActivity(intent);
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        saveReloadOnResume();
        Activity activity = getActivity();
        if (ActivityChecker.isAvailable(activity)) {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    private void saveReloadOnResume() {
        if (mPageDelegate != null) {
            mPageDelegate.getPageReloader().setReloadOnResume();
        }
    }

    abstract protected void doPreload();

    public boolean onHomeSelected() {
        return false;
    }
}
