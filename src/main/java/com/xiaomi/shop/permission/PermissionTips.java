package com.xiaomi.shop.permission;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

public class PermissionTips {
    /**
     * Keys are Android permission names. A permission not listed here adds no tip.
     */
    private static HashMap<String, String> sPermissionTipMap = new HashMap<>();
    private static final String sAudioTip = "需要访问获取录音权限，用于录制短视频评论等。";
    private static final String sCameraTip = "需要访问获取相机权限，\u2f64于扫码、拍摄以进行登录、上传图\u2f5a、实现AR模拟等。";
    private static final String sContactTip = "需要访问获取读取联系\u2f08权限，\u2f64于方\uf965您购物时创建收货人信息等。";
    private static final String sLocationTip = "需要获取您的位置信息，方便为您快速创建准确的收货地址，用于快速定位您当时所处的地理位置（我们不会将您各时段的位置信息进行结合以判断您的行踪轨迹）。";
    private static final String sStorageTip = "需要访问存储权限，\u2f64于读写\u2f3f机存储，缓存新版本功能数据。";
    private static final String TIP_APPENDIX = "如果您不同意调\u2f64以上权限，将导致该功能无法正常使用，但\uf967影响您使用本应用的基本功能。您可随时前往“设置”>“权限管\uf9e4”，选择关闭以上权限调\u2f64以撤回您的同意。";
    private static final String TIP_PREFIX = "在使用过程中，本应用";
    private static final String tip = "在设置-应用-小米商城-权限中开启%1$s权限，以正常使用%2$s功能";

    static {
        sPermissionTipMap.put("android.permission.CAMERA", sCameraTip);
        sPermissionTipMap.put("android.permission.RECORD_AUDIO", sAudioTip);
        sPermissionTipMap.put("android.permission.READ_EXTERNAL_STORAGE", sStorageTip);
        // Both storage permissions map to the same tip string, so asking for both shows it once.
        sPermissionTipMap.put("android.permission.WRITE_EXTERNAL_STORAGE", sStorageTip);
        sPermissionTipMap.put("android.permission.READ_CONTACTS", sContactTip);
        sPermissionTipMap.put("android.permission.ACCESS_FINE_LOCATION", sLocationTip);
    }

    // Joins the distinct tips of the known permissions between the prefix and appendix; null if none is known.
    public static String getDefaultExplain(String[] permissions) {
        String permissionTip = null;
        if (permissions != null) {
            if (permissions.length != 0) {
                // The HashSet drops repeated tips, but it iterates in its own order, not in
                // permissions order. Joined tips may come out in any order.
                HashSet tips = new HashSet();
                for (String permission : permissions) {
                    permissionTip = sPermissionTipMap.get(permission);
                    if (permissionTip != null && !tips.contains(permissionTip)) {
                        tips.add(permissionTip);
                    }
                }
                // An array of only unknown permissions returns null, the same as a null or empty
                // array.
                if (tips.isEmpty()) {
                    return null;
                }
                StringBuilder sb = new StringBuilder();
                sb.append(TIP_PREFIX);
                Iterator it = tips.iterator();
                while (it.hasNext()) {
                    permissionTip = (String) it.next();
                    sb.append(permissionTip);
                }
                sb.append(TIP_APPENDIX);
                return sb.toString();
            }
        }
        return null;
    }

    /**
     * permissionName fills %1$s and featureName fills %2$s. The positional indices keep each bound
     * to its argument wherever it sits in the text.
     */
    public static String getFailTip(String permissionName, String featureName) {
        return String.format(tip, new Object[]{permissionName, featureName});
    }
}
