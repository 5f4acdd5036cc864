/*
 * Holds sets of certificate pins, each written as "sha256/" plus base64, for several host groups,
 * plus a wildcard host pattern and a process-wide switch that turns pinning off. Every field is
 * public static, so the arrays and the switch are read directly by the code that builds HTTP
 * clients.
 */
package com.xiaomi.jr.common.https;

public class CertificatePinning {

    /**
     * Public and non-final, so any code may change it; in this class it only ever goes from false
     * to true and is never reset.
     */
    public static boolean PIN_DISABLED = false;
    /**
     * Wildcard host pattern; also mutable, so callers must read it when they build a client, not
     * cache it earlier.
     */
    public static String MIFI_URL_PATTERN = "*.pinned.example";

    public static final String[] MIFIAPI_PINS = {
        "sha256/ENh4Cn3Dq0rMaNezJaML7URZCmttN2p12zL6whOP4Zc=",
        "sha256/8Rw90Ej3Ttt8RRkrg+WYDS9n7IS03bk5bjP/UXPtaY8=",
        "sha256/Ko8tivDrEjiY90yGasP6ZpBU4jwXvHqVvQI0GS3GNdA="
    };

    public static final String[] MJRMICOM_PINS = {
            "sha256/ap7qVLmIzM7mNsDE1k7hKpD1IsG4c+FTZfe6ACyYMak=",
            "sha256/8Rw90Ej3Ttt8RRkrg+WYDS9n7IS03bk5bjP/UXPtaY8=",
            "sha256/Ko8tivDrEjiY90yGasP6ZpBU4jwXvHqVvQI0GS3GNdA="
    };

    /**
     * Its two entries are the same strings as the last two entries of each of the other pin
     * arrays.
     */
    public static final String[] MIFI_PINS = {
        "sha256/8Rw90Ej3Ttt8RRkrg+WYDS9n7IS03bk5bjP/UXPtaY8=",
        "sha256/Ko8tivDrEjiY90yGasP6ZpBU4jwXvHqVvQI0GS3GNdA="
    };

    /**
     * The developer tool turned pinning off: clients built from now on get no pins
     * (HttpManager.addCertificatePins).
     */
    public static void disableCertPinningAboveN() {
        PIN_DISABLED = true;
    }
}
