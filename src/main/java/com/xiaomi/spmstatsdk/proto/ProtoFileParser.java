/*
 * Replays locally saved report files. The file name's suffix selects the report type, and each
 * line of the file is decoded by AESUtil.unEncrpt and parsed as a ProtoSpmMsg.Request. The first
 * event of every line is merged into one request, which is posted through StatRequestManager
 * together with the file path. A file that yields no events, or whose reading or parsing throws,
 * is deleted. A name with none of the four known suffixes maps to -1, matches no case, and the
 * file is left where it is.
 */
package com.xiaomi.spmstatsdk.proto;

import com.google.protobuf.InvalidProtocolBufferException;
import com.xiaomi.spmstatsdk.bean.PBRequestEntity;
import com.xiaomi.spmstatsdk.data.ProtoSpmMsg;
import com.xiaomi.spmstatsdk.http.StatRequestManager;
import com.xiaomi.spmstatsdk.utils.AESUtil;
import com.xiaomi.spmstatsdk.utils.FileUtil;
import com.xiaomi.spmstatsdk.utils.StrUtil;

public class ProtoFileParser {

    /**
     * Matches on the end of the path, so a full path works: "/cache/spm_touch.json" gives
     * TYPE_SPM_TOUCH_MSG_REQUEST (3). A null or empty name gives -1.
     */
    private static int getFileType(String fileName) {
        if (!StrUtil.isEmpty(fileName)) {
            if (fileName.endsWith("spm_view.json")) {
                return ProtobufManager.TYPE_SPM_VIEW_MSG_REQUEST;
            } else if (fileName.endsWith("spm_touch.json")) {
                return ProtobufManager.TYPE_SPM_TOUCH_MSG_REQUEST;
            } else if (fileName.endsWith("spm_visible.json")) {
                return ProtobufManager.TYPE_SPM_VISIBLE_MSG_REQUEST;
            } else if (fileName.endsWith("crash.json")) {
                return ProtobufManager.TYPE_CRASH_MSG_REQUEST;
            }
        }
        return -1;
    }

    /**
     * 读取待上报文件，用于本地补报
     */
    public static void readProtoInfoFromFile(String filePath) {
        int fileType = getFileType(filePath);
        if (StrUtil.isEmpty(filePath)) {
            return;
        }
        try {
            String fileStrArray = FileUtil.readFile(filePath);
            if (StrUtil.isEmpty(fileStrArray)) {
                return;
            }
            // Each line holds one encrypted request. String.split already drops trailing empty
            // strings, and getReportItem skips empty lines in the middle.
            String[] values = fileStrArray.split("\n");
            // The four cases differ only in the type constant and the label passed to
            // getReportItem; -1 falls through with no action.
            switch (fileType) {
                case ProtobufManager.TYPE_CRASH_MSG_REQUEST:
                    ProtoSpmMsg.Request crashRequest = getReportItem("CRASH", values);
                    // Zero events means every line was empty or decrypted to null, so the file has
                    // nothing to send and is removed.
                    if (crashRequest != null && crashRequest.getEventsCount() > 0) {
                        StatRequestManager.getInstance().postSpmStatInfoFromFile(new PBRequestEntity(ProtobufManager.TYPE_CRASH_MSG_REQUEST, crashRequest.toByteArray()), filePath);
                    } else {
                        FileUtil.deleteFile(filePath);
                    }
                    break;
                case ProtobufManager.TYPE_SPM_TOUCH_MSG_REQUEST:
                    ProtoSpmMsg.Request touchRequest = getReportItem("TOUCH", values);
                    if (touchRequest != null && touchRequest.getEventsCount() > 0) {
                        StatRequestManager.getInstance().postSpmStatInfoFromFile(new PBRequestEntity(ProtobufManager.TYPE_SPM_TOUCH_MSG_REQUEST, touchRequest.toByteArray()), filePath);
                    } else {
                        FileUtil.deleteFile(filePath);
                    }
                    break;
                case ProtobufManager.TYPE_SPM_VIEW_MSG_REQUEST:
                    ProtoSpmMsg.Request request = getReportItem("VIEW", values);
                    if (request != null && request.getEventsCount() > 0) {
                        StatRequestManager.getInstance().postSpmStatInfoFromFile(new PBRequestEntity(ProtobufManager.TYPE_SPM_VIEW_MSG_REQUEST, request.toByteArray()), filePath);
                    } else {
                        FileUtil.deleteFile(filePath);
                    }
                    break;
                case ProtobufManager.TYPE_SPM_VISIBLE_MSG_REQUEST:
                    ProtoSpmMsg.Request visibleRequest = getReportItem("VISIBLE", values);
                    if (visibleRequest != null && visibleRequest.getEventsCount() > 0) {
                        StatRequestManager.getInstance().postSpmStatInfoFromFile(new PBRequestEntity(ProtobufManager.TYPE_SPM_VISIBLE_MSG_REQUEST, visibleRequest.toByteArray()), filePath);
                    } else {
                        FileUtil.deleteFile(filePath);
                    }
                    break;
            }
        } catch (Exception e) {
            // Any read, decrypt or parse failure stops here and removes the file, so it is not
            // read again on every replay.
            e.printStackTrace();
            FileUtil.deleteFile(filePath);
        }
    }

    /**
     * 获取要上报的一项
     */
    private static ProtoSpmMsg.Request getReportItem(String type, String[] values) throws InvalidProtocolBufferException {
        // Returning null here leads the caller to delete the file.
        if (values == null || values.length == 0) {
            return null;
        }
        // The merged request carries only events; no specs or env are set on it.
        ProtoSpmMsg.Request.Builder spmMsgBuilder = ProtoSpmMsg.Request.newBuilder();
        for (int i = 0; i < values.length; i++) {
            String value = values[i];
            if (!StrUtil.isEmpty(value)) {
                // 每行是一条加密的请求数据
                byte[] unEncrptByte = AESUtil.unEncrpt(value);
                if (unEncrptByte != null) {
                    // A line that is not a valid message throws InvalidProtocolBufferException out
                    // of this method, so one bad line makes the caller delete the whole file.
                    ProtoSpmMsg.Request item = ProtoSpmMsg.Request.parseFrom(unEncrptByte);
                    // 每条请求只拿出第一个事件
                    if (item != null) {
                        // Any further events in a line are dropped. A decoded request with no
                        // events makes getEvents(0) throw, and the caller's catch also turns that
                        // into a file deletion.
                        spmMsgBuilder.addEvents(item.getEvents(0));
                    }
                }
            }
        }
        return spmMsgBuilder.build();
    }

}
