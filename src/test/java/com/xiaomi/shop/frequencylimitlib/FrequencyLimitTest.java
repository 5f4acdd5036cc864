/*
 * Tests that a LimitTimeLoader, built for one device, one user, a daily window and a limit count,
 * passes checkDBAccess until that many entries exist, and that each user keeps a separate count.
 * They also test deletion: an entry still inside the window is kept, while CycleLimitManager
 * removes a row inserted with an older time.
 */
package com.xiaomi.shop.frequencylimitlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.xiaomi.shop.frequencylimitlib.bean.YPFrequencyLimitTimeUnit;
import com.xiaomi.shop.frequencylimitlib.utils.LimitTimeLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FrequencyLimitTest {

    /**
     * All loaders share the device id and the DAY unit, so only the user and the limit differ
     * between cases.
     */
    private LimitTimeLoader loader(String user, int limit) {
        return new LimitTimeLoader.Builder()
                .application(RuntimeEnvironment.getApplication())
                .deviceID("device")
                .userID(user)
                .timeUnit(YPFrequencyLimitTimeUnit.DAY)
                .limitNum(limit)
                .build();
    }

    @Test
    public void limitIsReachedAfterThatManyEntriesInTheWindow() {
        LimitTimeLoader loader = loader("u1", 2);
        assertTrue(loader.checkDBAccess());
        assertTrue(loader.insertDBEntry() > 0);
        assertTrue(loader.checkDBAccess());
        loader.insertDBEntry();
        assertFalse(loader.checkDBAccess());
        // another user of the same device has its own count
        assertTrue(loader("u2", 2).checkDBAccess());
    }

    @Test
    public void zeroLimitNeverPassesAndCleanupKeepsRowsOfTheWindow() {
        assertFalse(loader("u3", 0).checkDBAccess());
        LimitTimeLoader loader = loader("u4", 1);
        loader.insertDBEntry();
        // The entry just inserted falls inside today's window, so deleting removes nothing and the
        // limit of one still blocks access.
        assertEquals(0, loader.deleteDBEntry());
        assertFalse(loader.checkDBAccess());
        CycleLimitManager manager = CycleLimitManager.getInstance(RuntimeEnvironment.getApplication());
        // The row is inserted with time 1000 and deleted against 2000, so it falls outside and
        // exactly one row is reported removed.
        manager.insertData("device_u5", 1000L, 1, "DAY", 1);
        assertEquals(1, manager.deleteData("device_u5", 2000L));
    }
}
