/*
 * Keeps one process-wide registry mapping each Interceptor stage to a list of weak references, so
 * registering an interceptor does not keep it alive. Callers add and remove per stage, read a
 * stage's list with getInterceptorChain, and reset drops every stage.
 */
package com.xiaomi.jr.common.lifecycle;

import com.xiaomi.jr.common.utils.Algorithms;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Singleton registry of weakly referenced {@link Interceptor}s, grouped by stage.
 */
public class InterceptorChain {

    private static InterceptorChain sInstance = new InterceptorChain();

    private Map<Interceptor.Stage, ArrayList<WeakReference<Interceptor>>> mInterceptors =
            new HashMap<Interceptor.Stage, ArrayList<WeakReference<Interceptor>>>();

    public static InterceptorChain get() {
        return sInstance;
    }

    private InterceptorChain() {
    }

    /**
     * Creates the stage's list on first use; add and remove return this so calls can be chained.
     */
    public InterceptorChain add(Interceptor.Stage stage, Interceptor interceptor) {
        ArrayList<WeakReference<Interceptor>> interceptorList = mInterceptors.get(stage);
        if (interceptorList == null) {
            interceptorList = new ArrayList<WeakReference<Interceptor>>();
            mInterceptors.put(stage, interceptorList);
        }
        Algorithms.addWeakReference(interceptorList, interceptor);

        return this;
    }

    public InterceptorChain remove(Interceptor.Stage stage, Interceptor interceptor) {
        ArrayList<WeakReference<Interceptor>> interceptorList = mInterceptors.get(stage);
        // Removing from a stage that was never added, or after reset, does nothing.
        if (interceptorList != null) {
            Algorithms.removeWeakReference(interceptorList, interceptor);
        }
        return this;
    }

    /**
     * Returns the stored list itself, not a copy, or null for a stage with no list yet.
     */
    public ArrayList<WeakReference<Interceptor>> getInterceptorChain(Interceptor.Stage stage) {
        return mInterceptors.get(stage);
    }

    public void reset() {
        mInterceptors.clear();
    }
}
