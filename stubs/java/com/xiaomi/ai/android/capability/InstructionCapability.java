/* Stand-in for the maker's voice assistant SDK (AIVS, not served), written from its callers in shop2.xiaoai: receives the server's instructions. */
package com.xiaomi.ai.android.capability;

import com.xiaomi.ai.api.common.Instruction;

public abstract class InstructionCapability extends Capability {
    public abstract boolean process(Instruction instruction);
}
