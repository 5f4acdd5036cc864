/*
 * Custom ConstraintLayout that inflates component_view into itself and fills it from a GridData.
 * Construction reads an optional corner-radius attribute and looks up four child views. After
 * that, updateView loads a background image and a product image through YPDImageLoader builders
 * and sets two text lines with their colors. All content comes from gridData.mComponentImageBean,
 * except the product image placeholder, which comes from the GridData itself.
 */
package com.xiaomi.yp_ui.widget.goods

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.xiaomi.yp_ui.R
import com.xiaomi.yp_ui.widget.YPTextView
import com.dorleno.ypdimage.YPDImageView
import com.dorleno.ypdimage.duplo.nat.YPDImageLoader

class ComponentView(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attributeSet, defStyleAttr) {

    private val mContext = context
    private val mView: ConstraintLayout
    private val mComponentBg: YPDImageView
    private val mComponentGid: YPDImageView
    private val mComponentCopyWriting1: YPTextView
    private val mComponentCopyWriting2: YPTextView
    /**
     * Radius in pixels, applied only to the background image. It stays 0 when there is no
     * attribute set or no value.
     */
    private var mImageRadius: Int = 0

    /**
     * Gives the XML inflater a (Context, AttributeSet) constructor. The primary constructor's
     * default arguments do not produce JVM overloads on their own.
     */
    constructor(context: Context, attributeSet: AttributeSet) : this(context, attributeSet, 0)

    init {
        mView = LayoutInflater.from(mContext)
                .inflate(R.layout.component_view, this, true) as ConstraintLayout
        attributeSet?.let { set ->
            val attr = mContext.obtainStyledAttributes(set, R.styleable.ComponentView)
            mImageRadius = attr.getDimensionPixelSize(R.styleable.ComponentView_rd_component_image_radius, 0)
            attr.recycle()
        }
        // The !! makes construction fail at once if the layout is missing any of these ids.
        mComponentBg = mView.findViewById<YPDImageView>(R.id.component_bg)!!
        mComponentGid = mView.findViewById<YPDImageView>(R.id.component_gid)!!
        mComponentCopyWriting1 = mView.findViewById<YPTextView>(R.id.component_copy_writting_1)!!
        mComponentCopyWriting2 = mView.findViewById<YPTextView>(R.id.component_copy_writting_2)!!

    }

    fun updateView(gridData: GridData) {
        val component = gridData.mComponentImageBean

        YPDImageLoader.newBuilder()
                .setYPDImageView(mComponentBg)
                .setUrl(component.base_image_url)
                .setPlaceHolderImageRes(R.drawable.component_bg_default)
                .setScaleType(ImageView.ScaleType.CENTER_CROP)
                .setCornerRadius(mImageRadius.toFloat())
                .build()
                .loadImage()

        // Sets no corner radius, so this image keeps square corners whatever mImageRadius is.
        YPDImageLoader.newBuilder()
                .setYPDImageView(mComponentGid)
                .setUrl(component.imgs.img800s)
                .setPlaceHolderImageRes(gridData.mDefaultPlaceHolder)
                .setScaleType(ImageView.ScaleType.CENTER_CROP)
                .build()
                .loadImage()

        mComponentCopyWriting1.text = component.copy_writer1
        mComponentCopyWriting2.text = component.copy_writer2
        // Color.parseColor accepts strings like "#RRGGBB" or "#AARRGGBB" and throws
        // IllegalArgumentException for any other value. Because the text is set first, the text is
        // already changed when that exception is thrown.
        mComponentCopyWriting1.setTextColor(Color.parseColor(component.copy_writer1_color))
        mComponentCopyWriting2.setTextColor(Color.parseColor(component.copy_writer2_color))


    }

}
