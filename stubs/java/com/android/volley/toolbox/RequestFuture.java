/* Stand-in for the maker's Volley fork (listener with onStart/onSuccess/onError/onFinish, request builders); the fork can't be had. Called members only. */
package com.android.volley.toolbox;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/** A listener to wait on: get() blocks until the request succeeds or fails. */
public class RequestFuture<T> implements Future<T>, Response.Listener<T> {
    private Request<?> mRequest;
    private boolean mResultReceived = false;
    private T mResult;
    private VolleyError mException;

    public static <E> RequestFuture<E> newFuture() {
        return new RequestFuture<E>();
    }

    private RequestFuture() { }

    public void setRequest(Request<?> request) { mRequest = request; }

    @Override
    public synchronized boolean cancel(boolean mayInterruptIfRunning) {
        if (mRequest == null || isDone()) return false;
        mRequest.cancel();
        return true;
    }

    @Override
    public T get() throws InterruptedException, ExecutionException {
        try {
            return doGet(null);
        } catch (TimeoutException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public T get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        return doGet(TimeUnit.MILLISECONDS.convert(timeout, unit));
    }

    private synchronized T doGet(Long timeoutMs) throws InterruptedException, ExecutionException, TimeoutException {
        if (mException != null) throw new ExecutionException(mException);
        if (mResultReceived) return mResult;
        if (timeoutMs == null) {
            while (!isDone()) wait(0);
        } else {
            long end = System.currentTimeMillis() + timeoutMs;
            while (!isDone() && System.currentTimeMillis() < end) wait(Math.max(1, end - System.currentTimeMillis()));
        }
        if (mException != null) throw new ExecutionException(mException);
        if (!mResultReceived) throw new TimeoutException();
        return mResult;
    }

    @Override
    public boolean isCancelled() {
        return mRequest != null && mRequest.isCanceled();
    }

    @Override
    public synchronized boolean isDone() {
        return mResultReceived || mException != null || isCancelled();
    }

    @Override
    public synchronized void onSuccess(T response, boolean fromCache) {
        mResultReceived = true;
        mResult = response;
        notifyAll();
    }

    @Override
    public synchronized void onError(VolleyError error) {
        mException = error;
        notifyAll();
    }
}
