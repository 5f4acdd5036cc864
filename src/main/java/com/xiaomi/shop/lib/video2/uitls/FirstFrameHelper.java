/*
 * Grabs a frame from a local or http video, saves it as a JPEG named by the MD5 of the video path
 * in an app cache folder, and reports that file to listeners. getFirstFrame hashes the path and
 * passes a Task to addTask. addTask either answers at once from an existing .jpg, chains the
 * request onto a pending task for the same path, queues it, or starts a TaskRun through
 * ThreadPool. When the frame work is done, the TaskRun goes to the UI thread, removes itself from
 * the tracking lists, notifies every listener in the task's next chain and starts the first
 * waiting task. Listeners are held weakly, so collected ones are skipped. onDestroy cancels
 * tracked runs, clears the queues and drops the singleton.
 */
package com.xiaomi.shop.lib.video2.uitls;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import com.xiaomi.shop2.ShopApp;
import com.xiaomi.shop2.util.AndroidUtil;
import com.xiaomi.shop2.util.ThreadPool;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * 小视频第一帧获取
 *
 */
public class FirstFrameHelper {
    /**
     * Static, but set by the constructor, so the cache paths built from it are valid only after
     * getInstance has run once.
     */
    private static String MI_VIDEO_CACHE;
    /**
     * Twenty megabytes. A single saved frame above this wipes the rest of the folder, and
     * clearCache starts trimming once the folder passes half of it.
     */
    private static final int MAX_CACHE_SIZE = 20 * 1024 * 1024;
    /**
     * addTask still starts a run while runningTaskList holds three tasks, so a fourth starts. With
     * four tasks running, new ones go to waitTaskList.
     */
    private static final int MAX_DOWNING_TASK_SIZE = 3;
    private static FirstFrameHelper firstFrameHelper;
    /**
     * Tasks whose TaskRun has been started. Each may head a chain, through next, of later requests
     * for the same path.
     */
    private List<Task> runningTaskList = new LinkedList<>();
    /**
     * First in, first out: handleNext always takes index 0.
     */
    private List<Task> waitTaskList = new LinkedList<>();
    /**
     * Kept so onDestroy can cancel pending runs. Each run removes itself when it reports back.
     */
    private List<TaskRun> cacheRunList = new ArrayList<>();

    private FirstFrameHelper () {
        MI_VIDEO_CACHE = ShopApp.instance
                .getCacheDir().getAbsolutePath()
                + File.separator + "MI_SHOP_VIDEO2_CACHE";
    }

    /**
     * Lazily builds the single instance. Because onDestroy nulls it, the next call creates a fresh
     * helper with empty queues.
     */
    public static FirstFrameHelper getInstance () {
        if (firstFrameHelper == null) {
            synchronized (FirstFrameHelper.class) {
                if (firstFrameHelper == null) {
                    firstFrameHelper = new FirstFrameHelper();
                }
            }
        }
        return firstFrameHelper;
    }

    /**
     * Gives the same file name for the same path every time. It hashes the platform-default bytes
     * of the path and wraps the checked algorithm exception as unchecked.
     */
    private String computeMD5 (String source) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            return bytesToHexString(md.digest(source.getBytes()));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Writes two lowercase hex digits per byte, so a 16-byte MD5 gives 32 characters. For example,
     * byte -1 gives "ff" and byte 10 gives "a", padded to "0a".
     */
    private static String bytesToHexString(byte[] bytes) {
        StringBuffer md5str = new StringBuffer();
        int digital;
        int length = bytes.length;
        for (int i = 0; i < length; i++) {
            byte b = bytes[i];
            // The mask turns the signed byte into 0..255 before formatting.
            digital = 0xff & b;

            if (digital < 0x10) {
                md5str.append("0").append(Integer.toHexString(digital));
            }else{
                md5str.append(Integer.toHexString(digital));
            }
        }
        return md5str.toString();
    }

    /**
     * 获得第一帧
     */
    public void getFirstFrame(String videoPath,OnFirstFrameListener listener) {
        // The hash is computed on the caller's thread. The task keeps the listener only through a
        // weak reference.
        Task newTask = new Task(videoPath, computeMD5(videoPath), listener);
        addTask(newTask);
    }

    /**
     * 加入任务队列
     */
    private void addTask(Task task) {

        // A finished cache entry is md5 plus ".jpg". On a hit the listener is called synchronously
        // and nothing is queued.
        File file = new File(task.getCacheTempFilePath() + ".jpg");
        if (file.exists()) {
            if (task.listener.get() != null) {
                task.listener.get().onFirstFrameSuccess(file, task.videoPath);
            }
            return;
        }

        // The same path with the same listener object already pending means that listener will be
        // told by the existing task, so this request is dropped.
        if (exist(task.videoPath, task.listener.get(), runningTaskList)
                || exist(task.videoPath, task.listener.get(), waitTaskList)) {
            return;
        }

        // Task.equals compares only the path, so this finds a running task for the same video with
        // another listener. Chaining onto it lets one extraction answer both.
        int index = runningTaskList.indexOf(task);
        if (index != -1) {
            addTask(runningTaskList.get(index),task);
            return;
        } else if (runningTaskList.size() > MAX_DOWNING_TASK_SIZE) {
            int cid = waitTaskList.indexOf(task);
            if (cid == -1){
                waitTaskList.add(task);
            }else{
                addTask(waitTaskList.get(cid),task);
            }
            return;
        }

        runningTaskList.add(task);
        TaskRun taskRun = new TaskRun(task);
        cacheRunList.add(taskRun);

        ThreadPool.execute(taskRun);
    }

