/*
 * Extends the YRN container's root view provider with a hook that destroys the root view of a
 * given container.
 */
package com.xiaomi.mirn.env.api.outer;

import com.facebook.yrn.manager.YRNReactContainerView;

public interface IMiRNReactRootViewProvider extends YRNReactContainerView.OnReactRootViewProvider {
    void destroyReactRootView(YRNReactContainerView reactRoot);
}
