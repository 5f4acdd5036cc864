/*
 * Keeps a stack of PluginInfo so the innermost plugin can be looked up: push on entry, pop on
 * exit, and getCurPluginInfo reads the top.
 */
package com.xiaomi.shop2.util;

import com.xiaomi.shop2.plugin.lib.PluginInfo;

import java.util.Stack;

public class CurPluginInfoManager {
    private static CurPluginInfoManager INSTANCE;

    private Stack<PluginInfo> mPluginInfoStack;

    public CurPluginInfoManager() {
        mPluginInfoStack = new Stack<>();
    }

    public static synchronized CurPluginInfoManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new CurPluginInfoManager();
        }

        return INSTANCE;
    }

    public void pushPluginInfo(PluginInfo info) {
        mPluginInfoStack.push(info);
    }

    /**
     * A pop on an empty stack is ignored, and getCurPluginInfo then returns null rather than
     * throwing.
     */
    public void popPluginInfo() {
        if (mPluginInfoStack.size() != 0) {
            mPluginInfoStack.pop();
        }
    }

    public PluginInfo getCurPluginInfo() {
        if (mPluginInfoStack.size() != 0) {
            return mPluginInfoStack.peek();
        }

        return null;
    }
}
