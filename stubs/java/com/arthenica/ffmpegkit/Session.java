/* Stand-in for FFmpegKit (no registry serves it): no ffmpeg engine is here, so every session fails. */
package com.arthenica.ffmpegkit;

public class Session {
    private final String mCommand;

    Session(String command) {
        mCommand = command;
    }

    public SessionState getState() {
        return SessionState.FAILED;
    }

    public String getOutput() {
        return "";
    }

    public String getFailStackTrace() {
        return "no ffmpeg engine: " + mCommand;
    }

    public String getAllLogsAsString() {
        return getFailStackTrace();
    }
}
