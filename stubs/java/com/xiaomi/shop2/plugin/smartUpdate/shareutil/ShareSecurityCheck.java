/* Stand-in for the plugin updater's own copy of the Tinker patch code, in its package (no registry serves it; Tinker's served jars are com.tencent.tinker): the patch's signature check. The signing key is not here, so no patch passes. */
package com.xiaomi.shop2.plugin.smartUpdate.shareutil;

import android.content.Context;

import java.io.File;

public class ShareSecurityCheck {
    public ShareSecurityCheck(Context context) {
    }

    public boolean verifyPatchMetaSignature(File path) {
        return false;
    }
}
