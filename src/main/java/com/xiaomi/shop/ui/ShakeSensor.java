/*
 * Detects a shake and measures its strength. Once any floored linear-acceleration component passes
 * SHAKE_EXTENT_LIMIT, every later event adds its absolute components to a pool, which is reported
 * through ShakeInterface.onChange. Callers set the interface and an optional pool limit, then call
 * startMonitor. stopMonitor unregisters the listener, and reset clears the pool and the started
 * state for a new shake.
 */
package com.xiaomi.shop.ui;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.xiaomi.shop.util.LogUtil;

/**
 * 检测摇一摇的公共类
 */
public class ShakeSensor {

    private static final String TAG = "ShakeSensor";

    private ShakeInterface mInterface;
    private Context mContext;

    private int SHAKE_EXTENT_LIMIT = 6;
    /**
     * Sum of the absolute floored components received since the shake started.
     */
    private int mShakePool; 
    private boolean mStarted;
    /**
     * A value of zero or less disables the limit. Otherwise onStop is called on each event once
     * the pool exceeds it, until reset clears mStarted.
     */
    private int mPoolLimit;

    private SensorEventListener mSensorEventListener = new SensorEventListener() {

        @Override
        public void onSensorChanged(SensorEvent event) {
            float[] values = event.values;
            double x = Math.floor(values[0]);
            double y = Math.floor(values[1]);
            double z = Math.floor(values[2]);
            // Negative values are floored and then raised by one; for example, 7.8 becomes 7 and
            // -2.5 becomes -2.
            x = x < 0 ? x + 1 : x;
            y = y < 0 ? y + 1 : y;
            z = z < 0 ? z + 1 : z;
            LogUtil.d(TAG, x + "\t" + y + "\t" + z);
            boolean update = false;
            if ((x > SHAKE_EXTENT_LIMIT || y > SHAKE_EXTENT_LIMIT
                || z > SHAKE_EXTENT_LIMIT)) {
                update = true;
                // A shake starts only if an interface is set. Without one, mStarted stays false
                // and nothing accumulates.
                if (!mStarted && mInterface != null) {
                    mStarted = true;
                    mInterface.onStart();
                }
            }
            if (mStarted) {
                // Example: (7.8, -2.5, 0.3) becomes 7, -2 and 0, which exceeds 6 and adds 9 to the
                // pool. update tells onChange whether this event itself crossed the threshold.
                mShakePool += Math.abs(x) + Math.abs(y) + Math.abs(z);
                if (mInterface != null) { 
                    mInterface.onChange(mShakePool, update);
                    if (mPoolLimit > 0 && mShakePool > mPoolLimit) {
                        mInterface.onStop();
                    }
                }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    public void setPoolLimit(int limit) {
        mPoolLimit = limit;
    }

    public ShakeSensor(Context context) {
        mContext = context;
    }

    public void startMonitor() {
        SensorManager sm = (SensorManager) mContext
                .getSystemService(Context.SENSOR_SERVICE);
        Sensor s = sm.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION);
        sm.registerListener(mSensorEventListener, s,
                SensorManager.SENSOR_DELAY_NORMAL);
    }

    public void reset() {
        mShakePool = 0;
        mStarted = false;
    }

    /**
     * Clears only the pool, so a shake that has already started keeps accumulating from zero.
     */
    public void resetPool() {
        mShakePool = 0;
    }

    public int getPool() {
        return mShakePool;
    }

    public void stopMonitor() {
        SensorManager sm = (SensorManager) mContext
                .getSystemService(Context.SENSOR_SERVICE);
        sm.unregisterListener(mSensorEventListener);
    }

    public void setShakeInterface(ShakeInterface si) {
        mInterface = si;
    }

    public static interface ShakeInterface {
        public void onStart();
        public void onStop();
        public void onChange(int shakePool, boolean update);
    }
}
