/*
 * Loads saved bundle metadata for one module path and hands it to a listener. run walks every
 * subdirectory and deserializes files whose names contain bundleInfo.txt. It sorts the entries
 * newest version first, drops offline ones, reports a statistics event and then calls readResult
 * with the remaining list. All of this happens on whatever thread executes the task.
 */
package com.xiaomi.mirn_sdk.bundle.task;

import com.xiaomi.mirn_sdk.MiRNManager;
import com.xiaomi.mirn_sdk.bundle.BundleInfo;
import com.xiaomi.mirn_sdk.stat.StatManager;
import com.xiaomi.mirn_sdk.utils.MiRNFileUtils;
import com.xiaomi.mirn_sdk.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReadBundleInfoTask implements Runnable {

    private ReadBundleInfoListener listener;

    private String path;

    public ReadBundleInfoTask(String path, ReadBundleInfoListener listener) {
        this.path = path;
        this.listener = listener;
    }

    /**
     * Same scan as the cleanup task: non-directories yield an empty list, and null deserialization
     * results are skipped.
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
        File moduleFile = new File(path);
        if (moduleFile.isDirectory()) {
            File[] infoFiles = moduleFile.listFiles();
            if (infoFiles != null) {
                for (File infoFile : infoFiles) {
                    bundleInfoList.addAll(readBundleInfo(infoFile));
                }
            }
        }
        // Sorted descending by swapping arguments, so the listener receives the newest version at
        // index 0.
        Collections.sort(bundleInfoList, new Comparator<BundleInfo>() {
            @Override
            public int compare(BundleInfo o1, BundleInfo o2) {
                return Utils.compareVersion(o2.version, o1.version);
            }
        });
        // Walks backward so that removing an entry doesn't shift the indices still to be visited.
        for (int i = bundleInfoList.size() - 1; i >= 0; i--) {
            if (bundleInfoList.get(i).offline) {
                bundleInfoList.remove(i);
            }
        }
        // 记录读取情况
        if (listener != null) {
            // Keyed by version, so two entries with the same version leave only the later one's
            // text in the report, while the size in the event name still counts both.
            Map<String, String> params = new HashMap<>();
            for (BundleInfo bundleInfo : bundleInfoList) {
                params.put(bundleInfo.version, bundleInfo.toString());
            }
            StatManager.reportMiRNEvent("read bundleInfoList size = " + bundleInfoList.size()
                    , StatManager.createStatData(MiRNManager.applicationContext, params));

            // Called only after the event is reported; with a null listener the list is read and
            // sorted but neither reported nor delivered.
            listener.readResult(bundleInfoList);


        }
    }

    /**
     * Receives the filtered, sorted list, which may be empty but is never null.
     */
    public interface ReadBundleInfoListener {
        void readResult(List<BundleInfo> bundleInfoList);
    }
}
