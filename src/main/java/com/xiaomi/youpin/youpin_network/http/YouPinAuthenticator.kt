package com.xiaomi.youpin.youpin_network.http

import com.xiaomi.youpin.youpin_network.bean.AuthEvent
import com.xiaomi.youpin.youpin_network.retry.YouPinAuthManager
import okhttp3.Authenticator
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route

/**
 * 401错误处理
 */
class YouPinAuthenticator : Authenticator {
    override fun authenticate(route: Route?, response: Response): Request? {

        //refresh token
        val authEvent = AuthEvent(0)
        YouPinAuthManager.refreshToken(authEvent)
        // wait for the refresh result, polling every 100 ms
        var i = 1
        // At most 49 sleeps, about 4.9 s, blocking this OkHttp thread while refreshToken sets
        // refreshStatus.
        while (authEvent.refreshStatus == 0 && i < 50) {
            Thread.sleep(100)
            i++
        }
        // Returning the same request retries it; null stops retrying and hands the 401 to the
        // caller.
        return if (authEvent.refreshStatus == 2) {
            //refresh token success
            response.request()
        } else null //refresh token failed

    }
}
