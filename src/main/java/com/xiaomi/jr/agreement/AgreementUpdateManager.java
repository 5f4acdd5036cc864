/*
 * Keeps the user's agreement state in step with the server through one shared instance.
 * checkUpdate fetches update info and opens the update dialog when the reply asks for it, while
 * postAgreementConfirm sends the confirmed ids and keeps them in user preferences until the server
 * accepts them. Both requests retry the same way: a failed or unsuccessful reply schedules the
 * request again on a main-looper handler with a doubling delay, and an offline attempt sets a flag
 * that the network listener turns into one retry on reconnect. init and setAgreementParams must
 * run first.
 */
package com.xiaomi.jr.agreement;

import android.content.Context;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.xiaomi.jr.account.XiaomiAccountManager;
import com.xiaomi.jr.agreement.api.MifiAgreementApi;
import com.xiaomi.jr.base.IAppDelegate;
import com.xiaomi.jr.common.utils.NetworkUtils;
import com.xiaomi.jr.http.MifiHttpManager;
import com.xiaomi.jr.http.NetworkStatusReceiver;
import com.xiaomi.jr.http.model.MiFiResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Agreement update manager
 */
public class AgreementUpdateManager {

    public static final String KEY_AGREEMENT_UPDATE_INFO = "agreement_update_info";

    /**
     * With a limit of 5 and a start of 2000 ms, a request that keeps failing is retried five
     * times, after waits of 2, 4, 8, 16 and 32 seconds, before further automatic attempts are
     * refused.
     */
    private static final int MAX_NUM_OF_RECHECK_UPDATE = 5;
    private static final int MAX_NUM_OF_REPOST_CONFIRM = 5;
    private static final long INITIAL_RECHECK_UPDATE_DELAY = 2000;
    private static final long INITIAL_REPOST_CONFIRM_DELAY = 2000;
    public static final String PREF_KEY_CONFIRM_AGREEMENT_IDS = "confirm_ids";


    private static volatile AgreementUpdateManager sInstance;
    private AgreementCallback mAgreementCallback;
    private Context mContext;

    /**
     * Bound to the main looper, so both retry runnables run on the main thread; resetStatus clears
     * everything queued here.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Counts automatic update checks since the last manual one and holds the wait before the next;
     * only a manual check resets these two values.
     */
    private int mReCheckUpdateCount;
    private long mReCheckUpdateDelay;
    private Runnable mReCheckUpdateRunnable = new Runnable() {
        @Override
        public void run() {
            checkUpdate(mContext, true);
        }
    };

    private int mRePostConfirmCount;
    private long mRePostConfirmDelay;
    private Runnable mRePostConfirmRunnable = new Runnable() {
        @Override
        public void run() {
            postAgreementConfirm(mContext, true);
        }
    };

    private String mAgreementUpdateUrl;
    private String mAgreementConfirmUrl;

    private boolean mNeedReCheckUpdateWhenNetAvailable;
    private boolean mNeedRePostConfirmWhenNetAvailable;

    private MifiAgreementApi mMifiApi;
    private IAppDelegate mAppDelegate;

