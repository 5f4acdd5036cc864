// Stand-in for the Weex SDK (not served; no Weex engine runs in this app): the data a component is created from.
package com.taobao.weex.ui.action;

import java.util.HashMap;
import java.util.Map;

public class BasicComponentData {
    public final String mRef;
    public final Map<String, Object> mAttributes = new HashMap<>();

    public BasicComponentData(String ref, String componentType) {
        mRef = ref;
    }
}
