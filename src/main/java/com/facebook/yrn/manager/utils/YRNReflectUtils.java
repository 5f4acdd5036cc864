/*
 * Overwrites a field declared directly on tClass through reflection, lifting private access; any
 * failure is printed and swallowed.
 */
package com.facebook.yrn.manager.utils;

import java.lang.reflect.Field;

public class YRNReflectUtils {
    public static void modifyPrivateObjectByReflect(Class tClass, String privateFiledStr, Object tObject, Object targetObj) {
        try {
            Field privateField = tClass.getDeclaredField(privateFiledStr);
            privateField.setAccessible(true);
            // tObject may be null when the field is static.
            privateField.set(tObject, targetObj);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
