/*
 * Pairs a module name with its YRNBizInstance and a counter that callers raise with incrementCount
 * and lower with decrementCount; the value returned by the decrement lets a caller see when the
 * count reaches zero or drops below it.
 */
package com.xiaomi.youpin.bundle;

import com.facebook.yrn.manager.YRNBizInstance;

import java.io.Serializable;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 每个业务的实例信息
 */
public class BizInstanceInfo implements Serializable{

    /**
     * 业务的module
     */
    private String module;

    private YRNBizInstance instance;

    /**
     * Starts at zero and is never replaced; getCount hands out this same live object.
     */
    private final AtomicInteger count = new AtomicInteger(0);

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public YRNBizInstance getInstance() {
        return instance;
    }

    public void setInstance(YRNBizInstance instance) {
        this.instance = instance;
    }

    public AtomicInteger getCount() {
        return count;
    }

    public void incrementCount() {
        count.incrementAndGet();
    }

    public int decrementCount() {
        return count.decrementAndGet();
    }
}
