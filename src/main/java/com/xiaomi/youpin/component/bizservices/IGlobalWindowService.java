/*
 * Contract for a service that queues pop-up window info by tab index and URL, polls that queue and
 * reports its state.
 */
package com.xiaomi.youpin.component.bizservices;

import java.util.HashMap;

public interface IGlobalWindowService {
    void addPopWindowInArray(int nextTabIndex, String url, HashMap<String, Object> popWindowInfo);

    void pollWindowInArray();

    boolean isOnBackGround();

    void saveData();

    boolean isPopShowed();
}
