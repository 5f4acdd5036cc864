/*
 * Gives Android views a coroutine scope kept in a view tag and uses it to fetch images with Glide
 * away from the main thread. viewScope creates an IO-dispatched scope with a SupervisorJob on
 * first access, caches it under a tag key and cancels it when the view detaches, so the next
 * access after a detach builds a fresh scope. Both load overloads and getBitmap launch in that
 * scope or in one the caller passes, block on Glide's submit().get(), then switch to
 * Dispatchers.Main to set the bitmap or run the callback.
 */
package com.xiaomi.yp_ui.ext

import android.graphics.Bitmap
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CenterInside
import com.bumptech.glide.load.resource.bitmap.FitCenter
import com.dorleno.ypdimage.YPDSource
import com.dorleno.ypdimage.transformation.FitXY
import com.dorleno.ypdimage.transformation.RoundedCornerTransformation

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

// 获取View自带的Scope，如果没有则根据当前View创建
val View.viewScope: CoroutineScope
    get() {
        // The key is the same for every view, but tags are stored per view, so each view holds its
        // own scope.
        val scopeKey = "ViewScope".hashCode()
        // The safe cast yields null when no tag is set yet, which sends control into the creation
        // branch.
        return getTag(scopeKey) as? CoroutineScope ?: let {
            // 创建使用SupervisorJob和IO调度器的Scope
            val viewScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
            // 设置View Scope
            setTag(scopeKey, viewScope)
            addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(v: View) {
                }

                // Detaching cancels every coroutine still running in this scope. Clearing the tag
                // means the next viewScope read builds a new scope instead of returning the
                // cancelled one.
                override fun onViewDetachedFromWindow(v: View) {
                    v.removeOnAttachStateChangeListener(this)
                    v.setTag(scopeKey, null)
                    viewScope.cancel()
                }
            })
            return viewScope
        }
    }

/**
 * Failures here are swallowed without logging, and no transformations are applied.
 */
fun ImageView.load(url: String?, conner:Int = 0) {
    if (TextUtils.isEmpty(url)) {
        return
    }
    viewScope.launch {
        try {
            // get() blocks the worker thread until Glide finishes decoding, so this must run on
            // the IO dispatcher and never on the main thread.
            val bitmap = Glide.with(this@load)
                .asBitmap()
                .load(url)
                .submit()
                .get()
            withContext(Dispatchers.Main) {
                setImageBitmap(bitmap)
            }
        } catch (e: Exception) {
            // 加载失败时忽略
        }
    }
}

fun ImageView.load(url: String?,
                   ypdSource: YPDSource? = null,
                   scaleType: ImageView.ScaleType ? = ImageView.ScaleType.FIT_CENTER,
                   radius: Int = 0,
                   placeHolderImage: Int? = null,
                   scope: CoroutineScope? = null) {
    if (TextUtils.isEmpty(url)) {
        return
    }

    (scope?: viewScope).launch(Dispatchers.IO) {
        val glide = Glide.with(this@load).asBitmap()
        // Scale types that are not listed, such as CENTER or MATRIX, fall back to CenterCrop. A
        // null scale type adds no scale transformation.
        var scaleTransformation = when (scaleType) {
            ImageView.ScaleType.CENTER_CROP -> {
                CenterCrop()
            }
            ImageView.ScaleType.FIT_CENTER -> {
                FitCenter()
            }
            ImageView.ScaleType.CENTER_INSIDE -> {
                CenterInside()
            }
            ImageView.ScaleType.FIT_XY -> {
                FitXY()
            }
            null -> null
            else -> {
                CenterCrop()
            }
        }
        placeHolderImage?.let {
            glide.placeholder(it)
        }
        var cornersTransformation: RoundedCornerTransformation? = null
        // Corners are rounded only when a source is given, so radius alone does nothing. A
        // positive per-corner value wins over radius. With radius 8, topLeft 0 and topRight 12,
        // the result is top-left 8 and top-right 12. With radius 0 and only bottomLeft 5, only
        // bottom-left is set.
        ypdSource?.let {
            cornersTransformation = RoundedCornerTransformation()
            if (it.asCircle) {
                // 圆形时不设置各角半径
            } else if (radius > 0 ||
                it.topLeftRadius > 0 ||
                it.topRightRadius > 0 ||
                it.bottomLeftRadius > 0 ||
                it.bottomRightRadius > 0
            ) {
                if (it.topLeftRadius > 0 || radius > 0) {
                    cornersTransformation?.radiusTopLeft =
                        if (it.topLeftRadius == 0) radius else it.topLeftRadius
                }
                if (it.topRightRadius > 0 || radius > 0) {
                    cornersTransformation?.radiusTopRight =
                        if (it.topRightRadius == 0) radius else it.topRightRadius
                }
                if (it.bottomLeftRadius > 0 || radius > 0) {
                    cornersTransformation?.radiusBottomLeft =
                        if (it.bottomLeftRadius == 0) radius else it.bottomLeftRadius
                }
                if (it.bottomRightRadius > 0 || radius > 0) {
                    cornersTransformation?.radiusBottomRight =
                        if (it.bottomRightRadius == 0) radius else it.bottomRightRadius
                }
            }
        }
        // Scaling is added before rounding, so the corners are cut from the already scaled bitmap.
        val array: ArrayList<Transformation<Bitmap>> = ArrayList()
        scaleTransformation?.let {
            array.add(it)
        }
        cornersTransformation?.let {
            array.add(it)
        }
        try {
            val bitmap = glide.load(url)
                .transform(MultiTransformation(array))
                .submit()
                .get()
            withContext(Dispatchers.Main) {
                setImageBitmap(bitmap)
            }
        } catch (e: Exception) {
            Log.e("loadImage", e.localizedMessage)
        }
    }
}

/**
 * Unlike load, this does not check for an empty url. Success delivers the bitmap and failure
 * delivers null, both on the main thread.
 */
fun View.getBitmap(url: String, callBack: (Bitmap?) -> Unit, scope: CoroutineScope? = null) {
    (scope ?: viewScope).launch(Dispatchers.IO) {
        try {
            val bitmap = Glide.with(this@getBitmap)
                .asBitmap()
                .load(url)
                .submit()
                .get()
            withContext(Dispatchers.Main) {
                callBack(bitmap)
            }
        } catch (e: Exception) {
            // toString() turns a null message into the text "null" before logging.
            Log.e("loadimg", e.localizedMessage.toString())
            withContext(Dispatchers.Main) {
                callBack(null)
            }
        }
    }
}
