package com.xiaomi.youpin.component.bizservices;

import com.xiaomi.plugin.Error;
import com.xiaomi.plugin.data.ReachAllResourceBean;

/**
 * Reach resources of a page type ("/mtop/mf/reach/resource"), got through the router under the key
 * "ResourceService".
 */
public interface IGlobalResourceService {

    void requestReachResource(int pageType, ResourceCallback resourceCallback);

    interface ResourceCallback {
        void onUpdateReachResourceSucc(ReachAllResourceBean data);

        void onUpdateReachResourceFailed(Error error);
    }
}
