/*
 * Describes one image request for the cache. It supplies a placeholder bitmap shown while loading,
 * separate memory and disk cache keys, local and HTTP ways to produce the bitmap, a hook that
 * applies the result to an ImageView, and a load priority.
 */
package com.xiaomi.shop.imagecache;

import android.graphics.Bitmap;
import android.widget.ImageView;

public abstract class BaseImage {
    /**
     * 图片显示时加载等待的图片
     */
    public abstract Bitmap getLoadingBitmap();
    
    /**
     * 图片的缓存的Key，请保证每个图片对象的唯一性
     */
    public abstract String getMemCacheKey();
    
    /**
     * 从磁盘上缓存获得图片对应的Key 
     */
    public abstract String getDiskCacheKey();
    
    /**
     * 获取图片
     * @param imageCache 加载该图片的对象，包含缓存等必要信息
     */
    public abstract Bitmap getBitmap(ImageCache imageCache);
    
    /**
     * 获取图片
     * @param imageCache 加载该图片的对象，包含缓存等必要信息
     */
    public abstract Bitmap getHttpBitmap(ImageCache imageCache);
    
    /**
     * 对ImageView进行处理
     * @param imageView 图片所加载到的ImageView
     * @param bitmap 获取到的bitmap，可能会为null
     */
    public abstract void processImageView(ImageView imageView, Bitmap bitmap);
    
    /**
     * 异步加载这张图片的优先级
     */
    public abstract int getAsyncLoadLevel();
    
    /**
     * Not abstract, so subclasses that never need a network fetch can keep this false default.
     */
    public boolean needGetFromHttp() {
        return false;
    }
    
    /**
     * 尝试获取图片的次数  
     */
    public int tryTimes = 0;

}
