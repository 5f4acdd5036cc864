/*
 * Holds two string constants that identify the build: a version label and a timestamp.
 */
package com.dorleno.ypdbase.contants;

public class YPDuploContants {
    public static final String VERSION = "0.26.0";

    public static final String TIMESTAMP = "20240723";

}
