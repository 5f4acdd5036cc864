package com.xiaomi.youpin.hawkeye.utils;

public class ExceptionUtil {
    /**
     * Rethrows throwable unchanged only if it is an instance of exceptionClass; otherwise it does
     * nothing.
     */
    public static <T extends Throwable> void propagateIfInstanceOf(Throwable throwable, Class<T> exceptionClass) throws T {
        if (exceptionClass.isInstance(throwable)) {
            throw exceptionClass.cast(throwable);
        }
    }

    /**
     * Errors and RuntimeExceptions propagate as-is, and checked ones are wrapped. This method
     * never returns normally; the return type lets callers write "throw propagate(t)".
     */
    public static RuntimeException propagate(Throwable throwable) {
        propagateIfInstanceOf(throwable, Error.class);
        propagateIfInstanceOf(throwable, RuntimeException.class);
        throw new RuntimeException(throwable);
    }

    /**
     * Given a throwable instance, using generics
     * tricks can effectively "throw" a checked exception. For example, the following snippet of code
     * will throw an IOException: <code> Throwable t = new IOException(); sneakyThrow(t);</code>
     *
     * @param t Any subclass of java.lang.Throwable.
     */
    public static <T extends Throwable> void sneakyThrow(Throwable t) throws T {
        // The cast is unchecked and erased, so a checked exception escapes without any throws
        // clause at the call site.
        throw (T) t;
    }

}
