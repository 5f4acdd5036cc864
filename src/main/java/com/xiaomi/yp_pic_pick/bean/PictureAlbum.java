/*
 * Holds one picture album: a name, an id, a cover URI, a selected flag and the album's PictureItem
 * entries.
 */
package com.xiaomi.yp_pic_pick.bean;

import android.net.Uri;

import java.util.ArrayList;

public class PictureAlbum {

    private String mAlbumName;
    private String mAlbumId;
    private Uri mCoverUri;
    private boolean isSelected;

    /**
     * Starts empty, so addPictureItem works before any setter call; setPictureItems swaps in the
     * caller's list, and later adds go to that list.
     */
    private ArrayList<PictureItem> mPictureItems = new ArrayList<>();

    public ArrayList<PictureItem> getPictureItems() {
        return mPictureItems;
    }

    public void setPictureItems(ArrayList<PictureItem> mPictureItems) {
        this.mPictureItems = mPictureItems;
    }

    public void addPictureItem(PictureItem item) {
        mPictureItems.add(item);
    }


    public String getAlbumName() {
        // Never returns null: an unset name reads as an empty string.
        return mAlbumName == null ? "" : mAlbumName;
    }

    public void setAlbumName(String mAlbumName) {
        this.mAlbumName = mAlbumName;
    }

    public String getAlbumId() {
        return mAlbumId;
    }

    public void setAlbumId(String mAlbumId) {
        this.mAlbumId = mAlbumId;
    }


    public boolean isSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public Uri getCoverUri() {
        return mCoverUri;
    }

    public void setCoverUri(Uri mCoverUri) {
        this.mCoverUri = mCoverUri;
    }
}
