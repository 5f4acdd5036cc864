/*
 * Gson-mapped holder for a detector id and an integer quality threshold.
 */
package com.xiaomi.jr.verification.livenessdetection;

import com.google.gson.annotations.SerializedName;

public class DetectorConfig {

    @SerializedName("detectorId")
    public int detectorId;

    @SerializedName("qualityThreshold")
    public int qualityThreshold;
}
