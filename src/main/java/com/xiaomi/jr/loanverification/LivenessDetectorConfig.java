package com.xiaomi.jr.loanverification;

import com.google.gson.annotations.SerializedName;

/**
 * The loan check's route: which face provider to use, with its licence.
 */
public class LivenessDetectorConfig {
    @SerializedName("faceProvider")
    public int faceProvider;

    @SerializedName("license")
    public String license;
}
