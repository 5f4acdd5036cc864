/*
 * Runs a shake-to-win draw. A linear-acceleration listener or a tap on the bottom bar calls
 * shake(), which checks login, vibrates, starts the popcorn animation and sends a request through
 * a RequestLoader. onLoadFinished reads the ShakeResult code and either hands the prize details to
 * a success fragment or shows a random failure message via onShakeFailed, which keeps the
 * animation going for at least SHAKE_MIN_TIME. mIsShaking blocks new draws while one is in flight,
 * and mIsNoMore blocks them once no chances remain for today. The sensor listener is registered
 * only between onResume and onPause.
 */
package com.xiaomi.shop.ui;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xiaomi.shop.R;
import com.xiaomi.shop.activity.BaseActivity;
import com.xiaomi.shop.activity.ShakeActivity;
import com.xiaomi.shop.loader.RequestLoader;
import com.xiaomi.shop.model.ShakeResult;
import com.xiaomi.shop.request.HostManager;
import com.xiaomi.shop.request.Request;
import com.xiaomi.shop.util.Device;
import com.xiaomi.shop.util.LogUtil;
import com.xiaomi.shop.util.ToastUtil;
import com.xiaomi.shop.util.Utils;
import com.xiaomi.shop.xmsf.account.LoginManager;

import java.util.Random;

public class ShakeFragment extends BaseFragment {

    private static final String TAG = "ShakeFragment";
    /**
     * Loader id passed to the LoaderManager. REQUEST_CODE_SHAKE is a separate tag matched against
     * Result.mRequestCode, so the two play different roles even though both are 0.
     */
    private static final int REQUEST_LOADER = 0;
    private static final int REQUEST_CODE_SHAKE = 0;

    // 加速度变化阈值
    private static final int SHAKE_LIMIT = 10;
    // 摇一摇最短的时间
    private static final int SHAKE_MIN_TIME = 1500;
    // 震动时间毫秒数
    private static final int VIBRATE_TIME = 300;

    private ImageView mImage;
    private TextView mTextFirstLine;
    private TextView mTextSecondLine;
    private TextView mTextTips;
    private LinearLayout mShakeBottom;

    private Handler mHandler;
    /**
     * Wall-clock time in ms at which the current shake animation started. onShakeFailed measures
     * elapsed time from it.
     */
    private long mShakeTime;
    /**
     * True from shake() until a failure result has been shown. While it is set, further shakes and
     * taps are ignored.
     */
    private boolean mIsShaking;
    /**
     * Set when no draws remain for today, either from the stored preference in onViewCreated or by
     * showFailedString. Nothing in this fragment clears it.
     */
    private boolean mIsNoMore;
    /**
     * Assigned in onCreateLoader, which initLoader runs when no loader with REQUEST_LOADER exists,
     * so shake() can use it right after initLoader.
     */
    private RequestLoader mLoader;

