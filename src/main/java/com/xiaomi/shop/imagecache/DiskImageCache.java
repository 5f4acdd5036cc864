/*
 * Stores bitmaps in a size-bounded DiskLruCache directory, with one value per key at index 0.
 * Entries are written either by compressing a Bitmap, with the format and quality from
 * setCompressParams unless given per call, or by copying an existing file's bytes. Both writers
 * commit only when the write succeeds and abort otherwise. Reads go through a BitmapReader: get is
 * serialized on the cache and returns null on I/O failure, while getWithError takes no lock and
 * throws. Instances come only from openCache, which prepares the directory and caps the size.
 */
package com.xiaomi.shop.imagecache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DiskImageCache {
    private static final String TAG = "DiskImageCache";
    private final File mCacheDir;

    private Bitmap.CompressFormat mCompressFormat = Bitmap.CompressFormat.JPEG;
    private int mCompressQuality = 80;

    private DiskLruCache mDiskLruCache = null;
    private BitmapReader mBitmapReader;

    private DiskImageCache(File cacheDir, long maxByteSize) throws IOException {
        mCacheDir = cacheDir;
        // App version 1 and one value per entry. All reads and writes here use value index 0.
        mDiskLruCache = DiskLruCache.open(mCacheDir, 1, 1, maxByteSize);
        mBitmapReader = new BitmapReader();
    }

    public DiskLruCache getDiskLruCache() {
        return mDiskLruCache;
    }

    public File getDiskCacheDir() {
        return mCacheDir;
    }

    public Bitmap.CompressFormat getCompressFormat() {
        return mCompressFormat;
    }

    public int getCompressQuality() {
        return mCompressQuality;
    }

    /**
     * Returns null when the directory cannot be created or written, or when opening the cache
     * throws.
     */
    public static DiskImageCache openCache(Context context, File cacheDir, long maxByteSize) {
        try {
            if (!cacheDir.exists() || !cacheDir.isDirectory()) {
                cacheDir.mkdirs();
            }

            if (!cacheDir.isDirectory() || !cacheDir.canWrite()) {
                return null;
            }

            // 避免用户给定实在太大
            long availableSpace = ImageCacheUtils.getUsableSpace(cacheDir);
            // Example: with 900 MB usable and 500 MB asked, min(300, 500) gives 300 MB. The max
            // with 1 keeps the limit positive when no space is reported.
            maxByteSize = Math.min(availableSpace / 3, maxByteSize);

            return new DiskImageCache(cacheDir, Math.max(maxByteSize, 1));
        } catch (final IOException e) {
            return null;
        }
    }

    public void put(String diskCacheKey, String filePath) {
        DiskLruCache.Editor editor = null;
        OutputStream outStream = null;
        boolean successful = false;
        try {
            // When edit returns null, nothing is written and the call returns quietly.
            editor = mDiskLruCache.edit(diskCacheKey);
            if (editor == null) {
                return;
            }

            outStream = editor.newOutputStream(0);
            successful = writeFile(filePath, outStream);
            if (successful) {
                // Clearing editor after commit keeps the finally block from aborting a committed
                // entry. A failed copy or an IOException leaves it set, so the edit is aborted.
                editor.commit();
                editor = null;
            }
        } catch (IOException e) {
        } finally {
            ImageCacheUtils.closeQuietly(outStream);
            if (editor != null) {
                try {
                    editor.abort();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Uses the current defaults, which are JPEG at quality 80 unless setCompressParams changed
     * them.
     */
    public void put(String diskCacheKey, Bitmap bitmap) {
        put(diskCacheKey, bitmap, mCompressFormat, mCompressQuality);
    }

    public void put(String diskCacheKey, Bitmap bitmap, Bitmap.CompressFormat compressFormat, int quility) {
        DiskLruCache.Editor editor = null;
        OutputStream outStream = null;
        boolean successful = false;
        try {
            editor = mDiskLruCache.edit(diskCacheKey);
            if (editor == null) {
                return;
            }

            outStream = editor.newOutputStream(0);
            // compress returns false on failure, which leaves the editor set so finally aborts it.
            successful = writeBitmap(bitmap, outStream, compressFormat, quility);
            if (successful) {
                editor.commit();
                editor = null;
            }
        } catch (IOException e) {
        } finally {
            ImageCacheUtils.closeQuietly(outStream);
            if (editor != null) {
                try {
                    editor.abort();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Delegates to BitmapReader.read, so this call holds the cache lock and yields null on I/O
     * failure or a missing key.
     */
    public Bitmap get(String diskCacheKey, int reqWidth, int reqHeight, Bitmap.Config config) {
        DiskLruCache.Snapshot snapshot = null;
        try {
            return mBitmapReader.read(mDiskLruCache, diskCacheKey, reqWidth, reqHeight, config);
        } finally {
            if (snapshot != null) {
                snapshot.close();
            }
        }
    }
    /**
     * Takes no lock and catches nothing, so IOException and OutOfMemoryError go to the caller.
     */
    public Bitmap getWithError(String diskCacheKey, int reqWidth, int reqHeight, Bitmap.Config config) throws OutOfMemoryError,
            IOException {
        return mBitmapReader.readWithError(mDiskLruCache, diskCacheKey, reqWidth, reqHeight, config);
    }

    /**
     * Decodes index 0 at full size without closing the snapshot, so the caller still owns it and
     * must close it.
     */
    public static Bitmap getBitmap(DiskLruCache.Snapshot snapshot) {
        Bitmap bitmap = null;
        if (snapshot != null && snapshot.getInputStream(0) != null) {
            InputStream stream = snapshot.getInputStream(0);
            bitmap = BitmapFactory.decodeStream(stream);
        }
        return bitmap;
    }

    /**
     * Failures while deleting are ignored.
     */
    public void clearCache() {
        try {
            mDiskLruCache.delete();
        } catch (IOException e) {
        }
    }
    public void setCompressParams(Bitmap.CompressFormat compressFormat, int quality) {
        mCompressFormat = compressFormat;
        mCompressQuality = quality;
    }
    private boolean writeBitmap(Bitmap bitmap, OutputStream outStream) throws IOException {
        try {
            return bitmap.compress(mCompressFormat, mCompressQuality, outStream);
        } finally {
            if (outStream != null) {
                outStream.close();
            }
        }
    }

    /**
     * The stream is closed here, before the caller commits, so the compressed bytes are flushed
     * first.
     */
    private boolean writeBitmap(Bitmap bitmap, OutputStream outStream, Bitmap.CompressFormat compressFormat, int quility) throws IOException {
        try {
            return bitmap.compress(compressFormat, quility, outStream);
        } finally {
            if (outStream != null) {
                outStream.close();
            }
        }
    }
    
    /**
     * Copies the file in 4 KB chunks. Returns false if the file is missing or any read or write
     * fails, and closes both streams either way.
     */
    private boolean writeFile(String filePath, OutputStream outStream) {
    	File file = new File(filePath);
    	InputStream in = null;
        try {
        	in = new FileInputStream(file);  
            byte[] buffer = new byte[4096];  
            int bytes_read;  
            while((bytes_read = in.read(buffer)) != -1) {  
            	outStream.write(buffer, 0, bytes_read);  
            }
        } catch (FileNotFoundException e) {
			return false;
		} catch (IOException e) {
			return false;
		} finally  {
            if (in != null) {
            	ImageCacheUtils.closeQuietly(in);
            }
            if (outStream != null) {
            	ImageCacheUtils.closeQuietly(outStream);
            }
        }
        return true;
    }
}
