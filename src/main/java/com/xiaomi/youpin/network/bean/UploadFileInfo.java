/*
 * Describes one file upload through chained setters that each return this.
 * KeyValuePairUtil.getUploadFileRequestBody reads these fields to build the multipart file part.
 */
package com.xiaomi.youpin.network.bean;

public class UploadFileInfo {

    private String url;
    private String filePathWithName;
    private byte[] fileByte;
    private String contentType;
    private String interfaceParamName;

    /**
     * When bytes are supplied, the upload sends them instead of reading filePathWithName from
     * disk. The path is then used only as the part's file name.
     */
    public UploadFileInfo setFile(byte[] file) {
        this.fileByte = file;
        return this;
    }

    public String getUrl() {
        return url;
    }

    public UploadFileInfo setUrl(String url) {
        this.url = url;
        return this;
    }

    public String getFilePathWithName() {
        return filePathWithName;
    }

    public UploadFileInfo setFilePathWithName(String filePathWithName) {
        this.filePathWithName = filePathWithName;
        return this;
    }

    public byte[] getFileByte() {
        return fileByte;
    }


    public String getContentType() {
        return contentType;
    }

    public UploadFileInfo setContentType(String contentType) {
        this.contentType = contentType;
        return this;
    }

    public String getInterfaceParamName() {
        return interfaceParamName;
    }

    /**
     * This name becomes the form field of the file part. If it is empty, getUploadFileRequestBody
     * builds no body and returns null.
     */
    public UploadFileInfo setInterfaceParamName(String interfaceParamName) {
        this.interfaceParamName = interfaceParamName;
        return this;
    }
}
