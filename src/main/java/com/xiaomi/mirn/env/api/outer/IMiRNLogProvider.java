package com.xiaomi.mirn.env.api.outer;

/**
 * The host's log for the RN layer (set in MiRNConfig), and where caught exceptions are reported.
 */
public interface IMiRNLogProvider {
    boolean logEnable();

    void v(String tag, String message);

    void v(String tag, String message, Throwable throwable);

    void d(String tag, String message);

    void d(String tag, String message, Throwable throwable);

    void i(String tag, String message);

    void i(String tag, String message, Throwable throwable);

    void w(String tag, String message);

    void w(String tag, String message, Throwable throwable);

    void e(String tag, String message);

    void e(String tag, String message, Throwable throwable);

    void postCatchedException(Throwable throwable);
}
