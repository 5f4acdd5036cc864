/*
 * Holds one set of pluggable services (image loader, account provider, connection) per
 * RegisterKey. get returns the manager already mapped to an equal key, or creates and stores one;
 * callers then register services on it and read them back through getters. release empties the
 * services and drops the mapping, so a later get with an equal key builds a fresh, empty manager.
 */
package com.norlatix.register;

import com.norlatix.register.function.IConnection;
import com.norlatix.register.function.ImageLoader;
import com.norlatix.register.function.RegisterKey;
import com.norlatix.sdk.INorlatixAccountProvider;

import java.util.Map;
import java.util.WeakHashMap;

public class RegisterManager {
    /**
     * WeakHashMap drops an entry once its key is no longer strongly reachable elsewhere; lookups
     * use RegisterKey.equals, so different key objects with the same unique string share one
     * manager.
     */
    private static final Map<RegisterKey, RegisterManager> sRegisterMap = new WeakHashMap<>();
    private ImageLoader mImageLoader;
    private INorlatixAccountProvider mAccountProvider;
    private IConnection mConnection;
    private RegisterKey mKey;

    private RegisterManager(RegisterKey key) {
        mKey = key;
    }

    public static RegisterManager get(final RegisterKey key) {
        if (key == null) {
            throw new IllegalArgumentException("illegal scenes argument");
        }
        // A missing key creates and stores a new manager; an existing one is returned as is.
        if (!sRegisterMap.containsKey(key)) {
            RegisterManager manager = new RegisterManager(key);
            sRegisterMap.put(key, manager);
            return manager;
        }
        return sRegisterMap.get(key);
    }

    public void registerImageLoader(ImageLoader imageLoader) {
        mImageLoader = imageLoader;
    }

    public void unRegisterImageLoader() {
        mImageLoader = null;
    }

    public void registerAccountProvider(INorlatixAccountProvider accountProvider) {
        mAccountProvider = accountProvider;
    }

    public void unregisterAccountProvider() {
        mAccountProvider = null;
    }

    public void registerConnection(IConnection connection) {
        mConnection = connection;
    }

    public void unregisterConnection() {
        mConnection = null;
    }

    public ImageLoader getImageLoader() {
        return mImageLoader;
    }

    public INorlatixAccountProvider getAccountProvider() {
        return mAccountProvider;
    }

    public IConnection getConnection() {
        return mConnection;
    }

    /**
     * After release this instance has no key, and the map no longer points to it, so later get
     * calls will not return it.
     */
    public void release() {
        mAccountProvider = null;
        mImageLoader = null;
        mConnection = null;
        sRegisterMap.remove(mKey);
        mKey = null;
    }
}
