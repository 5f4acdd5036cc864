/*
 * Success carries data; Error carries only a message string.
 */
package com.xiaomi.youpin.common.base

sealed class Result<out T : Any> {
    data class Success<out T : Any>(val data: T) : Result<T>()
    data class Error(val exception: String) : Result<Nothing>()
}
