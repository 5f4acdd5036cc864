/*
 * Wraps a RenderScript blur. prepare creates the context, the blur script, and input and output
 * allocations sized to the buffer bitmap. blur can then run repeatedly: it copies in into the
 * input allocation, runs the script into the output allocation and copies that into out. release
 * destroys the context. After release, or before prepare, blur returns without touching out.
 */
package com.xiaomi.youpin.common.blur;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

/**
 * RenderScript 高斯模糊：prepare 按输入位图的尺寸建好脚本，blur 把 in 模糊后写进 out（两者同尺寸）
 */
public class RenderScriptUtil {

    private RenderScript mRenderScript;
    private ScriptIntrinsicBlur mBlur;
    private Allocation mInput;
    private Allocation mOutput;

    /**
     * @param radius 模糊半径，0 到 25
     */
    public void prepare(Context context, Bitmap buffer, int radius) {
        mRenderScript = RenderScript.create(context);
        mBlur = ScriptIntrinsicBlur.create(mRenderScript, Element.U8_4(mRenderScript));
        // Clamps the radius to 1..25, so 0 becomes 1 and 40 becomes 25.
        mBlur.setRadius(Math.max(1, Math.min(25, radius)));
        mInput = Allocation.createFromBitmap(mRenderScript, buffer,
                Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
        // The output takes the input's type, so both have the buffer's dimensions, and the bitmaps
        // passed to blur must match them.
        mOutput = Allocation.createTyped(mRenderScript, mInput.getType());
    }

    public void blur(Bitmap in, Bitmap out) {
        if (mBlur == null) {
            return;
        }
        mInput.copyFrom(in);
        mBlur.setInput(mInput);
        mBlur.forEach(mOutput);
        mOutput.copyTo(out);
    }

    public void release() {
        if (mRenderScript != null) {
            mRenderScript.destroy();
            mRenderScript = null;
            mBlur = null;
        }
    }
}
