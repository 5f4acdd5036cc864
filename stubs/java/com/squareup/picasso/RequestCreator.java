/* Stand-in for the maker's Picasso fork's RequestCreator (the fork can't be had; served Picasso
 * 2.5.2 lacks setFade). It takes the served class's place and builds its requests on the served
 * library's own Request, Action and dispatcher. Called members only, plus those the served
 * Picasso and DeferredRequestCreator call. */
package com.squareup.picasso;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;

import java.io.IOException;
import java.util.List;

public class RequestCreator {
    private final Picasso picasso;
    private final Request.Builder data;
    private boolean noFade;
    private boolean deferred;
    private boolean setPlaceholder = true;
    private int placeholderResId;
    private int errorResId;
    private int memoryPolicy;
    private int networkPolicy;
    private Drawable placeholderDrawable;
    private Drawable errorDrawable;
    private Object tag;

    RequestCreator(Picasso picasso, Uri uri, int resourceId) {
        if (picasso.shutdown) {
            throw new IllegalStateException("Picasso instance already shut down. Cannot submit new requests.");
        }
        this.picasso = picasso;
        this.data = new Request.Builder(uri, resourceId, picasso.defaultBitmapConfig);
    }

    public RequestCreator noPlaceholder() {
        setPlaceholder = false;
        return this;
    }

    public RequestCreator placeholder(int placeholderResId) {
        this.placeholderResId = placeholderResId;
        return this;
    }

    public RequestCreator placeholder(Drawable placeholderDrawable) {
        this.placeholderDrawable = placeholderDrawable;
        return this;
    }

    public RequestCreator error(int errorResId) {
        this.errorResId = errorResId;
        return this;
    }

    public RequestCreator error(Drawable errorDrawable) {
        this.errorDrawable = errorDrawable;
        return this;
    }

    public RequestCreator tag(Object tag) {
        this.tag = tag;
        return this;
    }

    /** Waits until the target view is measured and loads at its size. */
    public RequestCreator fit() {
        deferred = true;
        return this;
    }

    RequestCreator unfit() {
        deferred = false;
        return this;
    }

    public RequestCreator resize(int targetWidth, int targetHeight) {
        data.resize(targetWidth, targetHeight);
        return this;
    }

    public RequestCreator centerCrop() {
        data.centerCrop();
        return this;
    }

    public RequestCreator centerInside() {
        data.centerInside();
        return this;
    }

    public RequestCreator priority(Picasso.Priority priority) {
        data.priority(priority);
        return this;
    }

    public RequestCreator transform(Transformation transformation) {
        data.transform(transformation);
        return this;
    }

    public RequestCreator transform(List<? extends Transformation> transformations) {
        data.transform(transformations);
        return this;
    }

    public RequestCreator memoryPolicy(MemoryPolicy policy, MemoryPolicy... additional) {
        memoryPolicy |= policy.index;
        for (MemoryPolicy p : additional) {
            memoryPolicy |= p.index;
        }
        return this;
    }

    public RequestCreator networkPolicy(NetworkPolicy policy, NetworkPolicy... additional) {
        networkPolicy |= policy.index;
        for (NetworkPolicy p : additional) {
            networkPolicy |= p.index;
        }
        return this;
    }

    public RequestCreator noFade() {
        noFade = true;
        return this;
    }

    /** The fork's fade setting: the image fades in (the served drawable's own fade time is used). */
    public RequestCreator setFade(float fade) {
        this.noFade = fade <= 0;
        return this;
    }

