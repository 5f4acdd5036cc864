/*
 * Downloads a URL into a given file over the OkHttp client from YPDDownloadInterfaceImpl, either
 * blocking on the caller's thread or queued with a listener. Both paths treat only a successful
 * response with a body as success. Both stream the body into the file through YPDIOUtils.copy and
 * close both streams in finally blocks.
 */
package com.dorleno.ypddownloader.utils;

import androidx.annotation.NonNull;

import com.dorleno.ypdbase.utils.LogUtils;
import com.dorleno.ypdbase.utils.YPDIOUtils;
import com.dorleno.ypddownloader.impl.YPDDownloadInterfaceImpl;
import com.dorleno.ypddownloader.listener.OnYPDDownloaderListener;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class YPDDownloadUtils {

    /*
     *
     * Description 同步下载
     *
     */
    public static boolean downloadFileSync(@NonNull String url, @NonNull File tagFile){

        BufferedInputStream bufferedInputStream = null;
        FileOutputStream fileOutputStream = null;

        try{

            Request request =new Request.Builder().url(url).build();
            Call call = YPDDownloadInterfaceImpl.getInstance().getOkHttpClient().newCall(request);
            // execute blocks the calling thread until the response arrives, or throws IOException
            // on connection failure or timeout.
            Response response = call.execute();

            // isSuccessful covers codes 200 to 299; any other code, or a missing body, falls
            // through to return false.
            if(response != null && response.isSuccessful()){

                ResponseBody responseBody = response.body();

                if(responseBody != null){

                    // FileOutputStream truncates an existing tagFile before the copy starts, so an
                    // interrupted copy leaves only the bytes written so far.
                    fileOutputStream = new FileOutputStream(tagFile);
                    bufferedInputStream = new BufferedInputStream(responseBody.byteStream());

                    YPDIOUtils.copy(bufferedInputStream, fileOutputStream);
                    fileOutputStream.flush();

                    // The finally block still closes both streams before this true is returned.
                    return true;
                }
            }

        }catch (IOException e){
            LogUtils.e("YPDDownloadUtils-Okhttp"  ,"download file failed: " + url);
            e.printStackTrace();
            return false;
        }finally {
            YPDIOUtils.closeQuietly(bufferedInputStream);
            YPDIOUtils.closeQuietly(fileOutputStream);
        }
        return false;
    }

    /*
     *
     * Description 异步下载
     *
     */
    public static void downloadFileASync(@NonNull String url, @NonNull final File tagFile, final OnYPDDownloaderListener listener){


        Request request =new Request.Builder().url(url).build();
        Call call = YPDDownloadInterfaceImpl.getInstance().getOkHttpClient().newCall(request);

        // OkHttp runs these callbacks on its own worker threads, so listener methods are not
        // called on the main thread.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (listener != null) {
                    listener.onError();
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                if(response != null && response.isSuccessful() && response.body() != null){

                    FileOutputStream fileOutputStream = null;
                    BufferedInputStream bufferedInputStream = null;

                    try {
                        fileOutputStream = new FileOutputStream(tagFile);
                        bufferedInputStream = new BufferedInputStream(response.body().byteStream());

                        YPDIOUtils.copy(bufferedInputStream, fileOutputStream);
                        fileOutputStream.flush();
                    } catch (IOException e) {
                        if (listener != null) {
                            listener.onError();
                        }
                        // Returning here skips onSuccess, but finally still closes the streams
                        // first.
                        return;
                    } finally {
                        YPDIOUtils.closeQuietly(bufferedInputStream);
                        YPDIOUtils.closeQuietly(fileOutputStream);
                    }

                    if (listener != null) {
                        // No path is passed; callers already hold tagFile and must use it.
                        listener.onSuccess(null);
                    }
                }else {
                    // A non-2xx code or a null body reports onError, just like a network failure.
                    if (listener != null) {
                        listener.onError();
                    }
                }
            }
        });

    }

}
