/*
 * Holds where one animation's files live: a JSON file and its image folder, given either as file
 * paths or as paths inside the assets. Each setter returns the same instance, so calls can be
 * chained, for example new YPDSequenceAnimationData().setJsonFilePath(a).setImageFolderPath(b).
 * All four fields are Strings, so the object can go through Java serialization.
 */
package com.dorleno.ypdsequenceanimation.pojo;

import java.io.Serializable;

public class YPDSequenceAnimationData implements Serializable {
    private String jsonFilePath;//Lottie json子包文件路径
    private String imageFolderPath;//Lottie json中图片所在的文件夹路径，子包
    private String jsonAssetsFilePath;//Lottie assets中json文件路径
    private String imageAssetsFolderPath;//Lottie assets中图片所在的文件夹路径

    public String getJsonFilePath() {
        return jsonFilePath;
    }

    /**
     * Returns this instead of void so several setters can follow one another in one expression.
     */
    public YPDSequenceAnimationData setJsonFilePath(String jsonFilePath) {
        this.jsonFilePath = jsonFilePath;
        return this;
    }

    public String getImageFolderPath() {
        return imageFolderPath;
    }

    public YPDSequenceAnimationData setImageFolderPath(String imageFolderPath) {
        this.imageFolderPath = imageFolderPath;
        return this;
    }

    public String getJsonAssetsFilePath() {
        return jsonAssetsFilePath;
    }

    public YPDSequenceAnimationData setJsonAssetsFilePath(String jsonAssetsFilePath) {
        this.jsonAssetsFilePath = jsonAssetsFilePath;
        return this;
    }

    public String getImageAssetsFolderPath() {
        return imageAssetsFolderPath;
    }

    public YPDSequenceAnimationData setImageAssetsFolderPath(String imageAssetsFolderPath) {
        this.imageAssetsFolderPath = imageAssetsFolderPath;
        return this;
    }
}
