package com.xiaomi.shop;

import android.content.ContentProviderClient;

import org.robolectric.RuntimeEnvironment;

/** The start's plugin setup, as a test that signs in needs it done first. */
public final class AppStart {

    private AppStart() {
    }

    /**
     * Makes sure the plugin provider is up: its process setup (which the start's plugin queue
     * otherwise runs at any time) clears a sign-in made before it once.
     */
    public static void settle() {
        ContentProviderClient client = RuntimeEnvironment.getApplication().getContentResolver()
                .acquireContentProviderClient("com.xiaomi.shop2.plugin.provider.PluginLoadProvider");
        if (client != null) {
            client.close();
        }
    }
}
