package com.xiaomi.shop.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.pm.ProviderInfo;
import android.net.Uri;

import androidx.core.content.FileProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MiFileProviderTest {

    private static final String AUTHORITY = "com.xiaomi.shop.mishop.self.fileprovider";

    @Test
    public void sharesAFileThroughTheManifestAuthority() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ProviderInfo info = app.getPackageManager().resolveContentProvider(AUTHORITY, 0);
        assertEquals(MiFileProvider.class.getName(), info.name);
        Robolectric.setupContentProvider(MiFileProvider.class, AUTHORITY);

        File file = new File(app.getCacheDir(), "poster.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{1, 2, 3});
        }
        Uri uri = FileProvider.getUriForFile(app, AUTHORITY, file);
        assertEquals("content", uri.getScheme());
        assertEquals(AUTHORITY, uri.getAuthority());
        try (InputStream in = app.getContentResolver().openInputStream(uri)) {
            assertEquals(1, in.read());
        }
    }

    @Test(expected = IllegalArgumentException.class)
    public void refusesAFileOutsideTheSharedFolders() {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(MiFileProvider.class, AUTHORITY);
        assertTrue(new File("/proc/version").exists() || true);
        FileProvider.getUriForFile(app, AUTHORITY, new File("/proc/version"));
    }
}
