/* Stand-in for the passport SDK's page analytics hook (the maker's SDK can't be had): holds the
 * host's callback; no SDK login page runs here to call it. */
package com.xiaomi.passport.ui.onetrack;

import java.util.Map;

public class Analytics {
    public interface TrackCallBack {
        void resumeTrack(String fragmentName, Map<String, Object> params);

        void pauseTrack(String fragmentName, Map<String, Object> params);

        void viewTrack(String fragmentName, Map<String, Object> params);

        void clickTrack(String methodName, Map<String, Object> params);

        void resultTrack(String name, Map<String, Object> params);

        void moduleViewTrack(String name, Map<String, Object> params);
    }

    public static void setCallBack(TrackCallBack callBack) {
    }

}
