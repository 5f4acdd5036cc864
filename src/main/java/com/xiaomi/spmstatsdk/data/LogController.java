/*
 * Manages the on-disk store for encrypted report data under a folder named after the app's version
 * code inside the app's files directory. checkOrCreate fixes the folder paths once and removes the
 * folders of other versions. The save methods encrypt request bytes with AESUtil and write them
 * either to one file per request in the cache directory or to a current file per request type in
 * the upload directory; that current file is replaced by a new timestamped one once a write would
 * take it past 16 KB. copyCacheFilesToUploadDir moves cache files into the upload directory. All
 * state is static and shared by every caller.
 */
package com.xiaomi.spmstatsdk.data;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.xiaomi.spmstatsdk.SpmStatManager;
import com.xiaomi.spmstatsdk.bean.PBRequestEntity;
import com.xiaomi.spmstatsdk.service.StatServiceImpl;
import com.xiaomi.spmstatsdk.utils.AESUtil;
import com.xiaomi.spmstatsdk.utils.FileUtil;
import com.xiaomi.spmstatsdk.utils.StrUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 日志逻辑处理
 */
public class LogController {

    private static final String TAG = "LogController";


    private LogController(){
        // 默认构造器
    }

    /**
     * These paths stay empty until checkOrCreate runs with a non-null context; the path builders
     * call it first so that writes have a directory.
     */
    public static String baseFilePath = "";
    public static String cacheFileDir = "";
    public static String uploadFileDir = "";
    public static String crashMD5FilePath = "";
    /**
     * Current write target for each request type in the upload directory; empty until
     * checkUploadFile names the first file, and replaced by updateLogPath when a write would
     * exceed 16 KB.
     */
    public static String uploadSpmViewFilePath = "";
    public static String uploadSpmTouchFilePath = "";
    public static String uploadSpmVisibleFilePath = "";
    public static String uploadCrashFilePath = "";

    //初始化及检查日志存储文件夹
    public static void checkOrCreate(Context context) {
        // Runs only while baseFilePath is empty, so once a call succeeds, later calls change
        // nothing, even with a different context.
        if(StrUtil.isEmpty(baseFilePath) && context != null) {
            File rPath = new File(context.getFilesDir(), "DuploSpmCache");
            // If the package lookup fails, the folder falls back to version "0".
            String currentVersionCode = "0";
            try {
                String pkName = context.getPackageName();
                int versionCode = context.getPackageManager().getPackageInfo(pkName, 0).versionCode;
                currentVersionCode = String.valueOf(versionCode);
            } catch (PackageManager.NameNotFoundException e) {
            }

            // For example, version code 42 gives <filesDir>/DuploSpmCache/cache/42.
            baseFilePath = rPath.getPath() + File.separator + "cache" + "/" + currentVersionCode;
            // Must come after the assignment above, because deleteOldVersionFiles keeps only the
            // sibling folder whose name matches the last segment of baseFilePath.
            deleteOldVersionFiles(rPath);
            cacheFileDir = baseFilePath + File.separator + "cache" ;
            uploadFileDir = baseFilePath + File.separator + "upload";
            crashMD5FilePath = baseFilePath + File.separator + "crash_md5";

            FileUtil.checkOrCreateFolder(cacheFileDir);
            FileUtil.checkOrCreateFolder(uploadFileDir);
        }
    }

    /**
     * 删除整个文件夹
     */
    public static void deleteAllFolder() {
        if(!StrUtil.isEmpty(baseFilePath)) {
            try {
                FileUtil.deleteFolder(new File(baseFilePath));
            } catch (Exception e){
                // ignored
            }
        }
    }


    /**
     * 保存缓存数据
     */
    public static String saveProtoInfoToCacheFile(final PBRequestEntity requestEntity){
        // A null entity or empty data writes nothing and returns an empty string; request types
        // other than 1, 3, 4 and 11 also yield an empty path, and nothing is written for them.
        if(requestEntity != null && requestEntity.dataBytes != null && requestEntity.dataBytes.length > 0){
            //加密
            byte[] encodeBytes = AESUtil.encrpt(requestEntity.dataBytes);
            String reportFile = getSingleCacheFilePath(requestEntity);
            if (!StrUtil.isEmpty(reportFile)) {
                // Written synchronously on the calling thread, unlike saveProtoInfoToUploadFile.
                FileUtil.writeLogToFile(reportFile, encodeBytes, true);
            }
            return reportFile;
        } else {
            return "";
        }
    }

