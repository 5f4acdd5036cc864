/*
 * Mutable record of one click on a goods item, read and written through plain getters and setters:
 * where it sat and its original position, its gid, whether it was clicked and when, and the tab
 * and page it was on.
 */
package com.xiaomi.yp_ui.widget.goods;

public class FeedBackGoodsData {
    private int position; //商品所在位置
    private int gid;
    /**
     * The accessors keep this field's spelling, so callers use isFeedClcik and setFeedClcik.
     */
    private boolean isFeedClcik;
    private long clickTime; //点击时间
    private int tabPosition;
    /**
     * The page id and original position use m-prefixed accessor names, getmPageId and
     * getmOriPosition.
     */
    private int mPageId;
    private int mOriPosition; //原始位置

    public int getmOriPosition() {
        return mOriPosition;
    }

    public void setmOriPosition(int mOriPosition) {
        this.mOriPosition = mOriPosition;
    }

    public int getmPageId() {
        return mPageId;
    }

    public void setmPageId(int mPageId) {
        this.mPageId = mPageId;
    }

    public int getTabPosition() {
        return tabPosition;
    }

    public void setTabPosition(int tabPosition) {
        this.tabPosition = tabPosition;
    }

    public long getClickTime() {
        return clickTime;
    }

    public void setClickTime(long clickTime) {
        this.clickTime = clickTime;
    }

    public boolean isFeedClcik() {
        return isFeedClcik;
    }

    public void setFeedClcik(boolean feedClcik) {
        isFeedClcik = feedClcik;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getGid() {
        return gid;
    }

    public void setGid(int gid) {
        this.gid = gid;
    }
}
