/*
 * Pairs an activity with the string id ActivityStackManager gives it; toString feeds that class's
 * debug logs.
 */
package com.xiaomi.shop2.activity;

import android.app.Activity;

class ComponentPage {
    public String componentId;
    public Activity activity;

    @Override
    public String toString() {
        return "ComponentPage{" +
                "componentId='" + componentId + '\'' +
                ", activity=" + activity +
                '}';
    }
}
