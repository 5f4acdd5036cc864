/* Stand-in for the maker's voice assistant SDK (AIVS, not served), written from its callers in shop2.xiaoai: an instruction from the server: its namespace and name, payload and dialog. */
package com.xiaomi.ai.api.common;

import java.util.Optional;

public class Instruction {
    private final String mNamespace;
    private final String mName;
    private final Object mPayload;
    private final String mDialogId;

    public Instruction(String namespace, String name, Object payload, String dialogId) {
        mNamespace = namespace;
        mName = name;
        mPayload = payload;
        mDialogId = dialogId;
    }

    public String getNamespace() {
        return mNamespace;
    }

    public String getFullName() {
        return mNamespace + "." + mName;
    }

    public Object getPayload() {
        return mPayload;
    }

    public Optional<String> getDialogId() {
        return Optional.ofNullable(mDialogId);
    }

    public String toJsonString() {
        return "{\"namespace\":\"" + mNamespace + "\",\"name\":\"" + mName + "\"}";
    }
}
