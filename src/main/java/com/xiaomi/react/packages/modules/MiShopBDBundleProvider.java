/*
 * Resolves React Native bundle files for a module name. The "common" module is copied from a zip
 * in the app assets and unpacked into a version folder under the cache directory. Any other module
 * is looked up in its local version folder first; if that fails, a plugin list is posted for, the
 * matching archive is downloaded, and it is unpacked. Unpacking runs unzip, then an optional
 * untar, renames index.android.bundle to <module>.jsbundle, and reads com.config.json or
 * buz.config.json into the BundleInfo passed to a GetBundleCallback. Server-path results are
 * posted to the main thread, and the update and listener overrides do nothing.
 */
package com.xiaomi.react.packages.modules;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.xiaomi.mirn_sdk.bundle.BaseMiRNBundleProvider;
import com.xiaomi.mirn_sdk.bundle.BundleDownloadListener;
import com.xiaomi.mirn_sdk.bundle.BundleDownloadManager;
import com.xiaomi.mirn_sdk.bundle.BundleInfo;
import com.xiaomi.mirn_sdk.bundle.GetBundleCallback;
import com.xiaomi.mirn_sdk.bundle.IMiRNBundleVersionUpdateListener;
import com.xiaomi.mirn_sdk.bundle.MiRNBundleConsumerContext;
import com.xiaomi.mirn_sdk.bundle.MiRNBundleVersionUpdateInterceptor;
import com.xiaomi.mirn_sdk.entity.MiRNError;
import com.xiaomi.mirn_sdk.entity.MiRNRouterURL;
import com.xiaomi.mirn_sdk.utils.CompressUtils;
import com.xiaomi.mirn_sdk.utils.IOUtils;
import com.xiaomi.mirn_sdk.utils.LogUtils;
import com.xiaomi.mirn_sdk.utils.OkHttpUtils;
import com.xiaomi.mirn_sdk.utils.SpUtils;
import com.xiaomi.react.packages.MIRNPackagesHelper;
import com.xiaomi.shop2.io.http.HostManager;
import com.xiaomi.shop2.plugin.IPluginInfoManagerProvider;
import com.xiaomi.shop2.plugin.lib.PluginInfo;
import com.xiaomi.shop2.util.PreferenceUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MiShopBDBundleProvider extends BaseMiRNBundleProvider {
	private final String TAG = MiShopBDBundleProvider.class.getSimpleName();
	public static final String COMMON_NAME = "common";
	private static final String PLUGIN_URL = HostManager.FORMAL_DOMAIN_APP_SHOPAPI_HTTPS + "apkversion/plugin";
	/**
	 * Static, so every instance shares it; it is only read and cleared in getMainBundleFromLocal,
	 * and it starts as false.
	 */
	private static boolean isFirstTimeLoadCommon;
	private AssetManager mAssetManager;
	private Handler mainHandler;
	/**
	 * Set by the constructor to <cacheDir>/rnBundle, not to the bundleStorePath argument; bundles
	 * end up at <this>/bd/<module>/<version>/<module>.jsbundle.
	 */
	private String mBundleStorePath;
	private final String mCommonPluginId;
	/**
	 * Sent as the versionCode form field when positive, and passed as the version to
	 * parseConfigInfo when unpacking common.
	 */
	private final int mVersionCode;
	private final String mStoreFileName;
	/**
	 * May be null; every method that uses it then falls back to version folder "0".
	 */
	private final IPluginInfoManagerProvider mPluginInfoManager = MIRNPackagesHelper.getPluginInfoManagerProvider();
	/**
	 * Used both as the asset name and as the name of the copy written into the common root folder.
	 */
	static final String CommonZipFileName = "base.android.tar.zip";

	public MiShopBDBundleProvider(final Context context, final String bundleStorePath, final int versionCode,
			final String commonPluginId, final AssetManager assetManager) {
		super(context, bundleStorePath);
		mBundleStorePath = context.getCacheDir().getPath() + "/" + "rnBundle";
		mainHandler = new Handler(Looper.getMainLooper());
		this.mVersionCode = versionCode;
		this.mCommonPluginId = commonPluginId;
		this.mStoreFileName = "base.android.zip";
		this.mAssetManager = assetManager;
	}



	/**
	 * Both overloads route on the module name alone; the silent flag and consumer context are
	 * ignored, and the base class mContext is passed on.
	 */
	@Override
	public void fetchBundle(MiRNRouterURL url, MiRNBundleConsumerContext context, boolean silent,
			GetBundleCallback getBundleCallback) {
		if (url.module.equals(COMMON_NAME))
			getMainBundle(mContext, getBundleCallback);
		else
			getPluginBundle(mContext, url.module, getBundleCallback);
	}

	@Override
	public void fetchBundle(String moduleName, MiRNBundleConsumerContext context, boolean silent,
			final GetBundleCallback getBundleCallback) {
		if (moduleName.equals(COMMON_NAME))
			getMainBundle(mContext, getBundleCallback);
		else
			getPluginBundle(mContext, moduleName, getBundleCallback);
	}

	/**
	 * Passes local results straight through; common is never fetched from the server.
	 */
	public void getMainBundle(Context context, final GetBundleCallback getBundleCallback) {
		getMainBundleFromLocal(context, new GetBundleCallback() {
			@Override
			public void onSuccess(BundleInfo bundleInfo) {
				getBundleCallback.onSuccess(bundleInfo);
			}

			@Override
			public void onFailed(MiRNError mMiRNError) {
				getBundleCallback.onFailed(mMiRNError);
			}
		});
	}

	protected void getMainBundleFromLocal(final Context context, final GetBundleCallback getBundleCallback) {
		// 1. 尝试获取已经存在的common
		// (1) 存在，但 plugin 发生改变，使用最新的 plugin 来解压覆盖
		// (2) 存在，plugin未改变直接使用
		// 2. 不存在，从assets 中解压

		String bundleStorePath = mBundleStorePath + File.separator + "bd";
		// The module root, for example <cache>/rnBundle/bd/common; mkdirs makes any missing
		// parents.
		File rootFile = new File(bundleStorePath + File.separator + COMMON_NAME);
		rootFile.mkdirs();
		boolean needDecompression = false;
		String version;
		if (mPluginInfoManager == null) {
			LogUtils.d(TAG, "PluginInfoManager was null, " + "current may be demo project, set common version to 0 by "
					+ "default");
			version = "0";
			// Without a plugin manager, a re-unzip happens only while the static flag is set, and
			// the flag is cleared so later calls reuse the unpacked file.
			if (isFirstTimeLoadCommon) {
				isFirstTimeLoadCommon = false;
				needDecompression = true;
			} else {
				needDecompression = false;
			}
		} else {
			// Looks up plugin info by the fixed id "204" and compares its version with the stored
			// MRN_COMMON_VERSION_CODE.
			PluginInfo pluginInfo = mPluginInfoManager.getPluginInfo("204", null);
			int localVersion = PreferenceUtil.getIntPref(context, "MRN_COMMON_VERSION_CODE", 0);
			version = pluginInfo.version;
			// A re-unzip is needed when nothing is stored (0) or the plugin version differs; for
			// example, stored 12 and plugin "13" unpack again into folder 13.
			if (localVersion == 0 || (!TextUtils.isEmpty(pluginInfo.version)
					&& Integer.parseInt(pluginInfo.version) != localVersion)) {
				needDecompression = true;
				LogUtils.d(TAG, "plugin version was changed, need to re unzip common bundle");
			}
		}
		File packageNameDir = new File(rootFile, version);
		packageNameDir.mkdir();
		File commonFile = new File(rootFile, CommonZipFileName);
		File file = new File(packageNameDir, COMMON_NAME + ".jsbundle");
		// Reuse skips parseConfigInfo, so the BundleInfo carries only module and path, with no
		// version.
		if (file.exists() && !needDecompression) {
			BundleInfo bundleInfo = new BundleInfo();
			bundleInfo.module = COMMON_NAME;
			bundleInfo.installPath = file.getAbsolutePath();
			getBundleCallback.onSuccess(bundleInfo);
		} else {
			// The asset zip is copied to the root folder first, because unZipBundle reads it from
			// disk; the flush puts all bytes in the file before unzipping while the streams are
			// still open.
			try (InputStream is = mAssetManager.open(CommonZipFileName);
					FileOutputStream fos = new FileOutputStream(commonFile)) {
				IOUtils.copy(is, fos);
				fos.flush();
				unZipBundle(rootFile.getAbsolutePath(), CommonZipFileName, packageNameDir.getAbsolutePath(),
						"common", mVersionCode, getBundleCallback);
			} catch (IOException e) {
				e.printStackTrace();
				// Any IOException from opening the asset, copying or unzipping is reported as code
				// -1.
				getBundleCallback.onFailed(new MiRNError(-1, "unzipCommonBundle failed"));
			}
		}
	}

	protected void getPluginBundleFromLocal(Context context, final String moduleName,
			final GetBundleCallback getBundleCallback) {
		String bundleStorePath = mBundleStorePath + File.separator + "bd";
		File rootFile = new File(bundleStorePath + File.separator + moduleName);
		rootFile.mkdirs();
		String packageName;
		if (mPluginInfoManager == null) {
			packageName = "0";
		} else {
			PluginInfo pluginInfo = mPluginInfoManager.getPluginInfo(moduleName, null);
			// The stored version is not used here; the folder name comes from the plugin info.
			SpUtils.getInstance().getInt(moduleName + "_version", 0);
			// An empty plugin version falls back to folder "0".
			packageName = TextUtils.isEmpty(pluginInfo.version) ? "0" : pluginInfo.version;
		}
		File packageNameDir = new File(rootFile, packageName);
		packageNameDir.mkdir();
		File file = new File(packageNameDir, moduleName + ".jsbundle");
		// Both the jsbundle and com.config.json must exist in the version folder; either missing
		// gives 404, and getPluginBundle then goes to the server.
		if (file.exists()) {
			BundleInfo bundleInfo = parseBundleInfo(packageNameDir);
			if (bundleInfo != null)
				getBundleCallback.onSuccess(bundleInfo);
			else
				getBundleCallback.onFailed(new MiRNError(404, "local bundle config not exist"));
		} else
			getBundleCallback.onFailed(new MiRNError(404, "local bundle file not exist"));
	}

	protected void requestPluginBundle(int version, final String moduleName, final RequestPluginCallback callback) {
		Map<String, String> params = new HashMap<>();
		// With a zero or negative version, the form is posted without fields.
		if (version > 0) {
			params.put("versionCode", "" + version);
		}
		OkHttpUtils.getInstance().postFormRequest(PLUGIN_URL, null, params, new OkHttpUtils.RequestCallback() {
			@Override
			public void onSuccess(ResponseBody body) {
				LogUtils.d(TAG, "requestPluginBundles_postRequest_onSuccess");
				JSONObject object = null;
				try {
					// body.string() reads the whole response; a read or parse failure leaves
					// object null, which is reported as a parse failure.
					object = new JSONObject(body.string());
				} catch (JSONException e) {
					LogUtils.d(TAG, "requestPluginBundles_postRequest_onSuccess_JSONException");
					e.printStackTrace();
				} catch (IOException e) {
					LogUtils.d(TAG, "requestPluginBundles_postRequest_onSuccess_IOException");
					e.printStackTrace();
				}
				if (object == null) {
					callback.onError("response parse failed");
					return;
				}
				int code = object.optInt("code");
				if (code == 0) {
					// A string in "data" instead of an array means no plugin list, so it ends with
					// an error.
					Object dataObj = object.opt("data");
					if (dataObj instanceof String) {
						LogUtils.d(TAG, "requestPluginBundles_postRequest_onSuccess data is null");
						callback.onError("data is null");
						return;
					}
					JSONArray jsonArray = object.optJSONArray("data");
					if (jsonArray != null) {
						// fastjson maps each array element to PluginInfo; the first entry whose id
						// equals moduleName is returned, and the rest are ignored.
						List<PluginInfo> mModuleList = JSON.parseArray(jsonArray.toString(), PluginInfo.class);
						LogUtils.d(TAG, "requestPluginBundles_postRequest_onSuccess_onSuccess_mModuleList:" + mModuleList);
						boolean isFind = false;
						for (PluginInfo pluginInfo : mModuleList) {
							if (TextUtils.equals(pluginInfo.id, moduleName)) {
								isFind = true;
								callback.onSuccess(pluginInfo);
								break;
							}
						}
						if (!isFind)
							callback.onError("未找到这个插件");
					} else {
						LogUtils.d(TAG, "requestPluginBundles_postRequest_onSuccess_onError");
						callback.onError("jsonArray is null");
					}
				} else {
					callback.onError("插件请求失败;code:" + code);
				}
			}

			@Override
			public void onError(int code, String msg) {
				callback.onError("插件请求失败;code:" + code + ";error:" + msg);
			}
		});
	}

	private BundleInfo parseBundleInfo(File packageFile) {
		BundleInfo bundleInfo = new BundleInfo();
		// The jsbundle is named after the parent of the version folder, so for bd/foo/7 it is
		// bd/foo/7/foo.jsbundle.
		File file = new File(packageFile, packageFile.getParentFile().getName() + ".jsbundle");
		bundleInfo.module = "common";
		bundleInfo.installPath = file.getAbsolutePath();
		File packageInfoFile = new File(packageFile, "com.config.json");
		if (packageInfoFile.exists()) {
			StringBuilder sb = new StringBuilder();
			try (BufferedReader bufferedReader = new BufferedReader(
						new InputStreamReader(new FileInputStream(packageInfoFile)))) {
				String temp;
				while ((temp = bufferedReader.readLine()) != null) {
					sb.append(temp);
				}
				JSONObject jsonObject = new JSONObject(sb.toString());
				// getInt and getString throw when a key is missing; the exception is caught, so
				// the BundleInfo is still returned with whatever fields were set before it.
				String apiLevel = jsonObject.getInt("commonApiLevel") + "";
				bundleInfo.version = apiLevel;
				bundleInfo.module = jsonObject.getString("name");
			} catch (IOException | JSONException e) {
				e.printStackTrace();
			}
		} else {
			return null;
		}
		return bundleInfo;
	}

	/**
	 * 
	 * @param zipFileString       压缩文件所在目录
	 * @param fileName            压缩文件的名字
	 * @param outPathString       解压路径
	 * @param needUpdateCheckFile 模块名，用作 jsbundle 文件名
	 */
	protected void unZipBundle(String zipFileString, String fileName, String outPathString,
			String needUpdateCheckFile, int appVersion, GetBundleCallback getBundleCallback) {
		boolean ret = false;
		File zipFile = new File(zipFileString, fileName);
		File file = new File(outPathString);
		file.mkdirs();
		// The zip is deleted only when unzipping succeeds, so a failed archive stays on disk.
		ret = CompressUtils.unZipFile(zipFile, file);
		if (ret) {
			zipFile.delete();
		}

		File dest = new File(file.getAbsolutePath());
		// The listing is taken after unzipping, so it shows the unpacked entries next to any older
		// files in the folder.
		File[] im = dest.listFiles();
		File tarFile = null;
		// If several names contain ".tar", the last one listed is used.
		for (File file2 : im) {
			if (file2.getName().contains(".tar")) {
				tarFile = new File(file, file2.getName());
			}
		}

		if (ret && tarFile != null) {
			// The tar is unpacked into the same folder and deleted whether or not untar succeeds.
			ret = CompressUtils.unTarFile(tarFile, file);
			tarFile.delete();
		} else {
			LogUtils.d(TAG, "tar file not exist, try to find jsbundle file");
			// With no tar, or after a failed unzip, success depends only on a bundle file already
			// being in the listing.
			boolean findBundleFile = false;
			for (File file2 : im) {
				if (file2.getName().contains("index.android.bundle")
						|| file2.getName().contains(".jsbundle")) {
					LogUtils.d(TAG, "jsbundle file was find:" + file2.getName());
					findBundleFile = true;
				}
			}

			ret = findBundleFile;
		}
		if (ret) {
			BundleInfo bundleInfo = new BundleInfo();
			// The raw bundle name is renamed to <module>.jsbundle, for example common.jsbundle; a
			// module.jsbundle already in place also counts.
			File oldFile = new File(file.getAbsolutePath(), "index.android.bundle");
			File newFile = new File(file.getAbsolutePath(), needUpdateCheckFile + ".jsbundle");
			if (oldFile.exists()) {
				oldFile.renameTo(newFile);
			}
			if (newFile.exists()) {
				bundleInfo.installPath = newFile.getAbsolutePath();
			} else {
				getBundleCallback.onFailed(new MiRNError(-1, "unZip failed, bundle file not found"));
				return;
			}
			// parseConfigInfo fills version and module; if no config file is found, the BundleInfo
			// keeps only installPath.
			bundleInfo = parseConfigInfo(file.getAbsolutePath(), bundleInfo, appVersion);
			getBundleCallback.onSuccess(bundleInfo);
		} else {
			getBundleCallback.onFailed(new MiRNError(-1, "unZip failed"));
		}
	}

	/**
	 * com.config.json is tried before buz.config.json; a read or parse error in either returns the
	 * BundleInfo as passed in.
	 */
	protected BundleInfo parseConfigInfo(String filePath, BundleInfo bundleInfo, int version) {
		File packageInfoFile = new File(filePath, "com.config.json");
		if (packageInfoFile.exists()) {
			StringBuilder sb = new StringBuilder();
			try (BufferedReader bufferedReader = new BufferedReader(
						new InputStreamReader(new FileInputStream(packageInfoFile)))) {
				String temp;
				while ((temp = bufferedReader.readLine()) != null) {
					sb.append(temp);
				}
				JSONObject jsonObject = new JSONObject(sb.toString());
				// A positive version wins; for example, version 0 with commonApiLevel 3 gives "3",
				// and version 5 gives "5".
				bundleInfo.version = version <= 0 ? jsonObject.optInt("commonApiLevel") + "" : "" + version;
				bundleInfo.module = jsonObject.optString("name");
				return bundleInfo;
			} catch (IOException | JSONException e) {
				e.printStackTrace();
			}
		} else {
			packageInfoFile = new File(filePath, "buz.config.json");
			if (packageInfoFile.exists()) {
				StringBuilder sb = new StringBuilder();
				try (BufferedReader bufferedReader = new BufferedReader(
							new InputStreamReader(new FileInputStream(packageInfoFile)))) {
					String temp;
					while ((temp = bufferedReader.readLine()) != null) {
						sb.append(temp);
					}
					JSONObject jsonObject = new JSONObject(sb.toString());
					// For buz.config.json, the module comes from buzName and the version is always
					// the number passed in.
					bundleInfo.module = jsonObject.optString("buzName");
					bundleInfo.version = version + "";
					return bundleInfo;
				} catch (IOException | JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return bundleInfo;
	}

	/**
	 * Reports the one PluginInfo matched by id, or an error message.
	 */
	public interface RequestPluginCallback {
		void onSuccess(PluginInfo pluginInfo);

		void onError(String errorMsg);
	}

	/**
	 * The update and listener hooks below are empty, so callers get no download or version events.
	 */
	@Override
	public void startUpdateAllBundles(BundleDownloadListener bundleDownloadListener) {

	}

	@Override
	public void startUpdateBundle(BundleInfo bundleInfo, BundleDownloadListener bundleDownloadListener) {

	}

	@Override
	public void startUpdateBundle(String s, BundleDownloadListener bundleDownloadListener) {

	}

	@Override
	public void setBundleVersionUpdateInterceptor(MiRNBundleVersionUpdateInterceptor miRNBundleVersionUpdateInterceptor) {

	}

	@Override
	public void saveBundleInfo(BundleInfo bundleInfo) {

	}

	@Override
	public void registerBundleVersionUpdateListener(IMiRNBundleVersionUpdateListener iMiRNBundleVersionUpdateListener) {

	}

	@Override
	public void unregisterBundleVersionUpdateListener(IMiRNBundleVersionUpdateListener iMiRNBundleVersionUpdateListener) {

	}

	public void getPluginBundleFromServer(final Context context, final String moduleName,
			final GetBundleCallback getBundleCallback) {

		// 2-1. requestBundle
		// 2-2. 有可用 plugin，则下载，解压 插件
		// 2-2-1. 下载成功，缓存 插件版本号到 SP，返回 bundle 信息
		// 2-2-2. 下载失败，返回异常
		// 2-3. 无可用插件，返回异常

		requestPluginBundle(mVersionCode, moduleName, new RequestPluginCallback() {
			@Override
			public void onSuccess(final PluginInfo pluginInfo) {
				final String fileUrl = pluginInfo.path;
				// The archive keeps the name after the last slash in its URL and is saved as
				// bd/<module>/<that name>.
				final String fileName = fileUrl.substring(fileUrl.lastIndexOf("/") + 1);

				String targePath = mBundleStorePath + File.separator + "bd" + File.separator + moduleName
						+ File.separator + fileName;
				// Defaults to 1 when no version has been stored for this module.
				int moduleRealVersion = SpUtils.getInstance().getInt(moduleName + "_version", 1);
				String realBundlePath = mBundleStorePath + File.separator + "bd" + File.separator + moduleName
						+ File.separator + moduleRealVersion + File.separator + moduleName + ".jsbundle";

				// Downloads when the server version is higher or the stored version's jsbundle is
				// missing; for example, stored 3 and server "4" download, while stored 4 and
				// server "4" with the file present reuse it.
				if (moduleRealVersion < Integer.parseInt(pluginInfo.version) || !(new File(realBundlePath).exists())) {
					BundleDownloadManager.getInstance().download(fileUrl, targePath, null,
							new BundleDownloadManager.DownloadCallback() {
								@Override
								public void onSuccess(String targetFile) {

									String storeDir = targetFile.substring(0, targetFile.lastIndexOf("/"));
									// Unpacks next to the archive into a folder named after the
									// server version, the same layout that
									// getPluginBundleFromLocal reads.
									String rootDir = storeDir + File.separator + pluginInfo.version;

									unZipBundle(storeDir, fileName, rootDir, moduleName,
											Integer.parseInt(pluginInfo.version), new GetBundleCallback() {
												@Override
												public void onSuccess(final BundleInfo bundleInfo) {
													// The version is stored only after a successful
													// unpack, so a later call with the same server
													// version takes the reuse branch.
													SpUtils.getInstance().put(moduleName + "_version",
															Integer.parseInt(pluginInfo.version));
													Bundle bundle = new Bundle();
													bundle.putString("moduleName", pluginInfo.rootFragment);
													mainHandler.post(new Runnable() {
														@Override
														public void run() {
															// module is overwritten with the requested name,
															// since the config file may have set a different
															// one.
															bundleInfo.module = moduleName;
															getBundleCallback.onSuccess(bundleInfo);
														}
													});
												}

												@Override
												public void onFailed(final MiRNError error) {
													mainHandler.post(new Runnable() {
														@Override
														public void run() {
															getBundleCallback.onFailed(error);
														}
													});
												}
											});
								}

								@Override
								public void onError(int errorCode, String errorMsg) {
									mainHandler.post(new Runnable() {
										@Override
										public void run() {
											getBundleCallback.onFailed(new MiRNError(-1, errorMsg));
										}
									});

								}

								@Override
								public void onFlow(long flow) {

								}

								@Override
								public void onProgress(long currentProgress, long totalProgress) {

								}
							});
				} else {
					Bundle bundle = new Bundle();
					bundle.putString("moduleName", pluginInfo.rootFragment);
					BundleInfo bundleInfo = new BundleInfo();
					// Reuse points at the stored version's jsbundle, and module takes the matched
					// plugin id.
					bundleInfo.installPath = realBundlePath;
					bundleInfo.version = moduleRealVersion + "";
					bundleInfo.module = pluginInfo.id;
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							getBundleCallback.onSuccess(bundleInfo);

						}
					});

				}

			}

			@Override
			public void onError(final String errorMsg) {
				// Errors are posted to the main thread, the same as the success results.
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						getBundleCallback.onFailed(new MiRNError(-1, errorMsg));
					}
				});
			}
		});
	}

	public void getPluginBundle(final Context context, final String moduleName,
			final GetBundleCallback getBundleCallback) {

		// 先尝试本地插件，不存在则从服务端获取

		getPluginBundleFromLocal(context, moduleName, new GetBundleCallback() {
			@Override
			public void onSuccess(final BundleInfo bundleInfo) {
				getBundleCallback.onSuccess(bundleInfo);
			}

			@Override
			public void onFailed(MiRNError msg) {

				getPluginBundleFromServer(context, moduleName, getBundleCallback);
			}
		});
	}

}
