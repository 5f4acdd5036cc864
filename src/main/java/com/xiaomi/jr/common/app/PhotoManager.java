/*
 * Keeps two static caches of bitmaps keyed by face id, one for previews and one for full photos.
 * The add methods skip empty ids and null or recycled bitmaps; the get methods return null for
 * empty or unknown ids. clear recycles every bitmap still alive and empties both maps, so bitmaps
 * obtained earlier must not be drawn afterwards.
 */
package com.xiaomi.jr.common.app;

import android.graphics.Bitmap;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class PhotoManager {
    private static Map<String, Bitmap> mPreviewPhotoMap = new HashMap<>();

    private static Map<String, Bitmap> mPhotoMap = new HashMap<>();

    public static void clear() {
        clearMap(mPreviewPhotoMap);
        clearMap(mPhotoMap);
    }

    private static void clearMap(Map<String, Bitmap> map) {
        for (Bitmap bitmap: map.values()) {
            // Checks isRecycled so a bitmap stored in both maps, or already recycled elsewhere, is
            // not recycled again.
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        map.clear();
    }

    /**
     * Adding under an existing id replaces the entry without recycling the old bitmap.
     */
    public static void addPreviewPhoto(String faceId, Bitmap bitmap) {
        if (!TextUtils.isEmpty(faceId) && bitmap != null && !bitmap.isRecycled()) {
            mPreviewPhotoMap.put(faceId, bitmap);
        }
    }

    public static Bitmap getPreviewPhoto(String faceId) {
        Bitmap bitmap = null;
        if (!TextUtils.isEmpty(faceId)) {
            bitmap = mPreviewPhotoMap.get(faceId);
        }
        return bitmap;
    }

    /**
     * Same rules as addPreviewPhoto, but stores into the full-photo map.
     */
    public static void addPhoto(String faceId, Bitmap bitmap) {
        if (!TextUtils.isEmpty(faceId) && bitmap != null && !bitmap.isRecycled()) {
            mPhotoMap.put(faceId, bitmap);
        }
    }

    public static Bitmap getPhoto(String faceId) {
        Bitmap bitmap = null;
        if (!TextUtils.isEmpty(faceId)) {
            bitmap = mPhotoMap.get(faceId);
        }
        return bitmap;
    }

}
