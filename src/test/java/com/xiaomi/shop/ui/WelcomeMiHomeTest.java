/*
 * Fakes a Wi-Fi connection with a chosen SSID and address, sends the connectivity broadcast, and
 * returns the first service the app started in reply, skipping plugin-update starts. One test
 * expects the welcome service intent for store 1, then runs that service and checks that its
 * notification opens MainActivity. The other test expects no start at all for a different SSID.
 */
package com.xiaomi.shop.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.xiaomi.shop.WelcomeMiHomeService;
import com.xiaomi.shop.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;

/** In-store welcome: the store Wi-Fi's connectivity broadcast starts the service, which posts the welcome notice. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeMiHomeTest {

    @After
    public void releasePicasso() throws Exception {
        com.xiaomi.shop.AppStart.releasePicasso();
    }

    /**
     * ssid is passed with its quotes, in the form WifiInfo reports it. lastOctet sets the last
     * byte of an address whose first three bytes are fixed.
     */
    private static Intent connectTo(String ssid, int lastOctet) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        // inside the store range the code keeps until the server's list is fetched
        shadowOf(info).setInetAddress(InetAddress.getByAddress(new byte[] {10, (byte) 208, 85, (byte) lastOctet}));
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(app).clearStartedServices(); // those the app's start made
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        Intent next;
        do { // the start's plugin check comes from a background queue, at any time
            next = shadowOf(app).getNextStartedService();
        } while (next != null && next.getComponent() != null
                && next.getComponent().getClassName().equals("com.xiaomi.shop2.service.PluginUpdateService"));
        // Null when nothing other than the plugin check was started.
        return next;
    }

    @Test
    public void storeWifiStartsTheWelcomeWhichNotifiesSignedOutUsersToTheHome() throws Exception {
        // Octet 7 keeps the address within the fixed store range.
        Intent started = connectTo("\"MiHome\"", 7);
        assertEquals("MIHOME_WIFI_SERVICE_ACTION", started.getAction());
        assertEquals(1, started.getIntExtra("com.xiaomi.shop.extra_mihome_id", 0));

        // Creates the service and delivers the captured intent as start id 1, with flags 0.
        Robolectric.buildService(WelcomeMiHomeService.class, started).create().startCommand(0, 1);
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification id 0 is where the welcome must be posted.
        Notification n = shadowOf(nm).getNotification(0);
        // The notice's content intent, taken out of its PendingIntent, must target MainActivity.
        assertEquals(MainActivity.class.getName(),
                shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void otherWifiStartsNothing() throws Exception {
        // Uses the same octet as the other test, so the SSID is the only difference.
        assertNull(connectTo("\"Cafe\"", 7));
    }
}
