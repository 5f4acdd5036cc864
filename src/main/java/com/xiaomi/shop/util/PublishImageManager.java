/*
 * Uploads images in the background and writes each result into a map that the caller supplies and
 * shares with the tasks. publishImage wraps a file, its slot index and the map in a task and
 * queues it on a three-thread pool, so no more than three uploads run together. Each task
 * base64-encodes the file and posts it without any user id. It then puts the returned picture id,
 * or null on any failure, under the index and notifies the map so a waiting thread can look again.
 */
package com.xiaomi.shop.util;

import android.content.Context;
import android.text.TextUtils;

import com.xiaomi.shop.ShopApp;
import com.xiaomi.shop.request.HostManager;
import com.xiaomi.shop.request.Request;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class PublishImageManager {

    private static final int THREAD_POOL_COUNT = 3;
    private static PublishImageManager sPublishTaskMananger;

    private LinkedList<PublishImageTask> publishImageTasks = new LinkedList<PublishImageTask>();
    private Set<String> taskIdSet = new HashSet<String>();
    private ExecutorService mExecutor = Executors.newFixedThreadPool(THREAD_POOL_COUNT);

    private Context mContext;

    private PublishImageManager(Context context) {
        mContext = context;
    }

    /**
     * Creates the one instance on first use with the application context; the lock keeps racing
     * first calls from making two.
     */
    public static synchronized PublishImageManager getInstance() {
        if (null == sPublishTaskMananger) {
            sPublishTaskMananger = new PublishImageManager(ShopApp.getContext());
        }
        return sPublishTaskMananger;
    }

    /**
     * Non-blocking; the caller learns the outcome only by reading pMap under its lock once the
     * task has written index.
     */
    public void publishImage(File file, int index, HashMap<Integer, String> pMap) {
        PublishImageTask publishImageTask = new PublishImageTask(file, index, pMap);
        mExecutor.execute(publishImageTask);
    }

    public class PublishImageTask implements Runnable {

        private File file;
        private int index;
        private HashMap<Integer, String> pMap;

        public PublishImageTask(File file, int index, HashMap<Integer, String> pMap) {
            this.file = file;
            this.index = index;
            this.pMap = pMap;
        }

        @Override
        public void run() {
            String filePath = file.getAbsolutePath();
            String fileBase64;
            try {
                fileBase64 = Coder.encodeBase64(FileCompressUtils.getBytes(filePath));
            } catch (java.io.IOException e) {
                // an unreadable file fails like a failed upload: index maps to null
                synchronized (pMap) {
                    // A null entry still marks the slot as finished, since containsKey(index)
                    // becomes true.
                    pMap.put(index, null);
                    pMap.notify();
                }
                return;
            }
            Request request = new Request(HostManager.URL_XIAOMI_SHOPAPI_ROOT + "mihome/commentUpload");
            request.addParam("picture", fileBase64);
            // Any status other than 0 skips parsing and ends as a null slot.
            int statusCode = request.getStatus();
            boolean needReset = true;
            if (statusCode == 0) {
                JSONObject result = request.requestJSON();
                if (result != null) {
                    try {
                        JSONObject data = result.getJSONObject("data");
                        // Reads data.picture_id here; an absent or non-object field raises
                        // JSONException, which is logged and leaves needReset true.
                        String picture_id = data.getString("picture_id");
                        if (!TextUtils.isEmpty(picture_id)) {
                            synchronized (pMap) {
                                pMap.put(index, picture_id);
                                needReset = false;
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Reached on success and failure alike, so exactly one notify follows each request;
            // for index 0 the map ends as 0 mapped to the id or to null.
            synchronized (pMap) {
                if (needReset) {
                    pMap.put(index, null);
                }
                pMap.notify();
            }

        }
    }

}
