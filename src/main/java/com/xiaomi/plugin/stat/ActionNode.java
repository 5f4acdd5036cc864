/*
 * One action entry pairing ref and page; TouchParams.Builder collects the refs.
 */
package com.xiaomi.plugin.stat;

public class ActionNode {
    public String ref;
    public String page;
}
