/*
 * Builds the client description message for BPM statistics, which is a ClientMsg holding one
 * Client entry. That entry carries app, device, OS and network details, optional cell and location
 * data, and key/value pairs. The values come from DataCore, CommonUtil, DeviceUtil and
 * BasicStoreTools. Pairs from LogDataCache's init map come before those the caller passes in.
 * Building the message also stores the given user id in BasicStoreTools.
 */
package com.xiaomi.mobilestats.proto;

import android.content.Context;
import android.text.TextUtils;

import com.xiaomi.mobilestats.common.BasicStoreTools;
import com.xiaomi.mobilestats.common.CommonUtil;
import com.xiaomi.mobilestats.common.DataCore;
import com.xiaomi.mobilestats.common.StatsAESUtils;
import com.xiaomi.mobilestats.data.LogDataCache;
import com.xiaomi.mobilestats.post.entity.BpmEventType;
import com.xiaomi.mobilestats.post.entity.GSMCell;
import com.xiaomi.mobilestats.post.entity.LocationItem;
import com.xiaomi.mobilestats.post.entity.ProtoMsg;
import com.xiaomi.shop2.util.DeviceUtil;
import com.xiaomi.shop2.util.Log;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class ProtoInfoBpmGetter {

    private static final String TAG = "ProtoInfoBpmGetter";

    /**
     * client 信息
     */
    public static ProtoMsg.StatsMsg.ClientMsg getClientDataInfo(Context context, boolean needGps, String userId, HashMap<String, String> clientMap, String dncToken) {

        ProtoMsg.StatsMsg.ClientMsg clientMsg = null;

        // This value is read outside the try block and is used only as the key when dncToken is
        // encrypted into the key field.
        String crKey = BasicStoreTools.getInstance().getCRKey(context);

        try {

            ProtoMsg.StatsMsg.ClientMsg.Builder clientsBuilder = ProtoMsg.StatsMsg.ClientMsg.newBuilder();
            ProtoMsg.StatsMsg.Client.Builder builder = ProtoMsg.StatsMsg.Client.newBuilder();

            // Each + "" turns a null result into the text "null" before it reaches the setter. A
            // null or empty userId becomes "". An empty dncToken leaves key as "" and skips
            // StatsAESUtils.encrpt.
            builder.setType(BpmEventType.client)
                    .setAppKey(DataCore.getAppkey(context) + "")
                    .setAppChannel(DataCore.getAppChannel(context) + "")
                    .setSessionId(DataCore.getVMIMEI(context, true) + "")
                    .setTime(System.currentTimeMillis())
                    .setDeviceId(DeviceUtil.getInstance().getUniqueId() + "")
                    .setUserId(TextUtils.isEmpty(userId) ? "" : userId)
                    .setVersionCode(DataCore.getAppVersionCode(context))
                    .setVersionName(DataCore.getAppVersionName(context) + "")
                    .setSdkVerson(DataCore.getSDKVersion() + "")
                    .setOsVersion(DataCore.getOSSysVersion() + "") // 系统版本
                    .setPlatform("android")
                    .setLanguage(Locale.getDefault().getLanguage())
                    .setResolution(CommonUtil.getResolution(context)) //分辨率
                    .setDeviceName(CommonUtil.getDeviceName()) // 设备名称
                    .setMacAddress(CommonUtil.getMacAddress(context))
                    .setHasBluetooth(CommonUtil.isHasBluetooth())
                    .setHasWifi(CommonUtil.isWiFiActive(context))
                    .setHasGravity(CommonUtil.isHaveGravity(context))
                    .setPhoneType(CommonUtil.getPhoneType(context))
                    .setNetwork(CommonUtil.getNetworkType2G3GWifi(context))
                    .setNetworkDetail(CommonUtil.getNetworkTypeDetail(context) + "")
                    .setMiuiVersion(CommonUtil.getMiuiVerson(context) + "")
                    .setKey((TextUtils.isEmpty(dncToken)) ? "" : StatsAESUtils.encrpt(dncToken.getBytes(), crKey))
                    .setPackageName(DataCore.getPackageName(context))
                    .setOaid(DeviceUtil.getInstance().getOAIDEncode())
                    .setImei(DataCore.getDeviceId())
                    .setLogVersionApp("20170221")
                    .setSimOperator(CommonUtil.getSimOperator(context))
                    .setIsIpv6(CommonUtil.isIpv6Env());

            // The userId is stored exactly as passed, even when it is null or empty. This runs
            // only if the builder chain did not throw, and it runs before the location lookup, so
            // a later failure there does not undo it.
            BasicStoreTools.getInstance().setUserId(context, userId);

            // When needGps is false, none of the cell, GPS or latitude/longitude fields are set.
            if (needGps) {
                // MCCMNC+LAC+CID
                try {
                    // A null cell gives "" for MCCMNC, cell id and LAC. Otherwise CID and LAC
                    // become decimal text, so LAC 4567 becomes "4567".
                    GSMCell cell = CommonUtil.getCellInfo(context);
                    builder.setMccMnc(cell != null ? cell.MCCMNC : "");
                    builder.setCellId(cell != null ? "" + cell.CID : "");
                    builder.setLac(cell != null ? "" + cell.LAC : "");

                    // An exception anywhere in this block is caught by the inner handler. Fields
                    // already set stay in place, and building goes on without the remaining
                    // location fields.
                    LocationItem item = CommonUtil.getLatitudeAndLongitude(context);
                    builder.setHasGps(CommonUtil.isHasGps(context));
                    builder.setLatitude(item.latitude);
                    builder.setLongitude(item.longitude);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Pairs are appended, not keyed. A key found in both maps therefore appears twice,
            // with the init-cache entry first.
            HashMap<String, String> dataInitCache = LogDataCache.getInitMap();
            if (dataInitCache != null && !dataInitCache.isEmpty()) {
                for (Map.Entry<String, String> mapEntry : dataInitCache.entrySet()) {
                    String key = mapEntry.getKey();
                    String value = mapEntry.getValue();
                    ProtoMsg.StatsMsg.ProtoMap.Builder pmBuilder = ProtoMsg.StatsMsg.ProtoMap.newBuilder();
                    pmBuilder.setKey(key);
                    pmBuilder.setValue(value);
                    builder.addClientMap(pmBuilder);
                }
            }

            // A null or empty clientMap adds nothing.
            if (clientMap != null && !clientMap.isEmpty()) {
                for (Map.Entry<String, String> mapEntry : clientMap.entrySet()) {
                    String key = mapEntry.getKey();
                    String value = mapEntry.getValue();
                    ProtoMsg.StatsMsg.ProtoMap.Builder pmBuilder = ProtoMsg.StatsMsg.ProtoMap.newBuilder();
                    pmBuilder.setKey(key);
                    pmBuilder.setValue(value);
                    builder.addClientMap(pmBuilder);
                }
            }

            clientsBuilder.addClient(builder);
            clientMsg = clientsBuilder.build();

            Log.d(TAG, "clientMsg ==> " + clientMsg.toString());
        } catch (Exception e) {
            // Any exception from the data calls, the encryptor or build() lands here, and the
            // method then returns null, so callers must handle a null result.
            e.printStackTrace();
        }

        return clientMsg;
    }

}
