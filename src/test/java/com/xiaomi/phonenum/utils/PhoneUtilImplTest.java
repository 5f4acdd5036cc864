/*
 * Checks that PhoneUtilImpl.waitForCellular, run on a worker thread as the obtainers run it, gives
 * up with a TimeoutException when no cellular network comes. It must also leave the
 * ConnectivityManager with as many registered network callbacks as it had before the call.
 */
package com.xiaomi.phonenum.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeoutException;

/** The phone-number SDK's device side, as its obtainers call it off the main thread. */
@RunWith(RobolectricTestRunner.class)
public class PhoneUtilImplTest {

    @Test
    public void waitForCellularWithdrawsItsRequestWhenNoNetworkComes() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A baseline count, so callbacks registered by other code do not disturb the final
        // comparison.
        int before = shadowOf(connectivity).getNetworkCallbacks().size();
        PhoneUtilImpl phone = new PhoneUtilImpl(context);
        ExecutorService obtainer = Executors.newSingleThreadExecutor();
        ExecutionException waited = assertThrows(ExecutionException.class,
                () -> obtainer.submit(() -> phone.waitForCellular(0, 50)).get());
        // shutdown lets the executor's thread end once the task is done.
        obtainer.shutdown();
        assertTrue(waited.getCause() instanceof TimeoutException);
        // An equal count means the request registered while waiting was withdrawn when the wait
        // timed out.
        assertEquals(before, shadowOf(connectivity).getNetworkCallbacks().size());
    }
}
