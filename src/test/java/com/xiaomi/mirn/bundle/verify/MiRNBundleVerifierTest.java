/*
 * Tests MiRNBundleVerifier.verifyBundleInfoList, which compares the cached bundle infos with the
 * remote list and sets isNeedUpdate on the remote entries. There are four cases: the same cached
 * bundle, a changed MD5, a cached file that no longer exists, and no cache at all.
 */
package com.xiaomi.mirn.bundle.verify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.xiaomi.mirn.env.entity.MiRNBundleInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.List;

// MainApplication does not compile on this branch yet: a plain Application hosts the test.
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MiRNBundleVerifierTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Writes the text as UTF-8 into a fresh file in the rule's temporary folder.
     */
    private File bundle(String text) throws Exception {
        File f = tmp.newFile();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(text.getBytes("UTF-8"));
        }
        return f;
    }

    /**
     * A null file leaves both bundle paths unset, which is how the remote entries are built here.
     */
    private static MiRNBundleInfo info(String module, String md5, File file) {
        MiRNBundleInfo info = new MiRNBundleInfo();
        info.setModule(module);
        info.setMd5(md5);
        if (file != null) {
            info.setBundlePath(file.getParent());
            info.setBundlePathFileName(file.getPath());
        }
        return info;
    }

    @Test
    public void remoteBundleIsDownloadedUnlessTheSameBundleIsCached() throws Exception {
        File cached = bundle("cached");
        List<MiRNBundleInfo> same = MiRNBundleVerifier.verifyBundleInfoList(
                Collections.singletonList(info("home", "m1", cached)), Collections.singletonList(info("home", "m1", null)));
        // Same module and MD5, and the cached file exists: no update is needed.
        assertFalse(same.get(0).isNeedUpdate());

        List<MiRNBundleInfo> changed = MiRNBundleVerifier.verifyBundleInfoList(
                Collections.singletonList(info("home", "m1", cached)), Collections.singletonList(info("home", "m2", null)));
        // Only the MD5 differs, "m1" cached against "m2" remote: an update is needed.
        assertTrue(changed.get(0).isNeedUpdate());

        List<MiRNBundleInfo> fileGone = MiRNBundleVerifier.verifyBundleInfoList(
                Collections.singletonList(info("home", "m1", new File(tmp.getRoot(), "gone"))), Collections.singletonList(info("home", "m1", null)));
        // The MD5 matches but the cached path names a file that was never created: an update is
        // needed.
        assertTrue(fileGone.get(0).isNeedUpdate());

        List<MiRNBundleInfo> remote = Collections.singletonList(info("cart", "m3", null));
        // With a null cached list, the remote list itself is returned, equal to the input.
        assertEquals(remote, MiRNBundleVerifier.verifyBundleInfoList(null, remote));
    }
}
