/*
 * Process-wide singleton holding last_bean, the scmv2 values of the latest non-blacklisted screen
 * that ScmV2Manager reads and replaces, and store, a list ScmV2Manager appends to only in dev
 * mode, which grows until clear is called.
 */
package com.xiaomi.youpin.youpin_common.statistic.scmv2;

import com.xiaomi.youpin.youpin_common.statistic.StatManager;
import com.xiaomi.youpin.youpin_common.statistic.params.ScmV2Params;

import java.util.ArrayList;

public class ScmV2Storage {

    private volatile static ScmV2Storage sInstance;
    public ScmV2Params last_bean = new ScmV2Params();
    public ArrayList<ScmV2Params> store = new ArrayList<>();

    private ScmV2Storage() {

    }

    public static ScmV2Storage get() {
        if (null == sInstance) {
            synchronized (StatManager.class) {
                if (null == sInstance) {
                    sInstance = new ScmV2Storage();
                }
            }
        }
        return sInstance;
    }

    public void add(ScmV2Params model) {
        store.add(model);
    }

    public void clear() {
        store.clear();
    }
}
