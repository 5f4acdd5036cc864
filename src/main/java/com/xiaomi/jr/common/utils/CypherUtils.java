package com.xiaomi.jr.common.utils;

/**
 * The app's name for the hashing helpers (makeMd5 and the rest of HashUtils).
 */
public class CypherUtils extends HashUtils {
}
