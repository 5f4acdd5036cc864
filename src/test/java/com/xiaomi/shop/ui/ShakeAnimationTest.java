/*
 * Adds a shadow linear-acceleration sensor before the activity starts, sends one strong reading
 * and then one weak reading to its listeners, and checks that the shake image's frame animation
 * first runs and then stops. A tag lookup first confirms that the activity holds a
 * ColaShakeFragment.
 */
package com.xiaomi.shop.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;

import com.xiaomi.shop.AppStart;
import com.xiaomi.shop.R;
import com.xiaomi.shop.activity.ColaShakeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/** The cola plays its frame animation while the phone shakes (the popcorn's: LuckyShakeTest). */
@RunWith(RobolectricTestRunner.class)
public class ShakeAnimationTest {

    @After
    public void releasePicasso() throws Exception {
        AppStart.releasePicasso();
    }

    @Test
    public void theColaAnimatesWhileThePhoneShakesAndStopsWhenItEases() {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_LINEAR_ACCELERATION);
        // The sensor is added before the activity is built, so it is already present when the
        // activity and its fragment set up.
        shadowOf(sensors).addSensor(sensor);
        ColaShakeActivity activity = Robolectric.buildActivity(ColaShakeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag(ColaShakeActivity.TAG_SHAKE_FRAGMENT) instanceof ColaShakeFragment);

        // A reading of 8 on the x axis, with y and z at 0, must count as shaking, while 2 must
        // count as eased. The threshold the screen uses therefore lies between the two.
        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(sensor, new float[] {8, 0, 0}).build(), sensor);
        // The image's background must be an AnimationDrawable; otherwise the cast throws.
        assertTrue(((AnimationDrawable) activity.findViewById(R.id.shake_image).getBackground()).isRunning());
        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(sensor, new float[] {2, 0, 0}).build(), sensor);
        assertFalse(((AnimationDrawable) activity.findViewById(R.id.shake_image).getBackground()).isRunning());
    }
}
