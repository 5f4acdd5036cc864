/*
 * The find methods look a member up by name, starting at the given class and moving up its
 * superclasses, and make the first match accessible. The invoke and evaluate overloads that take a
 * name chain a find into a call, so a member that is not found passes through as a null result.
 */
package com.xiaomi.jr.common.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Reflection helpers; each gives null where the member is missing or the call fails.
 */
public class ReflectUtil {
    private static final String TAG = "ReflectUtil";

    public static Method findMethod(Class<?> clazz, String name, Class<?>... parameterTypes) {
        // getDeclaredMethod sees only members declared in that one class, so it is the walk up the
        // superclasses that reaches inherited private and protected methods. When a subclass
        // redeclares the name, the nearest declaration is the one returned.
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                Method method = c.getDeclaredMethod(name, parameterTypes);
                method.setAccessible(true);
                return method;
            } catch (NoSuchMethodException | SecurityException e) {
                // look in the superclass
            }
        }
        return null;
    }

    public static Object invokeMethod(Method method, Object target, Object... args) {
        if (method == null) {
            return null;
        }
        try {
            // A static method takes a null target. A void method also gives null, the same result
            // as a failed call.
            return method.invoke(target, args);
        } catch (Exception e) {
            MifiLog.w(TAG, "invoke " + method.getName() + " failed - " + e);
            return null;
        }
    }

    public static Object invokeMethod(Class<?> clazz, String name, Class<?>[] parameterTypes, Object target, Object... args) {
        // A null parameterTypes is read as a method with no parameters.
        return invokeMethod(findMethod(clazz, name, parameterTypes == null ? new Class<?>[0] : parameterTypes), target, args);
    }

    public static Field findField(Class<?> clazz, String name) {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException | SecurityException e) {
                // look in the superclass
            }
        }
        return null;
    }

    public static Object evaluateField(Field field, Object target) {
        if (field == null) {
            return null;
        }
        try {
            // For a static field the target is ignored and may be null.
            return field.get(target);
        } catch (Exception e) {
            MifiLog.w(TAG, "read " + field.getName() + " failed - " + e);
            return null;
        }
    }

    public static Object evaluateField(Class<?> clazz, String name, Object target) {
        return evaluateField(findField(clazz, name), target);
    }
}
