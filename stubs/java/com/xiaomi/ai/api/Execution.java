/* Stand-in for the maker's voice assistant SDK (AIVS, not served), written from its callers in shop2.xiaoai: what a request may turn off. */
package com.xiaomi.ai.api;

import java.util.List;

public class Execution {
    public enum RequestControlType { TTS, NLP }

    public static class RequestControl {
        public RequestControl setDisabled(List<RequestControlType> disabled) {
            return this;
        }
    }
}
