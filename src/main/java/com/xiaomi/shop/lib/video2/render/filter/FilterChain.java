/*
 * Runs the video's single render pass each frame: it clears to opaque black, then draws the
 * external texture through a shader that softens and brightens the picture. The two levels are
 * plain fields read on every draw, so setComplexionLevel and setGaussLevel take effect on the next
 * frame. The texture size kept here sets the blur step. The GL program is built in the
 * constructor, so the chain must be created on a thread with a current GL context.
 */
package com.xiaomi.shop.lib.video2.render.filter;

import android.content.Context;
import android.opengl.GLES20;

import com.xiaomi.shop.lib.video2.render.filter.base.BaseFilter;

/**
 * The render passes of the video: one beauty pass that smooths the picture by the gauss level
 * (a small box blur mixed in) and brightens the skin by the complexion level.
 */
public class FilterChain {

    /**
     * The blur averages the pixel with its four neighbours one uStep away. uGauss mixes between
     * the original (0) and the average (1), then the result moves toward white by uComplexion*0.2.
     * With both levels at 1, a channel averaging 0.5 ends at 0.6.
     */
    private static final String BEAUTY =
            "#extension GL_OES_EGL_image_external : require\n"
                    + "precision mediump float;\n"
                    + "varying vec2 vTextureCoord;\n"
                    + "uniform samplerExternalOES sTexture;\n"
                    + "uniform vec2 uStep;\n"
                    + "uniform float uGauss;\n"
                    + "uniform float uComplexion;\n"
                    + "void main() {\n"
                    + "  vec4 c = texture2D(sTexture, vTextureCoord);\n"
                    + "  vec4 b = (c + texture2D(sTexture, vTextureCoord + vec2(uStep.x, 0.0))\n"
                    + "    + texture2D(sTexture, vTextureCoord - vec2(uStep.x, 0.0))\n"
                    + "    + texture2D(sTexture, vTextureCoord + vec2(0.0, uStep.y))\n"
                    + "    + texture2D(sTexture, vTextureCoord - vec2(0.0, uStep.y))) / 5.0;\n"
                    + "  vec3 s = mix(c.rgb, b.rgb, uGauss);\n"
                    + "  gl_FragColor = vec4(mix(s, vec3(1.0), uComplexion * 0.2), c.a);\n"
                    + "}\n";

    private final BeautyFilter mBeauty;
    private final int mScaleType;
    private int mTextureWidth = 1;
    private int mTextureHeight = 1;

    public FilterChain(Context context, int scaleType) {
        mScaleType = scaleType;
        mBeauty = new BeautyFilter();
    }

    public boolean isInitSuccess() {
        return mBeauty.isInitSuccess();
    }

    public void onSurfaceChanged(int width, int height) {
        mBeauty.onSurfaceChanged(width, height);
    }

    public void onTextureSizeChanged(int textureWidth, int textureHeight) {
        // Clamped to at least 1 so the 1/size step in setupProgram never divides by zero; a
        // 1280-wide texture gives a step of 1/1280, one texel.
        mTextureWidth = Math.max(1, textureWidth);
        mTextureHeight = Math.max(1, textureHeight);
    }

    public void setComplexionLevel(float level) {
        mBeauty.complexion = level;
    }

    public void setGaussLevel(float level) {
        mBeauty.gauss = level;
    }

    public void process(int textureId, float[] stMatrix) {
        GLES20.glClearColor(0f, 0f, 0f, 1f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        mBeauty.draw(textureId, stMatrix);
    }

    public void release() {
        mBeauty.release();
    }

    private class BeautyFilter extends BaseFilter {
        float gauss;
        float complexion;

        BeautyFilter() {
            super(BEAUTY);
        }

        @Override
        public void onDrawBegin() {
        }

        @Override
        public void onDrawEnd() {
        }

        @Override
        public void setupProgram(int program) {
            GLES20.glUniform2f(GLES20.glGetUniformLocation(program, "uStep"), 1f / mTextureWidth, 1f / mTextureHeight);
            GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "uGauss"), gauss);
            GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "uComplexion"), complexion);
        }
    }
}
