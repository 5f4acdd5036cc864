/*
 * Decodes the bitmap stored at index 0 of a DiskLruCache entry, either at full size or downsampled
 * toward a requested size. read locks on the cache and turns IOException into null, while
 * readWithError does the work and lets errors through. calculateInSampleSize picks the
 * downsampling factor from the bounds pass.
 */
package com.xiaomi.shop.imagecache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

public class BitmapReader {

	public Bitmap read(DiskLruCache diskLruCache, String diskCacheKey, int reqWidth, int reqHeight, Bitmap.Config config) {
		// Only IOException is caught here, so an OutOfMemoryError from decoding still reaches the
		// caller.
		synchronized (diskLruCache) {
			Bitmap bitmap = null;
			try {
				bitmap = readWithError(diskLruCache, diskCacheKey, reqWidth, reqHeight, config);
			} catch (IOException e) {
				return null;
			}
			return bitmap;
		}
	}
	public Bitmap readWithError(DiskLruCache diskLruCache, String diskCacheKey, int reqWidth, int reqHeight, Bitmap.Config config) throws OutOfMemoryError,
			IOException {
		DiskLruCache.Snapshot snapshot = null;
		InputStream inputStream = null;
		Bitmap bitmap = null;
		try {
			// A missing key gives a null snapshot, and the method returns null.
			snapshot = diskLruCache.get(diskCacheKey);
			inputStream = snapshot != null ? snapshot.getInputStream(0) : null;
			if (inputStream == null) {
				return null;
			}
			// 如果要求宽或高为0，表示请求原始尺寸 
			if (reqWidth == 0 || reqHeight == 0) {
				bitmap = BitmapFactory.decodeStream(inputStream);
			} else {
				// 仅解码尺寸信息
				final BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeStream(inputStream, null, options);
				// The bounds pass has consumed the stream, so the snapshot is closed and the entry
				// is opened again to decode from the start. If the entry is gone by then, null is
				// returned.
				ImageCacheUtils.closeQuietly(snapshot);
				ImageCacheUtils.closeQuietly(inputStream);
				
				// 计算inSampleSize的值
				snapshot = diskLruCache.get(diskCacheKey);
				inputStream = snapshot != null ? snapshot.getInputStream(0) : null;
				if (inputStream == null) {
					return null;
				}
				options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
				options.inJustDecodeBounds = false;
				options.inPreferredConfig = config;

				bitmap = BitmapFactory.decodeStream(inputStream, null, options);
			}
			
		} finally {
			ImageCacheUtils.closeQuietly(snapshot);
			ImageCacheUtils.closeQuietly(inputStream);
		}
		return bitmap;
	}

	/**
	 * Example: a 2000x1000 image requested at 200x200 uses the shorter side, so round(1000/200)
	 * gives 5. Then 2,000,000/25 is 80,000, which is not above the 80,000 cap, so 5 is kept.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int requiredWidth, int requiredHeight) {
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;
		if (height > requiredHeight || width > requiredWidth) {
			if (width > height) {
				inSampleSize = Math.round((float) height / (float) requiredHeight);
			} else {
				inSampleSize = Math.round((float) width / (float) requiredWidth);
			}
	
			/* This offers some additional logic in case the image has a strange aspect ratio. */
			final float totalPixels = width * height;
	
			// Anything more than 2x the requested pixels we'll sample down further.
			final float totalReqPixelsCap = requiredWidth * requiredHeight * 2;
	
			while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
				inSampleSize++;
			}
		}

		return inSampleSize;
	}

}
