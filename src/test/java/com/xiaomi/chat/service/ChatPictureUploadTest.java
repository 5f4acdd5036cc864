/*
 * Sends a picture through the chat intent service's upload action and checks the round trip. The
 * test writes a small file to the app cache. The upload helper registers a throwaway screen as
 * listener, runs the intent synchronously and waits for the callback. The test then opens the link
 * returned in the callback intent and compares what it serves with the bytes written.
 */
package com.xiaomi.chat.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.xiaomi.chat.ChatApp;
import com.xiaomi.shop.AppStart;
import com.xiaomi.shop.LocalServer;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A picture sent in the chat: uploaded in the worker's three steps, its link serves the picture. */
@RunWith(RobolectricTestRunner.class)
public class ChatPictureUploadTest {
    public static class Screen extends Activity implements ChatIntentService.Listener {
        Intent result;

        @Override
        public void onServiceCompleted(String action, Intent callbackIntent) {
            result = callbackIntent;
        }
    }

    @After
    public void releasePicasso() throws Exception {
        AppStart.releasePicasso();
    }

    private static Intent upload(File picture) throws Exception {
        Screen screen = Robolectric.buildActivity(Screen.class).create().get();
        // Registered only for one upload; the finally block unregisters it even when the wait
        // fails.
        ChatIntentServiceAction action = new ChatIntentServiceAction("com.xiaomi.chat_upload_image", screen);
        ChatIntentService.registerAction(action);
        try {
            Robolectric.buildService(ChatIntentService.class).create().get().onHandleIntent(new Intent("com.xiaomi.chat_upload_image")
                    .putExtra("com.xiaomi.chat.extra_michat_upload_image_path", picture.getPath())
                    .putExtra("com.xiaomi.chat.extra_msg_id", "m1"));
            // Blocks until the listener callback has stored a result intent.
            AppStart.await(() -> screen.result != null);
            return screen.result;
        } finally {
            ChatIntentService.unregisterAction(action);
        }
    }

    @Test
    public void pictureIsUploadedAndItsLinkServesIt() throws Exception {
        LocalServer.start();
        ChatApp.getInstance();
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "sent.jpg");
        // Written verbatim to the file; the download must return exactly these bytes, so any
        // change to the content on the way fails the comparison.
        byte[] bytes = {(byte) 0xFF, (byte) 0xD8, 13, 10, 45, 45, 1, 2, 3, (byte) 0xFF, (byte) 0xD9};
        Files.write(picture.toPath(), bytes);
        Intent sent = upload(picture);
        // The default false makes a missing result extra count as a failure.
        assertTrue(sent.getBooleanExtra("extra_michat_action_result", false));
        try (InputStream in = new URL(sent.getStringExtra("com.xiaomi.chat.extra_michat_upload_image_link")).openStream()) {
            assertArrayEquals(bytes, in.readAllBytes());
        }
    }
}
