/*
 * Holds one product detail image reference, stored and read back through the accessors.
 */
package com.xiaomi.shop.model;

public class ProductDetailsInfoItem {
    /**
     * Null until setImage is called.
     */
    private Image mProductDetailPhoto;
    
    public Image getImage() {
        return mProductDetailPhoto;
    }
    
    public void setImage(Image photo) {
        mProductDetailPhoto = photo;
    }

}
