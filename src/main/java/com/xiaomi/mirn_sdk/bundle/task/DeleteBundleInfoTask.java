/*
 * Prunes old bundle versions from a module directory. run scans every subdirectory for files whose
 * names contain bundleInfo.txt and deserializes them into BundleInfo. It then drops offline
 * entries, sorts newest first and deletes the directories of versions beyond the two newest. The
 * internal version 1.0.0, and any entry sharing a version with the top two, are always spared.
 */
package com.xiaomi.mirn_sdk.bundle.task;

import com.xiaomi.mirn_sdk.bundle.BundleInfo;
import com.xiaomi.mirn_sdk.utils.MiRNFileUtils;
import com.xiaomi.mirn_sdk.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class DeleteBundleInfoTask implements Runnable {

    /**
     * Version string the cleanup never deletes, whatever its position in the sorted list.
     */
    public static final String INTERNAL_VERSION = "1.0.0";

    private String modulePath;

    public DeleteBundleInfoTask(String modulePath) {
        this.modulePath = modulePath;
    }

    /**
     * Returns an empty list for a plain file or an unlistable directory; info files that read back
     * as null are skipped, so that version is invisible to the cleanup.
     */
    private List<BundleInfo> readBundleInfo(File infoFile) {
        List<BundleInfo> bundleInfoList = new ArrayList<>();
        if (infoFile.isDirectory()) {
            File[] infoStrFiles = infoFile.listFiles();
            if (infoStrFiles != null) {
                for (File bundleInfoFile : infoStrFiles) {
                    if (bundleInfoFile.getName().contains("bundleInfo.txt")) {
                        BundleInfo bundleInfo = (BundleInfo) MiRNFileUtils.readFromFile(bundleInfoFile.getPath());
                        if (bundleInfo != null) {
                            bundleInfoList.add(bundleInfo);
                        }
                    }
                }
            }
        }
        return bundleInfoList;
    }

    @Override
    public void run() {
        List<BundleInfo> bundleInfoList = new ArrayList<>();
        File moduleFile = new File(modulePath);
        if (moduleFile.isDirectory()) {
            File[] infoFiles = moduleFile.listFiles();
            if (infoFiles != null) {
                for (File infoFile : infoFiles) {
                    bundleInfoList.addAll(readBundleInfo(infoFile));
                }
            }
        }
        Iterator<BundleInfo> iterator = bundleInfoList.iterator();
        while (iterator.hasNext()) {
            BundleInfo bundleInfo = iterator.next();
            // Offline entries leave the list before sorting, so they never take one of the two
            // kept slots and their directories are never deleted here.
            if (bundleInfo.offline) {
                iterator.remove();
            }
        }
        // Arguments are swapped to sort descending, so indices 0 and 1 hold the two highest
        // versions.
        Collections.sort(bundleInfoList, new Comparator<BundleInfo>() {
            @Override
            public int compare(BundleInfo o1, BundleInfo o2) {
                return Utils.compareVersion(o2.version, o1.version);
            }
        });
        for (int i = 0; i < bundleInfoList.size(); i++) {
            // Example: sorted versions 3.0, 2.0, 2.0, 1.5, 1.0.0. Indices 0 and 1 are kept, the
            // second 2.0 matches index 1 and 1.0.0 is internal, so only the directory named 1.5
            // under modulePath is deleted.
            if (i >= 2 && !INTERNAL_VERSION.equals(bundleInfoList.get(i).version)
                    && !bundleInfoList.get(i).version.equals(bundleInfoList.get(0).version)
                    && !bundleInfoList.get(i).version.equals(bundleInfoList.get(1).version)) {
                MiRNFileUtils.deleteAllInDir(new File(modulePath, bundleInfoList.get(i).version));
            }
        }
    }
}
