package com.facebook.yrn.manager.utils;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Ids of biz instances, unique in the process; they follow the root view tags of React Native
 * (1, 11, 21 ...) so an instance id never equals a tag of the framework's roots.
 */
public class YRNInstanceIdGenerator {
    private static final AtomicInteger sNextTag = new AtomicInteger(1);

    public static int getNextRootViewTag() {
        return sNextTag.getAndAdd(10);
    }
}