    /**
     * 保存上传数据
     */
    public static void saveProtoInfoToUploadFile(final PBRequestEntity requestEntity){
        // There is no null check on requestEntity itself here, so callers must pass a non-null
        // entity.
        if(requestEntity.dataBytes != null && requestEntity.dataBytes.length > 0){
            //加密
            final byte[] encodeBytes = AESUtil.encrpt(requestEntity.dataBytes);
            //写文件
            final String cachePath = getUploadLogFile(requestEntity.requestType ,encodeBytes);
            // The target path and any 16 KB rotation were chosen on the calling thread from the
            // file's current size; only the write itself is posted to the handler thread.
            if (!StrUtil.isEmpty(cachePath)) {
                StatServiceImpl.runOnHandlerThread(new Runnable() {
                    @Override
                    public void run() {
                        FileUtil.writeLogToFile(cachePath, encodeBytes, true);
                    }
                });
            }
        }
    }

    public static void copyCacheFilesToUploadDir(){
        try{
            // Lists the cache directory directly; each file keeps its name in the upload directory
            // and replaces any upload file of the same name.
            File[] cacheFiles = new File(cacheFileDir).listFiles();
            if(cacheFiles != null && cacheFiles.length > 0){
                for (int i = 0; i < cacheFiles.length; i ++){
                    if(cacheFiles[i] != null && cacheFiles[i].exists()){
                        //cache路径 转到 upload路径
                        copyToUploadDirAndDel(cacheFiles[i], uploadFileDir + File.separator + cacheFiles[i].getName());
                    }
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    //上传日志桶
    public static String getUploadLogFile(int spmType, byte[] bytes) {

        // Sets up the folder paths on first use from the application context held by
        // SpmStatManager.
        checkOrCreate(SpmStatManager.mApp);
        File resultFile = new File(uploadFileDir);
        if (!resultFile.getParentFile().exists()) {
            resultFile.getParentFile().mkdirs();
        }
        if (!resultFile.exists()) {
            resultFile.mkdirs();
        }

        // checkUploadFile picks or creates the current file for the type before getUploadFilePath
        // reads it back; types other than 1, 3, 4 and 11 get an empty path, and the caller then
        // skips the write.
        checkUploadFile(spmType);
        String result = getUploadFilePath(spmType);
        // 写入后超过16kb时重新命名
        if (!StrUtil.isEmpty(result)) {
            File f = new File(result);
            // Rotates when the existing size plus the new bytes would exceed 16384; a 15000-byte
            // file and a 2000-byte payload give 17000, so a new timestamped path is returned and
            // the full file is left as it is.
            if (f.exists() && f.length() + bytes.length > 16 * 1024) {
                Log.d(TAG,"size is over 16k");
                result = updateLogPath(spmType, result);
            }
        }
        return result;
    }

    //非上传日志桶 单文件
    public static String getSingleCacheFilePath(PBRequestEntity requestEntity) {

        checkOrCreate(SpmStatManager.mApp);
        String singleFilePath = "";

        if(requestEntity != null){
            // Maps the request type to a file-name suffix; the upload directory uses the same
            // suffixes, and FileCacheController relies on the "crash.json" ending for type 11.
            switch (requestEntity.requestType){

                case 1:
                    singleFilePath = cacheFileDir + File.separator + requestEntity.getRequestEntityKey()
                            + "_spm_view.json";
                    break;

                case 11:
                    singleFilePath = cacheFileDir + File.separator + requestEntity.getRequestEntityKey()
                            + "_crash.json";
                    break;

                case 4:
                    singleFilePath = cacheFileDir + File.separator + requestEntity.getRequestEntityKey()
                            + "_spm_visible.json";
                    break;

                case 3:
                    singleFilePath = cacheFileDir + File.separator + requestEntity.getRequestEntityKey()
                            + "_spm_touch.json";
                    break;

                default:
                    break;

            }
        }

        return singleFilePath;

    }

    /**
     * Only assigns a fresh path named with the current time for the type and makes it the current
     * target; the file is not created here. Unknown types return currPath unchanged.
     */
    private static String updateLogPath(int spmType, String currPath) {

        switch (spmType) {
            case 1:
                uploadSpmViewFilePath = uploadFileDir + File.separator + System.currentTimeMillis() + "_spm_view.json";
                currPath = uploadSpmViewFilePath;
                break;
            // 点击事件日志文件
            case 3:
                uploadSpmTouchFilePath = uploadFileDir + File.separator + System.currentTimeMillis() + "_spm_touch.json";
                currPath = uploadSpmTouchFilePath;
                break;
            // 动态曝光事件日志文件
            case 4:
                uploadSpmVisibleFilePath = uploadFileDir + File.separator + System.currentTimeMillis() + "_spm_visible.json";
                currPath = uploadSpmVisibleFilePath;
                break;
            case 11:
                uploadCrashFilePath = uploadFileDir + File.separator + System.currentTimeMillis() + "_crash.json";
                currPath = uploadCrashFilePath;
                break;
        }
        return currPath;
    }

    /**
     * Returns the current target for the type without creating anything, and an empty string for
     * any other type.
     */
    private static String getUploadFilePath(int spmType) {

        String uploadFilePath = "";
        switch (spmType) {
            case 1:
                uploadFilePath = uploadSpmViewFilePath;
                break;
            case 3:
                uploadFilePath = uploadSpmTouchFilePath;
                break;
            case 4:
                uploadFilePath = uploadSpmVisibleFilePath;
                break;
            case 11:
                uploadFilePath = uploadCrashFilePath;
                break;
        }
        return uploadFilePath;
    }

    /**
     * Names a new timestamped file for the type if none is current yet, then makes sure the
     * current file exists on disk, so a current file that was deleted is recreated empty under the
     * same name.
     */
    private static void checkUploadFile(int spmType) {
        String uploadFilePath = "";
        switch (spmType) {
            case 1:
                if (TextUtils.isEmpty(uploadSpmViewFilePath)) {
                    uploadSpmViewFilePath = uploadFileDir + File.separator + System.currentTimeMillis() + "_spm_view.json";
                }
                uploadFilePath = uploadSpmViewFilePath;
                break;
            // 点击事件日志文件
            case 3:
                if (TextUtils.isEmpty(uploadSpmTouchFilePath)) {
                    uploadSpmTouchFilePath = uploadFileDir + File.separator + System.currentTimeMillis() + "_spm_touch.json";
                }
                uploadFilePath = uploadSpmTouchFilePath;
                break;
            // 动态曝光事件日志文件
            case 4:
                if (TextUtils.isEmpty(uploadSpmVisibleFilePath)) {
                    uploadSpmVisibleFilePath = uploadFileDir + File.separator + System.currentTimeMillis() + "_spm_visible.json";
                }
                uploadFilePath = uploadSpmVisibleFilePath;
                break;
            case 11:
                if (TextUtils.isEmpty(uploadCrashFilePath)) {
                    uploadCrashFilePath = uploadFileDir + File.separator + System.currentTimeMillis() + "_crash.json";
                }
                uploadFilePath = uploadCrashFilePath;
                break;
        }

        if(!StrUtil.isEmpty(uploadFilePath)) {
            File f = new File(uploadFilePath);
            if(!f.exists()) {
                try {
                    f.createNewFile();
                } catch (IOException e) {
                    // A failed creation is only logged, and getUploadFilePath still returns the
                    // path afterwards.
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 删除旧版本文件夹
     */
    private static void deleteOldVersionFiles(File rPath) {
        // The folders directly under DuploSpmCache/cache are per-version folders; every one except
        // the current version's is deleted along with its contents.
        File oldFilePath = new File(rPath.getPath() + File.separator + "cache");
        File newFilePath =  new File(baseFilePath);
        if(oldFilePath.isDirectory()) {
            File[] files = oldFilePath.listFiles();
            for(int i=0; i<files.length; i++) {
                // newFilePath.getName() is the version-code segment, for example "42", so only the
                // folder named "42" survives.
                if(files[i] != null && !files[i].getName().equals(newFilePath.getName())) {
                    FileUtil.deleteFolder(files[i]);
                }
            }
        }
    }

    private static void copyToUploadDirAndDel(File sourceFile, String targetFilePath) {
        Log.d(TAG, "copyToUploadDirAndDel: " + sourceFile.getName());
        if(sourceFile == null){
            return;
        }
        // An empty source is deleted here, and the exists check below then returns, so empty files
        // are dropped instead of copied.
        if(sourceFile.length() <= 0){
            sourceFile.delete();
        }
        if(sourceFile != null && !sourceFile.exists()){
            return;
        }
        File targetFile = new File(targetFilePath);
        File parentFile = targetFile.getParentFile();
        if(parentFile != null && !parentFile.exists()){
            parentFile.mkdirs();
        }
        //复制前目标文件已存在则删除
        if(targetFile.exists()){
            targetFile.delete();
        }
        FileInputStream fis = null;
        FileOutputStream fos = null;
        try{
            fis = new FileInputStream(sourceFile);
            fos = new FileOutputStream(targetFile);
            // Copies in 1024-byte chunks until read returns -1.
            byte[] b = new byte[1024];// 每次获取多少字节
            int len;
            while((len = fis.read(b))!=-1){
                fos.write(b,0,len);
            }
        }catch(Exception e){
            e.printStackTrace();
            // On a failed copy the partial target is removed, so the check below leaves the source
            // in the cache directory.
            targetFile.delete();
        }finally{
            try{
                if(fis != null) fis.close();
            }catch(IOException e){
            }
            try{
                if(fos != null) fos.close();
            }catch(IOException e){
            }
        }
        //文件复制成功
        if(targetFile.exists()){
            // The source is deleted only when the target exists, so the file is moved instead of
            // duplicated.
            sourceFile.delete();
        }
    }
}
