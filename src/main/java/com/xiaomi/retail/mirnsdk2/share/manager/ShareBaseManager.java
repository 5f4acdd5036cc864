/*
 * Implements every share operation as an immediate false with no side effects. ShareManager uses
 * it for unsupported platforms, and the concrete managers extend it so any operation they do not
 * override also reports false.
 */
package com.xiaomi.retail.mirnsdk2.share.manager;

import com.xiaomi.retail.mirnsdk2.share.model.ShareImageObject;
import com.xiaomi.retail.mirnsdk2.share.model.ShareMiniprogramObject;
import com.xiaomi.retail.mirnsdk2.share.model.ShareTextObject;
import com.xiaomi.retail.mirnsdk2.share.model.ShareWebpageObject;

public class ShareBaseManager implements IShareManager {
    @Override
    public boolean shareText(ShareTextObject shareTextObject, int scene) {
        return false;
    }

    @Override
    public boolean shareImage(ShareImageObject shareImageObject, int scene) {
        return false;
    }

    @Override
    public boolean shareWebpage(ShareWebpageObject shareWebpageObject, int scene) {
        return false;
    }

    @Override
    public boolean shareMiniProgram(ShareMiniprogramObject shareMiniprogramObject, int scene) {
        return false;
    }
}
