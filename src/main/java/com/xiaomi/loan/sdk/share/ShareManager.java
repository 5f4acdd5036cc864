/*
 * Supplies the WeChat share config bundle and registers a handler for share responses, which turns
 * each response into a log message. That message reaches MifiLog.i only through MifiLogAspect's
 * around advice, which later calls back into logShareResponse via ShareLogClosure. The static
 * initializer builds the join-point static part first, because onShareResponse passes it to
 * Factory.makeJP.
 */
package com.xiaomi.loan.sdk.share;

import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.xiaomi.jr.common.utils.MifiLog;
import com.xiaomi.jr.common.utils.MifiLogAspect;
import com.xiaomi.jr.weixin.WeiXinController;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class ShareManager {
    private static JoinPoint.StaticPart ajc$tjp_0;

    static {
        initJoinPoints();
    }

    /**
     * Wraps the given app id in a new Bundle under the key wechat_app_id.
     */
    public static Bundle getShareConfig(String wxAppId) {
        Bundle shareConfig = new Bundle();
        shareConfig.putString("wechat_app_id", wxAppId);
        return shareConfig;
    }

    public static void registerWeiXinShareHandler() {
        // The handler is keyed by 2 in WeiXinController, and each response for that key is logged
        // by onShareResponse.
        WeiXinController.registerWXResponseHandler(2, resp -> onShareResponse(resp));
    }

    /**
     * Target of ShareLogClosure.run, and only the format and arguments reach MifiLog.i.
     */
    static final void logShareResponse(String fmt, String[] args, JoinPoint joinPoint) {
        MifiLog.i(fmt, args);
    }

    // The MifiLog.i call is routed through MifiLogAspect's around advice.
    private static void onShareResponse(BaseResp resp) {
        try {
            String message = "WeiXin share response: errCode=" + resp.errCode + ", errStr=" + resp.errStr;
            String[] options = new String[0];
            // The message and the empty options are the call arguments recorded in the join point,
            // and target and this are null because MifiLog.i is called statically.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, null, null, message, options);
            MifiLogAspect aspect = MifiLogAspect.aspectOf();
            // Slot order must match what ShareLogClosure.run casts: message, options, join point.
            Object[] state = {message, options, joinPoint};
            aspect.aroundCallAutoTaggedMifiLog(new ShareLogClosure(state).linkClosureAndJoinPoint(0));
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    // Rethrows any throwable unchecked.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Type erasure makes the cast to T a no-op at run time, so the original throwable
        // propagates as is, checked or not; the return type only lets callers write throw.
        throw (T) thrown;
    }

    /**
     * Runs once from the static initializer, and ajc$tjp_0 stays null until it finishes.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("ShareManager.java", ShareManager.class);
        ajc$tjp_0 = factory.makeSJP("method-call", factory.makeMethodSig("89", "i", "com.xiaomi.jr.common.utils.MifiLog", "java.lang.String:[Ljava.lang.String;", "message:options", "", "void"), 29);
    }
}
