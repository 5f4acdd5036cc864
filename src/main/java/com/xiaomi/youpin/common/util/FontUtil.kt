/*
 * Loads typefaces from app assets by path and caches each in a process-wide map, so repeat lookups
 * of a name skip asset loading; a failed load returns null and is not cached.
 */
package com.xiaomi.youpin.common.util

import android.content.Context
import android.graphics.Typeface

object FontUtil {

    private val fontCache = HashMap<String, Typeface>()

    fun getTypeface(fontName: String, context: Context): Typeface? {
        var typeface = fontCache[fontName]
        if (typeface == null) {
            try {
                val assets = context.assets
                typeface = Typeface.createFromAsset(assets, fontName)
            } catch (e: Exception) {
               return null
            }

            fontCache[fontName] = typeface!!
        }
        return typeface
    }

}
