/*
 * Uploads comment images in the background and reports each result into a map that the caller
 * supplies and shares with the tasks. publishImage wraps a file, its slot index and the map in a
 * task and hands it to a three-thread pool, so at most three uploads run at once and the rest
 * queue. Each task base64-encodes the file and posts it with the current user id. It then stores
 * the returned picture key, or null on any failure, under the index, and calls notify on the map
 * so that a thread waiting on it can re-check which slots are filled.
 */
package com.xiaomi.shop.util;

import android.content.Context;
import android.text.TextUtils;

import com.xiaomi.shop.ShopApp;
import com.xiaomi.shop.request.HostManager;
import com.xiaomi.shop.request.Request;
import com.xiaomi.shop.xmsf.account.LoginManager;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class PublishCommentImageManager {

    private static final int THREAD_POOL_COUNT = 3;
    private static PublishCommentImageManager sPublishTaskMananger;

    private LinkedList<PublishImageTask> publishImageTasks = new LinkedList<PublishImageTask>();
    private Set<String> taskIdSet = new HashSet<String>();
    private ExecutorService mExecutor = Executors.newFixedThreadPool(THREAD_POOL_COUNT);

    private Context mContext;

    private PublishCommentImageManager(Context context) {
        mContext = context;
    }

    /**
     * Lazily builds the single instance with the application context; being synchronized,
     * concurrent first calls cannot create two instances.
     */
    public static synchronized PublishCommentImageManager getInstance() {
        if (null == sPublishTaskMananger) {
            sPublishTaskMananger = new PublishCommentImageManager(ShopApp.getContext());
        }
        return sPublishTaskMananger;
    }

    /**
     * Returns at once; the result lands in pMap under index later, so callers must read pMap while
     * holding its lock, for example after waiting on it.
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
                    // Storing null makes containsKey(index) true, so a waiter can tell a failed
                    // image from one still in progress.
                    pMap.put(index, null);
                    pMap.notify();
                }
                return;
            }
            Request request = new Request(HostManager.URL_XIAOMI_SHOPAPI_ROOT + "newcomment/uploadPictureStream");
            request.addParam("picture", fileBase64);
            request.addParam("user_id", LoginManager.getInstance().getUserId());
            // Only status 0 leads to parsing the response; any other status leaves needReset true
            // and the slot becomes null.
            int statusCode = request.getStatus();
            boolean needReset = true;
            if (statusCode == 0) {
                JSONObject result = request.requestJSON();
                if (result != null) {
                    try {
                        JSONObject data = result.getJSONObject("data");
                        // Expects a response shaped like {"data":{"picture_key":...}}; a missing
                        // field throws JSONException, which is logged and ends as a null slot.
                        String picture_id = data.getString("picture_key");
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

            // Runs after both success and failure, so each finished request wakes one thread
            // waiting on pMap; for index 2 the map ends with 2 mapped to the key or to null.
            synchronized (pMap) {
                if (needReset) {
                    pMap.put(index, null);
                }
                pMap.notify();
            }

        }
    }

}
