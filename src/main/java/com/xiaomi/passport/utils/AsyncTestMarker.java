/*
 * Forwards static increment and decrement calls to a swappable, process-wide Marker, and the
 * default marker does nothing. A test can install its own Marker with setMarker to count pending
 * async work, then restore the no-op with resetMarker.
 */
package com.xiaomi.passport.utils;

/**
 * 为了单元测试提供支持异步操作控制的类
 */
public final class AsyncTestMarker {

    public interface Marker {
        void increment();

        void decrement();
    }

    private static final Marker DEFAULT_MARKER = new MarkerDefaultImpl();

    /**
     * volatile, so a marker installed on one thread is seen by other threads calling increment or
     * decrement.
     */
    private static volatile Marker marker = DEFAULT_MARKER;

    public static void setMarker(Marker marker) {
        AsyncTestMarker.marker = marker;
    }

    public static void resetMarker() {
        marker = DEFAULT_MARKER;
    }

    public static void increment() {
        marker.increment();
    }

    public static void decrement() {
        marker.decrement();
    }

    private static class MarkerDefaultImpl implements Marker {

        @Override
        public void increment() {
        }

        @Override
        public void decrement() {
        }
    }
}
