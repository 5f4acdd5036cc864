package com.xiaomi.youpin.youpin_common.analysis.cache;

/**
 * The page now in front: its name and whether it was come back to (1) or opened first (2).
 */
public class AnalysisPageInfo {
    private String page;
    private int isback;

    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public int getIsback() {
        return isback;
    }

    public void setIsback(int isback) {
        this.isback = isback;
    }
}
