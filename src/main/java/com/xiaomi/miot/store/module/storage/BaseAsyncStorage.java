/*
 * Maps the JS calls getItem, setItem, removeItem, clear and getAllKeys onto five abstract
 * operations that each subclass implements. Every call catches any Exception from those operations
 * and passes its message as the first callback argument, with null there on success. Results come
 * second: the value for getItem and an array of key strings for getAllKeys.
 */
package com.xiaomi.miot.store.module.storage;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableArray;

import java.util.Collection;

/**
 * Key-value storage for JS in the form of AsyncStorage: every call answers callback(error, result),
 * error null on success. The subclasses keep the values in memory, in preferences or in files.
 */
abstract class BaseAsyncStorage extends ReactContextBaseJavaModule {

    BaseAsyncStorage(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    abstract String get(String key) throws Exception;

    abstract void put(String key, String value) throws Exception;

    abstract void remove(String key) throws Exception;

    abstract void clearAll() throws Exception;

    abstract Collection<String> keys() throws Exception;

    @ReactMethod
    public void getItem(String key, Callback callback) {
        try {
            // A missing key answers callback(null, null), the same as a stored null.
            callback.invoke(null, get(key));
        } catch (Exception e) {
            // getMessage() may return null, and then the error argument is null as well.
            callback.invoke(e.getMessage(), null);
        }
    }

    @ReactMethod
    public void setItem(String key, String value, Callback callback) {
        try {
            put(key, value);
            // The cast passes null as one argument; a bare null would be taken as a null varargs
            // array instead.
            callback.invoke((Object) null);
        } catch (Exception e) {
            callback.invoke(e.getMessage());
        }
    }

    @ReactMethod
    public void removeItem(String key, Callback callback) {
        try {
            remove(key);
            callback.invoke((Object) null);
        } catch (Exception e) {
            callback.invoke(e.getMessage());
        }
    }

    @ReactMethod
    public void clear(Callback callback) {
        try {
            clearAll();
            callback.invoke((Object) null);
        } catch (Exception e) {
            callback.invoke(e.getMessage());
        }
    }

    @ReactMethod
    public void getAllKeys(Callback callback) {
        try {
            WritableArray array = Arguments.createArray();
            // Keys are copied into a new WritableArray. If listing throws, only the error is sent
            // and no partial array goes back.
            for (String key : keys()) {
                array.pushString(key);
            }
            callback.invoke(null, array);
        } catch (Exception e) {
            callback.invoke(e.getMessage(), null);
        }
    }
}
