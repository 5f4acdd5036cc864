/*
 * Runs one HTTP download on whichever thread calls run. It checks the arguments, opens the
 * connection, streams the body to a temporary file in 8192-byte blocks while reporting progress,
 * then renames the file, deletes it or reports a failure. pause may be called from another thread
 * and is read between blocks.
 */
package com.xiaomi.shop.download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One download: fetches url into filePath (through filePath + ".tmp", renamed when whole) and
 * tells the listener its start, progress, pause and end; failures come with an ErrorType code.
 */
public class DownloadRunnable implements Runnable {
    private static final int BUFFER_SIZE = 8192;

    private final String mUrl;
    private final String mFilePath;
    private final DownloadStatusListener mListener;
    /**
     * Volatile so a pause set on another thread is seen by the loop in run.
     */
    private volatile boolean mPaused;

    public DownloadRunnable(String url, String filePath, DownloadStatusListener listener) {
        mUrl = url;
        mFilePath = filePath;
        mListener = listener;
    }

    public String getUrl() {
        return mUrl;
    }

    public String getFilePath() {
        return mFilePath;
    }

    /** Stops the download at the next block; the part fetched is dropped. */
    public void pause() {
        mPaused = true;
    }

    @Override
    public void run() {
        // Missing arguments fail before onDownloadStart, so a listener can get a failure with no
        // start.
        if (mUrl == null || mFilePath == null) {
            mListener.onDownloadFail(this, ErrorType.ERROR_INVALID_PARAM, "no url or file");
            return;
        }
        mListener.onDownloadStart(this);
        File tmp = new File(mFilePath + ".tmp");
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(mUrl).openConnection();
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                mListener.onDownloadFail(this, ErrorType.ERROR_NETWORK, "http " + conn.getResponseCode());
                return;
            }
            // getContentLength is -1 when the length is unknown, and that -1 is then passed on as
            // total in every update.
            long total = conn.getContentLength();
            long current = 0;
            InputStream in = conn.getInputStream();
            OutputStream out;
            try {
                // A file that cannot be opened is reported as ERROR_CREATE_FILE here rather than
                // reaching the outer catch as a network error.
                out = new FileOutputStream(tmp);
            } catch (IOException e) {
                in.close();
                mListener.onDownloadFail(this, ErrorType.ERROR_CREATE_FILE, e.getMessage());
                return;
            }
            try {
                byte[] buf = new byte[BUFFER_SIZE];
                int n;
                while ((n = in.read(buf)) > 0) {
                    // The pause check comes after a read, so the block just read is not written;
                    // current counts only written bytes.
                    if (mPaused) {
                        break;
                    }
                    out.write(buf, 0, n);
                    current += n;
                    mListener.onDownloadUpdate(this, current, total);
                }
            } finally {
                out.close();
                in.close();
            }
            // A paused download keeps nothing: the temporary file is deleted, so the next run
            // starts from byte zero.
            if (mPaused) {
                tmp.delete();
                mListener.onDownloadPause(this);
            } else if (tmp.renameTo(new File(mFilePath))) {
                mListener.onDownloadSuccess(this);
            } else {
                mListener.onDownloadFail(this, ErrorType.ERROR_CREATE_FILE, "rename failed");
            }
        } catch (IOException e) {
            tmp.delete();
            mListener.onDownloadFail(this, ErrorType.ERROR_NETWORK, e.getMessage());
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
