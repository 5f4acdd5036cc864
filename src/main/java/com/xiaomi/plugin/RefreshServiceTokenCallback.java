package com.xiaomi.plugin;

/** Told when the service token was refreshed, or could not be. */
public interface RefreshServiceTokenCallback {
    void onSuccess();

    void onFailure(int code, String message);
}
