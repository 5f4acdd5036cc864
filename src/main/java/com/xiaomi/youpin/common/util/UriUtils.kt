/*
 * Adds a query parameter to a URL string through Uri.Builder, which encodes name and value; if
 * that throws, appends them raw after ? or &.
 */
package com.xiaomi.youpin.common.util

import android.net.Uri

fun String.appendQueryParameter(parameter: String, value: String): String {
    return try {
        val builder: Uri.Builder = Uri.parse(this).buildUpon()
        builder.appendQueryParameter(parameter, value).build().toString()
    } catch (e: Exception){
        if(this.contains("?")){
            "$this&$parameter=$value"
        }else{
            "$this?$parameter=$value"
        }
    }
}
