/* Stand-in for the maker's Volley fork (listener with onStart/onSuccess/onError/onFinish, request builders); the fork can't be had. Called members only. */
package com.android.volley;

import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs each request on a worker thread (cache first where the request allows it, then the
 * network with the request's retry policy) and delivers every callback on the main thread.
 */
public class RequestQueue {
    private static final int DEFAULT_NETWORK_THREAD_POOL_SIZE = 4;

    public interface RequestFilter {
        boolean apply(Request<?> request);
    }

    private final Cache mCache;
    private final Network mNetwork;
    private final int mThreadPoolSize;
    private final AtomicInteger mSequenceGenerator = new AtomicInteger();
    private final Set<Request<?>> mCurrentRequests = new HashSet<Request<?>>();
    private ExecutorService mExecutor;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public RequestQueue(Cache cache, Network network, int threadPoolSize) {
        mCache = cache;
        mNetwork = network;
        mThreadPoolSize = threadPoolSize > 0 ? threadPoolSize : DEFAULT_NETWORK_THREAD_POOL_SIZE;
    }

    public RequestQueue(Cache cache, Network network) {
        this(cache, network, DEFAULT_NETWORK_THREAD_POOL_SIZE);
    }

    public synchronized void start() {
        if (mExecutor == null) {
            // A single pool whose core and maximum size are equal runs both the cache lookup and
            // the network call for each job. Public Volley instead uses one cache dispatcher
            // thread plus that many network dispatcher threads.
            mExecutor = new ThreadPoolExecutor(mThreadPoolSize, mThreadPoolSize, 30, TimeUnit.SECONDS,
                    new PriorityBlockingQueue<Runnable>());
            if (mCache != null) mCache.initialize();
        }
    }

    public synchronized void stop() {
        if (mExecutor != null) {
            mExecutor.shutdownNow();
            mExecutor = null;
        }
    }

    public Cache getCache() { return mCache; }

    public <T> Request<T> add(final Request<T> request) {
        request.setRequestQueue(this);
        request.setSequence(mSequenceGenerator.incrementAndGet());
        synchronized (mCurrentRequests) {
            request.markQueued(mCurrentRequests.size());
            mCurrentRequests.add(request);
        }
        // Here add() starts the queue itself, and start() does nothing once it is running. In
        // public Volley, add() only enqueues, and each start() call stops and rebuilds the
        // dispatchers.
        start();
        mMainHandler.post(new Runnable() {
            @Override public void run() {
                if (!request.isCanceled()) request.deliverStart();
            }
        });
        mExecutor.execute(new Job(request));
        return request;
    }

    public void cancelAll(RequestFilter filter) {
        synchronized (mCurrentRequests) {
            for (Request<?> request : mCurrentRequests) {
                if (filter.apply(request)) request.cancel();
            }
        }
    }

    public void cancelAll(final Object tag) {
        if (tag == null) {
            throw new IllegalArgumentException("Cannot cancelAll with a null tag");
        }
        cancelAll(new RequestFilter() {
            @Override public boolean apply(Request<?> request) {
                return request.getTag() == tag;
            }
        });
    }

    private void finish(Request<?> request) {
        synchronized (mCurrentRequests) {
            mCurrentRequests.remove(request);
        }
    }

    private class Job implements Runnable, Comparable<Job> {
        final Request<?> request;

        Job(Request<?> request) { this.request = request; }

        @Override
        public int compareTo(Job other) {
            return compare(request, other.request);
        }

        @SuppressWarnings({"unchecked", "rawtypes"})
        private int compare(Request a, Request b) { return a.compareTo(b); }

        @Override
        public void run() {
            process(request);
        }
    }

    private <T> void process(final Request<T> request) {
        if (request.isCanceled()) {
            finish(request);
            return;
        }
        if (request.shouldCache() && mCache != null) {
            Cache.Entry entry = mCache.get(request.getCacheKey());
            if (entry != null && !entry.isExpired()) {
                try {
                    Response<T> cached = request.parseNetworkResponse(
                            new NetworkResponse(200, entry.data, entry.responseHeaders, true, 0));
                    if (cached.isSuccess()) {
                        postResult(request, cached, true, false);
                    }
                } catch (VolleyError ignored) {
                    // fall through to the network
                }
            }
        }
        // The network runs even after a fresh cache hit has been posted, so onSuccess can come
        // twice. Public Volley stops at a fresh hit and goes to the network only for missing,
        // expired or soft-expired entries.
        request.markStarted();
        long start = System.currentTimeMillis();
        while (true) {
            try {
                NetworkResponse networkResponse = mNetwork.performRequest(request);
                Response<T> response = request.parseNetworkResponse(networkResponse);
                if (response.isSuccess() && request.shouldCache() && mCache != null && response.cacheEntry != null) {
                    mCache.put(request.getCacheKey(), response.cacheEntry);
                }
                postResult(request, response, false, true);
                return;
            } catch (VolleyError error) {
                error.setNetworkTimeMs(System.currentTimeMillis() - start);
                boolean retriable = error instanceof TimeoutError || error instanceof NoConnectionError;
                try {
                    if (!retriable) throw error;
                    request.getRetryPolicy().retry(error);
                } catch (VolleyError finalError) {
                    postResult(request, Response.<T>error(request.parseNetworkError(finalError)), false, true);
                    return;
                }
            } catch (RuntimeException e) {
                postResult(request, Response.<T>error(request.parseNetworkError(new VolleyError(e))), false, true);
                return;
            }
        }
    }

    private <T> void postResult(final Request<T> request, final Response<T> response, final boolean fromCache, final boolean last) {
        if (last) finish(request);
        mMainHandler.post(new Runnable() {
            @Override public void run() {
                if (request.isCanceled()) return;
                if (response.isSuccess()) {
                    request.deliverResponse(response.result, fromCache);
                } else {
                    request.deliverError(response.error);
                }
                if (last) request.deliverFinish();
            }
        });
    }
}
