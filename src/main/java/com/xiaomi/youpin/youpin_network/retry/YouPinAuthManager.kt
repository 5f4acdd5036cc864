/*
 * Collapses concurrent token refresh requests into a single call to the network dependency. Each
 * caller's AuthEvent is queued under the object's lock, and only the caller that finds
 * fetchingToken false starts the refresh. The callback then marks every queued event with a
 * refresh status (2 on success, 3 on failure) and clears the flag, so the next request starts a
 * new refresh. A failure also runs doUnAuthorized.
 */
package com.xiaomi.youpin.youpin_network.retry

import com.xiaomi.youpin.youpin_network.NetWorkDependency
import com.xiaomi.youpin.youpin_network.NetworkConfigManager
import com.xiaomi.youpin.youpin_network.bean.AuthEvent

object YouPinAuthManager {
    internal val networkConfig by lazy {
        NetworkConfigManager.getInstance().networkConfig
    }
    private val netWorkDependency by lazy {
        networkConfig.netWorkDependency
    }
    /**
     * Guarded by the object's monitor, so adds and drains never interleave.
     */
    private val callBackQueue = ArrayList<AuthEvent>()

    @Volatile
    private var fetchingToken = false

    fun refreshToken(authEvent: AuthEvent) {
        synchronized(YouPinAuthManager) {
            callBackQueue += authEvent
            // A refresh is already running, so this event waits in the queue for that result.
            if (fetchingToken) return
            fetchingToken = true
        }
        netWorkDependency.refreshAndSaveMiotStoreServiceToken(object : NetWorkDependency.ServiceTokenCallback {
            override fun onSuccess() {
                // refresh status 2: the token was refreshed
                synchronized(YouPinAuthManager) {
                    while (callBackQueue.isNotEmpty()) {
                        callBackQueue.removeAt(0).refreshStatus = 2
                    }
                    fetchingToken = false
                }
            }

            override fun onFailure(error: Int, errorInfo: String, isIoException: Boolean) {
                // refresh status 3: the token refresh failed
                synchronized(YouPinAuthManager) {
                    while (callBackQueue.isNotEmpty()) {
                        callBackQueue.removeAt(0).refreshStatus = 3
                    }
                    doUnAuthorized()
                    fetchingToken = false
                }
            }
        })
    }

    /**
     * Uses the same monitor as the synchronized blocks above, so the reentrant call from onFailure
     * is allowed.
     */
    @Synchronized
    internal fun doUnAuthorized() {
        if (netWorkDependency.isLogin()) {
            netWorkDependency.onUnAuthorized()
        }
    }
}
