/*
 * Walks a view tree depth-first, clearing the drawable and Glide load of each ImageView that is
 * entirely off screen, and returns how many were cleared.
 */
package com.xiaomi.youpin.common.util

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.Glide

fun View.onRecycle(rect: Rect = Rect(), count: Int = 0): Int {
    var valueCount = count
    if (this is ImageView) {
        // getGlobalVisibleRect returns false when no part of the view is visible; the same Rect is
        // reused as scratch throughout the recursion.
        if (!this.getGlobalVisibleRect(rect)) {
            try {
                this.setImageDrawable(null)
                Glide.with(context.applicationContext).clear(this)
                valueCount++
            } catch (e: Exception) {
            }
        }
    }
    if (this is ViewGroup) {
        for (i in 0 until this.childCount) {
            val child = this.getChildAt(i)
            valueCount += child.onRecycle(rect, 0)
        }
    }
    return valueCount
}
