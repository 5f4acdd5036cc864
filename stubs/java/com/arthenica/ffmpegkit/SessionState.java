/* Stand-in for FFmpegKit (no registry serves it): no ffmpeg engine is here, so every session fails. */
package com.arthenica.ffmpegkit;

public enum SessionState {
    CREATED, RUNNING, FAILED, COMPLETED
}
