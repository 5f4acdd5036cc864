/*
 * Robolectric tests of the alert module, driven the way the bridge drives it: build from a map,
 * then show and dismiss using the returned refId. A CatalystInstanceImpl from its Builder is
 * attached to the context, so the JS calls the module makes can be read back through getJSCalls.
 * Every callback answer is stored in results. The main looper is idled after each call so that
 * posted UI work runs before the assertions.
 */
package com.dorleno.ypdalert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import com.dorleno.ypdalert.duplo.rn.YPDAlertUIModuleRN;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.react.bridge.CatalystInstanceImpl;
import com.facebook.soloader.SoLoader;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.xiaomi.shop.AppStart;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** "YPDAlertModule" called as the JS bridge calls it: build from JSON, show, click, dismiss. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class YPDAlertUIModuleRNTest {

    /**
     * True only when this class started Fresco. tearDown then shuts down just that instance and
     * leaves alone a pipeline that other tests in the process set up.
     */
    private boolean frescoByTest;

    private final List<Map<String, Object>> results = new ArrayList<>();
    private CatalystInstanceImpl catalyst;
    private YPDAlertUIModuleRN module;

    @Before
    public void setUp() {
        // an app start earlier in this process set Fresco up already; it stays for the tests after this
        frescoByTest = !com.facebook.imagepipeline.core.ImagePipelineFactory.hasBeenInitialized();
        if (frescoByTest) {
            SoLoader.setInTestMode();
            Fresco.initialize(RuntimeEnvironment.getApplication());
        }
        ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        catalyst = new CatalystInstanceImpl.Builder().build();
        context.initializeWithInstance(catalyst);
        // Resumes the host with a live activity, so the context has a current activity when the
        // module builds and shows its dialog.
        context.onHostResume(Robolectric.buildActivity(Activity.class).setup().get());
        module = new YPDAlertUIModuleRN(context);
    }

    @After
    public void tearDown() {
        if (frescoByTest) {
            Fresco.shutDown();
            SoLoader.deinitForTest();
        }
    }

    private Map<String, Object> build(ReadableMap map) {
        // The callback's first argument is a map, which is stored as a HashMap. Idling lets any
        // work the module posted finish. The latest entry is returned, so each build call reads
        // its own answer even after earlier ones.
        module.build(map, args -> results.add(((ReadableMap) args[0]).toHashMap()));
        shadowOf(Looper.getMainLooper()).idle();
        return results.get(results.size() - 1);
    }

    @Test
    public void buildShowAndDismissReportsToJs() {
        // No buttons: AppCompat buttons cannot be built here while androidx.core is 1.1.0.
        JavaOnlyMap data = JavaOnlyMap.of("type", "Alert", "title", "提示", "text", "确认删除吗");
        Map<?, ?> result = build(data);
        String refId = (String) ((Map<?, ?>) result.get("result")).get("refId");
        // Numbers crossing the bridge come back as doubles, so code 0 is compared as 0.0. A refId
        // of -1 marks a failed build, as the null-data test shows.
        assertEquals(0.0, ((Number) ((Map<?, ?>) result.get("error")).get("code")).doubleValue(), 0);
        assertNotEquals("-1", refId);

        module.show(refId);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        View root = dialog.getWindow().getDecorView();
        assertTrue(AppStart.find(root, "提示") != null);
        assertTrue(AppStart.find(root, "确认删除吗") != null);

        module.dismiss(refId);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        boolean dismissed = false;
        // In each recorded call, call[1] is the method name and call[2] its argument array. An
        // emit whose first argument is YPDAlertEvent carries a map with the event name and refId,
        // and the test needs an onDismiss for this refId.
        for (Object[] call : catalyst.getJSCalls()) {
            Object[] args = (Object[]) call[2];
            if ("emit".equals(call[1]) && "YPDAlertEvent".equals(args[0])) {
                Map<?, ?> event = ((ReadableMap) args[1]).toHashMap();
                dismissed |= "onDismiss".equals(event.get("name")) && refId.equals(event.get("refId"));
            }
        }
        assertTrue(dismissed);
    }

    @Test
    public void missingDataAnswersWithEmptyRefId() {
        // Null data yields refId -1 and error code -1 instead of an exception.
        Map<?, ?> result = build(null);
        assertEquals("-1", ((Map<?, ?>) result.get("result")).get("refId"));
        assertEquals(-1.0, ((Number) ((Map<?, ?>) result.get("error")).get("code")).doubleValue(), 0);
    }
}
