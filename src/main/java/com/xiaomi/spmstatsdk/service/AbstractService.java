package com.xiaomi.spmstatsdk.service;

import android.app.Service;
import android.content.Intent;

import java.lang.ref.SoftReference;

/**
 *
 * @description this abstract class describle base 3 methods to implement by service lifecycle
 */
public abstract class AbstractService {
    /**
     * A soft reference, so this helper does not keep the host Service alive. Callers must handle
     * get() returning null.
     */
    protected SoftReference<Service> mParent;

    public AbstractService(Service parent) {
        mParent = new SoftReference<>(parent);
    }

    public abstract void onCreate();

    public abstract void onDestroy();

    public abstract int onStartCommand(Intent intent, int flags, int startId);
}
