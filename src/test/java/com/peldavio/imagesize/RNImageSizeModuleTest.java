/*
 * Calls RNImageSizeModule.getSize the way the React Native bridge does, with a URL string and a
 * PromiseImpl whose resolve and reject callbacks store their first argument in one-element arrays.
 * A 7×5 PNG written with ImageIO into the app's cache directory must resolve to a map of width,
 * height and rotation. A file URL that points nowhere must reject without resolving.
 */
package com.peldavio.imagesize;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/** "RNImageSize".getSize as the JS bridge calls it: a URL and a promise. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RNImageSizeModuleTest {
    /**
     * Each array holds the first argument its callback received and stays null if that callback
     * never runs.
     */
    private final Object[] resolved = new Object[1];
    private final Object[] rejected = new Object[1];
    private final PromiseImpl promise = new PromiseImpl(args -> resolved[0] = args[0], args -> rejected[0] = args[0]);
    private final RNImageSizeModule module =
            new RNImageSizeModule(new ReactApplicationContext(RuntimeEnvironment.getApplication()));

    @Test
    public void localFileGivesWidthHeightAndNoRotation() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "size.png");
        // The image is 7 pixels wide and 5 high and has no orientation data, so the expected map
        // is width 7, height 5 and rotation 0.
        ImageIO.write(new BufferedImage(7, 5, BufferedImage.TYPE_INT_RGB), "png", file);
        module.getSize("file://" + file.getAbsolutePath(), promise);
        // The map is read without any looper idling, so getSize must settle the promise before it
        // returns.
        ReadableMap map = (ReadableMap) resolved[0];
        assertEquals(7, map.getInt("width"));
        assertEquals(5, map.getInt("height"));
        assertEquals(0, map.getInt("rotation"));
    }

    @Test
    public void missingFileRejects() {
        module.getSize("file:///no/such/image.png", promise);
        // Besides the rejection, the resolve callback must not have run at all.
        assertEquals(null, resolved[0]);
        assertTrue(rejected[0] != null);
    }
}
