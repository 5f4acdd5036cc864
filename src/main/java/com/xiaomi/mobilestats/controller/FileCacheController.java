/*
 * Checks the cache and upload folders that LogController sets up, and passes upload-folder files
 * to LogDataCache's request list by path. LogController.checkOrCreate must set both folder fields
 * first. LogController also uses the crash lookup here when it picks the crash upload file.
 */
package com.xiaomi.mobilestats.controller;

import com.xiaomi.mobilestats.common.StatsFileUtil;
import com.xiaomi.mobilestats.data.LogDataCache;

import java.io.File;

public class FileCacheController {
	/**
	 * 是否存在缓存日志文件
	 * @return
	 */
	public static boolean isHashCacheFile() {
		// Returns true only when the listing is non-null and has at least one entry, so a missing
		// or unreadable folder counts as empty.
		File cacheFiles[] = StatsFileUtil.getFiles(LogController.cacheFileDir);
		if(cacheFiles != null && cacheFiles.length > 0) {
			return true;
		}
		return false;
	}
	
	/**
	 * 是否存在上传日志文件
	 * @return
	 */
	public static boolean isHasUploadFile() {
		File uploadFiles[] = StatsFileUtil.getFiles(LogController.uploadFileDir);
		if(uploadFiles != null && uploadFiles.length > 0) {
			return true;
		}
		return false;
	}
	
	/**
	 * 上传目录的文件
	 */
	public static void uploadAllUploadFiles(){
		try {
			File uploadFiles[] = StatsFileUtil.getFiles(LogController.uploadFileDir);
			if(uploadFiles != null && uploadFiles.length > 0) {
				// Each existing file is queued by its path; an exception on any file stops the
				// rest of the loop and is only printed.
				for(File uploadFile : uploadFiles) {
					uploadLogFromUploadDir(uploadFile);
				}
			}
		} catch (Exception e) {
				e.printStackTrace();
		}
	}

	/**
	 * 上传目录的文件除去crash.json的文件
	 */
	public static void uploadExceptCrashAllLogFiles(){
		try {
			File uploadFiles[] = StatsFileUtil.getFiles(LogController.uploadFileDir);
			if(uploadFiles != null && uploadFiles.length > 0) {
				for(File uploadFile : uploadFiles) {
					// The suffix test also matches names ending in _spm_crash.json, so those files
					// are skipped as well.
					if(!uploadFile.getPath().endsWith("crash.json")) {
						uploadLogFromUploadDir(uploadFile);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	private static void uploadLogFromUploadDir(File uploadFile) {
		if(uploadFile != null && uploadFile.exists()) {
			LogDataCache.getInstance().addToRequestList(uploadFile.getPath());
		}
	}

	/**
	 *获取存在的上传的crash日志文件
	 * @return
	 */
	public static String getExistUploadCrashFilePath() {
		File uploadFiles[] = StatsFileUtil.getFiles(LogController.uploadFileDir);
		if(uploadFiles != null && uploadFiles.length > 0) {
			for(File uploadFile : uploadFiles) {
				// Returns the first match in listing order, which may also be an _spm_crash.json
				// file; an empty string means none was found.
				if(uploadFile.getPath().endsWith("crash.json")){
					return uploadFile.getPath();
				}
			}
		}
		return "";
	}

}
