/*
 * A FrameLayout that hosts one fragment per url and index and shows one of them at a time,
 * switching with show and hide in a single transaction on a FragmentManager supplied from outside.
 * New fragments come from the embed interface held by the YPDEmbed singleton. They are tracked in
 * a map keyed by a tag built from view id, index and url, with weak references as values. A
 * showFragment call made while the view is detached is stored and replayed in onAttachedToWindow.
 * setUrlList prunes tags that are no longer listed, and destroy removes every tracked fragment.
 */
package com.dorleno.ypdembed;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dorleno.ypdbase.utils.LogUtils;
import com.dorleno.ypdembed.data.YPDEmbedUrlData;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class YPDEmbedView extends FrameLayout {

    static final String TAG_PREFIX = "com.dorleno.ypdembed";

    protected FragmentManager mFragmentManager;
    /**
     * Maps each tag to its fragment through a weak reference, so the map does not keep fragments
     * alive. A value may be null when setUrlList has registered a tag whose fragment has not been
     * created yet.
     */
    private final HashMap<String, WeakReference<Fragment>> mFragmentsMap = new HashMap<>();
    /**
     * The fragment last shown. showFragment returns early when asked for the tag this fragment
     * already carries.
     */
    private Fragment mCurrentFragment;
    private int mLevel = 1;
    public static String TAG = "YPDEmbedView";
    protected Activity mActivity;
    private boolean mIsAttach;
    /**
     * Holds a request made while detached. The cleared state is an empty url with a null index.
     */
    private YPDEmbedUrlData mDataWhenAttachToShow = new YPDEmbedUrlData();

    public YPDEmbedView(@NonNull Context context) {
        this(context, null);
    }

    public YPDEmbedView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public YPDEmbedView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mIsAttach = true;
        // Show the fragment that was requested before the view was attached
        if (mDataWhenAttachToShow != null) {
            // Needs both a url and an index, so the cleared state replays nothing.
            if (!TextUtils.isEmpty(mDataWhenAttachToShow.getUrl()) && mDataWhenAttachToShow.getIndex() != null) {
                showFragment(mDataWhenAttachToShow.getUrl(), mDataWhenAttachToShow.getIndex());
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // From now on showFragment stores its request instead of running it, until the view is
        // attached again.
        mIsAttach = false;
    }

    /**
     * Removes every live tracked fragment in one transaction, then clears the map and the current
     * fragment. The map is cleared even when the transaction throws, and nothing happens when the
     * map is already empty.
     */
    public void destroy() {
        if (mFragmentsMap != null && mFragmentsMap.size() != 0) {
            try {
                FragmentTransaction transaction = mFragmentManager.beginTransaction();
                for (Map.Entry<String, WeakReference<Fragment>> entry : mFragmentsMap.entrySet()) {
                    WeakReference<Fragment> weakReference = entry.getValue();
                    if (weakReference != null && weakReference.get() != null) {
                        transaction.remove(weakReference.get());
                    }
                }
                // commitAllowingStateLoss lets the removal proceed after the host has saved its
                // state, where commit would throw.
                transaction.commitAllowingStateLoss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mFragmentsMap.clear();
            mCurrentFragment = null;
        }
    }

    private String getFragmentTag(String url, int index) {
        // The view id is part of the tag, so two embed views never share a fragment. For example,
        // id 5, index 0 and url "a" give "com.dorleno.ypdembed&id=5&order=0&url=a".
        String tag = TAG_PREFIX + "&id=" + this.getId() + "&order=" + index + "&url=" + url;
        Log.d("Embed", "Tag: " + tag);
        return tag;
    }

    /**
     * Returns null when YPDEmbed.init was never given an interface, which makes showFragment skip
     * adding a fragment.
     */
    private Fragment getFragmentByUrl(String url) {
        if (YPDEmbed.getInstance().getEmbedInterface() == null) {
            return null;
        }
        return YPDEmbed.getInstance().getEmbedInterface().createContainer(getContext(), url);
    }

    /**
     * Reuses a live tracked fragment when its tag is in the map. Otherwise it creates one through
     * the embed interface and adds it. In both cases every other tracked fragment is hidden in the
     * same transaction.
     */
    public void showFragment(String url, int index) {
        // Until attached, only remember the request
        if (mDataWhenAttachToShow != null) {
            if (!mIsAttach) {
                mDataWhenAttachToShow.setUrl(url).setIndex(index);
                return;
            } else {
                // Clears the stored request so onAttachedToWindow will not show it a second time.
                mDataWhenAttachToShow.setUrl("").setIndex(null);
            }
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }
        String tag = getFragmentTag(url, index);

        // The tag includes the index, so the same url at a different index counts as a different
        // fragment and does not return here.
        if (mCurrentFragment != null && TextUtils.equals(mCurrentFragment.getTag(), tag)) {
            return;
        }
        try {
            if (mFragmentManager != null) {
                Fragment currFragment = null;
                WeakReference<Fragment> weakFragment = mFragmentsMap.get(tag);
                if (weakFragment != null) {
                    currFragment = weakFragment.get();
                }
                // A null or cleared weak reference, including a placeholder left by setUrlList,
                // falls through to creating a new fragment.
                if (currFragment != null) {
                    FragmentTransaction transaction = mFragmentManager.beginTransaction();
                    transaction.show(currFragment);
                    hideFragments(transaction, currFragment);
                    transaction.commitAllowingStateLoss();
                    mCurrentFragment = currFragment;
                } else {
                    Fragment newFragment = getFragmentByUrl(url);
                    LogUtils.d(TAG, "newFragment is " + newFragment);
                    // A new fragment is added only when the view has a parent and mActivity is
                    // set. Otherwise nothing is recorded, and the next call tries again.
                    if (newFragment != null && getParent() != null && mActivity != null) {
                        FragmentTransaction transaction = mFragmentManager.beginTransaction();
                        // The fragment's view goes into the container whose id is this view's id,
                        // and the tag records it for later lookup.
                        transaction.add(this.getId(), newFragment, tag);
                        hideFragments(transaction, newFragment);

                        try {
                            transaction.commitAllowingStateLoss();
                            // Runs the add right away instead of on a later main-loop pass, so the
                            // fragment is in place when showFragment returns.
                            mFragmentManager.executePendingTransactions();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Overwrites any null placeholder that setUrlList put under this tag.
                        mFragmentsMap.put(tag, new WeakReference<>(newFragment));
                        mCurrentFragment = newFragment;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides every live tracked fragment except showFragment. Entries with a null or cleared
     * reference are skipped.
     */
    private void hideFragments(FragmentTransaction transaction, Fragment showFragment) {
        if (transaction == null || showFragment == null) {
            return;
        }
        for (Map.Entry<String, WeakReference<Fragment>> entry : mFragmentsMap.entrySet()) {
            WeakReference<Fragment> weakFragment = entry.getValue();
            if (weakFragment == null || weakFragment.get() == null) {
                continue;
            }
            Fragment fragment = weakFragment.get();
            if (fragment != showFragment) {
                transaction.hide(fragment);
            }
        }
    }

    /**
     * Puts a placeholder in the map for each list item, using its position as the index, then
     * removes map tags that are not in the list. Example: the map holds a@0 and b@1 and the new
     * list is [b]. Then b@0 is added, the map has 3 tags against 1, and a@0 and b@1 are removed.
     */
    public void setUrlList(List<YPDEmbedUrlData> list) {
        if (list == null) {
            return;
        }
        List<String> tags = new ArrayList<>();
        for (int index = 0; index < list.size(); index++) {
            YPDEmbedUrlData item = list.get(index);
            String tag = getFragmentTag(item.getUrl(), index);
            if (!mFragmentsMap.containsKey(tag)) {
                mFragmentsMap.put(tag, null);
            }
            tags.add(tag);
        }
        // Every listed tag is now a key, and the index makes listed tags distinct. So equal sizes
        // mean the map holds exactly the listed tags and nothing needs pruning.
        if (mFragmentsMap.size() == tags.size()) {
            return;
        }

        // Drop fragments whose url is no longer in the list
        if (mFragmentManager != null) {
            try {
                FragmentTransaction transaction = mFragmentManager.beginTransaction();
                Iterator<Map.Entry<String, WeakReference<Fragment>>> iterator = mFragmentsMap.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, WeakReference<Fragment>> entry = iterator.next();
                    String tag = entry.getKey();
                    WeakReference<Fragment> weakFragment = entry.getValue();
                    if (!tags.contains(tag)) {
                        if (weakFragment != null && weakFragment.get() != null) {
                            transaction.remove(weakFragment.get());
                        }
                        // Removing through the iterator avoids a ConcurrentModificationException
                        // while walking the entry set.
                        iterator.remove();
                    }
                }
                transaction.commitAllowingStateLoss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public int getLevel() {
        return mLevel;
    }

    public void setLevel(int level) {
        this.mLevel = level;
    }

    /**
     * While this is null, showFragment does nothing and setUrlList skips pruning.
     */
    public void setFragmentManager(FragmentManager fragmentManager) {
        mFragmentManager = fragmentManager;
    }

    public Fragment getCurrentFragment() {
        return mCurrentFragment;
    }
}
