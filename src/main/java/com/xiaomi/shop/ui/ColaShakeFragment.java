/*
 * Runs a timed shake game on a ShakeSensor that reports back through mShakeInterface. onStart
 * stamps the start time and fetches the vibrator. onChange animates the can, vibrates and steps a
 * progress image by the reported pool. onStop records the elapsed time. The sensor is started and
 * reset on each resume and stopped on pause, which also cancels vibration. The fastest time is
 * kept in a long preference, and a finished shake opens the success fragment with that attempt's
 * time.
 */
package com.xiaomi.shop.ui;

import android.app.Service;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.xiaomi.shop.R;
import com.xiaomi.shop.activity.BaseActivity;
import com.xiaomi.shop.util.LogUtil;
import com.xiaomi.shop.util.Utils;

public class ColaShakeFragment extends BaseFragment {
    private static final String TAG = "ColaShakeFragment";
    private TextView mTryMore;
    private ImageView mProcessImage;
    private ShakeSensor mSensor;
    /**
     * The sensor is given this as its pool limit, and onChange divides the reported pool by it to
     * pick a progress image.
     */
    private static final int POOL_SIZE = 600;
    private ImageView mImage;
    private Vibrator mVibrator;
    private static final int VIBRATE_TIME = 700;
    private TextView mBestTimeView;
    private long mBestTime;
    /**
     * Preference key for the best time in milliseconds; the default of 0 means no time has been
     * saved yet.
     */
    private static final String PREF_BEST_TIME = "cocacola_pref_best_time";
    private long mShakeStartTime;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.cola_shake_fragment,container, false);
        mProcessImage = (ImageView) view.findViewById(R.id.shake_process);
        mImage = (ImageView) view.findViewById(R.id.shake_image);
        mBestTimeView = (TextView) view.findViewById(R.id.best_time);
        mTryMore = (TextView)view.findViewById(R.id.cola_try_more);
        return view;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mTryMore.setVisibility(View.GONE);
        mSensor = new ShakeSensor(getActivity());
        mSensor.setShakeInterface(mShakeInterface);
        mSensor.setPoolLimit(POOL_SIZE);
        mBestTime = Utils.Preference.getLongPref(getActivity(), PREF_BEST_TIME, 0);
        // A stored best of 12345 ms is shown as 12.345 seconds through the format string; with no
        // record the view keeps its layout text.
        if (mBestTime > 0) {
            mBestTimeView.setText(String.format(getString(R.string.cola_best_time),
                            mBestTime / 1000f));
        }
    }

    public void onResume() {
        super.onResume();
        getActivity().setTitle(R.string.cola_title);
        if (mSensor != null) {
            mSensor.startMonitor();
            mSensor.reset();
        }
    }

    @Override
    public void onPause() {
        if (mSensor != null) {
            mSensor.stopMonitor();
        }
        // mVibrator is only assigned once a shake starts, hence the null check; cancelling here
        // stops the repeating pattern started in onChange.
        if (mVibrator != null) {
            mVibrator.cancel();
        }

        super.onPause();
    }

    private ShakeSensor.ShakeInterface mShakeInterface = new ShakeSensor.ShakeInterface() {

        @Override
        public void onStart() {
            mShakeStartTime = System.currentTimeMillis();
            mVibrator = (Vibrator) getActivity().getSystemService(Service.VIBRATOR_SERVICE);
            mTryMore.setVisibility(View.VISIBLE);
        }

        @Override
        public void onStop() {
            Vibrator vibrator = (Vibrator) getActivity().getSystemService(Service.VIBRATOR_SERVICE);
            vibrator.vibrate(VIBRATE_TIME);
            long timespan = System.currentTimeMillis() - mShakeStartTime;
            // A zero best means nothing is stored, so the first finished time becomes the record;
            // later times must be strictly shorter to replace it.
            if (mBestTime == 0 || timespan < mBestTime) {
                Utils.Preference.setLongPref(getActivity(), PREF_BEST_TIME, timespan);
                mBestTime = timespan;
            }

            Bundle data = new Bundle();
            data.putLong("com.xiaomi.shop.extra_shake_time", timespan);
            ((BaseActivity) getActivity()).showFragment(
                    "tag_shake_success_fragment", data, false);
        }

        @Override
        public void onChange(int pool, boolean isShake) {
            if (!isShake) {
                mImage.setBackgroundResource(R.drawable.cola_shake);
                AnimationDrawable frameAnimation = (AnimationDrawable) mImage.getBackground();
                frameAnimation.stop();
                mVibrator.cancel();
            } else {
                mImage.setBackgroundResource(R.drawable.cola_shake);
                AnimationDrawable frameAnimation = (AnimationDrawable) mImage.getBackground();
                frameAnimation.start();
                // Entries alternate off and on, starting with a 0 ms pause and ending with a 700
                // ms pause; repeat index 0 loops the whole pattern until cancel is called.
                long[] patern = {0,150,100,150,100,150,VIBRATE_TIME};  
                mVibrator.vibrate(patern, 0);
            }
            LogUtil.d(TAG, "pool:" + pool);
            // Ratios are checked from highest down, so pool 420 gives 0.7 and coco60; a pool of 60
            // or less matches no branch and leaves the current image in place.
            if (pool / (float) POOL_SIZE > 0.8) {
                mProcessImage.setImageResource(R.drawable.coco80);
            } else if (pool / (float) POOL_SIZE > 0.6) {
                mProcessImage.setImageResource(R.drawable.coco60);
            } else if (pool / (float) POOL_SIZE > 0.4) {
                mProcessImage.setImageResource(R.drawable.coco40);
            } else if (pool / (float) POOL_SIZE > 0.1) {
                mProcessImage.setImageResource(R.drawable.coco20);
            }

        }
    };
}
