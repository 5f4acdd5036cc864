package com.xiaomi.shop2.util;

import java.util.Collection;
import java.util.Map;

/**
 * The util package's name for {@link com.xiaomi.shop2.utils.ArrayUtils}, with the collection
 * kinds its callers pass.
 */
public class ArrayUtils extends com.xiaomi.shop2.utils.ArrayUtils {

    public static boolean checkArrayEmpty(Collection<?> array) {
        return array == null || array.isEmpty();
    }

    public static boolean checkArrayEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }
}
