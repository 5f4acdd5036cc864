/*
 * Detects a white screen by drawing a view to a bitmap off the main thread, halving it and
 * counting non-white pixels, rechecking once after a delay before reporting. It also keeps an
 * optional shared StringBuffer log that initLog must set before log or logWithTag write anything,
 * and renders a view tree as indented lines of class and resource name.
 */
package com.xiaomi.youpin.common.util

import android.app.Activity
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.core.view.drawToBitmap
import com.xiaomi.youpin.hawkeye.utils.AsyncThreadTask

object ScreenWhiteUtil {

    /**
     * 通过截屏检测白屏
     * 原理：
     * app 运行后一定是会显示views，因此，会有一些不同的颜色展示
     *
     */
    fun checkScreenIsWhite(
        activity: Activity,
        view: View?,
        retryIndex: Int = 0,
        callback: (isWhite: Boolean) -> Unit
    ) {
        if (view == null) {
            return
        }
        try {
            // Returns without calling back when run on the main thread, so callers must invoke
            // this from a worker thread.
            if (Thread.currentThread() == Looper.getMainLooper().thread) {
                // 主线程
                return
            }

            // 只处理子线程的截屏
            val bitmap = view.drawToBitmap()
            // Halving each side quarters the pixel count, e.g. 1080x1920 becomes 540x960, which
            // makes the pixel scan cheaper.
            val scaleBitmap = scaleBitmap(bitmap, 0.5f)
            val isWhite = isWhite(scaleBitmap)
            // A first white result is rechecked once: after 1500 ms on the view's handler, the
            // check reruns on a worker thread with retryIndex 1, so the callback fires only for
            // that second result.
            if (isWhite && retryIndex == 0) {
                // 延迟 1500 毫秒，再检测一次
                view.postDelayed({
                    AsyncThreadTask.execute {
                        checkScreenIsWhite(activity, view, 1, callback)
                    }
                }, 1500)
            } else {
                callback(isWhite)
                bitmap.recycle()
                scaleBitmap.recycle()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private var mBuffer: StringBuffer? = null

    /**
     * 初始化log
     */
    fun initLog(buffer: StringBuffer) {
        mBuffer = buffer
    }

    /**
     * 打印到自定义的日志中
     */
    fun log(msg: String) {
        if (mBuffer == null) {
            return
        }
        mBuffer?.append(msg)
        mBuffer?.append("\n")
    }

    /**
     * 打印到自定义的日志中，模块日志
     */
    fun logWithTag(msg: String) {
        if (mBuffer == null) {
            return
        }
        mBuffer?.append("=================" + msg + " ===================")
        mBuffer?.append("\n")
    }

    /**
     * 转换成日志
     */
    fun toLogString(): String {
        return if (mBuffer == null) {
            ""
        } else {
            mBuffer.toString()
        }
    }

    //遍历view树，输出层次结构
    fun getViewHierarchy(v: View): String? {
        val desc = StringBuilder()
        getViewHierarchy(v, desc, 0)
        return desc.toString()
    }

    //遍历view树，输出层次结构
    private fun getViewHierarchy(
        v: View,
        desc: StringBuilder,
        margin: Int
    ) {
        desc.append(getViewMessage(v, margin))
        if (v is ViewGroup) {
            // Each level of depth adds two characters of indent, which getViewMessage draws as
            // dashes, e.g. depth 2 gives "----".
            val newMargin = margin + 2
            val count = v.getChildCount()
            for (i in 0 until count) {
                val child = v.getChildAt(i)
                getViewHierarchy(child, desc, newMargin)
            }
        }
    }

    //输出view的类型和id
    private fun getViewMessage(v: View, marginOffset: Int): String { // 输出层次结构时，用来补齐
        val spaces = CharArray(marginOffset) { ' ' }
        val space = String(spaces).replace(" ", "-")
        var name = "no_id"
        try {
            var resources: Resources? = null
            if (v.getResources().also({ resources = it }) != null) {
                // Ids of zero or below, such as View.NO_ID, keep the name no_id; a positive id
                // becomes package:type/entry.
                if (v.getId() > 0) {
                    name = resources!!.getResourceName(v.getId())
                }
            } else {
                name = "no_resources"
            }
            // trimIndent strips the raw string's margin, leaving one entry followed by a newline
            // so entries stack line by line.
            return """
     $space[${v.javaClass.simpleName}] $name
     
     """.trimIndent()
        } catch (e: Resources.NotFoundException) {
        }
        return """
     $space[${v.javaClass.simpleName}] name_not_found
     
     """.trimIndent()
    }

    private fun isWhite(b: Bitmap): Boolean {
        var isWhite = true
        val pixels = IntArray(b.width * b.height)
        b.getPixels(pixels, 0, b.width, 0, 0, b.width, b.height)
        var numOfNonWhitePixels = 0
        for (i in pixels) {
            if (i != Color.WHITE) {
                numOfNonWhitePixels++
            }
            // Stops as soon as non-white pixels exceed 1% of the total; for 540x960 (518400
            // pixels) the 5185th non-white pixel makes the result false. An empty bitmap counts as
            // white.
            if (numOfNonWhitePixels > pixels.size * 0.01) {
                isWhite = false
                break
            }
        }
        return isWhite
    }

    /**
     * 缩放原图
     *
     * @param b     源图片
     * @param scale 缩放比例
     */
    private fun scaleBitmap(b: Bitmap, scale: Float): Bitmap {
        val bitmap = Bitmap.createScaledBitmap(
            b,
            (b.width * scale).toInt(),
            (b.height * scale).toInt(),
            true
        )
        return bitmap
    }
}
