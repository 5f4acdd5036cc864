/*
 * Creates one page folder under a temporary root, with an images folder and a small data.json. It
 * then drives the YPDSequenceAnimationManager made by YPDSequenceAnimationPackage in "Sequence"
 * mode with two paths lists, one after the other. The first list names only a missing folder. The
 * second names the real page and then a folder that is never created. After the main looper idles,
 * each recorded receiveEvent becomes "event index detail", and exactly two such lines must appear,
 * in order.
 */
package com.dorleno.ypdsequenceanimation.duplo.rn;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.CatalystInstanceImpl;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ThemedReactContext;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** The sequence animation as RHRNPackageUtils registers it: each "paths" folder is a page (its
 * data.json and images/); a page that loads reports onPageChanged, one that does not onError. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class YPDSequenceAnimationManagerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void pagesLoadFromTheirFoldersAndAMissingOneReportsAnError() throws Exception {
        File page = tmp.newFolder("1");
        new File(page, "images").mkdir();
        try (FileWriter json = new FileWriter(new File(page, "data.json"))) {
            // Only this folder gets a data.json; "/missing" and "/2" never exist on disk.
            json.write("{\"v\":\"5.5.2\",\"fr\":30,\"ip\":0,\"op\":30,\"w\":100,\"h\":100,\"layers\":[]}");
        }
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        CatalystInstanceImpl catalyst = new CatalystInstanceImpl.Builder().build();
        context.initializeWithInstance(catalyst);
        YPDSequenceAnimationManager manager = (YPDSequenceAnimationManager)
                new YPDSequenceAnimationPackage().createViewManagers(context).get(0);
        assertEquals("YPDSequenceAnimation", manager.getName());
        YPDSequenceAnimationViewRN view = manager.createViewInstance(new ThemedReactContext(context, activity));
        view.setId(3);
        activity.setContentView(view);
        // The mode is set before any paths, so both updates run in "Sequence" mode.
        manager.setMode(view, "Sequence");

        // Arguments.fromList turns the Java list of path strings into the array the prop setter
        // takes.
        manager.setPaths(view, Arguments.fromList(Arrays.asList(tmp.getRoot() + "/missing")));
        manager.onAfterUpdateTransaction(view);
        // This list has two entries, so the onPageChanged count expected below is 2, while the
        // index 0 names this first, loadable page.
        manager.setPaths(view, Arguments.fromList(Arrays.asList(page.getPath(), tmp.getRoot() + "/2")));
        manager.onAfterUpdateTransaction(view);
        shadowOf(Looper.getMainLooper()).idle();

        List<String> seen = new ArrayList<>();
        for (Object[] call : catalyst.getJSCalls()) {
            Object[] args = (Object[]) call[2];
            if ("receiveEvent".equals(call[1])) {
                Map<?, ?> params = (Map<?, ?>) ((ReadableMap) args[2]).toHashMap().get("params");
                // onError events carry a "code" and onPageChanged events carry a "count", so
                // detail holds whichever one is present.
                Object detail = params.containsKey("count") ? params.get("count") : params.get("code");
                seen.add(args[1] + " " + ((Number) params.get("index")).intValue() + " " + ((Number) detail).intValue());
            }
        }
        // Trace: the first update fails on page 0 and gives onError with code -3. The second loads
        // page 0 and gives onPageChanged 0 with 2 pages. No event is recorded for the
        // never-created "/2".
        assertEquals(Arrays.asList("onError 0 -3", "onPageChanged 0 2"), seen);
    }
}
