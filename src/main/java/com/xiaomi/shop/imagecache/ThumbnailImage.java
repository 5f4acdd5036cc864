/*
 * Produces a downscaled, orientation-corrected bitmap of a local image file for the image cache.
 * Each instance is built in one of two modes: a target width and height, decoded through
 * BitmapReader's sample-size calculation, or a pixel budget, reached by power-of-two sampling and
 * then a smooth scale. getBitmap first asks the ImageCache's disk cache under a key built from the
 * mode's parameters. On a miss it decodes the file and stores the unrotated result, then applies
 * the EXIF rotation on every call. processImageView hands the final bitmap to an optional
 * listener.
 */
package com.xiaomi.shop.imagecache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import com.xiaomi.shop.util.LogUtil;

public class ThumbnailImage extends BaseImage{
    private static final int MODE_WITDH_HEIGHT=0;
    private static final int MODE_PX=1;
    /**
     * Selects which constructor's parameters apply; width and height stay zero in pixel-budget
     * mode, and px stays zero in width/height mode.
     */
    private int mode;
    
    private String origPath;
    private int width;
    private int height;
    private int px;
    public Bitmap loadingImage=null;
    private CompletedListener listener;
    public ThumbnailImage(String origPath,int px){
        this.origPath=origPath;
        this.px=px;
        mode=MODE_PX;
    }
    public ThumbnailImage(String origPath,int width,int heigth){
        this.origPath=origPath;
        this.width=width;
        this.height=heigth;
        mode=MODE_WITDH_HEIGHT;
    }
    /**
     * The key carries the mode's parameters, so different sizes of one file cache separately; for
     * example, /a.jpg at 200 by 100 gives "thumbnail/a.jpg-200X100".
     */
    public String getMemCacheKey(){
        if(mode==MODE_WITDH_HEIGHT){
            return "thumbnail"+origPath+"-"+width+"X"+height;
        }else{
            return "thumbnail"+origPath+"-"+px;
        }
    }
    public String getDiskCacheKey(){
        return HttpImage.diskKey(getMemCacheKey());
    }
    public int getAsyncLoadLevel() {
        return 1;
    }
    public Bitmap getBitmap(ImageCache imageCache) {
        Bitmap b=imageCache.getBitmapFromDiskCache(getDiskCacheKey(),width,height,null);
        if (b == null) {
            if(mode==MODE_WITDH_HEIGHT){
                final BitmapFactory.Options options = new BitmapFactory.Options();
                // The bounds-only decode fills outWidth and outHeight without allocating pixels,
                // and the sample-size calculation needs both.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(origPath,options);
                options.inJustDecodeBounds = false;
                options.inSampleSize=BitmapReader.calculateInSampleSize(options, width, height);
                b=BitmapFactory.decodeFile(origPath,options);
            }else{
                final BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(origPath,options);
                int w=options.outWidth;
                int h=options.outHeight;
                // halve the dimensions until the pixel count fits, then step back once
                int sampleTimes=0;
                while(w*h>px){
                    w=w/2;
                    h=h/2;
                    sampleTimes++;
                }
                // Example: 4000x3000 with px 1,000,000 halves down to 1000x750 with sampleTimes 2;
                // stepping back gives inSampleSize 2, a decode of about 2000x1500 that stays over
                // budget so the exact scale below can shrink it.
                if(sampleTimes>0){
                    sampleTimes--;
                    w=2*w;
                    h=2*h;
                }
                try{
                    final BitmapFactory.Options o2=new BitmapFactory.Options();
                    o2.inSampleSize=(int)Math.pow(2, sampleTimes);
                    b=BitmapFactory.decodeFile(origPath,o2);
                    if(b!=null){
                        // Scaling both sides by the square root of the area ratio keeps the aspect
                        // ratio and brings the area near px; 3,000,000 pixels gives about 0.577,
                        // roughly 1155x866.
                        if(b.getWidth()*b.getHeight()>px){
                            double scaleBili=Math.pow((double)px/(double)(b.getWidth()*b.getHeight()), 0.5);
                            Matrix matrix = new Matrix();
                            matrix.postScale((float)scaleBili, (float)scaleBili);
                            b=Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), matrix, true);
                        }
                    }
                }catch (OutOfMemoryError e) {
                    LogUtil.e( "OOM error", ""+ e);
                    return null;
                }
            }
            // The bitmap is stored before rotation, so the EXIF rotation below also runs on every
            // cache hit.
            imageCache.addBitmapToDiskCache(getDiskCacheKey(), b);
        }
        int rotate=0;
        try {
            ExifInterface exif=new ExifInterface(origPath);
            int orientation=exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            if(orientation==ExifInterface.ORIENTATION_ROTATE_90){
                rotate=90;
            }else if(orientation==ExifInterface.ORIENTATION_ROTATE_180){
                rotate=180;
            }else if(orientation==ExifInterface.ORIENTATION_ROTATE_270){
                rotate=270;
            }
        } catch (Exception e) {
            LogUtil.e( "exif read error", ""+ e);
        }
        if(b!=null&&rotate!=0){
            Matrix m = new Matrix();
            m.postRotate(rotate);
            b=Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), m, true);
        }
        return b;
    }
    public Bitmap getHttpBitmap(ImageCache imageCache) {
        return null;
    }
    public Bitmap getLoadingBitmap() {
        return loadingImage;
    }
    
    public void processImageView(ImageView view,Bitmap b) {
        if(listener!=null){
            listener.onComplete(view, b);
        }
    }
    public void setCompletedListener(CompletedListener listener){
        this.listener=listener;
    }
    public static interface CompletedListener{
        public void onComplete(ImageView view,Bitmap b);
    }
    /**
     * Maps a URL to its disk key, bounded to about one megabyte measured by the byte length of the
     * stored keys, evicting the least recently used entries first.
     */
    private static final LruCache<String, String> url2keyMap
    = new LruCache<String, String>(1024*1024) {
        
        @Override protected int sizeOf(String key, String value) {
            return value == null ? 0 : value.getBytes().length;
        }
    }; 
    /**
     * Lookups and inserts run under the map's lock; each run of the listed characters collapses to
     * a single '+', so "a/b.c" becomes "a+b+c".
     */
    public static String diskKey(String url) {
        synchronized (url2keyMap) {
        if (url == null) throw new RuntimeException("Null url passed in");
        String key = url2keyMap.get(url);
        if (key == null) {
            key = url.replaceAll("[.:/,%?&= ]", "+").
                    replaceAll("[+]+", "+");
            url2keyMap.put(url,key);
        }
        return key;
        }
    }
}
