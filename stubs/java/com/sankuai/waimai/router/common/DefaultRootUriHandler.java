// Stand-in for WMRouter (not served): the default root handler: finds the activity registered for
// the request's path (by the generated UriAnnotationInit services) and starts it.
package com.sankuai.waimai.router.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.sankuai.waimai.router.core.OnCompleteListener;
import com.sankuai.waimai.router.core.RootUriHandler;
import com.sankuai.waimai.router.core.UriRequest;
import com.sankuai.waimai.router.service.ServiceLoader;

public class DefaultRootUriHandler extends RootUriHandler {
    private final UriAnnotationHandler mAnnotationHandler = new UriAnnotationHandler();
    private boolean mInited;

    public DefaultRootUriHandler(Context context) {
        super(context);
    }

    @Override
    public synchronized void lazyInit() {
        if (mInited) {
            return;
        }
        mInited = true;
        for (IUriAnnotationInit init : ServiceLoader.load(IUriAnnotationInit.class).getAll()) {
            init.init(mAnnotationHandler);
        }
    }

    @Override
    public void startUri(UriRequest request) {
        lazyInit();
        OnCompleteListener listener = request.getOnCompleteListener();
        // Only this one path table is searched, with no interceptors or regex and page handlers,
        // unlike WMRouter's root handler, which tries a chain of handlers in turn.
        Object target = mAnnotationHandler.find(request.getUri());
        Context context = request.getContext() != null ? request.getContext() : getContext();
        try {
            if (target == null) {
                throw new ClassNotFoundException(request.getUri());
            }
            Intent intent = target instanceof Class ? new Intent(context, (Class<?>) target)
                    : new Intent().setClassName(context, (String) target);
            intent.putExtras(request.getExtras());
            int requestCode = -1;
            if (request instanceof DefaultUriRequest) {
                intent.addFlags(((DefaultUriRequest) request).getIntentFlags());
                requestCode = ((DefaultUriRequest) request).getRequestCode();
            }
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            if (requestCode >= 0 && context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, requestCode);
            } else {
                context.startActivity(intent);
            }
            if (listener != null) {
                listener.onSuccess(request);
            }
        } catch (Exception e) {
            if (listener != null) {
                listener.onError(request, target == null ? UriRequest.CODE_NOT_FOUND : UriRequest.CODE_ERROR);
            }
        }
    }
}
