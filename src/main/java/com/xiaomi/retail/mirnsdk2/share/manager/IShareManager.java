/*
 * Defines the four share operations a platform handler offers; each takes a content object and a
 * scene code and returns a boolean that ShareManager passes back to its caller.
 */
package com.xiaomi.retail.mirnsdk2.share.manager;

import com.xiaomi.retail.mirnsdk2.share.model.ShareImageObject;
import com.xiaomi.retail.mirnsdk2.share.model.ShareMiniprogramObject;
import com.xiaomi.retail.mirnsdk2.share.model.ShareTextObject;
import com.xiaomi.retail.mirnsdk2.share.model.ShareWebpageObject;

public interface IShareManager {
    boolean shareText(ShareTextObject shareTextObject, int scene);

    boolean shareImage(ShareImageObject shareImageObject, int scene);

    boolean shareWebpage(ShareWebpageObject shareWebpageObject, int scene);

    boolean shareMiniProgram(ShareMiniprogramObject shareMiniprogramObject, int scene);
}
