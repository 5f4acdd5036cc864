/*
 * Checks that the manifest registers MiFileProvider under the test's authority, and that the
 * standard FileProvider path rules apply through it. The first test writes a three-byte file to
 * the cache folder, turns it into a content URI, and reads its name and size back through the
 * content resolver. The second test asks for a URI for a file outside every shared folder and
 * expects a refusal.
 */
package com.xiaomi.shop.utils;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import androidx.core.content.FileProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

/**
 * A plain Application replaces the app's own class, so the app's start code does not run, and the
 * provider is created by hand.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MiFileProviderTest {

    private static final String AUTHORITY = "com.xiaomi.shop.mishop.self.fileprovider";

    @Test
    public void sharesAFileThroughTheManifestAuthority() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Resolving by authority reads the merged manifest, and the class name it gives must be
        // MiFileProvider.
        ProviderInfo info = app.getPackageManager().resolveContentProvider(AUTHORITY, 0);
        assertEquals(MiFileProvider.class.getName(), info.name);
        // Robolectric does not create providers on its own, so this one is built and attached with
        // the manifest's info before the resolver can route queries to it.
        Robolectric.buildContentProvider(MiFileProvider.class).create(info);

        File file = new File(app.getCacheDir(), "poster.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{1, 2, 3});
        }
        // getUriForFile maps the file through the provider's configured roots, so the cache folder
        // must be among them for a URI to come back.
        Uri uri = FileProvider.getUriForFile(app, AUTHORITY, file);
        assertEquals("content", uri.getScheme());
        assertEquals(AUTHORITY, uri.getAuthority());
        // With a null projection, FileProvider answers with its default columns, display name and
        // size, in a single row.
        try (Cursor c = app.getContentResolver().query(uri, null, null, null, null)) {
            c.moveToFirst();
            assertEquals("poster.jpg", c.getString(c.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(3, c.getLong(c.getColumnIndex(OpenableColumns.SIZE)));
        }
    }

    @Test(expected = IllegalArgumentException.class)
    public void refusesAFileOutsideTheSharedFolders() {
        Application app = RuntimeEnvironment.getApplication();
        ProviderInfo info = app.getPackageManager().resolveContentProvider(AUTHORITY, 0);
        Robolectric.buildContentProvider(MiFileProvider.class).create(info);
        // /proc/version lies under no shared root, so getUriForFile throws the
        // IllegalArgumentException that the annotation expects.
        FileProvider.getUriForFile(app, AUTHORITY, new File("/proc/version"));
    }
}
