/*
 * Tracks fragment resumes for the analysis layer. On each resume it marks the shared page info as
 * a return visit (1) if the fragment was resumed before and not yet destroyed, or a first visit
 * (2) otherwise. It then shifts the previous current fragment into lastFragment and logs the
 * elapsed nanoseconds with that state. Destroying a fragment drops it from the seen list, so the
 * return-visit check only holds while that instance lives.
 */
package com.xiaomi.youpin.youpin_common.analysis.lifecallback;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.xiaomi.youpin.log.LogUtils;
import com.xiaomi.youpin.youpin_common.analysis.cache.AnalysisPageInfo;
import com.xiaomi.youpin.youpin_common.analysis.definition.AnalysisFragment;

import java.util.ArrayList;

public class AnalysisFragmentLifecycleCallback extends FragmentManager.FragmentLifecycleCallbacks  {
    /**
     * Fragments resumed at least once and not yet destroyed; the resume check keeps each one in it
     * at most once.
     */
    private final ArrayList<Fragment> fragments = new ArrayList<>();
    private Fragment currentFragment;
    private Fragment lastFragment;
    /**
     * One page-info object reused for every resume, so each resume overwrites the isback value of
     * the last.
     */
    private final AnalysisPageInfo currentPageInfo = new AnalysisPageInfo();

    @Override
    public void onFragmentCreated(@NonNull FragmentManager fm, @NonNull Fragment f, @Nullable Bundle savedInstanceState) {
        super.onFragmentCreated(fm, f, savedInstanceState);
    }

    @Override
    public void onFragmentResumed(@NonNull FragmentManager fm, @NonNull Fragment f) {
        super.onFragmentResumed(fm, f);
        long startTime = System.nanoTime();

        // Example: a fragment resumed, then covered and resumed again, gets 1 the second time; a
        // brand-new fragment gets 2.
        if (fragments.contains(f)) {
            currentPageInfo.setIsback(1);
        } else {
            currentPageInfo.setIsback(2);
        }

        // Added on its first resume only, so the list holds each fragment at most once.
        if (!fragments.contains(f)) {
            fragments.add(f);
        }

        // Must run before currentFragment is overwritten, or the previous fragment would be lost.
        lastFragment = currentFragment;
        currentFragment = f;
        AnalysisFragment analysisFragment = f.getClass().getAnnotation(AnalysisFragment.class);
        String pageName = null;

        long endTime = System.nanoTime();
        LogUtils.d("YouPinAnalysis","onFragmentResumed==>time:" + (endTime - startTime) + " ns"+"--isBack:"+currentPageInfo.getIsback()+ "--current:"+ currentFragment + "--last:" + lastFragment +"--pageName:"+pageName);
    }

    @Override
    public void onFragmentDestroyed(@NonNull FragmentManager fm, @NonNull Fragment f) {
        super.onFragmentDestroyed(fm, f);
        // Without this removal the list would keep destroyed fragments and their isback would
        // never reset to 2.
        fragments.remove(f);
    }
}
