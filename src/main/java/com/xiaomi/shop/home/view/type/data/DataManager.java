/*
 * Sends asynchronous results to methods of a view object, picked by integer key. The constructor
 * first scans the view's declared methods for @DataBind, then gets the fragment-scoped
 * DataViewModel and observes its four response streams. Each ResponseData that arrives looks up a
 * method by its key and invokes it through PrivacyUtil.invoke, passing the view and the result.
 * The execute methods push a key and a DataRequest into the matching stream. The key passed in
 * must equal a @DataBind value on the view, or the result is ignored.
 */
package com.xiaomi.shop.home.view.type.data;

import android.util.SparseArray;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.xiaomi.shop2.privacy.PrivacyUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class DataManager {
    private DataViewModel mDataViewModel;
    private SparseArray<Method> mBindMethodsMap = new SparseArray<>();

    public DataManager(final Fragment fragment, final Object bindView) {
        // Filled first so the map is complete before any response can be looked up.
        initBindViewMethods(bindView);
        // Scoped to the fragment: the same view model instance comes back for this fragment across
        // configuration changes.
        mDataViewModel = ViewModelProviders.of(fragment).get(DataViewModel.class);
        mDataViewModel.observe(fragment, new Observer<ResponseData>() {
            @Override
            public void onChanged(ResponseData data) {
                // An unknown key is skipped silently. Reflection failures are only printed, so the
                // view simply receives nothing.
                Method method = mBindMethodsMap.get(data.mDataBindMethod);
                if (method != null) {
                    try {
                        method.setAccessible(true);
                        PrivacyUtil.invoke(method, bindView, data.mData);
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // Same dispatch for the member-info stream. Each stream switches only its own requests, so
        // requests on different streams can run side by side.
        mDataViewModel.observeMemberInfo(fragment, new Observer<ResponseData>() {
            @Override
            public void onChanged(ResponseData data) {
                Method method = mBindMethodsMap.get(data.mDataBindMethod);
                if (method != null) {
                    try {
                        method.setAccessible(true);
                        PrivacyUtil.invoke(method, bindView, data.mData);
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        // Same dispatch for the bind-phone stream.
        mDataViewModel.observeBindPhoneData(fragment, new Observer<ResponseData>() {
            @Override
            public void onChanged(ResponseData data) {
                Method method = mBindMethodsMap.get(data.mDataBindMethod);
                if (method != null) {
                    try {
                        method.setAccessible(true);
                        PrivacyUtil.invoke(method, bindView, data.mData);
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        // Same dispatch for the member-banner stream.
        mDataViewModel.observeMemberBannerInfo(fragment, new Observer<ResponseData>() {
            @Override
            public void onChanged(ResponseData data) {
                Method method = mBindMethodsMap.get(data.mDataBindMethod);
                if (method != null) {
                    try {
                        method.setAccessible(true);
                        PrivacyUtil.invoke(method, bindView, data.mData);
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    public <T> void executeBannerInfo(int bindMethod, DataRequest<T> request) {
        mDataViewModel.executeMemberBannerInfo(bindMethod, request);
    }

    public <T> void executeMemberInfo(int bindMethod, DataRequest<T> request) {
        mDataViewModel.executeMemberInfo(bindMethod, request);
    }

    public <T> void executeBindPhoneData(int bindMethod, DataRequest<T> request) {
        mDataViewModel.executeBindPhoneData(bindMethod, request);
    }


    private void initBindViewMethods(Object object) {
        // getDeclaredMethods covers only the view's own class, so @DataBind methods inherited from
        // a superclass are not found.
        Class cls = object.getClass();
        Method[] methods = cls.getDeclaredMethods();
        for (Method method : methods) {
            DataBind bind = method.getAnnotation(DataBind.class);
            if (bind != null) {
                // Makes private bind methods callable by reflection later.
                method.setAccessible(true);
                mBindMethodsMap.put(bind.value(), method);
            }
        }
    }

    /**
     * Feeds the main stream. The view model sets the request with setValue, so this must be called
     * on the main thread.
     */
    public <T> void execute(int bindMethod, DataRequest<T> request) {
        mDataViewModel.execute(bindMethod, request);
    }

}
