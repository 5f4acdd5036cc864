/* Stand-in for the Tinker patch library this plugin updater was built on (no registry serves it): the patch's signature check. The signing key is not here, so no patch passes. */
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
