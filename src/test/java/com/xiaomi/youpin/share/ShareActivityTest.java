/*
 * Drives ShareActivity under Robolectric: each test opens the panel with a shareUrl extra, runs
 * the main looper, then checks its views, the clipboard, the latest toast and the local broadcasts
 * it sends. setUp readies the common helper, the host API, Fresco when nothing earlier in the
 * process did, and a share config made of a test WX API and a no-op dependency. It keeps the
 * previous config so tearDown can put it back. A local-broadcast receiver writes each success or
 * cancel into events as "action:channel", and the tests search that list.
 */
package com.xiaomi.youpin.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.xiaomi.shop.yrnsdk.XmpluginHostApiImp;
import com.xiaomi.youpin.common.BaseCommonHelper;
import com.xiaomi.youpin.share.config.ShareDependencyDefaultImpl;
import com.xiaomi.youpin.share.config.YouPinShareApi;
import com.xiaomi.youpin.share.ui.assemble.ShareActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The share panel opened by intent: its contents come from shareUrl's query; copy link and back report to the caller. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShareActivityTest {

    /**
     * Filled by the receiver below. JUnit makes a new instance for each test, so each test starts
     * with an empty list.
     */
    private final List<String> events = new ArrayList<>();
    /** The config an earlier app start in this process handed in, put back afterwards. */
    private YouPinShareApi.ShareConfig startConfig;
    /**
     * True only when this test initialised Fresco, so tearDown shuts down just what it started.
     */
    private boolean frescoByTest;
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // String concatenation turns a null channel into "null", which is why a cancel without
            // a channel reads "share.cancel:null".
            events.add(intent.getAction() + ":" + ShareEventUtil.getChannel(intent));
        }
    };

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        BaseCommonHelper.initCommon(app);
        // an earlier app start in this process set Fresco up already; it stays for the tests after this
        frescoByTest = !com.facebook.imagepipeline.core.ImagePipelineFactory.hasBeenInitialized();
        if (frescoByTest) {
            SoLoader.setInTestMode();
            Fresco.initialize(app);
        }
        // the store SDK's host API, as the app's start installs it
        XmpluginHostApiImp.initial(app, false);
        // Read before init below replaces it; tearDown hands it back to init.
        startConfig = YouPinShareApi.getShareConfig();
        YouPinShareApi.init(new YouPinShareApi.ShareConfig(WXAPIFactory.createWXAPI(app, "wx_test", false),
                new ShareDependencyDefaultImpl() {
                    // Every hook is stubbed: empty page and spm, no URL opening, no touch or
                    // visible records, no clipboard write, and isDev true.
                    public String getCurrentPage() { return ""; }
                    public String getTouchSpm() { return ""; }
                    public void openUrl(String url) { }
                    public boolean isDev() { return true; }
                    public void addVisibleRecord(String a, String b, String c, String d) { }
                    public void addTouchRecordWithPage(String a, String b, String c, String d) { }
                    public void addTouchRecordWithPage(String a, String b, String c, String d, String e) { }
                    public void setClipper(String str) { }
                }, true, true));
        IntentFilter filter = new IntentFilter(ShareEventUtil.ACTION_SUCCESS);
        filter.addAction(ShareEventUtil.ACTION_CANCEL);
        LocalBroadcastManager.getInstance(app).registerReceiver(receiver, filter);
    }

    @After
    public void tearDown() {
        YouPinShareApi.init(startConfig);
        if (frescoByTest) {
            Fresco.shutDown();
            SoLoader.deinitForTest();
        }
    }

    /**
     * setup() takes the activity through create, start and resume. The loop then runs 100 rounds
     * of a 20 ms real sleep plus 100 ms of looper time, about 2 s real and 10 s simulated. That
     * lets the background read finish and post its views before the caller inspects them.
     */
    private ShareActivity open(String shareUrl) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class).putExtra("shareUrl", shareUrl);
        ActivityController<ShareActivity> controller = Robolectric.buildActivity(ShareActivity.class, intent).setup();
        // the share contents are read on a background task, then shown on the main thread
        for (int i = 0; i < 100; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        return controller.get();
    }

    @Test
    public void panelShowsTheSharedPageAndCopiesItsLink() throws Exception {
        String page = "https://m.store.example/detail?gid=7";
        // The page is encoded so that its own query, ?gid=7, stays inside the url parameter. The
        // copied link must equal that page exactly, decoded.
        ShareActivity activity = open("https://m.store.example/share?url=" + android.net.Uri.encode(page)
                + "&title=T&windowTitle=" + android.net.Uri.encode("分享给好友") + "&goodses=3");
        TextView title = activity.findViewById(com.xiaomi.youpin.share.R.id.yp_share_title);
        assertEquals("分享给好友", title.getText().toString());
        assertEquals(android.view.View.VISIBLE, activity.findViewById(com.xiaomi.youpin.share.R.id.rl_yp_share_goodses).getVisibility());

        activity.findViewById(com.xiaomi.youpin.share.R.id.yp_share_box_copy_link).performClick();
        // Runs what the click posted to the main thread before the clipboard and events are read.
        shadowOf(Looper.getMainLooper()).idle();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(page, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // Passing events.toString() as the message shows every recorded broadcast when the entry
        // is missing.
        assertTrue(events.toString(), events.contains("share.success:clipboard"));
    }

    @Test
    public void shareUrlWithoutPageFailsAndCancels() throws Exception {
        // With no url parameter, the panel is expected to broadcast a cancel with no channel and
        // to toast the share-failed string.
        ShareActivity activity = open("https://m.store.example/share?title=T");
        assertTrue(events.toString(), events.contains("share.cancel:null"));
        assertEquals(RuntimeEnvironment.getApplication().getString(com.xiaomi.youpin.share.R.string.device_shop_dl_share_failed),
                org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutShareConfigThePanelCloses() throws Exception {
        // Clears the share config for this test only; tearDown restores the one saved in setUp.
        YouPinShareApi.init(null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class).putExtra("shareUrl", "https://m.store.example/share?url=x");
        // Android stops a page that finishes in onCreate before it resumes
        assertTrue(Robolectric.buildActivity(ShareActivity.class, intent).create().get().isFinishing());
    }
}
