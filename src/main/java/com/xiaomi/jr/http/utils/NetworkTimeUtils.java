/*
 * Keeps an estimate of network time that does not depend on the device clock. sync() queries an
 * NTP server on a background thread and stores the server's transmit timestamp together with the
 * monotonic elapsed-realtime reading taken at that moment. getCurrentNetworkTime() adds the time
 * elapsed since then to the stored timestamp, and isLocalTimeFollowNetwork() compares the device
 * wall clock against that estimate. Both fields are written and read under the class lock, so a
 * reader never pairs a timestamp with the elapsed reading from a different sync.
 */
package com.xiaomi.jr.http.utils;

import android.os.SystemClock;

import com.xiaomi.jr.common.utils.MifiLog;
import com.xiaomi.jr.common.utils.ThreadUtils;

import java.net.InetAddress;
import java.util.Date;

import org.apache.commons.net.ntp.NTPUDPClient;
import org.apache.commons.net.ntp.TimeInfo;

public class NetworkTimeUtils {

    private static final long UD_INVALID_RET = -1L;
    private static final int NU_RETRY_TIME = 5;

    private static long sBaseNetworkTime;
    private static long sLocalLastSyncTime;

    public static void sync() {
        ThreadUtils.asyncRun(() -> {
            // There are up to five attempts, with a one-second sleep after each failure; a success
            // breaks out before the sleep.
            for (int i = 0; i < NU_RETRY_TIME; ++i) {
                NTPUDPClient timeClient = new NTPUDPClient();
                timeClient.setDefaultTimeout(10 * 1000);
                try {
                    InetAddress inetAddress = InetAddress.getByName("time.pool.aliyun.com");
                    TimeInfo timeInfo = timeClient.getTime(inetAddress);
                    timeClient.close();
                    synchronized (NetworkTimeUtils.class) {
                        sBaseNetworkTime = timeInfo.getMessage().getTransmitTimeStamp().getTime();
                        // Elapsed realtime is monotonic, so later changes to the device wall clock
                        // do not shift the estimate.
                        sLocalLastSyncTime = SystemClock.elapsedRealtime();
                    }
                    MifiLog.i("Sync network time success: " + sBaseNetworkTime);
                    break;
                } catch (Exception e) {
                    MifiLog.e("Failed to sync network time: " + e);
                    timeClient.close();
                }
                try {
                    Thread.sleep(1000);
                } catch (Exception e) {
                }
            }
        });
    }

    public static synchronized long getCurrentNetworkTime() {
        if (sBaseNetworkTime > 0 && sLocalLastSyncTime > 0) {
            // For example, with a stored time of 1,000,000 ms synced at elapsed 5,000 ms and
            // elapsed now at 8,000 ms, this returns 1,003,000 ms.
            return sBaseNetworkTime + (SystemClock.elapsedRealtime() - sLocalLastSyncTime);
        }
        // This holds until the first successful sync.
        return UD_INVALID_RET;
    }

    public static boolean isLocalTimeFollowNetwork() {
        long networkTime = getCurrentNetworkTime();
        if (networkTime > 0) {
            // A difference of under 100 seconds in either direction counts as following the
            // network.
            return Math.abs(new Date().getTime() - networkTime) < 100 * 1000;
        }
        // With no sync yet there is nothing to compare against, so the local time is assumed to be
        // correct.
        return true;
    }

}
