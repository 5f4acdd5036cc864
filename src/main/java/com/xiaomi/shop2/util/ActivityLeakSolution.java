/*
 * Clears references that framework singletons keep to a finished activity's views, using
 * reflection on private fields. fixInputMethodManagerLeak nulls the view fields of
 * InputMethodManager that belong to the given context. removeActivityFromTransitionManager drops
 * the activity's decor view from TransitionManager's running-transition map. Failures are caught
 * and logged, so both methods work on a best-effort basis.
 */
package com.xiaomi.shop2.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.transition.Transition;
import android.transition.TransitionManager;
import android.util.ArrayMap;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;

public class ActivityLeakSolution {
    private static final String TAG = ActivityLeakSolution.class.getSimpleName();

    private ActivityLeakSolution() {
    }


    /**
     * 解决 InputMethodManager 的内存泄漏问题
     */
    public static void fixInputMethodManagerLeak(Context destContext) {
        if (destContext == null) {
            return;
        }

        InputMethodManager imeManager = null;

        try {
            imeManager = (InputMethodManager) destContext.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        if (imeManager == null) {
            return;
        }

        String leakViewFieldArray[] = {"mCurRootView", "mServedView", "mNextServedView"};
        for (String leakViewField : leakViewFieldArray) {
            // If this platform's InputMethodManager lacks a field, the lookup throws here; the
            // catch below logs it and the loop moves on to the next name.
            try {
                Field f = imeManager.getClass().getDeclaredField(leakViewField);

                if (f != null) {
                    if (!f.isAccessible()) {
                        f.setAccessible(true);
                    }

                    Object obj = f.get(imeManager);

                    if (obj != null && obj instanceof View) {
                        View view = (View) obj;

                        // 检查当前 context 是否为 destContext，如果不是则不用移除
                        if (view.getContext() != destContext) {
                            Log.d(TAG, "fixInputMethodManagerLeak break, context is not suitable, " +
                                    "get_context=" + view.getContext() + " dest_context=" + destContext);
                            // This return ends the whole method, so fields later in the array are
                            // not examined once a view of another context is found.
                            return;
                        }

                        // 将原本 InputMethodManager 中的引用设为 null
                        f.set(imeManager, null);
                    }
                }
            } catch (Throwable e) {
                Log.e(TAG, e.getLocalizedMessage());
            }
        }
    }

    /**
     * 手动移除 TransitionManager 中的 Activity 的引用。
     */
    public static void removeActivityFromTransitionManager(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }

        try {
            Class transitionManagerClass = TransitionManager.class;
            Field runningTransitionsField = transitionManagerClass.getDeclaredField("sRunningTransitions");
            runningTransitionsField.setAccessible(true);

            // sRunningTransitions is static, so the object passed to get is ignored.
            ThreadLocal<WeakReference<ArrayMap<ViewGroup, ArrayList<Transition>>>> runningTransitions =
                    (ThreadLocal<WeakReference<ArrayMap<ViewGroup, ArrayList<Transition>>>>) runningTransitionsField.get(TransitionManager.class);

            // The ThreadLocal holds a value only on a thread that has run transitions, and the
            // weak reference may already be cleared; either case means there is nothing to remove.
            // Call this on the same thread that ran the transitions.
            if (runningTransitions.get() == null || runningTransitions.get().get() == null) {
                return;
            }
            ArrayMap map = runningTransitions.get().get();

            View decorView = activity.getWindow().getDecorView();
            // The map is keyed by scene root view; removing the decor view drops the transition
            // list held for this activity's window.
            if (map.containsKey(decorView)) {
                map.remove(decorView);
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
