package com.xiaomi.jr.richtext;

import android.app.Fragment;
import android.content.Context;
import android.view.View;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Ties a view to the fragment it shows in (a dialog's message), so that a link in it opens from
 * that fragment's activity rather than from the view's own context.
 */
public class ViewContextHelper {
    private static final Map<View, Fragment> sFragments = new WeakHashMap<>();

    public static void attachFragmentToView(View view, Fragment fragment) {
        sFragments.put(view, fragment);
    }

    public static Context getContext(View view) {
        Fragment fragment = sFragments.get(view);
        if (fragment != null && fragment.getActivity() != null) {
            return fragment.getActivity();
        }
        return view.getContext();
    }
}
