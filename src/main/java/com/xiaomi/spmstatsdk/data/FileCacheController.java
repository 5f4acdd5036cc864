/*
 * Inspects the cache and upload directories set up by LogController and hands upload-directory
 * files, one at a time, to ProtoFileParser.readProtoInfoFromFile. LogController.checkOrCreate must
 * have run first so that the directory paths are filled in. Crash files are recognised by the
 * "crash.json" ending that LogController gives type 11 files.
 */
package com.xiaomi.spmstatsdk.data;

import com.xiaomi.spmstatsdk.proto.ProtoFileParser;
import com.xiaomi.spmstatsdk.utils.FileUtil;

import java.io.File;

/**
 * 磁盘文件检查,上传文件
 */
public class FileCacheController {

    /**
     * 检查是否缓存文件
     */
    public static boolean isHasCacheFile(){
        File[] files = FileUtil.getFiles(LogController.cacheFileDir);
        if(files != null && files.length > 0){
            return true;
        }
        return false;

    }

    /**
     * 检查是否有上报的文件
     */
    public static boolean isHasUploadFile(){
        File[] files = FileUtil.getFiles(LogController.uploadFileDir);
        if(files != null && files.length > 0){
            return true;
        }
        return false;
    }


    /**
     * 上传upload目录下所有文件
     */
    public static void uploadAllUploadFiles(){
        try {
            File[] files = FileUtil.getFiles(LogController.uploadFileDir);
            if (files != null && files.length > 0) {
                // At most 1024 files are handled per call; with 1500 files, the last 476 in the
                // listing wait for a later call.
                for (int i = 0; i < Math.min(1024, files.length); i++) {
                    uploadLogFromUploadDir(files[i]);
                }
            }
        } catch (Exception e){
            // An exception from any one file ends the loop, so files after it in the listing are
            // not processed in this call.
            e.printStackTrace();
        }
    }

    /**
     * 上传除了crash数据 之外所有数据
     */
    public static void uploadExceptCrashAllLogFiles(){
        try {
            File[] files = FileUtil.getFiles(LogController.uploadFileDir);
            if (files != null && files.length > 0) {
                for (File file : files) {
                    // Skips paths ending in "crash.json", which covers the "_crash.json" names
                    // used for request type 11.
                    if (!file.getPath().endsWith("crash.json")) {
                        uploadLogFromUploadDir(file);
                    }
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }

    }

    private static void uploadLogFromUploadDir(File file) {
        if(file != null && file.exists()){
            //从文件中读取proto对象
            ProtoFileParser.readProtoInfoFromFile(file.getPath());
        }
    }


    /**
     * Returns the path of the first crash file in the upload listing, or an empty string when the
     * listing is null, empty or holds no crash file.
     */
    public static String getExistUploadCrashFilePath(){
        File[] files = FileUtil.getFiles(LogController.uploadFileDir);
        if(files != null && files.length > 0){
            for (File file:files){
                if(file.getPath().endsWith("crash.json")){
                    return file.getPath();
                }
            }
        }
        return "";
    }

}
