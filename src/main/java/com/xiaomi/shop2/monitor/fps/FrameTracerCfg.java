/*
 * Settings for frame tracing, produced by Builder: sampling interval, batch size, jank multiple,
 * fixed jank threshold and flexible flag. The builder starts from the defaults 1, 60, 3, 300 ms
 * and false. Its setters ignore values that are not positive, and a false flag. jankValue is the
 * only field changed after building: FrameTracer.setFrameTracerCfg overwrites it.
 */
package com.xiaomi.shop2.monitor.fps;

public class FrameTracerCfg {

    private static final int SAMPLE_NUM = 1;
    private static final int JANK_MULTIPLE = 3;
    private static final int STAT_NUM = 60;
    public static final int JANK_THRESHOLD = 300;
    public static final boolean JANK_IS_FLEXIBLE = false;
    private int mSampleNum;
    private int mJankMultiple;
    private int mStatNum;
    private int mJankThreshold;
    private boolean mJankIsFlexible;
    /**
     * Effective jank delay in milliseconds read by ChoreographerHelper on every frame. It starts
     * at JANK_THRESHOLD regardless of the builder.
     */
    private int mJankValue = JANK_THRESHOLD;

    public int getJankThreshold(){return mJankThreshold;} ;

    public int getJankValue() {
        return mJankValue;
    }

    public void setJankValue(int mJankValue) {
        this.mJankValue = mJankValue;
    }



    public boolean getJankIsFlexible() {
        return mJankIsFlexible;
    }

    public int getJankMultiple() {
        return mJankMultiple;
    }

    /**
     * Number of samples collected before a batch is reported.
     */
    public int getSstatNum() {
        return mStatNum;
    }

    public int getSampleNum() {
        return mSampleNum;
    }

    public static class Builder {
        private int jank_threshold = JANK_THRESHOLD;
        private boolean jank_is_flexible = JANK_IS_FLEXIBLE;
        private int jank_multiple = JANK_MULTIPLE;
        private int stat_num = STAT_NUM;
        private int sample_num = SAMPLE_NUM;

        public Builder() {

        }

        /**
         * Zero or negative values are ignored, keeping the previous value (300 by default).
         */
        public Builder setJankThreshold(int jankThreshold) {
            if (jankThreshold > 0) {
                jank_threshold = jankThreshold;
            }
            return this;
        }


        /**
         * Only true is accepted; false leaves the current value, so this setter can only switch
         * the flag on.
         */
        public Builder setJankIsFlexible(boolean jankIsFlexible) {
            if (jankIsFlexible) {
                jank_is_flexible = jankIsFlexible;
            }
            return this;
        }

        public Builder setJankMultiple(int jankMultiple) {
            if (jankMultiple > 0) {
                jank_multiple = jankMultiple;
            }
            return this;
        }

        public Builder setStatNum(int statNum) {
            if (statNum > 0) {
                stat_num = statNum;
            }
            return this;
        }


        public Builder setSampleNum(int sampleNum) {
            if (sampleNum > 0) {
                sample_num = sampleNum;
            }
            return this;
        }


        /**
         * Copies the builder's current values. jankValue is not set here, so a built config holds
         * 300 ms even when another threshold was chosen, until FrameTracer applies one.
         */
        public FrameTracerCfg build() {
            FrameTracerCfg cfg = new FrameTracerCfg();
            cfg.mSampleNum = this.sample_num;
            cfg.mJankIsFlexible = this.jank_is_flexible;
            cfg.mJankMultiple = this.jank_multiple;
            cfg.mJankThreshold = this.jank_threshold;
            cfg.mStatNum = this.stat_num;
            return cfg;
        }
    }

}
