/*
 * Builds the share entry activity, feeds it share responses and checks the module's log output to
 * see whether a registered handler received each one. setUp clears the shadow log and forces
 * logging on, so shareLogs sees only this test's lines. The share handler must be registered
 * before onResp is called.
 */
package com.xiaomi.jr.weixin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.xiaomi.loan.sdk.share.ShareManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

// MainApplication does not compile on main yet: a plain Application hosts the test.
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WXEntryActivityImplTest {
    private WXEntryActivityImpl mEntry;

    @Before
    public void setUp() {
        ShadowLog.clear();
        // the module logs unless the developer setup (run by an earlier app setup) turned it off
        com.xiaomi.jr.common.utils.MifiLog.LOG_ENABLED = true;
        // Only create runs, and the entry is expected to finish itself there, which the first test
        // asserts.
        mEntry = Robolectric.buildActivity(WXEntryActivityImpl.class).create().get();
    }

    private static List<ShadowLog.LogItem> shareLogs() {
        return ShadowLog.getLogs().stream().filter(l -> l.msg.startsWith("WeiXin share response"))
                .collect(Collectors.toList());
    }

    @Test
    public void shareResponseReachesTheLoanShareHandlerTaggedByItsFile() {
        assertTrue(mEntry.isFinishing());
        ShareManager.registerWeiXinShareHandler();
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = -2;
        resp.errStr = "cancel";
        mEntry.onResp(resp);
        List<ShadowLog.LogItem> logs = shareLogs();
        // One response is expected to give exactly one share line, with the response's errCode in
        // its text.
        assertEquals(1, logs.size());
        // MifiLogAspect replaces the log call's tag with the calling file's name
        assertEquals("ShareManager", logs.get(0).tag);
        assertTrue(logs.get(0).msg.contains("errCode=-2"));
    }

    @Test
    public void responseOfAnUnregisteredTypeIsDropped() {
        ShareManager.registerWeiXinShareHandler();
        // Removing the handler for the response's own type right after registering it leaves
        // onResp nothing to call, so no share line is logged.
        WeiXinController.unregisterWXResponseHandler(new SendMessageToWX.Resp().getType());
        mEntry.onResp(new SendMessageToWX.Resp());
        assertEquals(0, shareLogs().size());
    }
}
