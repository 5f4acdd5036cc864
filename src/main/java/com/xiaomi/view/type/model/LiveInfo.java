/*
 * Mutable bean of three strings, each reached only through its getter and setter, all null until
 * set.
 */
package com.xiaomi.view.type.model;

import java.io.Serializable;

public class LiveInfo implements Serializable {

    private String liveCardUrl;

    private String liveJumpUrl;

    /**
     * Kept as a String, so callers must parse it before any arithmetic.
     */
    private String watchCount;

    public String getLiveCardUrl() {
        return liveCardUrl;
    }

    public void setLiveCardUrl(String liveCardUrl) {
        this.liveCardUrl = liveCardUrl;
    }

    public String getLiveJumpUrl() {
        return liveJumpUrl;
    }

    public void setLiveJumpUrl(String liveJumpUrl) {
        this.liveJumpUrl = liveJumpUrl;
    }

    public String getWatchCount() {
        return watchCount;
    }

    public void setWatchCount(String watchCount) {
        this.watchCount = watchCount;
    }

}
