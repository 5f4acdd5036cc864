package com.xiaomi.jr.stats;

/**
 * The module's count events: recorded through DeprecatedMifiStatUtils (recordCountEvent and its
 * HTTP requester).
 */
public class StatUtils extends DeprecatedMifiStatUtils {
}
