/*
 * Drives FestivalAlarmReceiver directly with three intents and checks the results in Robolectric's
 * shadow notification and alarm managers. It then opens FestivalActivity the way the notice would
 * and follows its button. The first test keeps one receiver and one application across all its
 * steps, so the notice count after the unknown action rests on the new-year notice posted before
 * it.
 */
package com.xiaomi.shop.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.ImageView;

import com.xiaomi.shop.R;
import com.xiaomi.shop.activity.FestivalActivity;
import com.xiaomi.shop.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Festival reminders: a fired one posts a notice that opens the festival page; boot sets only those not shown yet. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FestivalAlarmTest {

    @Test
    public void firedAlarmNotifiesAndBootSetsOnlyTheOthers() {
        // Both system services come from the same test application, so their shadows see
        // everything the receiver posted or scheduled through it.
        Context context = RuntimeEnvironment.getApplication();
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        FestivalAlarmReceiver receiver = new FestivalAlarmReceiver();
        receiver.onReceive(context, new Intent(FestivalAlarmReceiver.ACTION_NOTIFY_NEW_YEAR));
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(nm).size());
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals(context.getString(R.string.new_year_title), n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // The saved intent is the one wrapped in the notice's PendingIntent. Checking its
        // component and action shows that tapping the notice opens FestivalActivity for the same
        // festival.
        Intent opens = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(FestivalActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals(FestivalAlarmReceiver.ACTION_NOTIFY_NEW_YEAR, opens.getAction());

        // an unknown action posts nothing
        receiver.onReceive(context, new Intent("com.xiaomi.shop.unknown"));
        assertEquals(1, shadowOf(nm).size());

        // on boot the other two festivals are set again, the one already shown is not
        receiver.onReceive(context, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(2, shadowOf(alarms).getScheduledAlarms().size());
    }

    /**
     * This overrides the class-level Config, so this screen is built under the app's own
     * application class rather than a bare Application.
     */
    @Test
    @Config(application = com.xiaomi.shop.MainApplication.class)
    public void theNotifiedScreenShowsItsPictureAndItsButtonOpensTheShop() {
        Intent notified = new Intent(FestivalAlarmReceiver.ACTION_NOTIFY_NEW_YEAR)
                .setClass(RuntimeEnvironment.getApplication(), FestivalActivity.class);
        FestivalActivity screen = Robolectric.buildActivity(FestivalActivity.class, notified).setup().get();
        // setup() runs the activity from create through resume, and idling the main looper then
        // lets posted work such as layout finish before sizes are read.
        shadowOf(Looper.getMainLooper()).idle();
        ImageView picture = screen.findViewById(R.id.festival);
        assertTrue(picture.isShown() && picture.getWidth() > 0 && picture.getHeight() > 0 && picture.getDrawable() != null);
        Button shop = screen.findViewById(R.id.launchShop);
        assertTrue(shop.isShown() && shop.getHeight() > 0);
        assertEquals("进入商城", shop.getText().toString());
        // The click starts MainActivity through the activity, so Robolectric records it as the
        // next started activity instead of launching it.
        shop.performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
