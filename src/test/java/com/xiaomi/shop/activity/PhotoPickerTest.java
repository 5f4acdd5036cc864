/*
 * Tests PhotoPickerActivity against the Media provider registered under the media authority, which
 * answers every query with one row pointing at a real PNG in the cache directory. The static path
 * field is shared between the test and the provider, and the test must set it before building the
 * picker, whose queries read it. The test waits for the grid to fill, taps the photo cell and then
 * opens the album list from the grid's header. It confirms with the OK button and expects
 * RESULT_OK with the written file's path as the only pick.
 */
package com.xiaomi.shop.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.xiaomi.shop.R;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The comment's photo picker on a device with a camera photo: its grid shows the photo and a tap picks it. */
@RunWith(RobolectricTestRunner.class)
public class PhotoPickerTest {

    /** The device's media store, holding one camera photo. */
    public static class Media extends ContentProvider {
        /**
         * The field is static so the test can set it before Robolectric creates the provider
         * instance; every row returns it for the DATA column.
         */
        static String path;

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return "image/png"; }
        /**
         * Ignores the selection, the arguments and the sort order, so every query yields exactly
         * one row whose values follow the caller's projection order.
         */
        @Override public Cursor query(Uri u, String[] projection, String s, String[] a, String o) {
            MatrixCursor rows = new MatrixCursor(projection);
            Object[] row = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                String column = projection[i];
                // DATA gets the file path, the bucket name gets Camera, the bucket id gets "1" and
                // any other column gets the integer 1; a projection of {_id, DATA} gives the row
                // {1, path}.
                row[i] = MediaStore.Images.Media.DATA.equals(column) ? path
                        : MediaStore.Images.Media.BUCKET_DISPLAY_NAME.equals(column) ? "Camera"
                        : MediaStore.Images.Media.BUCKET_ID.equals(column) ? "1" : 1;
            }
            rows.addRow(row);
            return rows;
        }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @After
    public void releasePicasso() throws Exception {
        com.xiaomi.shop.AppStart.releasePicasso();
    }

    @Test
    public void aCameraPhotoShowsInTheGridAndATapPicksIt() throws Exception {
        File dcim = new File(RuntimeEnvironment.getApplication().getCacheDir(), "DCIM/Camera");
        dcim.mkdirs();
        File photo = new File(dcim, "1.png");
        // Writes a real 40x30 PNG, so any code that decodes the file for a thumbnail finds a valid
        // image.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", photo);
        Media.path = photo.getPath();
        // Registering under the media authority routes content queries for media store URIs to
        // this provider.
        Robolectric.buildContentProvider(Media.class).create("media");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoPickerActivity.class)
                .putExtra(PhotoPickerActivity.EXTRA_MAX_SELECTED_COUNT, 1); // as the add-comment screen opens it
        PhotoPickerActivity picker = Robolectric.buildActivity(PhotoPickerActivity.class, intent).setup().visible().get();
        ListView grid = picker.findViewById(R.id.photo_view);
        // Runs at most 50 rounds, each advancing the main looper and sleeping briefly so that
        // background loading can post back, until the list has at least two children.
        for (int i = 0; i < 50 && grid.getChildCount() < 2; i++) { // the header, then the photos' row
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Child 1 is the first row of photos, and image1 is the cell the test taps.
        View cell = grid.getChildAt(1).findViewById(R.id.image1);
        assertTrue(cell.isShown() && cell.getWidth() > 0 && cell.getHeight() > 0);
        cell.performClick();
        // The title formatted with a count of 1 shows that the tap selected the photo.
        assertEquals(picker.getString(R.string.photo_lib_title, 1), ((TextView) picker.findViewById(R.id.title)).getText().toString());

        // the grid's header leads to the album list
        View albums = grid.getChildAt(0).findViewById(R.id.lib_btn);
        assertTrue(albums.isShown() && albums.getHeight() > 0);
        // Opening the album list switches the title to the select-album string and shows lib_view.
        albums.performClick();
        assertEquals(picker.getString(R.string.photo_lib_select_lib), ((TextView) picker.findViewById(R.id.title)).getText().toString());
        assertTrue(picker.findViewById(R.id.lib_view).isShown());

        // The selection survives the switch to the album list, so OK returns the single picked
        // path.
        picker.findViewById(R.id.title_ok).performClick();
        ArrayList<String> picked = shadowOf(picker).getResultIntent().getStringArrayListExtra(PhotoPickerActivity.EXTRA_SELECTED_PHOTO);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(photo.getPath(), picked.get(0));
    }
}
