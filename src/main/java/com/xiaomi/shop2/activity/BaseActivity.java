/*
 * Supplies the shared lifecycle for the shop's screens: app initialization on create, a
 * transparent status bar tint, a cached shopping-cart count, hooks for back presses and activity
 * results, and a pop-up image advert. On each resume, updateCartAndAccount either reuses the count
 * in ShopApp.sShoppingCount, if a real value was stored within the last three minutes, or requests
 * it from the server. Both paths end by posting UpdateCountEvent on EventBus. Push adverts arrive
 * as a Message carrying JSON. showPushAdDiaglog loads the image on AndroidUtil.sStageQueue, then,
 * back on the UI thread, stores it in bm and passes it to displayAdImage, which fills and shows
 * one reusable Dialog. onDestroy dismisses that dialog and recycles the bitmap.
 */
package com.xiaomi.shop2.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import androidx.fragment.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.android.volley.Response;
import com.xiaomi.mobilestats.StatService;
import com.xiaomi.shop.entity.CtaEntity;
import com.xiaomi.shop2.Listener.OnActivityResultListener;
import com.xiaomi.shop2.Listener.OnBackPressedListener;
import com.xiaomi.shop2.R;
import com.xiaomi.shop2.ShopApp;
import com.xiaomi.shop2.account.lib.LoginManager;
import com.xiaomi.shop2.event.UpdateCountEvent;
import com.xiaomi.shop2.fragment.BasePluginFragment;
import com.xiaomi.shop2.io.http.HostManager;
import com.xiaomi.shop2.io.http.RequestQueueManager;
import com.xiaomi.shop2.util.AndroidUtil;
import com.xiaomi.shop2.util.DensityUtil;
import com.xiaomi.shop2.util.Log;
import com.xiaomi.shop2.util.PicUtil;
import com.xiaomi.shop2.util.SystemBarTintManager;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseActivity extends FragmentActivity {

    private static final String TAG = "BaseActivity";

    /**
     * Count seen by the last successful network fetch; it starts at -1, the value the code treats
     * as no known count.
     */
    private static int sOldShoppingCount = -1;

    /**
     * Time in milliseconds of the last update that stored a real count, not -1; starting at 0
     * makes the first freshness check fail.
     */
    private static long sLastTimeOfShoppingCountUpdate = 0;

    /**
     * Three minutes in milliseconds (3 × 60 × 1000 = 180000): how long a stored cart count is
     * reused before a new request is sent.
     */
    private static final long SHOPPING_COUNT_UPDATE_TIMEOUT = 3 * 60 * 1000;

    /**
     * Optional hooks set by contained components; each one consumes its event by returning true,
     * and otherwise the default handling runs.
     */
    public OnActivityResultListener onActivityResultListener;
    public OnBackPressedListener onBackPressedListener;
    public SystemBarTintManager mSystemBarTintManager;
    /**状态栏高度*/
    public static int statusBarHeight;

    public static void onShopActivityCreate(Activity activity) {
        ShopApp.initIfHaveNot();
    }
    
    /**
     * Runs on every onCreate. The tint is transparent and enabled only when
     * needStatusBarTintEnabled() returns true. The measured height goes into a static field, so
     * readers see the value from the most recently created activity.
     */
    public void setTranslucentStatusBar() {
        // 新建状态栏工具对象
        mSystemBarTintManager = new SystemBarTintManager(this);
        // 设置是否需要显示状态栏
        mSystemBarTintManager.setStatusBarTintEnabled(needStatusBarTintEnabled());
        // 设置导航条是否显示
        mSystemBarTintManager.setNavigationBarTintEnabled(false);
        // 设置状态栏颜色
        mSystemBarTintManager.setTintColor(getResources().getColor(
                android.R.color.transparent));
        statusBarHeight = mSystemBarTintManager.getConfig().getStatusBarHeight(); 
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // While ShopApp.hasInitCta is false, each created activity asks for the consent step with
        // a CtaEntity event, posted before super.onCreate and before the ShopApp initialization
        // below.
        if (!ShopApp.hasInitCta) {
            EventBus.getDefault().post(new CtaEntity(0, "initCta"));
        }

        super.onCreate(savedInstanceState);
        // The activity argument is not used by onShopActivityCreate; only ShopApp.initIfHaveNot()
        // runs.
        onShopActivityCreate(this);
        setTranslucentStatusBar();
    }

    /**
     * Does nothing while logged out. Example: a count of 5 stored at time T is reused on a resume
     * at T+2 min (120000 ≤ 180000) by reposting UpdateCountEvent. At T+4 min, or while the count
     * is -1, a new request goes out.
     */
    public void updateCartAndAccount() {
        if (LoginManager.getInstance().hasLogin()) {
            //判断周期内，直接获取本地数据
            if (ShopApp.sShoppingCount != -1
                    && System.currentTimeMillis() - sLastTimeOfShoppingCountUpdate <= SHOPPING_COUNT_UPDATE_TIMEOUT) {
                EventBus.getDefault().post(new UpdateCountEvent());
            } else {
                updateShoppingCount();
            }
        }
    }

    public void updateShoppingCount() {
        // Posts to the shopping/count API with an empty parameter map and parses the body as an
        // Integer; only the success callback touches the count.
        RequestQueueManager.getInstance().postApiRequest("shoppingCount", HostManager.FORMAL_DOMAIN_APP_SHOPAPI + "shopping/count", new HashMap<String, String>(), Integer.class, false, new Response.SimpleListener<Integer>() {
            @Override
            public void onSuccess(Integer response, boolean isFromCache) {
                // The int overload stores the count and refreshes the timestamp; sOldShoppingCount
                // then mirrors the new value.
                updateShoppingCount(response);
                if (sOldShoppingCount != ShopApp.sShoppingCount) {
                    sOldShoppingCount = ShopApp.sShoppingCount;
                }
            }
        });
    }
    
    public void updateShoppingCount(int cnt) {
        ShopApp.sShoppingCount = cnt;
        // A -1 count leaves the timestamp alone, so updateCartAndAccount keeps treating the count
        // as unknown and fetches again; the event is posted in both cases.
        if (ShopApp.sShoppingCount != -1) {
            sLastTimeOfShoppingCountUpdate = System.currentTimeMillis();
        }
        EventBus.getDefault().post(new UpdateCountEvent());
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before super.onDestroy so its window does not outlive the
        // activity. The advert bitmap is recycled only after that, once nothing displays it.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        super.onDestroy();
        if (bm != null && !bm.isRecycled()) {
            bm.recycle();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // ShopApp.instance can be null here, so pause and resume are reported to it only when it
        // exists.
        if (ShopApp.instance != null) {
            ShopApp.instance.activityPaused();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (ShopApp.instance != null) {
            ShopApp.instance.activityResumed();
        }
        // 每次进入页面都更新购物车数量
        updateCartAndAccount();
    }

    public void onBackPressed() {
        // A listener that returns true consumes the back press; otherwise normal back navigation
        // runs with the left-enter/right-out animation.
        if (onBackPressedListener == null ||
                !onBackPressedListener.onBackPressed()) {//通知其他组件，发生了返回事件，其他组件可以提前终止activity的回退动作
            // Any exception from the default back handling is logged at debug level and dropped
            // instead of crashing.
            try {
                super.onBackPressed();
                overridePendingTransition(R.anim.left_enter, R.anim.right_out);
            } catch (Exception e) {
                Log.d(TAG, "the activity has exit.", e);
            }
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (onActivityResultListener == null ||
                !onActivityResultListener.onMyActivityResult(requestCode, resultCode, data)) {
            //组件没有处理，交给系统来处理
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Subclasses override this to return false when the status bar tint should stay disabled.
     */
    protected boolean needStatusBarTintEnabled() {
        return true;
    }

    /**
     * Prefixes cid with the channel id and an underscore when a channel id is present. For
     * example, ("ch1", "m001") gives "ch1_m001", while a null or empty channelId returns cid
     * unchanged.
     */
    public static String getNextCid(String channelId, String cid) {
        String preCids = cid;
        if (!TextUtils.isEmpty(channelId))
            preCids = channelId + "_" + preCids;
        return preCids;
    }

    /**
     * Advert bitmap; showPushAdDiaglog assigns it and onDestroy recycles it.
     */
    public Bitmap bm;
    /**
     * Created on the first displayAdImage call and reused; later calls only replace its content
     * view.
     */
    private Dialog mDialog;
    /**
     * Acts only when the bitmap exists and the activity is not finishing. jumpInfo is the JSON
     * that decides where a tap on the image leads, and it is also sent with each statistics event.
     * The id argument is not used.
     */
    protected void displayAdImage(final Bitmap bm, final String jumpInfo, String id) {
        if (bm != null && !isFinishing()) {

            FrameLayout frameLayout = new FrameLayout(this);

            // image
            ImageView adView = new ImageView(this);
            adView.setAdjustViewBounds(true);
            adView.setImageBitmap(bm);
            frameLayout.addView(adView);

            //fill unclickable zone
            View fView = new View(this);
            fView.setClickable(true);
            // -1 is MATCH_PARENT. A full-width, 60dp-high clickable view covers the top of the
            // image and swallows taps there, so that strip does not open the advert.
            FrameLayout.LayoutParams fFl = new FrameLayout.LayoutParams(-1, DensityUtil.dip2px(60));
            frameLayout.addView(fView, fFl);

            // cancel
            View cancleView = new View(this);
            FrameLayout.LayoutParams cancleFl = new FrameLayout.LayoutParams(DensityUtil.dip2px(40), DensityUtil
                    .dip2px(40));
            cancleFl.gravity = Gravity.RIGHT;
            cancleView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mDialog.dismiss();
                }
            });
            frameLayout.addView(cancleView, cancleFl);


            // Window settings and the dismiss listener are applied only when the dialog is
            // created, so the listener keeps the jumpInfo passed on that first call.
            if (mDialog == null) {
                mDialog = new Dialog(this);
                mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                // Back can close the dialog, but touches outside it cannot.
                mDialog.setCancelable(true);
                mDialog.setCanceledOnTouchOutside(false);
                mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
                mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        StatService.onEvent(BaseActivity.this,
                                "20000000300000005", jumpInfo);
                    }
                });
            }
            mDialog.setContentView(frameLayout);
            
            adView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StatService.onEvent(BaseActivity.this,
                            "20000000300000004", jumpInfo);
                    if (!TextUtils.isEmpty(jumpInfo)) {
                        try {
                            JSONObject json = new JSONObject(jumpInfo);
                            Bundle bundle = new Bundle();
                            String preCids = getNextCid(
                                    ShopApp.instance.channelId, "m001");
                            String logCode = json.optString("log_code");
                            if (!TextUtils.isEmpty(logCode)) {
                                preCids += "\2" + logCode;
                            }
                            bundle.putString("pluginPrevious", preCids);
                            BasePluginFragment.startNewPlugin(BaseActivity.this,
                                    json, bundle);
                        } catch (JSONException e) {
                            // invalid jump info is ignored
                        }
                    }
                    if (mDialog != null) {
                        mDialog.dismiss();
                    }
                }
            });
            

            // Hides any advert already on screen before showing the new content.
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }

            mDialog.show();

            // Counts the impression once the dialog has been shown.
            StatService.onEvent(BaseActivity.this,
                    "20000000300000003", jumpInfo);
        }
    }
    
    /** 显示推送广告浮层 */
    protected void showPushAdDiaglog(Message message) {
        try {
            // Acts only on a Message whose obj text is JSON with type 1 and a nested JSON string
            // "content" with msgType "ad" and a non-empty url. Anything else returns silently, and
            // parse errors are caught and printed at the end.
            if (null == message || null == message.obj) {
                return;
            }
            final String mgsStr = message.obj.toString();
            JSONObject mgsJson = new JSONObject(mgsStr);
            int type = mgsJson.optInt("type");
            if (type == 1) {
                final String content = mgsJson.optString("content");
                JSONObject contentJson = new JSONObject(content);
                /* 获取图片信息 */
                final int widthInDp = contentJson.optInt("widthInDp");
                final int heightInDp = contentJson.optInt("heightInDp");
                final String imgUrl = contentJson.optString("url");
                /* 类型为广告类并且有图片 */
                if (TextUtils.equals("ad", contentJson.optString("msgType"))
                        && !TextUtils.isEmpty(imgUrl)) {
                    //清除ShopApp中的广告数据
                    ShopApp.instance.mAdPushMessage = null;
                    // Clears the stored push message first. Then, from the UI thread, it queues
                    // the load on AndroidUtil.sStageQueue, because get() returns the bitmap
                    // directly rather than through a callback.
                    AndroidUtil.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            //获取图片
                            AndroidUtil.sStageQueue.postRunnable(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        Bitmap loaded = null;
                                        // Resizing needs both dimensions positive: 300×200 dp
                                        // becomes dip2px(300)×dip2px(200) pixels. A zero or
                                        // missing value loads the image at its own size.
                                        if (widthInDp > 0 && heightInDp > 0) {
                                            loaded = PicUtil.getInstance().load(
                                                    imgUrl)
                                                    .resize(DensityUtil.dip2px(widthInDp),
                                                            DensityUtil.dip2px(heightInDp))
                                                    .get();
                                        } else {
                                            loaded = PicUtil.getInstance().load(
                                                    imgUrl).get();
                                        }
                                        final Bitmap result = loaded;
                                        AndroidUtil.runOnUIThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Storing the result in bm lets onDestroy recycle
                                                // it; the content string also serves as the advert's
                                                // jumpInfo.
                                                bm = result;
                                                displayAdImage(result, content, "");
                                            }
                                        });
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
