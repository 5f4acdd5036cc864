// Stand-in for the OS hybrid (H5 bridge) SDK that no registry serves: called members only.
package miuipub.hybrid;

import android.webkit.WebView;

public class Request {
    private String mAction;
    private String mRawParams;
    private Callback mCallback;
    private NativeInterface mNativeInterface;
    private WebView mView;
    private PageContext mPageContext;

    public String getAction() {
        return mAction;
    }

    public void setAction(String action) {
        mAction = action;
    }

    public String getRawParams() {
        return mRawParams;
    }

    public void setRawParams(String rawParams) {
        mRawParams = rawParams;
    }

    public Callback getCallback() {
        return mCallback;
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    public NativeInterface getNativeInterface() {
        return mNativeInterface;
    }

    public void setNativeInterface(NativeInterface nativeInterface) {
        mNativeInterface = nativeInterface;
    }

    public WebView getView() {
        return mView;
    }

    public void setView(WebView view) {
        mView = view;
    }

    public PageContext getPageContext() {
        return mPageContext;
    }

    public void setPageContext(PageContext pageContext) {
        mPageContext = pageContext;
    }
}
