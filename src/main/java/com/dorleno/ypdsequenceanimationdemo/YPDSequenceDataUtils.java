/*
 * Builds the animation data lists the demo screen loads, one per storage location, plus the list
 * of archives to download. The cache and external storage builders join a root directory with
 * numbered subfolders, while the assets builder passes relative paths through the asset-specific
 * setters; no method checks that any path exists. Only getCacheList needs a Context, because its
 * root comes from the app's cache directory.
 */
package com.dorleno.ypdsequenceanimationdemo;

import android.content.Context;
import android.os.Environment;

import com.dorleno.ypddownloader.pojo.YPDDownloadData;
import com.dorleno.ypdsequenceanimation.pojo.YPDSequenceAnimationData;
import com.dorleno.ypdsequenceanimation.pojo.YPDSequenceLottieDataUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Static builders with no shared state between calls.
 */
public class YPDSequenceDataUtils {

    /**
     * 本地包内"存储"资源，Android API 调用为：context.getCacheDir()+ path
     * 8组资源，位于 context.getCacheDir()+ /ypd_download_cache/ 目录下的 1 ~ 8 子目录
     */
    public static List<YPDSequenceAnimationData> getCacheList(Context context) {

        // getCacheDir() returns a File and string concatenation uses its path, so a cache dir of
        // /x/cache gives /x/cache/ypd_download_cache/, and the entries below read like
        // /x/cache/ypd_download_cache/3/.
        String cacheRootPath = context.getCacheDir() + "/ypd_download_cache/";

        // Only directory paths, each ending in a slash, are collected here; turning them into
        // animation data is left to getExternalDataList.
        List<String> list = new ArrayList<>();
        list.add(cacheRootPath + "1/");
        list.add(cacheRootPath + "2/");
        list.add(cacheRootPath + "3/");
        list.add(cacheRootPath + "4/");
        list.add(cacheRootPath + "5/");
        list.add(cacheRootPath + "6/");
        list.add(cacheRootPath + "7/");
        list.add(cacheRootPath + "8/");

        return YPDSequenceLottieDataUtils.getExternalDataList(list);
    }

    /**
     * 本地包外"存储"资源，需要存储权限！！！ ，Android API 调用为：Environment.getExternalStorageDirectory()+ path
     * 8组资源，位于 Environment.getExternalStorageDirectory()+ /UnZip 目录下，每组结构为 N/N/data.json 与 N/N/images/
     */
    public static List<YPDSequenceAnimationData> getSDStorageList() {

        // Same File-to-path concatenation as in getCacheList; the path is only assembled here, and
        // reading it relies on the caller holding storage permission, as the activity ensures
        // before calling this.
        String sdRootPath = Environment.getExternalStorageDirectory() + "/UnZip/";

        // Double-brace initialization: an anonymous ArrayList subclass whose instance initializer
        // calls add eight times. Because the method is static, no outer instance is captured, only
        // the effectively final sdRootPath.
        return new ArrayList<YPDSequenceAnimationData>() {
            {
                // Each entry pairs an images folder and a data.json from the same directory, e.g.
                // N=1 gives <root>/UnZip/1/1/images/ and <root>/UnZip/1/1/data.json.
                add(new YPDSequenceAnimationData()
                        .setImageFolderPath(sdRootPath + "1/1/images/")
                        .setJsonFilePath(sdRootPath + "1/1/data.json"));
                add(new YPDSequenceAnimationData()
                        .setImageFolderPath(sdRootPath + "2/2/images/")
                        .setJsonFilePath(sdRootPath + "2/2/data.json"));
                add(new YPDSequenceAnimationData()
                        .setImageFolderPath(sdRootPath + "3/3/images/")
                        .setJsonFilePath(sdRootPath + "3/3/data.json"));
                add(new YPDSequenceAnimationData()
                        .setImageFolderPath(sdRootPath + "4/4/images/")
                        .setJsonFilePath(sdRootPath + "4/4/data.json"));
                add(new YPDSequenceAnimationData()
                        .setImageFolderPath(sdRootPath + "5/5/images/")
                        .setJsonFilePath(sdRootPath + "5/5/data.json"));
                add(new YPDSequenceAnimationData()
                        .setImageFolderPath(sdRootPath + "6/6/images/")
                        .setJsonFilePath(sdRootPath + "6/6/data.json"));
                add(new YPDSequenceAnimationData()
                        .setImageFolderPath(sdRootPath + "7/7/images/")
                        .setJsonFilePath(sdRootPath + "7/7/data.json"));
                add(new YPDSequenceAnimationData()
                        .setImageFolderPath(sdRootPath + "8/8/images/")
                        .setJsonFilePath(sdRootPath + "8/8/data.json"));
            }
        };
    }

