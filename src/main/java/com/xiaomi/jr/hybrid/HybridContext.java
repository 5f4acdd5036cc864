/*
 * Turns a page's call into a reflective call on a feature. invoke resolves the feature class and
 * its @Action method through FeatureUtil, parses the param into the action's paramClazz with Gson,
 * runs the action on one cached feature instance per class, and returns the Response as JSON text.
 * ASYNC actions run through HybridUtils.asyncExecute and report via callback(), while the rest
 * answer directly. The constructor registers the context with HybridContextManager under its id,
 * and cleanup undoes that and drops every reference.
 */
package com.xiaomi.jr.hybrid;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.xiaomi.jr.common.utils.MifiLog;
import com.xiaomi.jr.hybrid.annotation.Action;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * One page's link to the hybrid features: finds the feature and action a page names, hands it the
 * parsed param, and sends the response back through callback(). Subclasses deliver callbacks.
 */
public class HybridContext {
    private static final String TAG = "HybridContext";

    protected final int mId;
    protected int mOriginalId;
    private Activity mActivity;
    private Fragment mFragment;
    private NativeInterface mNativeInterface;
    private Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * One feature object per class, created on first use by getFeature and kept until cleanup, so
     * a feature's fields persist across calls from the same page.
     */
    private final Map<Class<?>, HybridFeature> mFeatures = new HashMap<>();

    public HybridContext(int id, Activity activity, Fragment fragment, NativeInterface nativeInterface) {
        mId = id;
        mOriginalId = id;
        mActivity = activity;
        mFragment = fragment;
        mNativeInterface = nativeInterface;
        // The context can be found by id from the moment it is built, so cleanup must be called to
        // remove that entry.
        HybridContextManager.addContext(id, this);
    }

    public int getId() {
        return mId;
    }

    public Context getContext() {
        return mActivity;
    }

    public Activity getActivity() {
        return mActivity;
    }

    public Fragment getFragment() {
        return mFragment;
    }

    public NativeInterface getNativeInterface() {
        return mNativeInterface;
    }

    public Handler getMainHandler() {
        return mMainHandler;
    }

    /**
     * The page's URL; null where the context has no page.
     */
    public String getUrl() {
        return null;
    }

    /**
     * Delivers a response to the page's callback; nothing here.
     */
    public void callback(Response response, Object callback) {
    }

    /**
     * 0 when the feature and action exist, else the Response error code.
     */
    public int lookup(String feature, String action, String url) {
        // An unknown feature gives CODE_FEATURE_ERROR before any action is checked; a known
        // feature with no public @Action method of that name gives CODE_ACTION_ERROR.
        Class<? extends HybridFeature> clazz = FeatureUtil.getFeatureClass(feature);
        if (clazz == null) {
            return Response.CODE_FEATURE_ERROR;
        }
        return FeatureUtil.getActionMethod(clazz, action) != null ? Response.CODE_SUCCESS : Response.CODE_ACTION_ERROR;
    }

    /**
     * Runs the action and gives the response as JSON text. An ASYNC action runs on the async
     * executor, its response (when it isn't the plain acknowledgement) going to the callback.
     */
    public String invoke(String feature, String action, String url, String param, String callback) {
        Class<? extends HybridFeature> clazz = FeatureUtil.getFeatureClass(feature);
        if (clazz == null) {
            return new Response(Response.CODE_FEATURE_ERROR, "no feature " + feature).toString();
        }
        Method method = FeatureUtil.getActionMethod(clazz, action);
        if (method == null) {
            return new Response(Response.CODE_ACTION_ERROR, "no action " + action + " in " + feature).toString();
        }
        Action annotation = method.getAnnotation(Action.class);
        Request<Object> request = new Request<>(this);
        request.setAction(action);
        request.setCallback(callback);
        try {
            // With the default String paramClazz, or a null param, the text passes through as is.
            // Any other type is built by Gson, and a malformed param's RuntimeException becomes an
            // InvalidParamResponse instead of reaching the page.
            Object parsed = annotation.paramClazz() == String.class || param == null
                    ? param : HybridUtils.getGson().fromJson(param, annotation.paramClazz());
            request.setParam(parsed, param);
        } catch (RuntimeException e) {
            return new Response.InvalidParamResponse(request, e.getMessage()).toString();
        }
        HybridFeature instance;
        try {
            instance = getFeature(clazz);
        } catch (ReflectiveOperationException e) {
            return new Response.RuntimeErrorResponse(request, e.toString()).toString();
        }
        if (annotation.mode() == FeatureUtil.Mode.ASYNC) {
            // Returns at once, so the page hears only the acknowledgement now. The later response
            // goes to callback() only when it is not the shared Response.SUCCESS object, compared
            // by reference.
            HybridUtils.asyncExecute(() -> {
                Response response = call(instance, method, request);
                if (response != Response.SUCCESS) {
                    callback(response, callback);
                }
            });
            return Response.SUCCESS.toString();
        }
        // SYNC and CALLBACK actions both run here on the caller's thread. An action that returns
        // null, for example one declared void, is reported as SUCCESS.
        Response response = call(instance, method, request);
        return response != null ? response.toString() : Response.SUCCESS.toString();
    }

    /**
     * Synchronized so that two threads asking for the same class get one instance. The class needs
     * a no-argument constructor; a missing or inaccessible one throws
     * ReflectiveOperationException, which invoke turns into a RuntimeErrorResponse.
     */
    private synchronized HybridFeature getFeature(Class<? extends HybridFeature> clazz) throws ReflectiveOperationException {
        HybridFeature feature = mFeatures.get(clazz);
        if (feature == null) {
            feature = clazz.getDeclaredConstructor().newInstance();
            mFeatures.put(clazz, feature);
        }
        return feature;
    }

    private static Response call(HybridFeature instance, Method method, Request<Object> request) {
        try {
            return (Response) method.invoke(instance, request);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            MifiLog.e(TAG, "action " + request.getAction() + " failed", cause);
            return new Response.RuntimeErrorResponse(request, String.valueOf(cause));
        } catch (IllegalAccessException e) {
            return new Response.RuntimeErrorResponse(request, e.toString());
        }
    }

    public void cleanup() {
        // After this the getters return null, and a later getFeature call would build fresh
        // feature objects.
        HybridContextManager.removeContext(mId);
        mActivity = null;
        mFragment = null;
        mNativeInterface = null;
        mMainHandler = null;
        mFeatures.clear();
    }
}
