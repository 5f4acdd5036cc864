/*
 * Snapshots the arguments of one store send call so it can be replayed. It holds either a single
 * request (params, parser and callback) or a combined request (a list of PipeRequest items).
 * isMultiHttpsEntity picks between the two by whether the list is present. Upload and download
 * info are attached afterwards through chained setters.
 */
package com.xiaomi.youpin.youpin_network.retry;

import com.xiaomi.youpin.network.bean.DownloadFileInfo;
import com.xiaomi.youpin.network.bean.KeyValuePair;
import com.xiaomi.youpin.network.bean.NetRequest;
import com.xiaomi.youpin.network.bean.UploadFileInfo;
import com.xiaomi.youpin.youpin_network.bean.PipeRequest;
import com.xiaomi.youpin.youpin_network.callback.RequestAsyncCallback;
import com.xiaomi.youpin.youpin_network.callback.YouPinJsonParser;

import java.util.List;

/**
 * A store request held for re-sending after a service token refresh: everything the send call
 * took, so YouPinAuthHttpsManager can make the same call again.
 */
public class HttpsEntity {
    /**
     * Raw types on the parser, callback and pipe list let one entity hold requests of any result
     * type; the replaying code must pair each parser with its callback again.
     */
    private List<KeyValuePair> requestParams;
    private NetRequest netRequest;
    private boolean useCache;
    private YouPinJsonParser jsonParser;
    private RequestAsyncCallback callback;
    private List<PipeRequest> pipeRequestList;
    private UploadFileInfo uploadFileInfo;
    private DownloadFileInfo downloadFileInfo;

    /**
     * Single-request form: pipeRequestList stays null, so isMultiHttpsEntity reports false.
     */
    public HttpsEntity(List<KeyValuePair> requestParams, NetRequest netRequest, boolean useCache,
                       YouPinJsonParser jsonParser, RequestAsyncCallback callback) {
        this.requestParams = requestParams;
        this.netRequest = netRequest;
        this.useCache = useCache;
        this.jsonParser = jsonParser;
        this.callback = callback;
    }

    /**
     * Combined form: requestParams, jsonParser and callback stay null, and each PipeRequest
     * carries its own parser and callback instead. Passing a null list here makes the entity read
     * as a single request.
     */
    public HttpsEntity(NetRequest netRequest, boolean useCache, List<PipeRequest> pipeRequestList) {
        this.netRequest = netRequest;
        this.useCache = useCache;
        this.pipeRequestList = pipeRequestList;
    }

    /**
     * Optional and null unless set. Returns this so it can be chained right after the constructor.
     */
    public HttpsEntity setUploadFileInfo(UploadFileInfo uploadFileInfo) {
        this.uploadFileInfo = uploadFileInfo;
        return this;
    }

    public HttpsEntity setDownloadFileInfo(DownloadFileInfo downloadFileInfo) {
        this.downloadFileInfo = downloadFileInfo;
        return this;
    }

    /**
     * Checks only for null, so an empty pipe list still counts as a combined request.
     */
    public boolean isMultiHttpsEntity() {
        return pipeRequestList != null;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through it show up when the
     * request is replayed.
     */
    public List<KeyValuePair> getRequestParams() {
        return requestParams;
    }

    public NetRequest getNetRequest() {
        return netRequest;
    }

    public boolean isUseCache() {
        return useCache;
    }

    public YouPinJsonParser getJsonParser() {
        return jsonParser;
    }

    public RequestAsyncCallback getCallback() {
        return callback;
    }

    public List<PipeRequest> getPipeRequestList() {
        return pipeRequestList;
    }

    public UploadFileInfo getUploadFileInfo() {
        return uploadFileInfo;
    }

    public DownloadFileInfo getDownloadFileInfo() {
        return downloadFileInfo;
    }
}
