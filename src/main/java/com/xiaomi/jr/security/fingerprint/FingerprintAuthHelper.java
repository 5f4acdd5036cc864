/*
 * Wraps the platform FingerprintManager in a process-wide singleton that keeps at most one running
 * authentication, held through its CancellationSignal. authenticate cancels any earlier request,
 * sets the pending flag in FingerprintPrefs and then starts a new request; cancelAuthentication
 * stops the request but leaves that flag as it is, so isPendingAuthentication can still report
 * true afterwards.
 */
package com.xiaomi.jr.security.fingerprint;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;
import android.os.Handler;

import com.xiaomi.jr.AppContextProvider;

/**
 * One fingerprint authentication at a time: it stays pending (FingerprintPrefs) from its start
 * until the caller's success clears it, so a screen that was paused can start it again.
 */
public class FingerprintAuthHelper {
    private static final FingerprintAuthHelper sInstance = new FingerprintAuthHelper();

    private CancellationSignal mCancellationSignal;

    public static FingerprintAuthHelper getInstance() {
        return sInstance;
    }

    /**
     * The device has a fingerprint sensor and at least one enrolled finger.
     */
    public boolean isFingerprintAvailable() {
        // FingerprintManager exists only from API 23 (M), so earlier releases report no
        // fingerprint without touching the class.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        FingerprintManager manager = getManager(AppContextProvider.getContext());
        return manager != null && manager.isHardwareDetected() && manager.hasEnrolledFingerprints();
    }

    public boolean isPendingAuthentication() {
        return FingerprintPrefs.isPendingAuthentication(AppContextProvider.getContext());
    }

    @TargetApi(Build.VERSION_CODES.M)
    public void authenticate(Activity activity, FingerprintManager.CryptoObject crypto, Handler handler,
                             FingerprintManager.AuthenticationCallback callback) {
        FingerprintManager manager = getManager(activity);
        if (manager == null) {
            return;
        }
        // Cancelling first makes a second call replace the running request instead of leaving two
        // listening; the pending flag is then written before the new request starts.
        cancelAuthentication();
        FingerprintPrefs.setPendingAuthentication(activity, true);
        mCancellationSignal = new CancellationSignal();
        // Flags are 0; with a null handler the framework delivers the callback on the main looper.
        manager.authenticate(crypto, mCancellationSignal, 0, callback, handler);
    }

    public void cancelAuthentication() {
        if (mCancellationSignal != null) {
            mCancellationSignal.cancel();
            mCancellationSignal = null;
        }
    }

    /**
     * A null context gives null here, and the system service itself may be null on devices without
     * it, which both callers check.
     */
    private static FingerprintManager getManager(Context context) {
        return context == null ? null : (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
    }
}
