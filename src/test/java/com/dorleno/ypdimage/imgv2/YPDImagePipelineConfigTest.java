/*
 * Checks that the pipeline config returned by YPDImagePipelineConfig.get passes the application's
 * trim-memory callback on to the config's memory-trimmable registry. setUp starts Fresco only when
 * no pipeline factory exists yet and records that choice in frescoByTest. tearDown shuts down only
 * what setUp started, in reverse order: the Fresco shutdown runs first, then SoLoader leaves test
 * mode.
 */
package com.dorleno.ypdimage.imgv2;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.ComponentCallbacks2;

import com.facebook.common.memory.MemoryTrimType;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.soloader.SoLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The image pipeline's default config: the system's low-memory signals reach its caches. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class YPDImagePipelineConfigTest {

    /**
     * True only when this test class initialized Fresco itself; tearDown reads it so that an
     * instance it did not create is left running.
     */
    private boolean frescoByTest;

    @Before
    public void setUp() {
        // an app start earlier in this process set Fresco up already; it stays for the tests after this
        frescoByTest = !com.facebook.imagepipeline.core.ImagePipelineFactory.hasBeenInitialized();
        if (frescoByTest) {
            // SoLoader goes into test mode before Fresco.initialize and leaves it in tearDown,
            // after Fresco.shutDown.
            SoLoader.setInTestMode();
            Fresco.initialize(RuntimeEnvironment.getApplication());
        }
    }

    @After
    public void tearDown() {
        if (frescoByTest) {
            Fresco.shutDown();
            SoLoader.deinitForTest();
        }
    }

    @Test
    public void lowMemoryTrimsTheRegisteredCaches() {
        Application app = RuntimeEnvironment.getApplication();
        ImagePipelineConfig config = YPDImagePipelineConfig.get(app);
        List<MemoryTrimType> trims = new ArrayList<>();
        // The registered trimmable only records each trim type it receives, so the list shows
        // exactly what the registry passed on.
        config.getMemoryTrimmableRegistry().registerMemoryTrimmable(trims::add);

        // TRIM_MEMORY_RUNNING_LOW is the level the system sends while the app still runs in the
        // foreground.
        app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW);

        // A one-element list means the signal reached the registry exactly once, mapped to the
        // foreground low-memory type; a missing, doubled or differently mapped trim would fail
        // here.
        assertEquals(Collections.singletonList(MemoryTrimType.OnSystemLowMemoryWhileAppInForeground), trims);
    }
}
