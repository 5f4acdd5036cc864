/*
 * Prepares and launches shares through MiuiShare from a JSON parameter string. A config Bundle is
 * pulled lazily from the getter passed to initialize and cached until close or cleanup clears it.
 * share and isShareAvailable both need that config and stop early without it. getShareIntent turns
 * the JSON into an ACTION_SEND intent with per-channel overlay intents, an optional provider list
 * and the chosen sharer; share then goes straight to that sharer's delegate or shows a chooser.
 * Error logs go through MifiLogAspect via AspectJ join points and closures, and share exposures
 * and clicks are tracked through SensorsDataManager.
 */
package com.xiaomi.jr.feature.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.miui.share.MiuiShare;
import com.miui.share.OnShareResultListener;
import com.miui.share.ShareDelegate;
import com.miui.share.ShareStatDelegate;
import com.miui.share.ShareType;
import com.xiaomi.jr.common.utils.MifiLog;
import com.xiaomi.jr.common.utils.MifiLogAspect;
import com.xiaomi.jr.stats.sensorsdata.SensorsDataManager;

import java.util.HashMap;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareController {
    /**
     * Key under which getShareIntent stores the sharer name; share and isShareAvailable read it
     * back to pick a delegate.
     */
    private static final String EXTRA_SHARE_PROVIDER = "share_extra_provider";
    // MifiLog.e 调用点，交由 MifiLogAspect 处理
    private static JoinPoint.StaticPart sRecordStatLogPart;
    private static JoinPoint.StaticPart sShareIntentLogPart;
    private static JoinPoint.StaticPart sShareProvidersLogPart;
    /**
     * Null means not loaded yet or cleared; close and cleanup test it, so they do nothing until a
     * config has been loaded.
     */
    private static Bundle sShareConfig = null;
    /**
     * getShareConfig dereferences this getter, so initialize must be called before share or
     * isShareAvailable first needs a config.
     */
    private static GetShareConfigListener sGetShareConfigListener;

    static {
        initStaticParts();
    }

    private static void initStaticParts() {
        // One static part for each MifiLog.e call site (recordStat, getShareIntent,
        // getShareProviders), each paired with its own closure class.
        Factory factory = new Factory("ShareController.java", ShareController.class);
        sRecordStatLogPart = factory.makeSJP("method-call",
                factory.makeMethodSig("89", "e", "com.xiaomi.jr.common.utils.MifiLog",
                "java.lang.String:[Ljava.lang.String;", "message:options", "", "void"), 109);
        sShareIntentLogPart = factory.makeSJP("method-call",
                factory.makeMethodSig("89", "e", "com.xiaomi.jr.common.utils.MifiLog",
                "java.lang.String:[Ljava.lang.String;", "message:options", "", "void"), 137);
        sShareProvidersLogPart = factory.makeSJP("method-call",
                factory.makeMethodSig("89", "e", "com.xiaomi.jr.common.utils.MifiLog",
                "java.lang.String:[Ljava.lang.String;", "message:options", "", "void"), 281);
    }

    public interface GetShareConfigListener {
        Bundle getShareConfig();
    }

    public static void setOnShareResultListener(@NonNull OnShareResultListener listener) {
        MiuiShare.setOnShareResultListener(listener);
    }

    public static void initialize(@NonNull GetShareConfigListener getter) {
        sGetShareConfigListener = getter;
    }
    public static void close() {
        // MiuiShare is closed only if a config was loaded; the cache is then dropped so the next
        // share fetches it again from the getter.
        if (sShareConfig != null) {
            MiuiShare.close();
            sShareConfig = null;
        }
    }

    public static void cleanup(Context context) {
        // Same guard as close: cleanup runs only after a config was loaded, and the cache is
        // cleared for reload.
        if (sShareConfig != null) {
            MiuiShare.cleanup(context);
            sShareConfig = null;
        }
    }

    public static void share(Activity activity, @NonNull String param) {
        // A null config or an unparseable param ends the call silently, and nothing is reported to
        // the caller.
        Bundle config = getShareConfig();
        if (config == null) return;
        Intent share = getShareIntent(param);
        if (share == null) return;
        // The stat delegate is installed only while none is set; exposures are tracked as
        // AppExpose and clicks as $AppClick.
        if (MiuiShare.statDelegate() == null) {
            MiuiShare.setStatDelegate(new ShareStatDelegate() {
                @Override
                public void recordExpose(String s) {
                    recordStat("AppExpose", s);
                }
                @Override
                public void recordClick(String s) {
                    recordStat("$AppClick", s);
                }
            });
        }
        // A non-empty sharer sends the intent straight to that provider's delegate, or nowhere if
        // MiuiShare gives none; an empty sharer, also the default for a missing key, shows the
        // chooser. Example: {"sharer":""} shows the chooser.
        String provider = share.getStringExtra(EXTRA_SHARE_PROVIDER);
        if (!TextUtils.isEmpty(provider)) {
            ShareDelegate delegate = MiuiShare.newShareDelegate(activity, config, provider);
            if (delegate != null) delegate.share(share);
            return;
        }
        MiuiShare.showShareChooser(activity, share, config);
    }

    /**
     * Run by ShareController$AjcClosure1 if MifiLogAspect proceeds with the recordStat error log.
     */
    static final void logErrorBody0(String message, String[] options, JoinPoint joinPoint) {
        MifiLog.e(message, options);
    }

    private static void recordStat(String eventName, String eventLabel) {
        // A null name or label is logged and dropped instead of being tracked.
        if (eventName == null || eventLabel == null) {
            String message = "recordStat eventName and elementId can not be null";
            String[] options = new String[0];
            // The join point holds the message and empty options; MifiLogAspect's around advice
            // gets the closure, which runs logErrorBody0 if it proceeds.
            JoinPoint joinPoint = Factory.makeJP(sRecordStatLogPart, null, null, message, options);
            MifiLogAspect aspect = MifiLogAspect.aspectOf();
            Object[] state = {message, options, joinPoint};
            try {
                aspect.aroundCallAutoTaggedMifiLog(new ShareController$AjcClosure1(state).linkClosureAndJoinPoint(0));
            } catch (Throwable t) {
                throw rethrow(t);
            }
            return;
        }

        HashMap<String, String> bundle = new HashMap<>();
        // The label is sent under the key element_id, with the given event name.
        bundle.put("element_id", eventLabel);
        SensorsDataManager.get().trackEvent(eventName, bundle);
    }

    public static boolean isShareAvailable(Activity context, @NonNull String param) {
        Bundle config = getShareConfig();
        if (config == null) return false;
        Intent share = getShareIntent(param);
        if (share == null) return false;
        // The delegate is chosen by the sharer extra, which may be empty; the answer is false when
        // MiuiShare gives no delegate.
        ShareDelegate shareClient =
                MiuiShare.newShareDelegate(context, config, share.getStringExtra(EXTRA_SHARE_PROVIDER));
        return (shareClient != null && shareClient.isShareAvailable(share));
    }

    /**
     * {
     *     "sharer": $provider,
     *     "providers": [...],
     *     "text": $text，
     *     "subject": $subject,
     *     "url": $url,
     *     "imageUrl": $image,
     *     "iconUrl": $icon,
     *     "weibo": $weibo,
     *     "wechat": $wechat,
     *     "wechatTimeline": $wechatTimeline,
     *     "qq": $qq
     *     "miCommunity": $miCommunity
     * }
     *
     * weibo/wechat/wechatTimeline/qq/miCommunity的object中"imageUrl": $imageUrl,
     * iconUrl 与 imageUrl 不同时，微信分享改用 iconUrl 作为图片
     *
     * @param param
     * @return
     */
    private static Intent getShareIntent(String param) {
        Intent share;
        JSONObject object;
        try {
            // Malformed JSON is logged and yields null, which both callers treat as nothing to
            // share.
            object = new JSONObject(param);
        } catch (JSONException e) {
            String message = "getShareIntent exception - " + e;
            String[] options = new String[0];
            JoinPoint joinPoint = Factory.makeJP(sShareIntentLogPart, null, null, message, options);
            MifiLogAspect aspect = MifiLogAspect.aspectOf();
            Object[] state = {message, options, joinPoint};
            try {
                aspect.aroundCallAutoTaggedMifiLog(new ShareController$AjcClosure3(state).linkClosureAndJoinPoint(0));
            } catch (Throwable t) {
                throw rethrow(t);
            }
            return null;
        }
        // The legacy icon overlays go in before the per-channel overlays, so a wechat object is
        // merged onto the icon overlay. Example: iconUrl "a", imageUrl "b" and wechat {"text":"t"}
        // give a wechat overlay with stream "a" and text "t".
        share = buildShareIntent(object);
        buildImageExtraLegacy(share, object.optString("iconUrl"), object.optString("imageUrl"));
        // Each channel object becomes its own intent, merged under that channel's key; missing or
        // non-object values are skipped by optJSONObject.
        JSONObject jsonObject = object.optJSONObject("weibo");
        if (jsonObject != null) {
            buildShareIntentOverlay(share, "com.miui.share.extra.intent_overlay_weibo_sdk", buildShareIntent(jsonObject));
        }
        jsonObject = object.optJSONObject("wechat");
        if (jsonObject != null) {
            buildShareIntentOverlay(share, "com.miui.share.extra.intent_overlay_wechat", buildShareIntent(jsonObject));
        }
        jsonObject = object.optJSONObject("wechatTimeline");
        if (jsonObject != null) {
            buildShareIntentOverlay(share, "com.miui.share.extra.intent_overlay_wechat_timeline", buildShareIntent(jsonObject));
        }
        jsonObject = object.optJSONObject("qq");
        if (jsonObject != null) {
            buildShareIntentOverlay(share, "com.miui.share.extra.intent_overlay_qq", buildShareIntent(jsonObject));
        }
        jsonObject = object.optJSONObject("miCommunity");
        if (jsonObject != null) {
            buildShareIntentOverlay(share, "com.xiaomi.vipaccount", buildShareIntent(jsonObject));
        }
        // Set only when the whole array parses; one bad entry drops the entire list.
        int[] providers = getShareProviders(object);
        if (providers != null) {
            share.putExtra("com.miui.share.extra.providers", providers);
        }
        // A missing sharer becomes an empty string, which share reads as a request for the
        // chooser.
        String provider = object.optString("sharer", "");
        share.putExtra(EXTRA_SHARE_PROVIDER, provider);
        return share;
    }

    /**
     * Run by ShareController$AjcClosure3 if MifiLogAspect proceeds with the getShareIntent error
     * log.
     */
    static final void logErrorBody2(String message, String[] options, JoinPoint joinPoint) {
        MifiLog.e(message, options);
    }

    private static Intent buildShareIntent(JSONObject obj) {
        // A missing key gives an empty string, so each field below is added only when present.
        String text = obj.optString("text");
        String subject = obj.optString("subject");
        String url = obj.optString("url");
        String imageUrl = obj.optString("imageUrl");

        Intent share = new Intent(Intent.ACTION_SEND);
        if (!TextUtils.isEmpty(text)) {
            share.putExtra(Intent.EXTRA_TEXT, text);
        }
        if (!TextUtils.isEmpty(subject)) {
            share.putExtra(Intent.EXTRA_SUBJECT, subject);
        }
        if (!TextUtils.isEmpty(url)) {
            share.putExtra("com.miui.share.extra.url", url);
        }
        // 设置图片背景为白色
        share.putExtra("com.miui.share.extra.image_background", Color.WHITE);
        if (TextUtils.isEmpty(imageUrl)) {
            share.setType("text/plain");
        } else {
            share.setType("image/*");
            Uri imageUri = Uri.parse(imageUrl);
            if (imageUri != null) {
                share.putExtra(Intent.EXTRA_STREAM, imageUri);
            }
        }
        return share;
    }

    @Deprecated
    private static Intent buildImageExtraLegacy(Intent share, String iconUrl, String imageUrl) {
        // Acts only when iconUrl is set and differs from imageUrl. Example: iconUrl "a" and
        // imageUrl "b" give a wechat overlay with stream "a"; iconUrl "a" and imageUrl "a" add
        // nothing.
        if (!TextUtils.isEmpty(iconUrl) && !TextUtils.equals(iconUrl, imageUrl)) {
            // The weibo copy is cloned before the wechat extra is added, so it carries no wechat
            // overlay.
            share.putExtra("com.miui.share.extra.intent_overlay_weibo_sdk", (Intent) share.clone());
            Intent image = (Intent) share.clone();
            image.setType("image/*");
            Uri imageUri = Uri.parse(iconUrl);
            if (imageUri != null) {
                image.putExtra(Intent.EXTRA_STREAM, imageUri);
            }
            share.putExtra("com.miui.share.extra.intent_overlay_wechat", image);
        }
        return share;
    }

    private static void buildShareIntentOverlay(Intent share, String type, Intent intentOverlay) {
        // An overlay already stored under this key, as from buildImageExtraLegacy, is built on;
        // otherwise a clone of the base is used, and that clone also carries every overlay added
        // so far.
        Intent oldShare = share.getParcelableExtra(type);
        if (oldShare == null) {
            oldShare = (Intent) share.clone();
        }
        // putExtras copies only the overlay's extras, so the channel's text, url and stream
        // replace same-key values while the action and MIME type stay those of the intent being
        // merged into.
        oldShare.putExtras(intentOverlay);// 覆盖原 Share 相同类型的属性
        share.putExtra(type, oldShare);
    }

    /**
     * 获取分享渠道的列表，顺序
     * @param json
     * @return
     */
    private static int[] getShareProviders(JSONObject json) {
        // A missing or empty array gives null, so no providers extra is set.
        JSONArray providers = json.optJSONArray("providers");
        if(providers == null) {
            return null;
        }
        int size = providers.length();
        if (size <= 0) {
            return null;
        }

        int[] array = new int[size];
        for (int i = 0; i < size; i++) {
            try {
                // A non-string entry throws ClassCastException and, like a JSONException, is
                // logged and drops the whole list; valid names map through ShareType.fromString in
                // their given order.
                String name = (String) providers.get(i);
                array[i] = ShareType.fromString(name);
            } catch (JSONException | ClassCastException e) {
                String message = "Invalid share providers. " + e.getMessage();
                String[] options = new String[0];
                JoinPoint joinPoint = Factory.makeJP(sShareProvidersLogPart, null, null, message, options);
                MifiLogAspect aspect = MifiLogAspect.aspectOf();
                Object[] state = {message, options, joinPoint};
                try {
                    aspect.aroundCallAutoTaggedMifiLog(new ShareController$AjcClosure5(state).linkClosureAndJoinPoint(0));
                } catch (Throwable t) {
                    throw rethrow(t);
                }
                return null;
            }
        }

        return array;
    }

    /**
     * Run by ShareController$AjcClosure5 if MifiLogAspect proceeds with the getShareProviders
     * error log.
     */
    static final void logErrorBody4(String message, String[] options, JoinPoint joinPoint) {
        MifiLog.e(message, options);
    }

    private static Bundle getShareConfig() {
        // A null from the getter is not cached, so the getter is asked again on the next call.
        if (sShareConfig == null) {
            sShareConfig = sGetShareConfigListener.getShareConfig();
        }
        return sShareConfig;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
