/*
 * Builds a protobuf stats event, saves it through the upload manager's cache-file method, then
 * reads the file back, decrypts it with AESUtil.unEncrpt and parses it again. The test passes only
 * if the event id and time survive that round trip unchanged.
 */
package com.xiaomi.mobilestats.post;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.xiaomi.mobilestats.data.ProtoMsg$StatsMsg$Event;
import com.xiaomi.mobilestats.post.entity.PBRequestEntity;
import com.xiaomi.spmstatsdk.utils.AESUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.FileReader;

/** An encoded stats event goes through the upload path's cache file and reads back unchanged. */
@RunWith(RobolectricTestRunner.class)
public class PostClientRequestManagerTest {
    /**
     * Runs after each test in this class, whether the test passed or failed.
     */
    @After
    public void releasePicasso() throws Exception {
        com.xiaomi.shop.AppStart.releasePicasso();
    }

    @Test
    public void eventIsCachedEncryptedAndReadsBack() throws Exception {
        byte[] event = ProtoMsg$StatsMsg$Event.newBuilder().setType("event").setEventId("buy")
                .setTime(99L).build().toByteArray();

        // The returned string is the path of the cache file that was written.
        String path = PostClientRequestManager.getInstance()
                .saveProtoInfoToCacheFile(new PBRequestEntity(7, event));

        // The path doubles as the assertion message, so a failure shows which file name came back.
        assertTrue(path, path.endsWith("_event.json"));
        String line;
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            // Only the first line is read, so the whole encrypted event is expected to sit on one
            // line.
            line = reader.readLine();
        }
        ProtoMsg$StatsMsg$Event back = ProtoMsg$StatsMsg$Event.parseFrom(AESUtil.unEncrpt(line));
        assertEquals("buy", back.getEventId());
        assertEquals(99L, back.getTime());
    }
}
