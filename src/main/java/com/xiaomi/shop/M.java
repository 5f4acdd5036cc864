/*
 * Holds one statistics key string, nested in a Statistics holder class.
 */
package com.xiaomi.shop;

public final class M {
    static public final class Statistics {
        static public final String skip = "20000000110007001";
    }
}