    public Bitmap get() throws IOException {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("Method call should not happen from the main thread.");
        }
        if (deferred) {
            throw new IllegalStateException("Fit cannot be used with get.");
        }
        if (!data.hasImage()) {
            return null;
        }
        Request request = createRequest();
        String key = Utils.createKey(request, new StringBuilder());
        Action action = new GetAction(picasso, request, memoryPolicy, networkPolicy, tag, key);
        return BitmapHunter.forRequest(picasso, picasso.dispatcher, picasso.cache, picasso.stats, action).hunt();
    }

    public void fetch() {
        fetch(null);
    }

    public void fetch(Callback callback) {
        if (deferred) {
            throw new IllegalStateException("Fit cannot be used with fetch.");
        }
        if (!data.hasImage()) {
            return;
        }
        if (!data.hasPriority()) {
            data.priority(Picasso.Priority.LOW);
        }
        Request request = createRequest();
        String key = Utils.createKey(request, new StringBuilder());
        if (MemoryPolicy.shouldReadFromMemoryCache(memoryPolicy) && picasso.quickMemoryCacheCheck(key) != null) {
            if (callback != null) {
                callback.onSuccess();
            }
            return;
        }
        picasso.submit(new FetchAction(picasso, request, memoryPolicy, networkPolicy, tag, key, callback));
    }

    public void into(Target target) {
        if (target == null) {
            throw new IllegalArgumentException("Target must not be null.");
        }
        if (deferred) {
            throw new IllegalStateException("Fit cannot be used with a Target.");
        }
        if (!data.hasImage()) {
            picasso.cancelRequest(target);
            target.onPrepareLoad(setPlaceholder ? placeholder() : null);
            return;
        }
        Request request = createRequest();
        String key = Utils.createKey(request);
        if (MemoryPolicy.shouldReadFromMemoryCache(memoryPolicy)) {
            Bitmap cached = picasso.quickMemoryCacheCheck(key);
            if (cached != null) {
                picasso.cancelRequest(target);
                target.onBitmapLoaded(cached, Picasso.LoadedFrom.MEMORY);
                return;
            }
        }
        target.onPrepareLoad(setPlaceholder ? placeholder() : null);
        picasso.enqueueAndSubmit(new TargetAction(picasso, target, request, memoryPolicy, networkPolicy,
                errorDrawable, key, tag, errorResId));
    }

    public void into(ImageView target) {
        into(target, null);
    }

    public void into(ImageView target, Callback callback) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("Method call should happen from the main thread.");
        }
        if (target == null) {
            throw new IllegalArgumentException("Target must not be null.");
        }
        if (!data.hasImage()) {
            picasso.cancelRequest(target);
            if (setPlaceholder) {
                PicassoDrawable.setPlaceholder(target, placeholder());
            }
            return;
        }
        if (deferred) {
            int width = target.getWidth();
            int height = target.getHeight();
            if (width == 0 || height == 0) {
                if (setPlaceholder) {
                    PicassoDrawable.setPlaceholder(target, placeholder());
                }
                picasso.defer(target, new DeferredRequestCreator(this, target, callback));
                return;
            }
            data.resize(width, height);
        }
        Request request = createRequest();
        String key = Utils.createKey(request);
        if (MemoryPolicy.shouldReadFromMemoryCache(memoryPolicy)) {
            Bitmap cached = picasso.quickMemoryCacheCheck(key);
            if (cached != null) {
                picasso.cancelRequest(target);
                PicassoDrawable.setBitmap(target, picasso.context, cached, Picasso.LoadedFrom.MEMORY, noFade,
                        picasso.indicatorsEnabled);
                if (callback != null) {
                    callback.onSuccess();
                }
                return;
            }
        }
        if (setPlaceholder) {
            PicassoDrawable.setPlaceholder(target, placeholder());
        }
        picasso.enqueueAndSubmit(new ImageViewAction(picasso, target, request, memoryPolicy, networkPolicy,
                errorResId, errorDrawable, key, tag, callback, noFade));
    }

    private Drawable placeholder() {
        if (placeholderResId != 0) {
            return picasso.context.getResources().getDrawable(placeholderResId);
        }
        return placeholderDrawable;
    }

    private Request createRequest() {
        Request request = data.build();
        Request transformed = picasso.transformRequest(request);
        return transformed != null ? transformed : request;
    }
}
