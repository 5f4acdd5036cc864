/*
 * Manages the on-disk layout for stats logs and picks the file that each request type's data goes
 * to. checkOrCreate builds a per-app-version folder under the app's files dir with a cache and an
 * upload subfolder, and must run before any path field is used; the public entry points call it
 * themselves. Each request type keeps one current upload file path in a static field.
 * getUploadLogFile creates that file on first use and moves to a new timestamped file once adding
 * data would pass 16 KB. Cache files reach the upload folder by a copy followed by a delete.
 */
package com.xiaomi.mobilestats.controller;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.xiaomi.mobilestats.common.StatsFileUtil;
import com.xiaomi.mobilestats.common.StringUtils;
import com.xiaomi.mobilestats.post.entity.PBRequestEntity;
import com.xiaomi.shop2.ShopApp;
import com.xiaomi.shop2.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class LogController {
	private static final String TAG = "MobileStats_LogController";
	/**
	 * Stays empty until checkOrCreate runs, and its being non-empty is the only thing that stops
	 * the layout from being rebuilt.
	 */
	public static String 	baseFilePath = "";
	public static String 	cacheFileDir = "";    //缓存日志文件夹（日志进行缓存）
	public static String 	uploadFileDir = "";    	//上传等待上传日志文件夹
	
	/**
	 * Holds one current upload file per request type, empty until first chosen; these are static,
	 * process-wide state shared by every caller.
	 */
	public static String 	uploadEventFilePath = "";
	public static String 	uploadPageFilePath = "";
	public static String 	uploadCrashFilePath = "";
	public static String 	uploadErrorFilePath = "";
	public static String 	uploadClientFilePath = "";
	public static String 	uploadViewFilePath = "";
	public static String 	uploadSpmViewFilePath = "";
	public static String 	uploadSpmTouchFilePath = "";
	public static String 	uploadSpmVisibleFilePath = "";
	public static String 	uploadSpmErrorFilePath = "";
	public static String 	uploadSpmCrashFilePath = "";

	/**
	 * The path is only computed here; no file is created for it.
	 */
	public static String 	crashMD5FilePath = "";   //崩溃日志的MD5的路径
	
	private LogController() {
		
	}
	
	/**
	 * 创建日志文件夹
	 * @param context
	 */
	public static void checkOrCreate(Context context) {
		//如果初始化，就不用再重新创建了
		if(!StringUtils.isEmpty(baseFilePath)) {
			return ;
		}
		// Layout example: with versionCode 120 the base is <filesDir>/StatCache/cache/120, which
		// holds the cache and upload folders and the crash_md5 path.
		File file = new File(context.getFilesDir(), "StatCache");
		String versionDirName = "cache/0";
		try {
			String packageName = context.getPackageName();
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
			// If the package lookup fails, the fallback folder name "cache/0" is kept.
			versionDirName = "cache/" + packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
		}
		// Must be set before deleteOldVersionFiles runs, because that cleanup compares folder
		// names against the last segment of this path.
		baseFilePath = file.getPath() + File.separator + versionDirName;
		Log.i(TAG, "baseFilePath: "+baseFilePath);
		// 删除以前版本日志文件夹
		deleteOldVersionFiles(file);
		//缓存日志文件夹
		cacheFileDir = baseFilePath + File.separator + "cache";
		//上传日志文件夹
		uploadFileDir = baseFilePath + File.separator + "upload";
		//CRASH日志MD5的文件的路径
		crashMD5FilePath = baseFilePath + File.separator + "crash_md5";
		
		//确保文件夹已经建立
		StatsFileUtil.checkOrCreateFolder(cacheFileDir);
		// Only these two folders are created here; nothing is created at crashMD5FilePath.
		StatsFileUtil.checkOrCreateFolder(uploadFileDir);
		
	}
	
	/**
	 * 删除以前版本日志文件
	 */
	private static void deleteOldVersionFiles(File StatCache) {
		// Lists StatCache/cache, the parent of every version folder; for example, with base
		// .../cache/120, children named 119 and 0 are deleted and 120 is kept.
		File oldCacheFolder = new File(StatCache.getPath() + File.separator + "cache");
		File cacheFolder  = new File(baseFilePath);
		
		if(oldCacheFolder.isDirectory()) {
			File[] childFiles = oldCacheFolder.listFiles();
			for (int i = 0; i < childFiles.length; i++) {
				//将文件名与当前文件名不一样的都删除掉
				if(childFiles[i] != null && !childFiles[i].getName().equals(cacheFolder.getName())){
					StatsFileUtil.deleteFloder(childFiles[i]);
				}
			}
		}
	}
	
	
	/**
	 * 删除所有缓存文件
	 */
	public static void deleteAllFloder() {
		// Removes the whole current-version tree, including both subfolders; it does nothing
		// before checkOrCreate, and any exception is swallowed.
		if(!StringUtils.isEmpty(baseFilePath)) {
			try {
				StatsFileUtil.deleteFloder(new File(baseFilePath));
			} catch (Exception e) {
			}
		}
	}

	
	/**
	 * 将缓存日志文件里面的文件拷贝到上传Upload目录
	 */
	public static void copyCacheFilesToUploadDir() {
		try {
			// Each cache file is moved under the same name into the upload folder, and any upload
			// file that already has that name is replaced.
			File oldCacheFolder = new File(cacheFileDir);
			File[] childFiles = oldCacheFolder.listFiles();
			if(childFiles != null && childFiles.length > 0) {
				for (File f : childFiles) {
					if(f != null && f.exists()) {
						copyToUploadDirAndDel(f, uploadFileDir + File.separator + f.getName());
					}
				}
			}
		} catch (Exception e) {
				e.printStackTrace();
		}
	}

	/**
	 * 清除上传文件路径
	 */
	private static void clearUploadFilePath() {
		// Emptying these makes the next checkUploadFile for each type pick a fresh timestamped
		// name; the crash type first reuses any crash.json already in the upload folder.
		uploadEventFilePath = "";
		uploadPageFilePath = "";
		uploadCrashFilePath = "";
		uploadErrorFilePath = "";
		uploadClientFilePath = "";
		uploadViewFilePath = "";
		uploadSpmViewFilePath = "";
		uploadSpmTouchFilePath = "";
		uploadSpmVisibleFilePath = "";
		uploadSpmErrorFilePath = "";
		uploadSpmCrashFilePath = "";
	}
	
	/**
	 * 拷贝到上传文件后，缓存日志就可以删除了
	 * @param src
	 * @param des
	 */
	public static void copyToUploadDirAndDel(File src, String des) {
		// Moves src to des by a copy followed by a delete of the source.
		if(src == null) {
			return;
		}
		Log.d("MobileStats", "copyToUploadDirAndDel:%s", src.getName());
		// A zero-length source is deleted, and the exists check below then returns without
		// creating des.
		if(src.length() <= 0) {
			src.delete();
		}
		if(src != null && !src.exists()) {
			return;
		}
		
		File desFile = new File(des);
        
		File parentFile = desFile.getParentFile();
		if(parentFile != null && !parentFile.exists()) {
			parentFile.mkdirs();
		}
		
		// Any existing des is deleted first, so its old content is replaced rather than kept.
		if (desFile.exists())
			desFile.delete();

		FileInputStream fis = null;
		FileOutputStream fos = null;
		try {
			fis = new FileInputStream(src);
			fos = new FileOutputStream(desFile);
			int byteread = 0; // 读取的字节数
			byte[] buffer = new byte[1024];
			// Copies in 1 KB chunks until read returns -1 at the end of the stream.
			while ((byteread = fis.read(buffer)) != -1) {
				fos.write(buffer, 0, byteread);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// After a failed copy the partial destination is removed, so the check below keeps src
			// and its data is not lost.
			desFile.delete();
		} finally {
			try {
				if (fis != null) fis.close();
			} catch (IOException e) {
			}
			try {
				if (fos != null) fos.close();
			} catch (IOException e) {
			}
		}
		// src is deleted only when des exists, that is, after a copy that did not throw.
		if(desFile.exists()) {
			src.delete();
		}
	}
	
	
	/**
	 * 合并成上传文件，每个上传文件最大16K
	 * @param requestType
	 * @param data
	 */
	public static String getUploadLogFile(int requestType, byte[] data) {
        // Makes sure the layout exists using the application instance, then recreates the upload
        // folder and its parent if they were removed after setup.
        checkOrCreate(ShopApp.instance);
        File uploadRawdirFile = new File(uploadFileDir);
        if (!uploadRawdirFile.getParentFile().exists()) {
            uploadRawdirFile.getParentFile().mkdirs();
        }

        if (!uploadRawdirFile.exists()) {
            uploadRawdirFile.mkdirs();
        }
        // Creates the current file for this type if it is missing; an unknown type changes
        // nothing, and the method then returns "".
        checkUploadFile(requestType);
        String finalPath = getUploadFilePath(requestType);
        if(!StringUtils.isEmpty(finalPath)) {
            File uploadFile = new File(finalPath);
            long maxLength = 16 * 1024;//一个上传文件最多16k
            //如果超过最大的值，则按照时间戳创建一个文件
            if(uploadFile.exists() && (uploadFile.length() + data.length) > maxLength) {
            	Log.d("MobileStats","size is over 16k");
				finalPath = updateLogPath(requestType, finalPath);
            }
        }
        return finalPath;
    }
	
	/**
	 * 更新日志的路径
	 * @param requestType
	 * @return
	 */
	private static String updateLogPath(int requestType, String currFilePath) {
		// Replaces the stored path for the type with <uploadFileDir>/<millis><suffix>. The new
		// file is not created here; checkUploadFile creates it on this type's next call if it is
		// still missing. Unknown types return currFilePath unchanged.
		String finalPath = currFilePath;
		switch (requestType) {
		case 5:
			uploadPageFilePath = uploadFileDir + File.separator + System.currentTimeMillis() + "_page.json";
			finalPath = uploadPageFilePath;
			break;
		case 7:
			uploadEventFilePath = uploadFileDir + File.separator + System.currentTimeMillis() + "_event.json";
			finalPath = uploadEventFilePath;
			break;
		case 13:
			uploadCrashFilePath = uploadFileDir + File.separator + System.currentTimeMillis() + "_crash.json";
			finalPath = uploadCrashFilePath;
			break;
		case 11:
			uploadErrorFilePath = uploadFileDir + File.separator + System.currentTimeMillis() + "_error.json";
			finalPath = uploadErrorFilePath;
			break;
		case 9:
			uploadClientFilePath = uploadFileDir + File.separator + System.currentTimeMillis() + "_client.json";
			finalPath = uploadClientFilePath;
			break;
		case 17:
			uploadViewFilePath = uploadFileDir + File.separator + System.currentTimeMillis() + "_view.json";
			finalPath = uploadViewFilePath;
			break;
		case 21:
			uploadSpmViewFilePath = uploadFileDir + File.separator + System.currentTimeMillis() + "_spm_view.json";
			finalPath = uploadSpmViewFilePath;
			break;
		case 22:
			uploadSpmTouchFilePath = uploadFileDir + File.separator + System.currentTimeMillis() + "_spm_touch.json";
			finalPath = uploadSpmTouchFilePath;
			break;
		case 23:
			uploadSpmVisibleFilePath = uploadFileDir + File.separator + System.currentTimeMillis() + "_spm_visible.json";
			finalPath = uploadSpmVisibleFilePath;
			break;
		case 24:
			uploadSpmErrorFilePath = uploadFileDir + File.separator + System.currentTimeMillis() + "_spm_error.json";
			finalPath = uploadSpmErrorFilePath;
			break;
		case 25:
			uploadSpmCrashFilePath = uploadFileDir + File.separator + System.currentTimeMillis() + "_spm_crash.json";
			finalPath = uploadSpmCrashFilePath;
			break;
		}
		return finalPath;
	}
	
	/**
	 * 获取上传文件路径
	 * @param requestType
	 * @return
	 */
	private static String getUploadFilePath(int requestType) {
		// Only reads the stored path and creates nothing; unknown types give "".
		String finalPath = "";
		switch(requestType) {
		case 5:
			finalPath = uploadPageFilePath;
			break;
		case 7:
			finalPath = uploadEventFilePath;
			break;
		case 13:
			finalPath = uploadCrashFilePath;
			break;
		case 11:
			finalPath = uploadErrorFilePath;
			break;
		case 9:
			finalPath = uploadClientFilePath;
			break;
		case 17:
			finalPath = uploadViewFilePath;
			break;
		case 21:
			finalPath = uploadSpmViewFilePath;
			break;
		case 22:
			finalPath = uploadSpmTouchFilePath;
			break;
		case 23:
			finalPath = uploadSpmVisibleFilePath;
			break;
		case 24:
			finalPath = uploadSpmErrorFilePath;
			break;
		case 25:
			finalPath = uploadSpmCrashFilePath;
			break;
		}
		return finalPath;
	}
	
	/**
	 * 确保对应类型的上传文件路径已设置且文件已创建
	 * @param requestType
	 */
	private static void checkUploadFile(int requestType) {
		// Stores a timestamped path for the type if none is set, then creates an empty file there
		// if none exists; createNewFile errors are only printed.
		String finalPath = "";
		switch(requestType) {
		case 5:
			if(TextUtils.isEmpty(uploadPageFilePath)) {
				uploadPageFilePath = uploadFileDir + File.separator + System.currentTimeMillis() + "_page.json";
			}
			finalPath = uploadPageFilePath;
			break;
		case 7:
			if(TextUtils.isEmpty(uploadEventFilePath)) {
				uploadEventFilePath = uploadFileDir + File.separator + System.currentTimeMillis() + "_event.json";
			}
			finalPath = uploadEventFilePath;
			break;
		case 13:
			if(TextUtils.isEmpty(uploadCrashFilePath)) {
				// This local variable shadows the static field, which is why the assignments use
				// the class name. When no path is stored, the type reuses the first crash.json
				// found in the upload folder instead of starting a new file.
				String uploadCrashFilePath = FileCacheController.getExistUploadCrashFilePath();
				if(!TextUtils.isEmpty(uploadCrashFilePath)) {
					LogController.uploadCrashFilePath = uploadCrashFilePath;
				}else {
					LogController.uploadCrashFilePath = uploadFileDir + File.separator + System.currentTimeMillis() + "_crash.json";
				}
			}
			// Outside the if block, this name refers to the static field again.
			finalPath = uploadCrashFilePath;
			break;
		case 11:
			if(TextUtils.isEmpty(uploadErrorFilePath)) {
				uploadErrorFilePath = uploadFileDir + File.separator + System.currentTimeMillis() + "_error.json";
			}
			finalPath = uploadErrorFilePath;
			break;
		case 9:
			if(TextUtils.isEmpty(uploadClientFilePath)) {
				uploadClientFilePath = uploadFileDir + File.separator + System.currentTimeMillis() + "_client.json";
			}
			finalPath = uploadClientFilePath;
			break;
		case 17:
			if(TextUtils.isEmpty(uploadViewFilePath)) {
				uploadViewFilePath = uploadFileDir + File.separator + System.currentTimeMillis() + "_view.json";
			}
			finalPath = uploadViewFilePath;
			break;
		case 21:
			if(TextUtils.isEmpty(uploadSpmViewFilePath)) {
				uploadSpmViewFilePath = uploadFileDir + File.separator + System.currentTimeMillis() + "_spm_view.json";
			}
			finalPath = uploadSpmViewFilePath;
			break;
		case 22:
			if(TextUtils.isEmpty(uploadSpmTouchFilePath)) {
				uploadSpmTouchFilePath = uploadFileDir + File.separator + System.currentTimeMillis() + "_spm_touch.json";
			}
			finalPath = uploadSpmTouchFilePath;
			break;
		case 23:
			if(TextUtils.isEmpty(uploadSpmVisibleFilePath)) {
				uploadSpmVisibleFilePath = uploadFileDir + File.separator + System.currentTimeMillis() + "_spm_visible.json";
			}
			finalPath = uploadSpmVisibleFilePath;
			break;
		case 24:
			if(TextUtils.isEmpty(uploadSpmErrorFilePath)) {
				uploadSpmErrorFilePath = uploadFileDir + File.separator + System.currentTimeMillis() + "_spm_error.json";
			}
			finalPath = uploadSpmErrorFilePath;
			break;
		case 25:
			if(TextUtils.isEmpty(uploadSpmCrashFilePath)) {
				uploadSpmCrashFilePath = uploadFileDir + File.separator + System.currentTimeMillis() + "_spm_crash.json";
			}
			finalPath = uploadSpmCrashFilePath;
			break;
		}
		if(!StringUtils.isEmpty(finalPath)) {
			File file = new File(finalPath);
			if(!file.exists()) {
				try {
					file.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 获取单个的日志文件的路径
	 * @param requestEntity
	 * @return
	 */
	public static String getSingleCacheFilePath(PBRequestEntity requestEntity) {
		// Builds <cacheFileDir>/<entity key><suffix> with the same suffixes as the upload names; a
		// null entity or an unknown type returns "".
		checkOrCreate(ShopApp.instance);
		String path = "";
		if(requestEntity != null) {
			switch(requestEntity.requestType) {
			case 5:
				path = cacheFileDir + File.separator + requestEntity.getRequsetEntityKey() + "_page.json";
				break;
			case 7:
				path = cacheFileDir + File.separator + requestEntity.getRequsetEntityKey() + "_event.json";
				break;
			case 13:
				path = cacheFileDir + File.separator + requestEntity.getRequsetEntityKey() + "_crash.json";
				break;
			case 11:
				path = cacheFileDir + File.separator + requestEntity.getRequsetEntityKey() + "_error.json";
				break;
			case 9:
				path = cacheFileDir + File.separator + requestEntity.getRequsetEntityKey() + "_client.json";
				break;
			case 17:
				path = cacheFileDir + File.separator + requestEntity.getRequsetEntityKey() + "_view.json";
				break;
			case 21:
				path = cacheFileDir + File.separator + requestEntity.getRequsetEntityKey() + "_spm_view.json";
				break;
			case 22:
				path = cacheFileDir + File.separator + requestEntity.getRequsetEntityKey() + "_spm_touch.json";
				break;
			case 23:
				path = cacheFileDir + File.separator + requestEntity.getRequsetEntityKey() + "_spm_visible.json";
				break;
			case 24:
				path = cacheFileDir + File.separator + requestEntity.getRequsetEntityKey() + "_spm_error.json";
				break;
			case 25:
				path = cacheFileDir + File.separator + requestEntity.getRequsetEntityKey() + "_spm_crash.json";
				break;
			}
		}
		return path;
	}
	
}