    /**
     * 网络资源, 下载动画后需要解压动画资源，其 url , md5 可以参考以下数据
     */
    public static List<YPDDownloadData> getUrls() {

        // Every entry carries its archive URL, the expected MD5 of that archive and the unzip
        // flag; the list is handed to downloadAndUnzip in this order.
        List<YPDDownloadData> list = new ArrayList<>();
        list.add(new YPDDownloadData()
                .setUrl("http://203.0.113.10/uiworker/sequenceAnimation/airpods_pro/1.zip")
                .setMd5("a593d5634824e9b2a7d4204a91d494a3")
                .setNeedUnzip(true));
        list.add(new YPDDownloadData()
                .setUrl("http://203.0.113.10/uiworker/sequenceAnimation/airpods_pro/2.zip")
                .setMd5("78ccfd8ff90138afa613a97d6681924a")
                .setNeedUnzip(true));
        list.add(new YPDDownloadData()
                .setUrl("http://203.0.113.10/uiworker/sequenceAnimation/airpods_pro/3.zip")
                .setMd5("a2b28e6ca6b744ef583817eab67730ec")
                .setNeedUnzip(true));
        list.add(new YPDDownloadData()
                .setUrl("http://203.0.113.10/uiworker/sequenceAnimation/airpods_pro/4.zip")
                .setMd5("6cab70d734b567c605f8e3a97cbbdb06")
                .setNeedUnzip(true));
        list.add(new YPDDownloadData()
                .setUrl("http://203.0.113.10/uiworker/sequenceAnimation/airpods_pro/5.zip")
                .setMd5("d49a8dce2efae63ae566581a41d12c17")
                .setNeedUnzip(true));
        list.add(new YPDDownloadData()
                .setUrl("http://203.0.113.10/uiworker/sequenceAnimation/airpods_pro/6.zip")
                .setMd5("413ed22bc6b1f20ca568fa15ec36e7b2")
                .setNeedUnzip(true));
        list.add(new YPDDownloadData()
                .setUrl("http://203.0.113.10/uiworker/sequenceAnimation/airpods_pro/7.zip")
                .setMd5("ae86c6c301e60bee028c95f8410b7d08")
                .setNeedUnzip(true));
        list.add(new YPDDownloadData()
                .setUrl("http://203.0.113.10/uiworker/sequenceAnimation/airpods_pro/8.zip")
                .setMd5("ffaf521ee1e56b8e2cfcfeb2991b930e")
                .setNeedUnzip(true));

        return list;
    }

    /**
     * 本地资源 "assets" 资源
     * assets 为以下格式：一共七组资源，每组都有如下结构
     * router ->    1       ->    data.json
     * ->    images
     * ->    2       ->    data.json
     * ->    images
     * ......
     * ->    7       ->    data.json
     * ->    images
     */
    public static List<YPDSequenceAnimationData> getAssetsList() {

        // Same double-brace pattern as getSDStorageList, but through setImageAssetsFolderPath and
        // setJsonAssetsFilePath, with paths that have no leading slash because they are relative
        // to the assets root rather than file system paths.
        return new ArrayList<YPDSequenceAnimationData>() {
            {
                // Group N maps to router/N/images/ and router/N/data.json, e.g. group 4 gives
                // router/4/images/ and router/4/data.json.
                add(new YPDSequenceAnimationData()
                        .setImageAssetsFolderPath("router/1/images/")
                        .setJsonAssetsFilePath("router/1/data.json"));
                add(new YPDSequenceAnimationData()
                        .setImageAssetsFolderPath("router/2/images/")
                        .setJsonAssetsFilePath("router/2/data.json"));
                add(new YPDSequenceAnimationData()
                        .setImageAssetsFolderPath("router/3/images/")
                        .setJsonAssetsFilePath("router/3/data.json"));
                add(new YPDSequenceAnimationData()
                        .setImageAssetsFolderPath("router/4/images/")
                        .setJsonAssetsFilePath("router/4/data.json"));
                add(new YPDSequenceAnimationData()
                        .setImageAssetsFolderPath("router/5/images/")
                        .setJsonAssetsFilePath("router/5/data.json"));
                add(new YPDSequenceAnimationData()
                        .setImageAssetsFolderPath("router/6/images/")
                        .setJsonAssetsFilePath("router/6/data.json"));
                add(new YPDSequenceAnimationData()
                        .setImageAssetsFolderPath("router/7/images/")
                        .setJsonAssetsFilePath("router/7/data.json"));

            }
        };
    }

}
