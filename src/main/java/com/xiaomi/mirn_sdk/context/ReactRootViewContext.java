/*
 * Holds one React root view together with its page name, the key of the bridge that runs it, and a
 * page state. The state starts as INIT and changes only through setPageState, which accepts any
 * value. The enum gives three states: INIT, FRONT and BACK.
 */
package com.xiaomi.mirn_sdk.context;

import com.facebook.react.ReactRootView;

/**
 * ReactRootView 上下文管理
 *
 * 管理该 ReactRootView 的页面名、所属 bridge、前后台状态等信息。
 */
public class ReactRootViewContext {
    private ReactRootView reactRootView;
    //所属bridge名
    private String bridgeKey;

    private PageState currentPageState;
    private String pageName;

    public ReactRootViewContext(String pageName, String bridgeKey, ReactRootView reactRootView) {
        this.pageName = pageName;
        this.bridgeKey = bridgeKey;
        this.reactRootView = reactRootView;
        // Each new page starts in INIT until a caller moves it to FRONT or BACK.
        this.currentPageState = PageState.INIT;
    }

    public void setPageState(PageState pageState) {
        this.currentPageState = pageState;
    }



    public PageState getCurrentPageState() {
        return this.currentPageState;
    }

    public String getPageName() {
        return this.pageName;
    }

    public String getBridgeKey() {
        return bridgeKey;
    }

    public ReactRootView getReactRootView() {
        return reactRootView;
    }

    @Override
    public String toString() {
        return "ReactRootViewContext{" +
                "currentPageState=" + currentPageState +
                ", pageName='" + pageName + '\'' +
                '}';
    }

    public enum PageState {
        INIT,
        FRONT,
        BACK
    }
}
