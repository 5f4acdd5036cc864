/*
 * A singleton that plays an image sequence in which each layer model is one frame. setProgress
 * maps a 0–1 progress to the frame whose in/out keyframes are active, stores it as currentIndex
 * and invalidates the drawable. drawLayer asks YPDSequenceCacheManager for a window around that
 * index and fills it, then hands the current bitmap to the matching YPDSequenceImageLayer and
 * draws it, and finally frees bitmaps outside the window. Until init has run, both drawing and
 * progress updates do nothing.
 */
package com.dorleno.lottie.model.layer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.Log;

import androidx.annotation.FloatRange;

import com.dorleno.lottie.LottieDrawable;
import com.dorleno.lottie.value.Keyframe;

import java.util.List;

public class YPDSequenceImageLayerManager {

    private static volatile YPDSequenceImageLayerManager manager;

    private LottieDrawable lottieDrawable;
    private Layer layerModel;
    private List<Layer> layerModels;
    private List<BaseLayer> layers;
    private int currentIndex = 0;
    private YPDSequenceImageLayerManager(){

    }

    public static YPDSequenceImageLayerManager getInstance(){
        if(manager == null){
            synchronized (YPDSequenceImageLayerManager.class){
                if(manager == null){
                    manager = new YPDSequenceImageLayerManager();
                }
            }
        }
        return manager;
    }

    /**
     * layerModels and layers are used in parallel: an index found in layerModels is used directly
     * as an index into layers.
     */
    public void init(LottieDrawable lottieDrawable, Layer layerModel, List<Layer> layerModels, List<BaseLayer> layers){
        this.lottieDrawable = lottieDrawable;
        this.layerModel = layerModel;
        this.layerModels = layerModels;
        this.layers = layers;
    }

    public void drawLayer(Canvas canvas, Matrix parentMatrix, int parentAlpha) {
        if(layers != null) {
            int[] cacheIndexRange = YPDSequenceCacheManager.getInstance().getCacheIndexRange(currentIndex,layers.size());
            if(cacheIndexRange != null && cacheIndexRange.length == 2){
                int startIndex = cacheIndexRange[0];
                int endIndex = cacheIndexRange[1];
                YPDSequenceCacheManager.getInstance().cacheBitmaps(startIndex,endIndex,this);
                // Read after cacheBitmaps, so the current frame normally comes from the cache
                // rather than from the layer.
                Bitmap bitmap = YPDSequenceCacheManager.getInstance().getBitmap(currentIndex,this);
                YPDSequenceImageLayer imageLayer = getImageLayer(currentIndex,layers);
                if(imageLayer != null){
                    imageLayer.setBitmap(bitmap);
                    imageLayer.drawLayer(canvas, parentMatrix, parentAlpha);
                }
                // Runs only after the draw call, so frames leaving the window are freed once the
                // current frame has been drawn.
                YPDSequenceCacheManager.getInstance().recycleOutRangeBitmaps(startIndex,endIndex);
            }
        }
    }

    /**
     * The fallback source for the cache: it returns the bitmap already held by the image layer at
     * that index, or null when the index is out of range or the layer is not a
     * YPDSequenceImageLayer.
     */
    Bitmap getBitmapByIndex(int index){
        YPDSequenceImageLayer imageLayer = getImageLayer(index, layers);
        if(imageLayer != null){
            return imageLayer.getBitmap();
        }
        return null;
    }

    private YPDSequenceImageLayer getImageLayer(int currentIndex, List<BaseLayer> layers) {
        if(layers != null && (currentIndex >= 0 && currentIndex < layers.size())){
            BaseLayer baseLayer = layers.get(currentIndex);
            if(baseLayer instanceof YPDSequenceImageLayer){
                return (YPDSequenceImageLayer) baseLayer;
            }
        }
        return null;
    }


    public void setProgress(@FloatRange(from = 0.0, to = 1.0) float progress) {
        int index = getLayerModelIndexByProgress(progress);
        // An index of -1 means no frame is active at this progress; currentIndex then stays
        // unchanged and no invalidation happens.
        if(index != -1 && lottieDrawable != null){
            currentIndex = index;
            lottieDrawable.invalidateSelf();
        }
    }

    private int getLayerModelIndexByProgress(float progress){
        if(layerModels != null && layerModels.size() > 0){
            // Scales progress to a position among the frames. With 10 models, progress 0.45 gives
            // 4.5, so models 3 through 5 are tested in order, and the first whose active span
            // covers 4.5 is returned.
            float targetLayerIndex = layerModels.size() * progress;
            Log.d("YPDSequenceImageLayer","target progress is "+progress+",target Layer is "+targetLayerIndex);
            int startIndex = Math.max(0, (int)Math.floor(targetLayerIndex-1));
            int endIndex = Math.min(layerModels.size()-1, (int)Math.floor(targetLayerIndex+1));
            for(int i = startIndex; i <= endIndex;i++){
                if((i >= 0 && i <= (layerModels.size()-1)) && containsProgress(targetLayerIndex, layerModels.get(i))){
                    Log.d("YPDSequenceImageLayer","contain layer"+layerModels.get(i).getName());
                    return i;
                }
            }
        }
        return -1;
    }

    private boolean containsProgress(float progress, Layer layerModel){
        List<Keyframe<Float>> inOutKeyframes = layerModel.getInOutKeyframes();
        boolean isContained = false;
        for(int i=0;i<inOutKeyframes.size();i++){
            Keyframe<Float> keyframe = inOutKeyframes.get(i);
            // A keyframe counts only when both its start and end values are 1. The span is
            // half-open: the start frame is inclusive and the end frame is exclusive.
            if(keyframe != null && (keyframe.startValue == 1f && keyframe.endValue == 1f) && (progress >= keyframe.startFrame && progress  < keyframe.endFrame)){
                isContained = true;
                break;
            }
        }

        return isContained;
    }
}
