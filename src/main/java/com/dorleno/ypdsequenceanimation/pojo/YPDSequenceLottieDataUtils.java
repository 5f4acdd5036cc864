/*
 * Maps folder paths, one per page, to page data pointing at each folder's data.json and images/
 * folder, keeping the input order.
 */
package com.dorleno.ypdsequenceanimation.pojo;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns the unpacked animation folders (one a page, e.g. ".../ypd_download_cache/3/") into page
 * data: the folder's data.json and its images/ folder.
 */
public class YPDSequenceLottieDataUtils {
    public static final String JSON_FILE_NAME = "data.json";
    public static final String IMAGE_FOLDER_NAME = "images/";

    public static List<YPDSequenceAnimationData> getExternalDataList(List<?> paths) {
        List<YPDSequenceAnimationData> list = new ArrayList<>();
        if (paths == null) {
            return list;
        }
        for (Object item : paths) {
            // Entries that are not strings, or are empty, are skipped, so the result can be
            // shorter than the input and later pages move to lower indexes.
            if (!(item instanceof String) || TextUtils.isEmpty((String) item)) {
                continue;
            }
            String folder = (String) item;
            // A missing trailing slash is added: "/a/3" gives "/a/3/data.json" and "/a/3/images/".
            if (!folder.endsWith("/")) {
                folder += "/";
            }
            list.add(new YPDSequenceAnimationData()
                    .setJsonFilePath(folder + JSON_FILE_NAME)
                    .setImageFolderPath(folder + IMAGE_FOLDER_NAME));
        }
        return list;
    }
}