    private NetworkStatusReceiver.NetworkStatusListener mNetworkStatusListener = new NetworkStatusReceiver.NetworkStatusListener() {
        @Override
        public void onNetworkStatusChanged(final Context context, NetworkInfo networkInfo) {
            // Only a connected or connecting network triggers anything; each pending flag yields
            // one posted retry and is cleared at once, so repeated network events don't queue
            // duplicates.
            if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
                if (mNeedReCheckUpdateWhenNetAvailable) {
                    mHandler.post(mReCheckUpdateRunnable);
                    mNeedReCheckUpdateWhenNetAvailable = false;
                }
                if (mNeedRePostConfirmWhenNetAvailable) {
                    mHandler.post(mRePostConfirmRunnable);
                    mNeedRePostConfirmWhenNetAvailable = false;
                }
            }
        }
    };


    private AgreementUpdateManager() {
    }

    public static AgreementUpdateManager getInstance() {
        if (sInstance == null) {
            synchronized (AgreementUpdateManager.class) {
                if (sInstance == null) {
                    sInstance = new AgreementUpdateManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Init update manager. Please call it once when you want to start agreement update.
     *
     * @param context application context
     * @param delegate application's delegate
     * @param callback callback for agreement update result
     */
    public void init(Context context, IAppDelegate delegate, AgreementCallback callback) {
        // Every later request reads these fields, and the retry runnables use this stored context
        // rather than any context passed afterwards.
        mContext = context;
        mAgreementCallback = callback;
        mAppDelegate = delegate;
        NetworkStatusReceiver.addNetworkStatusListener(context, mNetworkStatusListener, false);
    }

    /**
     * Get callback for agreement update result
     *
     * @return callback for agreement update result
     */
    public AgreementCallback getAgreementCallback() {
        return mAgreementCallback;
    }

    public IAppDelegate getAppDelegate() {
        return mAppDelegate;
    }

    public MifiAgreementApi getMifiApi() {
        if (mMifiApi == null) {
            mMifiApi = MifiHttpManager.get().createApi(MifiAgreementApi.class);
        }
        return mMifiApi;
    }

    /**
     * Stops both retry chains by clearing the reconnect flags and every queued runnable; the retry
     * counts and delays are left unchanged.
     */
    public void resetStatus() {
        mNeedReCheckUpdateWhenNetAvailable = false;
        mNeedRePostConfirmWhenNetAvailable = false;
        mHandler.removeCallbacksAndMessages(null);
    }

    public void setAgreementParams(String agreementUpdateUrl, String confirmUrl) {
        mAgreementUpdateUrl = agreementUpdateUrl;
        mAgreementConfirmUrl = confirmUrl;
    }

    public void checkUpdate() {
        checkUpdate(mContext, false);
    }

    private void checkUpdate(final Context context, final boolean isAutoCheck) {
        // A logged-out user ends the check silently, and no retry is scheduled.
        if (!XiaomiAccountManager.get().hasLogin()) {
            return;
        }
        // Automatic checks stop once five have been made; a manual check always passes this test.
        if (isAutoCheck && mReCheckUpdateCount >= MAX_NUM_OF_RECHECK_UPDATE) {
            return;
        }
        // An offline attempt is not counted: a manual call resets the count and the delay, and the
        // flag makes the listener retry once the network returns.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            if (!isAutoCheck) {
                mReCheckUpdateCount = 0;
                mReCheckUpdateDelay = INITIAL_RECHECK_UPDATE_DELAY;
            }
            mNeedReCheckUpdateWhenNetAvailable = true;
            return;
        }

        // Each automatic attempt doubles the wait; starting from a manual 2000 ms, the first
        // automatic attempt sets 4000 ms, so if it also fails the next one waits 4 s.
        if (isAutoCheck) {
            mReCheckUpdateCount++;
            mReCheckUpdateDelay = 2 * mReCheckUpdateDelay;
        } else {
            mReCheckUpdateCount = 0;
            mReCheckUpdateDelay = INITIAL_RECHECK_UPDATE_DELAY;
        }

        getMifiApi().getAgreementUpdateInfo(mAgreementUpdateUrl).enqueue(new Callback<MiFiResponse<AgreementUpdateInfo>>() {
            @Override
            public void onResponse(Call<MiFiResponse<AgreementUpdateInfo>> call, Response<MiFiResponse<AgreementUpdateInfo>> response) {
                MiFiResponse<AgreementUpdateInfo> miFiResponse = response.body();
                // A missing body or an unsuccessful response is retried like a network failure; a
                // successful reply is not retried even when its value is null.
                if (miFiResponse != null && miFiResponse.getSuccess()) {
                    handleUpdateInfo(context, miFiResponse.getValue());
                } else {
                    delayReCheckUpdate();
                }
            }

            @Override
            public void onFailure(Call<MiFiResponse<AgreementUpdateInfo>> call, Throwable t) {
                delayReCheckUpdate();
            }
        });
    }

    private void delayReCheckUpdate() {
        mHandler.postDelayed(mReCheckUpdateRunnable, mReCheckUpdateDelay);
    }

    /**
     * The dialog appears only when the server reports a first visit or an update and the agreement
     * list is non-empty; a null value or any other case ends quietly.
     */
    private void handleUpdateInfo(Context context, AgreementUpdateInfo updateInfo) {
        if (updateInfo == null) {
            return;
        }
        boolean needUpdate = updateInfo.isFirstConfirm() || updateInfo.hasUpdate();
        if (!needUpdate) {
            return;
        }
        if (updateInfo.getUpdateAgreementList() == null || updateInfo.getUpdateAgreementList().isEmpty()) {
            return;
        }

        AgreementUpdateUtils.showAgreementUpdateDialog(context, updateInfo);
    }

    /**
     * Call this method to post confirm result when confirm success
     *
     */
    public void postAgreementConfirm() {
        postAgreementConfirm(mContext, false);
    }

    /**
     * Automatic reposts land here and read the ids from preferences again each time, so once a
     * success has removed them, a pending repost stops at the empty check.
     */
    private void postAgreementConfirm(Context context, boolean isAutoPost) {
        String confirmIds = mAppDelegate.getUserPreference().getPreferenceAsString(PREF_KEY_CONFIRM_AGREEMENT_IDS);
        postAgreementConfirm(context, confirmIds, isAutoPost);
    }

    /**
     * Call this method to post your confirmIds to server when confirm success.
     * The ids are stored in the preference specified by {@link #PREF_KEY_CONFIRM_AGREEMENT_IDS}.
     *
     * @param context  application context
     * @param confirmIds agreement ids confirmed by users
     */
    void postAgreementConfirm(Context context, String confirmIds) {
        if (TextUtils.isEmpty(confirmIds)) {
            return;
        }

        // Gives this new set of ids a fresh repost budget; an empty string returns above before
        // anything is saved.
        mRePostConfirmCount = 0;
        // store confirm ids in case of task kill, when app restart, the ids will be re-post
        mAppDelegate.getUserPreference().setPreference(PREF_KEY_CONFIRM_AGREEMENT_IDS, confirmIds);

        postAgreementConfirm(context, confirmIds, false);
    }

    /**
     * Has the same guards as checkUpdate: login, the five-attempt limit for automatic posts, then
     * the network, with the delay reset to 2000 ms on manual calls and doubled on automatic ones.
     */
    private void postAgreementConfirm(Context context, String confirmIds, boolean isAutoPost) {
        if (TextUtils.isEmpty(confirmIds)) {
            return;
        }
        if (!XiaomiAccountManager.get().hasLogin()) {
            return;
        }
        if (isAutoPost && mRePostConfirmCount >= MAX_NUM_OF_REPOST_CONFIRM) {
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(context)) {
            if (!isAutoPost) {
                mRePostConfirmCount = 0;
                mRePostConfirmDelay = INITIAL_REPOST_CONFIRM_DELAY;
            }
            mNeedRePostConfirmWhenNetAvailable = true;
            return;
        }

        if (isAutoPost) {
            mRePostConfirmCount++;
            mRePostConfirmDelay = 2 * mRePostConfirmDelay;
        } else {
            mRePostConfirmCount = 0;
            mRePostConfirmDelay = INITIAL_REPOST_CONFIRM_DELAY;
        }

        getMifiApi().postAgreementConfirm(mAgreementConfirmUrl, confirmIds).enqueue(new Callback<MiFiResponse<Void>>() {
            @Override
            public void onResponse(Call<MiFiResponse<Void>> call, Response<MiFiResponse<Void>> response) {
                MiFiResponse<Void> miFiResponse = response.body();
                // Only a successful response removes the saved ids; any other reply keeps them and
                // schedules a repost.
                if (miFiResponse != null && miFiResponse.getSuccess()) {
                    // clear ids in case of re-post
                    mAppDelegate.getUserPreference().removePreference(PREF_KEY_CONFIRM_AGREEMENT_IDS);
                } else {
                    delayRePostConfirm();
                }
            }

            @Override
            public void onFailure(Call<MiFiResponse<Void>> call, Throwable t) {
                delayRePostConfirm();
            }
        });
    }

    /**
     * Waits the delay set by the attempt that just failed; the repost itself doubles it for the
     * attempt after.
     */
    private void delayRePostConfirm() {
        mHandler.postDelayed(mRePostConfirmRunnable, mRePostConfirmDelay);
    }

}
