/* Stand-in for the maker's passport SDK (com.xiaomi.passport, can't be had): the pool its login
 * screens run their requests on. */
package com.xiaomi.passport.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class XiaomiPassportExecutor {
    private static final ExecutorService SINGLETON = Executors.newCachedThreadPool();

    public static ExecutorService getSingleton() {
        return SINGLETON;
    }
}
