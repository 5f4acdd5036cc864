/*
 * A process-wide singleton that keeps Bitmaps of a frame sequence, keyed by layer index, inside a
 * sliding window around the current frame. On each draw the caller gets a window from
 * getCacheIndexRange, fills it with cacheBitmaps, reads the current frame with getBitmap, then
 * frees frames outside the window with recycleOutRangeBitmaps. Missing entries are fetched from
 * YPDSequenceImageLayerManager.getBitmapByIndex.
 */
package com.dorleno.lottie.model.layer;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;

public class YPDSequenceCacheManager {

    private static volatile YPDSequenceCacheManager manager;
    private final int DEFAULT_CACHE_LIMIT = 3;

    private HashMap<Integer,Bitmap> cacheBitmaps = new HashMap<>();
    private int cacheNum = 3;

    private YPDSequenceCacheManager(){

    }

    public static YPDSequenceCacheManager getInstance(){
        if(manager == null){
            synchronized (YPDSequenceCacheManager.class){
                if(manager == null){
                    manager = new YPDSequenceCacheManager();
                }
            }
        }
        return manager;
    }

    public void setCacheNum(int cacheNum){
        // The window never drops below 3: setCacheNum(1) stores 3, while setCacheNum(5) stores 5.
        this.cacheNum = Math.max(DEFAULT_CACHE_LIMIT, cacheNum);
    }

    void cacheBitmaps(int startIndex, int endIndex, YPDSequenceImageLayerManager manager) {
        if(cacheBitmaps != null){
            // Both ends are inclusive. Indices already holding a bitmap are skipped, but a null
            // left behind by recycleOutRangeBitmaps counts as empty and is fetched again.
            for(;startIndex<=endIndex;startIndex++){
                if(cacheBitmaps.get(startIndex) == null){
                    cacheBitmaps.put(startIndex, getBitmap(startIndex, manager));
                }
            }
        }
    }

    Bitmap getBitmap(int currentIndex, YPDSequenceImageLayerManager manager) {
        // A cached bitmap is returned only if it is present and not recycled; otherwise the
        // manager is asked directly, and that result is not stored here.
        if(cacheBitmaps != null && cacheBitmaps.get(currentIndex) != null && !cacheBitmaps.get(currentIndex).isRecycled()){
            return cacheBitmaps.get(currentIndex);
        }
        if(manager != null){
            return manager.getBitmapByIndex(currentIndex);
        }
        return null;
    }

    void recycleOutRangeBitmaps(int startIndex, int endIndex){
        if(cacheBitmaps != null){
            for (Map.Entry<Integer, Bitmap> bitmap : cacheBitmaps.entrySet()) {
                if(!(bitmap.getKey() >= startIndex  && bitmap.getKey() <=endIndex) && bitmap.getValue() != null){
                    bitmap.getValue().recycle();
                    // The key keeps a null value instead of being removed; replacing the value of
                    // an existing key is not a structural change, so the entry-set iteration
                    // continues.
                    cacheBitmaps.put(bitmap.getKey(), null);
                }
            }
        }
    }
    public void recycleBitmaps(){
        if(cacheBitmaps != null){
            for (Map.Entry<Integer, Bitmap> bitmap : cacheBitmaps.entrySet()) {
                if(bitmap.getValue() != null){
                    bitmap.getValue().recycle();
                }
            }
            // Unlike recycleOutRangeBitmaps, this removes every key, leaving the map empty.
            cacheBitmaps.clear();
        }
    }

    int[] getCacheIndexRange(int currentIndex, int layerSize) {
        if(layerSize<= 0){
            return null;
        }
        int startIndex = 0;
        int endIndex = 0;

        startIndex = Math.max(currentIndex, 0);
        endIndex = startIndex;
        if(cacheNum >= layerSize){
            // 模板总数小于等于cache数量，就缓存整张模板
            startIndex = 0;
            endIndex = layerSize - 1;
        }else if(cacheNum <= 1){
            // 和普通模板效果一样
        }else {
            // This centres the window on the current frame. With cacheNum 3, currentIndex 5 and 10
            // layers, start is 5-1=4 and end is 6. Near the end, currentIndex 9 gives start 8 and
            // end clamped to 9, so the check below moves start back to 7 to keep three frames.
            startIndex = Math.max(startIndex - (int)Math.floor((cacheNum-1) * 0.5f),0);
            endIndex = Math.min(startIndex + cacheNum-1,layerSize-1);
            if((endIndex - startIndex)+1 < cacheNum){
                startIndex = endIndex - cacheNum+1;
            }
        }
        return new int[]{startIndex,endIndex};
    }
}
