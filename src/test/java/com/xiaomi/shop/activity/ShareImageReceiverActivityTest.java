/*
 * Registers Gallery, which reports image/jpeg for any URI, and sends an ACTION_SEND intent
 * carrying a content URI under its authority to ShareImageReceiverActivity. The test checks that
 * the activity started a page with pluginId 111 and a url holding the MD5 of the URI string as its
 * key, and that the activity finished itself. The same key must map back to the URI in the
 * ImageURIManager singleton.
 */
package com.xiaomi.shop.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.xiaomi.shop2.model.ImageURIManager;
import com.xiaomi.spmstatsdk.utils.StrUtil;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** An image shared to the shop (ACTION_SEND) opens the contest's upload page with the image's key. */
@RunWith(RobolectricTestRunner.class)
public class ShareImageReceiverActivityTest {

    /** A gallery that answers every picture as a JPEG. */
    public static class Gallery extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return "image/jpeg"; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @After
    public void releasePicasso() throws Exception {
        com.xiaomi.shop.AppStart.releasePicasso();
    }

    @Test
    public void sharedJpegOpensTheUploadPageWithItsKey() {
        // The authority matches the URI below, so a type lookup on that URI through the resolver
        // reaches Gallery.
        Robolectric.buildContentProvider(Gallery.class).create("gallery.test");
        Uri image = Uri.parse("content://gallery.test/images/1");
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, image);
        ShareImageReceiverActivity activity = Robolectric.buildActivity(ShareImageReceiverActivity.class, send).setup().get();

        Intent page = shadowOf(activity).getNextStartedActivity();
        assertNotNull(page);
        assertEquals("111", page.getStringExtra("pluginId"));
        // The key is recomputed from the URI's string form, so a change in how the activity
        // derives it breaks both this url check and the lookup below.
        String key = StrUtil.md5(image.toString());
        assertEquals("https://www.store.example/visual/award/upload?paths=" + key + "&groupType=1", page.getStringExtra("url"));
        assertEquals(image, ImageURIManager.getInstance().getImageURI(key));
        // The receiver only hands the image on, so it must finish once it has started the page.
        assertTrue(activity.isFinishing());
    }
}