    private SensorEventListener mSensorEventListener = new SensorEventListener() {

        @Override
        public void onSensorChanged(SensorEvent event) {
            float[] values = event.values;
            float x = values[0];
            float y = values[1];
            float z = values[2];
            // A single axis above 10 m/s² is enough. A burst of such events during one shake calls
            // shake() repeatedly, and the mIsShaking guard there drops all but the first.
            if ((Math.abs(x) > SHAKE_LIMIT || Math.abs(y) > SHAKE_LIMIT
                    || Math.abs(z) > SHAKE_LIMIT)) {
                LogUtil.d(TAG, "x轴加速度" + x + "；y轴加速度" + y + "；z轴加速度" + z);
                shake();
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    private LoaderManager.LoaderCallbacks<RequestLoader.Result> mRequestLoaderCallback = 
        new LoaderManager.LoaderCallbacks<RequestLoader.Result>() {

        @Override
        public Loader<RequestLoader.Result> onCreateLoader(int id, Bundle args) {
            mLoader = new RequestLoader(getActivity());
            return mLoader;
        }

        @Override
        public void onLoadFinished(Loader<RequestLoader.Result> loader, RequestLoader.Result data) {
            if (data == null) {
                return;
            }
            LogUtil.d(TAG, "onLoadFinished.");
            if (data.mRequestCode == REQUEST_CODE_SHAKE) {    
                // Destroying the loader after each response makes the next initLoader in shake()
                // create a fresh RequestLoader and rebind mLoader instead of redelivering this
                // result.
                getLoaderManager().destroyLoader(REQUEST_LOADER); 
                // Status 0 means the request itself succeeded. The draw outcome is then decided by
                // the code inside the parsed ShakeResult.
                if (data.mStatus == 0) {
                    // 成功
                    ShakeResult shakeResult = ShakeResult.valueOf(data.mData);
                    if (shakeResult == null) {
                        ToastUtil.show(getActivity(), R.string.shake_fail);
                        onShakeFailed(null, true);
                        return;
                    }
                    // Code "1000" is the only branch that reaches onShakeSuccess. Every other path
                    // ends in onShakeFailed.
                    if ("1000".equals(shakeResult.getCode())) {
                        // 成功
                        onShakeSuccess(
                                shakeResult.getProductId(),
                                shakeResult.getSecurityCode(),
                                shakeResult.getProductName(),
                                shakeResult.getImage(),
                                shakeResult.getPrice(),
                                shakeResult.getMarketPrice());
                    } else if ("1005".equals(shakeResult.getCode())) {
                        // 运气不佳
                        String remainNumber = shakeResult.getRemainNumber();
                        // The remaining count is passed on so showFailedString can put it in the
                        // retry tip. Passing null leaves the tip text unchanged.
                        if (remainNumber != null) { 
                            onShakeFailed(shakeResult.getRemainNumber(), true);
                        } else {
                            onShakeFailed(null, true);
                        }
                    } else if ("1002".equals(shakeResult.getCode())) {
                        //已用完机会 
                        onShakeFailed(null, false);
                        // Storing today's formatted date rather than a flag lets onViewCreated
                        // allow draws again on a later day, because the stored string no longer
                        // equals formatToday.
                        String today = Utils.DateTime.formatToday(getActivity());
                        Utils.Preference.setStringPref(getActivity(), "pref_no_chance", today);
                    } else if ("1003".equals(shakeResult.getCode())) { 
                        // 爆米花摇完了
                        onShakeFailed(null, false);
                        String today = Utils.DateTime.formatToday(getActivity());
                        Utils.Preference.setStringPref(getActivity(), "pref_no_chance", today);
                    } else {
                        // 其他错误
                        if (TextUtils.isEmpty(shakeResult.getCode())) {
                            ToastUtil.show(getActivity(), R.string.shake_fail);
                        } else {
                            ToastUtil.show(getActivity(), shakeResult.getCode());
                        }
                        onShakeFailed(null, true);
                    }
                } else {
                    // 失败
                    ToastUtil.show(getActivity(), R.string.shake_fail);
                    onShakeFailed(null, true);
                } 
            }
        }

        @Override
        public void onLoaderReset(Loader<RequestLoader.Result> loader) {
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.shake_fragment, container, false);
        mImage = (ImageView) view.findViewById(R.id.shake_image);
        mTextFirstLine = (TextView) view.findViewById(R.id.shake_text1);
        mTextSecondLine = (TextView) view.findViewById(R.id.shake_text2);
        mShakeBottom = (LinearLayout) view.findViewById(R.id.shake_bottom);
        mTextTips = (TextView) view.findViewById(R.id.shake_tips);

        mTextFirstLine.setVisibility(View.GONE);
        mTextSecondLine.setVisibility(View.GONE); 

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Tapping the bottom bar runs the same shake() path as a physical shake, with the same
        // login and in-flight checks.
        mShakeBottom.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                shake();
            }
        });

        mHandler = new Handler();

        // 检查是否已经没有抽奖机会了
        String noMorePref = Utils.Preference.getStringPref(getActivity(),
                "pref_no_chance", null);
        String today = Utils.DateTime.formatToday(getActivity());
        // today is the receiver, so a missing preference (null) simply compares unequal and leaves
        // draws enabled.
        if (today.equals(noMorePref)) {
            mIsNoMore = true;
            mTextTips.setText(R.string.shake_no_more);
        }
    }

    private void shake() {
        ShakeActivity activity = (ShakeActivity) getActivity();

        // 检查是否已登录
        if (!LoginManager.getInstance().hasLogin()) {
            activity.gotoAccount();
            activity.finish();
            return;
        }

        if (mIsShaking || mIsNoMore) {
            return;
        } else {
            // Texts from a previous failure are hidden before the new draw starts.
            mTextFirstLine.setVisibility(View.GONE);
            mTextSecondLine.setVisibility(View.GONE);
            mIsShaking = true;
            Vibrator v = (Vibrator) activity
                    .getSystemService(Context.VIBRATOR_SERVICE);
            v.vibrate(VIBRATE_TIME);
            // startShakeAnimation also stamps mShakeTime, which onShakeFailed relies on for its
            // minimum display time.
            startShakeAnimation();

            getLoaderManager().initLoader(REQUEST_LOADER, null,
                    mRequestLoaderCallback);
            Request request = new Request(
                    HostManager.getLuckyShake());
            request.addParam("phone_model", Device.MODEL);
            request.addParam("phone_device", Device.DEVICE);

            // The response comes back to mRequestLoaderCallback.onLoadFinished tagged with
            // REQUEST_CODE_SHAKE.
            mLoader.load(REQUEST_CODE_SHAKE, request);
        }
    }
    
