package com.xiaomi.plugin.location;

/** Told the location the host found, or that it found none. */
public interface ILocationListener {
    void onLocationSuccess(double latitude, double longitude);

    void onLocationFailed(int code, String message);
}
