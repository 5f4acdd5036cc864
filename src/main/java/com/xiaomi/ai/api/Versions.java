package com.xiaomi.ai.api;

/**
 * Defines the version of Xiao AI Platform Spec.
 */
public class Versions {
    /**
     * The Xiao AI Spec version.
     */
    public static final String SPEC_VERSION = "0.0.206";
}
