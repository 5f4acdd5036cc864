/*
 * Draws one full-screen pass over the video's external texture. A fixed vertex shader and a
 * caller's fragment shader are linked in the constructor, so a current GL context is needed then.
 * Each draw sets the viewport, lets the subclass set its uniforms, binds the texture to unit 0 and
 * draws a four-vertex strip. Program 0 marks a failed build or a released filter and makes draw do
 * nothing.
 */
package com.xiaomi.shop.lib.video2.render.filter.base;

import android.content.Context;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import com.xiaomi.shop.lib.video2.render.OpenGLUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * One render pass: draws the video's external texture over the whole surface with its fragment
 * shader. The shader reads the texture as sTexture at vTextureCoord; subclasses set their own
 * uniforms in setupProgram and may act around the draw.
 */
public abstract class BaseFilter {

    /**
     * Positions pass through unchanged, while texture coordinates are multiplied by uSTMatrix, the
     * frame transform handed to draw, before the fragment shader samples.
     */
    private static final String VERTEX =
            "uniform mat4 uSTMatrix;\n"
                    + "attribute vec4 aPosition;\n"
                    + "attribute vec4 aTextureCoord;\n"
                    + "varying vec2 vTextureCoord;\n"
                    + "void main() {\n"
                    + "  gl_Position = aPosition;\n"
                    + "  vTextureCoord = (uSTMatrix * aTextureCoord).xy;\n"
                    + "}\n";

    /**
     * Each row is x, y then u, v of one corner, four floats or 16 bytes, the stride used in draw.
     * The strip order bottom-left, bottom-right, top-left, top-right covers the whole surface with
     * two triangles.
     */
    private static final float[] QUAD = {
            -1f, -1f, 0f, 0f,
            1f, -1f, 1f, 0f,
            -1f, 1f, 0f, 1f,
            1f, 1f, 1f, 1f};

    private final FloatBuffer mQuad;
    private int mProgram;
    protected int mWidth;
    protected int mHeight;

    public BaseFilter(Context context, int fragmentRawId) {
        this(OpenGLUtils.readRawText(context, fragmentRawId));
    }

    protected BaseFilter(String fragmentSource) {
        // A direct buffer in native byte order, as glVertexAttribPointer needs for client-side
        // arrays.
        mQuad = ByteBuffer.allocateDirect(QUAD.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        mQuad.put(QUAD).position(0);
        mProgram = fragmentSource == null ? 0 : OpenGLUtils.createProgram(VERTEX, fragmentSource);
    }

    public boolean isInitSuccess() {
        return mProgram != 0;
    }

    public void onSurfaceChanged(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    public void draw(int textureId, float[] stMatrix) {
        if (mProgram == 0) {
            return;
        }
        onDrawBegin();
        // mWidth and mHeight stay 0 until onSurfaceChanged, so an earlier draw gets a zero-sized
        // viewport.
        GLES20.glViewport(0, 0, mWidth, mHeight);
        GLES20.glUseProgram(mProgram);
        setupProgram(mProgram);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(mProgram, "sTexture"), 0);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(mProgram, "uSTMatrix"), 1, false, stMatrix, 0);
        int position = GLES20.glGetAttribLocation(mProgram, "aPosition");
        int coord = GLES20.glGetAttribLocation(mProgram, "aTextureCoord");
        mQuad.position(0);
        // Two floats per attribute; GL fills the missing z and w with 0 and 1, so the texture
        // coordinate enters the matrix as (u, v, 0, 1) and its translation applies.
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 16, mQuad);
        GLES20.glEnableVertexAttribArray(position);
        // Moving the buffer to float 2 makes the same 16-byte stride read u, v instead of x, y.
        mQuad.position(2);
        GLES20.glVertexAttribPointer(coord, 2, GLES20.GL_FLOAT, false, 16, mQuad);
        GLES20.glEnableVertexAttribArray(coord);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(position);
        GLES20.glDisableVertexAttribArray(coord);
        onDrawEnd();
    }

    public void release() {
        if (mProgram != 0) {
            GLES20.glDeleteProgram(mProgram);
            mProgram = 0;
        }
    }

    public abstract void onDrawBegin();

    public abstract void onDrawEnd();

    public abstract void setupProgram(int program);
}
