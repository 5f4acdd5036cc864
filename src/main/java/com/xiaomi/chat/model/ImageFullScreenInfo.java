package com.xiaomi.chat.model;

import com.xiaomi.shop.model.Image;

/**
 * Class that represents one image info need to see full screen.
 * 
 * 
 */
public class ImageFullScreenInfo {
    
    /* Model variables */
    private String mFilePath;
    
    /**
     * Path and image are set independently; nothing keeps them in step, and either may be null.
     */
    private Image mImage;

    /**
     * Gets the filePath.
     * 
     * @return String.
     */
    public String getFilePath() {
        return mFilePath;
    }
    
    /**
     * Sets the filePath.
     * 
     * @param filePath.
     * 
     * @return void.
     */
    public void setFilePath(String filePath) {
        // Stored as given; nothing checks that the path exists.
        this.mFilePath = filePath;
    }
    
    /**
     * Gets the image.
     * 
     * @return Image.
     */
    public Image getImage() {
        return mImage;
    }
    
    /**
     * Sets the image.
     * 
     * @param image.
     * 
     * @return void.
     */
    public void setImage(Image image) {
        this.mImage = image;
    }
}
