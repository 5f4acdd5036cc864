/*
 * Certificate pins for HTTPS host checks, plus a host wildcard for the finance domain, with one
 * pin set per host group. Each pin is a "sha256/" prefix followed by base64 text.
 */
package com.xiaomi.jr.scaffold.https;

public class MiFiCertificatePinning {

    public static String MIFI_URL_PATTERN = "*.finance.example";

    public static final String[] MIFIAPI_PINS = new String[]{
            "sha256/ENh4Cn3Dq0rMaNezJaML7URZCmttN2p12zL6whOP4Zc=",
            "sha256/8Rw90Ej3Ttt8RRkrg+WYDS9n7IS03bk5bjP/UXPtaY8=",
            "sha256/Ko8tivDrEjiY90yGasP6ZpBU4jwXvHqVvQI0GS3GNdA="};

    /**
     * The second and third entries are identical to the last two entries of MIFIAPI_PINS, so only
     * the first entry differs between these two sets.
     */
    public static final String[] MJRMICOM_PINS = new String[]{
            "sha256/ap7qVLmIzM7mNsDE1k7hKpD1IsG4c+FTZfe6ACyYMak=",
            "sha256/8Rw90Ej3Ttt8RRkrg+WYDS9n7IS03bk5bjP/UXPtaY8=",
            "sha256/Ko8tivDrEjiY90yGasP6ZpBU4jwXvHqVvQI0GS3GNdA="};

    /**
     * Holds only the two pins that MIFIAPI_PINS and MJRMICOM_PINS have in common.
     */
    public static final String[] MIFI_PINS = new String[]{
            "sha256/8Rw90Ej3Ttt8RRkrg+WYDS9n7IS03bk5bjP/UXPtaY8=",
            "sha256/Ko8tivDrEjiY90yGasP6ZpBU4jwXvHqVvQI0GS3GNdA="};
}
