package com.xiaomi.jr.verification;

import android.app.Activity;

import com.xiaomi.jr.verification.generic.GenericVerifyParam;
import com.xiaomi.jr.verification.loan.LoanVerifyParam;

/**
 * Implementations keep the state that config reads and use it later in start, so start depends on
 * a successful config call.
 */
public interface IVerificationProvider {

    /**
     * Initiate current provider.
     * @param config config
     * @return true if config successfully, otherwise false.
     */
    default boolean config(ProviderConfig config) {
        // The default accepts any config, including null, without reading it.
        return true;
    }

    /**
     * Compose loan verify param.
     * @param params param list compose the loan verify param
     * @return the loan verify param.
     */
    LoanVerifyParam composeLoanVerifyParam(Object... params);

    /**
     * Compose generic verify param.
     * @param operation operation
     * @param params param list compose the generic verify param
     * @return the generic verify param.
     */
    GenericVerifyParam composeGenericVerifyParam(String operation, Object... params);

    /**
     * Start configured verification.
     * @param activity Android activity, which is passed through from calling site.
     * @param adapter Object passed through from calling site.
     * @param needCheckSdk Flag passed through from calling site.
     */
    void start(Activity activity, Object adapter, boolean needCheckSdk);

    /**
     * Get the required permissions of current provider
     * @return The required permissions of current provider
     */
    String[] getRequiredPermissions();
}
