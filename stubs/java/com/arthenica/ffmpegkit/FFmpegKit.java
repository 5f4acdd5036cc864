/* Stand-in for FFmpegKit (no registry serves it): no ffmpeg engine is here, so every session fails. */
package com.arthenica.ffmpegkit;

public class FFmpegKit {
    public static Session executeAsync(String command, ExecuteCallback callback) {
        Session session = new Session(command);
        if (callback != null) {
            callback.apply(session);
        }
        return session;
    }
}
