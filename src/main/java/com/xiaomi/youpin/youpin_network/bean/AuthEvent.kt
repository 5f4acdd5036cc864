/*
 * Mutable refresh status that the authenticator polls while a token refresh runs.
 */
package com.xiaomi.youpin.youpin_network.bean

data class AuthEvent(
    var refreshStatus: Int // 0:initial 2:successful
)
