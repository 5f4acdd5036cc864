/*
 * Wraps FragmentManager transactions for adding, removing and replacing fragments. newFragment
 * builds a fragment by reflection and places it through replaceFragment.
 */
package com.xiaomi.jr.common.utils;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.xiaomi.jr.common.opt.UncheckedException;

public class FragmentHelper {
    @UncheckedException
    public static boolean addFragment(FragmentManager fragmentManager, int resId, Fragment fragment, String tag) {
        // commitAllowingStateLoss schedules the transaction and does not throw after state is
        // saved; the change can be lost if the activity is restored. Exceptions from the manager
        // propagate, so true only means the commit was reached.
        fragmentManager.beginTransaction().add(resId, fragment, tag).commitAllowingStateLoss();
        return true;
    }

    @UncheckedException
    public static boolean removeFragment(FragmentManager fragmentManager, Fragment fragment) {
        fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
        return true;
    }

    @UncheckedException
    public static boolean replaceFragment(FragmentManager fragmentManager, int resId, Fragment fragment, String tag) {
        fragmentManager.beginTransaction().replace(resId, fragment, tag).commitAllowingStateLoss();
        return true;
    }

    /**
     * The fragment class needs an accessible no-argument constructor, or newInstance fails and
     * null is returned.
     */
    public static Fragment newFragment(FragmentManager fragmentManager, int resid, Class<? extends Fragment> fragmentClass, Bundle args, String tag) {
        try {
            Fragment fragment = fragmentClass.newInstance();
            fragment.setArguments(args);
            // Replace removes any fragments already in the container resid before adding the new
            // one under tag.
            if (replaceFragment(fragmentManager, resid, fragment, tag))
                return fragment;
        } catch (java.lang.InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (Exception e) {
            // Reflection failures and any other exception are printed and end in a null result
            // rather than being thrown.
            e.printStackTrace();
        }
        return null;
    }
}
