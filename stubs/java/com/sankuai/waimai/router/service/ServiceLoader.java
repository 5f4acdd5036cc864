// Stand-in for WMRouter (not served): the service table the generated ServiceInit classes fill,
// loaded once from the generated ServiceLoaderInit class.
package com.sankuai.waimai.router.service;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ServiceLoader<I> {
    private static final Map<Class<?>, ServiceLoader<?>> LOADERS = new HashMap<>();
    private static final Map<Class<?>, Object> SINGLETONS = new HashMap<>();
    private static boolean sInited;

    private final Map<String, Class<?>> mImpls = new LinkedHashMap<>();
    private final Map<String, Boolean> mSingleton = new HashMap<>();

    public static synchronized void lazyInit() {
        if (sInited) {
            return;
        }
        sInited = true;
        try {
            Class.forName("com.sankuai.waimai.router.generated.ServiceLoaderInit").getMethod("init").invoke(null);
        } catch (Exception e) {
            android.util.Log.e("ServiceLoader", "no generated ServiceLoaderInit", e);
        }
    }

    @SuppressWarnings("unchecked")
    private static synchronized <T> ServiceLoader<T> loader(Class<T> interfaceClass) {
        ServiceLoader<T> loader = (ServiceLoader<T>) LOADERS.get(interfaceClass);
        if (loader == null) {
            loader = new ServiceLoader<>();
            LOADERS.put(interfaceClass, loader);
        }
        return loader;
    }

    public static synchronized void put(Class interfaceClass, String key, Class implementClass, boolean singleton) {
        ServiceLoader<?> loader = loader(interfaceClass);
        loader.mImpls.put(key, implementClass);
        loader.mSingleton.put(key, singleton);
    }

    public static <T> ServiceLoader<T> load(Class<T> interfaceClass) {
        lazyInit();
        return loader(interfaceClass);
    }

    @SuppressWarnings("unchecked")
    public synchronized <T extends I> T get(String key) {
        Class<?> impl = mImpls.get(key);
        if (impl == null) {
            return null;
        }
        try {
            if (Boolean.TRUE.equals(mSingleton.get(key))) {
                Object instance = SINGLETONS.get(impl);
                if (instance == null) {
                    instance = impl.newInstance();
                    SINGLETONS.put(impl, instance);
                }
                return (T) instance;
            }
            return (T) impl.newInstance();
        } catch (Exception e) {
            return null;
        }
    }

    @SuppressWarnings("unchecked")
    public synchronized List<I> getAll() {
        List<I> all = new ArrayList<>();
        for (String key : mImpls.keySet()) {
            Object o = get(key);
            if (o != null) {
                all.add((I) o);
            }
        }
        return all;
    }
}