    /**
     * Inserts taskNext right after the head. For example, A->B plus C gives A->C->B, so listeners
     * hear head first, then newest to oldest.
     */
    private void addTask(Task task, Task taskNext) {
        if (task.next == null) {
            task.next = taskNext;
        }else {
            Task temp = task.next;
            task.next = taskNext;
            taskNext.next = temp;
        }
    }

    /**
     * Compares the path by equals and the listener by identity against the weak reference's
     * current target. A null listener therefore matches a task whose listener was collected.
     */
    private boolean exist(String path,OnFirstFrameListener listener,List<Task> taskList) {
        for (Task task : taskList) {
            if (path.equals(task.videoPath)
                    && listener == task.listener.get()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 结束
     */
    public void onDestroy () {
        for (TaskRun taskRun : cacheRunList) {
            AndroidUtil.sHighestQueue.cancelRunnable(taskRun);
            AndroidUtil.sStageQueue.cancelRunnable(taskRun);
        }
        runningTaskList.clear();
        waitTaskList.clear();
        // Clearing the singleton makes getInstance build a new helper with new lists.
        firstFrameHelper = null;
    }

    /**
     * One frame request. hashCode and equals use only videoPath, so list lookups group requests
     * for the same video whatever the listener; next links followers that share this task's
     * result.
     */
    private class Task {
        String videoPath;
        String md5;
        WeakReference<OnFirstFrameListener> listener;
        Task next;

        public Task(String videoPath,String md5, OnFirstFrameListener listener) {
            this.videoPath = videoPath;
            this.md5 = md5;
            this.listener = new WeakReference<>(listener);
        }

        @Override
        public int hashCode() {
            return videoPath.hashCode();
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof Task)) return false;
            return videoPath.equals(((Task)o).videoPath);
        }

        /**
         * The path has no extension. The JPEG is written here first and then renamed with ".jpg"
         * added, so only a completed write carries the extension.
         */
        private String getCacheTempFilePath () {
            return MI_VIDEO_CACHE + File.separator + md5;
        }
    }

    private class TaskRun implements Runnable {
        private Task task;

        public TaskRun (Task task) {
            this.task = task;
        }

        @Override
        public void run() {
            // Returns either a File or an Exception rather than throwing, so the UI callback below
            // can branch on the type.
            Object rst = getFirstFrame(task);
            AndroidUtil.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    // Runs on the UI thread. remove(task) matches by path through equals.
                    runningTaskList.remove(task);
                    cacheRunList.remove(TaskRun.this);
                    // Success or failure goes to every listener in the chain, and in both cases
                    // one waiting task is started.
                    if (rst instanceof Exception) {
                        onListenerFail(task, ((Exception) rst).getMessage());
                        handleNext();
                        return;
                    }else {
                        onListenerSuccess(task);
                        handleNext();
                    }
                }
            });
        }

        /**
         * Creates the single-level cache folder if it is missing, then returns the existing
         * md5.jpg or null.
         */
        private synchronized File getCacheFile (String md5) {
            File cacheDir = new File(MI_VIDEO_CACHE);
            if (!cacheDir.exists()) {
                cacheDir.mkdir();
            }
            File cacheFile = new File(cacheDir,md5 + ".jpg");
            if (cacheFile.exists()) {
                return cacheFile;
            }
            return null;
        }

        /**
         * Starts at most one waiting task per finished run, without checking the running count.
         */
        private void handleNext () {
            if (waitTaskList.size() > 0) {
                Task task = waitTaskList.remove(0);
                runningTaskList.add(task);
                TaskRun taskRun = new TaskRun(task);
                cacheRunList.add(taskRun);
                ThreadPool.execute(taskRun);
            }
        }

        /**
         * Every chained task has the same path and so the same md5, so each listener gets the file
         * written for the head.
         */
        private void onListenerSuccess(Task task) {
            while (task != null) {
                if (task.listener.get() != null) {
                    task.listener.get().onFirstFrameSuccess(new File(task.getCacheTempFilePath() + ".jpg"), task.videoPath);
                }
                task = task.next;
            }
        }

        private void onListenerFail (Task task,String message) {
            while (task != null) {
                if (task.listener.get() != null) {
                    task.listener.get().onFirstFrameFail(message);
                }
                task = task.next;
            }
        }

        /**
         * Returns the cached .jpg if present, otherwise decodes a frame, writes it, trims the
         * cache and renames the result into place.
         */
        private Object getFirstFrame(Task task) {
            String path = task.videoPath;
            File cacheFile = getCacheFile(task.md5);
            if (cacheFile != null) {
                return cacheFile;
            }
            //缓存位置
            String filePath = task.getCacheTempFilePath();
            //解析视频第一帧,系统媒体库
            MediaMetadataRetriever media = new MediaMetadataRetriever();
            try {
                Bitmap bitmap;
                try {
                    // Paths starting with "http" use the header overload with an empty header map.
                    // Anything else is treated as a local path.
                    if (path.startsWith("http")) {
                        media.setDataSource(path, new HashMap<String, String>());
                    } else {
                        media.setDataSource(path);
                    }
                    // The time is in microseconds: 500000 is 0.5 seconds.
                    bitmap = media.getFrameAtTime(500000);//默认取第0.5秒处第一帧
                } finally {
                    // Released in finally so the retriever is freed even when setDataSource or the
                    // frame grab throws.
                    media.release();
                }
                if (bitmap == null) {
                    return new RuntimeException("first frame obtain fail");
                }

                File firstFrameFile = bitmap2File(filePath, bitmap);
                // The bitmap is not used after writing, so its pixels are freed here.
                bitmap.recycle();
                if (firstFrameFile == null || !firstFrameFile.exists()) {
                    return new RuntimeException("bitmap transfer to file fail");
                } else {
                    // With a 20 MB cap, a 21 MB frame deletes every other file, while a 200 KB
                    // frame only triggers the oldest-first trim.
                    if (firstFrameFile.length() > MAX_CACHE_SIZE) {
                        clearAllCache(firstFrameFile);
                    } else {
                        clearCache(firstFrameFile);
                    }

                }
                String cacheFilePath = firstFrameFile.getAbsolutePath() + ".jpg";
                File indexFile = new File(cacheFilePath);

                // The rename is the last step, so the .jpg checked by addTask and getCacheFile
                // appears only once the file is complete.
                if (firstFrameFile.renameTo(indexFile)) {
                    return indexFile;
                } else {
                    firstFrameFile.delete();
                    return new RuntimeException("rename file fail");
                }
            } catch (RuntimeException | java.io.IOException e) {
                return e;
            }
        }

        /**
         * bitmap 转 文件
         */
        private File bitmap2File(String fileName, Bitmap bitmap) {
            // Writes a JPEG at quality 100. On IOException it closes the stream and deletes the
            // partial file but still returns the File, which is why the caller checks exists().
            File file = new File(fileName);
            BufferedOutputStream bufferedOutputStream = null;
            try {
                bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(file));
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bufferedOutputStream);
                bufferedOutputStream.flush();
                bufferedOutputStream.close();
            } catch (IOException e) {
                try {
                    if (bufferedOutputStream != null) {
                        bufferedOutputStream.close();
                    }
                } catch (IOException e1) {
                }
                if (file.exists()) {
                    file.delete();
                }
            }
            return file;
        }

        /**
         * 清除所有cache
         */
        private void clearAllCache(File file) {
            File videoCacheDir = new File(MI_VIDEO_CACHE);
            // Deletes every file in the cache folder except the one whose name matches the file
            // just written.
            for (File f : videoCacheDir.listFiles()) {
                if (!file.getName().equals(f.getName())) {
                    f.delete();
                }
            }
        }

        /**
         * 清除缓存
         */
        private void clearCache(File file) {
            // Trims only when the folder total exceeds 10 MB, deleting oldest first by
            // lastModified and skipping the new file until the removed bytes reach allCache minus
            // 20 MB. At 25 MB it removes at least 5 MB. At 15 MB the target is negative, so
            // exactly one old file is deleted.
            File videoCacheDir = new File(MI_VIDEO_CACHE);
            File[] allFiles = videoCacheDir.listFiles();
            if (allFiles == null) {
                return;
            }
            int allCache = 0;
            for (File f : allFiles) {
                allCache += f.length();
            }
            if (allCache > MAX_CACHE_SIZE / 2) {
                int removeCache = allCache - MAX_CACHE_SIZE;
                int removeResult = 0;
                Arrays.sort(allFiles, new Comparator<File>() {
                    @Override
                    public int compare(File o1, File o2) {
                        return Long.compare(o1.lastModified(), o2.lastModified());
                    }
                });
                //删除旧的文件
                for (File f : allFiles) {
                    if (!f.getName().equals(file.getName())) {
                        removeResult += f.length();
                        f.delete();
                        if (removeResult >= removeCache) {
                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * On success the caller gets the finished .jpg and the video path it asked for. On failure it
     * gets the exception message.
     */
    public interface OnFirstFrameListener {
        void onFirstFrameSuccess(File firstFrame, String url);

        void onFirstFrameFail(String msg);
    }
}