    private void onShakeFailed(final String data, final boolean isRetry) {
        // Elapsed time since the animation began. If the answer arrived within SHAKE_MIN_TIME, the
        // result is delayed by the remainder. For example, a reply after 400 ms is shown 1100 ms
        // later, so a failed shake animates for at least 1.5 s.
        final long shakeTime = System.currentTimeMillis() - mShakeTime;
        if (shakeTime <= SHAKE_MIN_TIME) {
            mHandler.postDelayed(new Runnable() {
    
                @Override
                public void run() {
                    // The delayed update is skipped if the fragment is no longer visible when it
                    // runs.
                    if (isVisible()) {
                        showFailedString(data, isRetry);
                        stopShakeAnimation(false);
                        mIsShaking = false;
                    }
                }
    
            }, SHAKE_MIN_TIME - shakeTime);
        } else {
            showFailedString(data, isRetry);
            stopShakeAnimation(false);
            mIsShaking = false;
        }
    }

    /**
     * Packs the prize fields under extra keys and asks the hosting BaseActivity to show the
     * fragment registered as "tag_shake_success_fragment".
     */
    private void onShakeSuccess(
            String productId,
            String securityCode,
            String productName,
            String imageUrl,
            String price,
            String marketPrice) {

        Bundle args = new Bundle();
        args.putString("com.xiaomi.shop.extra_product_id", productId);
        args.putString("com.xiaomi.shop.extra_security_code", securityCode);
        args.putString("com.xiaomi.shop.extra_product_name", productName);
        args.putString("com.xiaomi.shop.extra_image_url", imageUrl);
        args.putString("com.xiaomi.shop.extra_price", price);
        args.putString("com.xiaomi.shop.extra_market_price", marketPrice);

        BaseActivity activity = (BaseActivity) getActivity();
        activity.showFragment("tag_shake_success_fragment", args, false);
    }

    private void startShakeAnimation() {
        mImage.setBackgroundResource(R.drawable.popcorn_shake);
        // Reads back the drawable just set so it can be started. stopShakeAnimation relies on the
        // same cast, so it must only run after this method.
        AnimationDrawable anim = (AnimationDrawable) mImage.getBackground();
        anim.start();
        mShakeTime = System.currentTimeMillis();
    }

    private void stopShakeAnimation(boolean success) {
        AnimationDrawable anim = (AnimationDrawable) mImage.getBackground();
        anim.stop();
        // success picks the popcorn image. Otherwise the failure image replaces the animation
        // frames.
        if (success) {
            mImage.setBackgroundResource(R.drawable.popcorn);
        } else {
            mImage.setBackgroundResource(R.drawable.shake_fail);
        }
    }

    private void showFailedString(String data, boolean isRetry) {
        // isRetry false means no chances remain: the no-more tip is shown and mIsNoMore blocks
        // further shakes. When a retry is allowed, a non-empty remaining count is formatted into
        // the try-again tip; for example, data "2" is inserted into shake_try_again.
        if (!isRetry) {
            mIsNoMore = true;
            mTextTips.setText(R.string.shake_no_more);
        } else if (!TextUtils.isEmpty(data)) {
            mTextTips.setText(getString(R.string.shake_try_again, data));
        }
        mTextFirstLine.setVisibility(View.VISIBLE);
        mTextSecondLine.setVisibility(View.VISIBLE);
        // nextInt(3) yields 0, 1 or 2, which picks one of three failure message pairs at random.
        // The default label shares the text of case 2.
        int index = new Random().nextInt(3);
        switch (index) {
        case 0:
            mTextFirstLine.setText(R.string.shake_fail_1_first);
            mTextSecondLine.setText(R.string.shake_fail_1_second);
            break;
        case 1:
            mTextFirstLine.setText(R.string.shake_fail_2_first);
            mTextSecondLine.setText(R.string.shake_fail_2_second);
            break;
        case 2:
        default:
            mTextFirstLine.setText(R.string.shake_fail_3_first);
            mTextSecondLine.setText(R.string.shake_fail_3_second);
            break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().setTitle(R.string.shake_title);
        SensorManager sm = (SensorManager) getActivity()
                .getSystemService(Context.SENSOR_SERVICE);
        // Linear acceleration excludes gravity, so a phone at rest reads near zero on every axis
        // and the 10 m/s² threshold responds only to movement.
        Sensor s = sm.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION);
        sm.registerListener(mSensorEventListener, s,
                SensorManager.SENSOR_DELAY_NORMAL);
    }

    @Override
    public void onPause() {
        SensorManager sm = (SensorManager) getActivity()
                .getSystemService(Context.SENSOR_SERVICE);
        // Unregistering here pairs with the registration in onResume, so shakes are not detected
        // while the fragment is paused.
        sm.unregisterListener(mSensorEventListener);
        super.onPause();
    }
}
