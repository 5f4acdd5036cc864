/*
 * Describes an image for the dialog, given as an int id or a string, plus whether to show it.
 * isShow defaults to true, so an instance built from a string alone, as YPDAlertConvert does, is
 * visible.
 */
package com.dorleno.ypdalert.pojo;

import java.io.Serializable;

public class YPDAlertImageData implements Serializable {
    private boolean isShow = true;
    private int imageId;
    private String image;

    public int getImageId() {
        return imageId;
    }

    public YPDAlertImageData setImageId(int imageId) {
        this.imageId = imageId;
        return this;
    }

    public String getImage() {
        return image;
    }

    public YPDAlertImageData setImage(String image) {
        this.image = image;
        return this;
    }

    public boolean isShow() {
        return isShow;
    }

    public YPDAlertImageData setShow(boolean show) {
        isShow = show;
        return this;
    }
}
