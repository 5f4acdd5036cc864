/*
 * Shows the launch screen and then hands off to MainActivity through goon, the only method here
 * that starts another screen. onCreate checks the cached splash metadata and image file and starts
 * a background decode. It then does one of three things: routes a deep link or push extra straight
 * on, shows the EULA dialog, or schedules goon after a delay. SplashUtil keeps splash metadata as
 * a JSON string in preferences and the images as files in FileUtil's root directory. loadInfo, run
 * from goon, fetches fresh metadata for the next launch, and LoadImageThread stores that metadata
 * only after the splash image is written.
 */
package com.xiaomi.shop2.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.RequestFuture;
import com.squareup.picasso.RequestCreator;
import com.xiaomi.mobilestats.StatService;
import com.xiaomi.shop.R;
import com.xiaomi.shop2.ShopApp;
import com.xiaomi.shop2.io.http.RequestQueueManager;
import com.xiaomi.shop2.plugin.PluginSyncManager;
import com.xiaomi.shop2.util.Device;
import com.xiaomi.shop2.util.FileUtil;
import com.xiaomi.shop2.util.JSONUtil;
import com.xiaomi.shop2.util.PicUtil;
import com.xiaomi.shop2.util.PreferenceUtil;
import com.xiaomi.shop2.util.ThreadPool;
import com.xiaomi.shop2.widget.CommonAlertDialog;
import com.xiaomi.shop2.widget.LoadingView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Back presses are swallowed, so this screen is left only through goon or the EULA dialog's
 * buttons.
 */
public class MainTabActivity extends Activity {
    private static final String TAG = "MainTabActivity";
    /**
     * Opaque ARGB color painted behind the bundled default splash image and used as the
     * placeholder while jump info loads.
     */
    private static final int COLOR_BACKGROUND = 0xFFFF6F33;
    /**
     * Id passed to showDialog in onCreate and matched in onCreateDialog.
     */
    private static final int DIALOG_EULA = 0;

    /**
     * Its selected state means "don't show again"; it starts selected, so agreeing without
     * touching it suppresses future EULA dialogs.
     */
    private View mNomoreEulaCheckBox;
    private ImageView mImgBg;
    private LoadingView mLoading;
    /**
     * Created only at the end of onCreate's normal path; click listeners clear it to cancel the
     * pending auto-advance.
     */
    private Handler mHandler;
    /**
     * Written by the thread in loadSplashDrawableAsync and read on the main thread; it stays null
     * if decoding has not finished or failed.
     */
    private BitmapDrawable mSplashDrawable;
    private BitmapDrawable mSkipDrawable;

    /**
     * Sets the "is_from_welcome" extra, which nothing in this class reads.
     */
    public static void launchFromWelcome(Context context) {
        context.startActivity(new Intent(context, MainTabActivity.class)
                .putExtra("is_from_welcome", true));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 判断闪屏图片是否存在
        boolean hasSplash = SplashUtil.hasSplashImage() && SplashUtil.isSplashValid();

        // Decoding starts before super.onCreate and inflation to give the thread as much time as
        // possible before setImageSrcForSplash reads mSplashDrawable; hasSplash requires both the
        // file to exist and the current time to fall inside the stored start..end window.
        loadSplashDrawableAsync(hasSplash);

        super.onCreate(savedInstanceState);

        setTranslucentStatusBar();
        setContentView(R.layout.launch);

        // These calls and getMotto below do not change what this screen shows.
        ShopApp.instance.postClientStateInfo();
        PluginSyncManager.getInstance().clearHistory();

        mImgBg = (ImageView)findViewById(R.id.bg);
        getMotto();
        // When the intent is consumed, goon has already run or a jump-info request is in flight,
        // so neither the EULA dialog nor the timer is set up.
        if (preSchemeIntent()) {
            return;
        }
        setImageSrcForSplash(hasSplash, mImgBg);

        // The EULA is shown only for this channel id and only until the user agrees with the box
        // ticked; returning here means no timer, so leaving depends on the dialog buttons.
        if (TextUtils.equals(Device.CHANNEL_ID, "1.3.1")
                && !PreferenceUtil.getBooleanPref(ShopApp.instance, "pref_nomore_eula", false)) {
            showDialog(DIALOG_EULA);
            return;
        }

        // Without a splash the screen stays 1.5 s; with one, getDuration seconds are converted,
        // e.g. a stored duration of 5 gives 5000 ms and the default of 3 gives 3000 ms.
        long duration = 1500;
        if (hasSplash) {
            final JSONObject jumpInfo = SplashUtil.getJumpInfo();
            duration = SplashUtil.getDuration() * 1000;

            // Non-null only when stored info is inside its time window and carries parseable
            // jump_info JSON; tapping the splash then forwards it.
            if (jumpInfo != null) {
                try {
                    // Tags where the jump came from; the listener captures this same object, so
                    // the tag travels with it.
                    jumpInfo.put("pluginPrevious", "m5");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mImgBg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    	// mHandler is already assigned by the time a click is delivered, since
                    	// onCreate finishes first; clearing it stops the delayed goon so
                    	// MainActivity is not started twice.
                    	mHandler.removeCallbacksAndMessages(null);
                        goon(jumpInfo);
                    }
                });
            }

            //获取控制隐藏跳过按钮的信息
            boolean isHide = SplashUtil.isSkipHide();
            // The skip button is wired only when a splash is shown.
            ImageView skip = (ImageView)findViewById(R.id.skip);
            setImageSrcForSkip(isHide, skip);

            skip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Records a statistics event before leaving.
                    StatService.onEvent(ShopApp.instance, "20000000110007001", "");
                    mHandler.removeCallbacksAndMessages(null);
                    goon(null);
                }
            });
        } 
        
        // The Handler is bound to the main thread, so the delayed goon runs on the UI thread after
        // duration milliseconds.
        mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                goon(null);
            }
        }, duration);
    }

    private void setTranslucentStatusBar() {
        // The translucent status and navigation flags exist only from API 19.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }
    
    /**
     * Picasso's blocking get() may not run on the main thread, hence the separate Thread; a false
     * hasSplash skips the work entirely.
     */
    private void loadSplashDrawableAsync(final boolean hasSplash) {
        if (!hasSplash) {
            return;
        }
        
        new Thread(new Runnable() {
            @Override
            public void run() {
                // An IOException here leaves mSplashDrawable null, and setImageSrcForSplash then
                // loads the file itself.
                RequestCreator splash = PicUtil.getInstance().load(SplashUtil.getSplashImageFile());
                try {
                    mSplashDrawable = new BitmapDrawable(getApplication().getResources(),
                            splash.get());
                } catch (IOException e) {
                }

                // The skip image is decoded independently; any exception leaves mSkipDrawable
                // null.
                RequestCreator skip = PicUtil.getInstance().load(SplashUtil.getSkipImageFile());
                try {
                    mSkipDrawable = new BitmapDrawable(getApplication().getResources(),
                            skip.get());
                } catch (Exception e) {
                }           
            }
        }).start();
    }
    
    private void setImageSrcForSplash(final boolean hasSplash, ImageView bkg) {
        if (hasSplash) {
            // If the background decode won the race, the bitmap is used at once; otherwise Picasso
            // loads the same file asynchronously over a white placeholder.
            if (mSplashDrawable != null) {
                bkg.setBackgroundDrawable(mSplashDrawable);
            } else {
                // Set placeholder to white.
                PicUtil.getInstance().load(SplashUtil.getSplashImageFile())
                        .placeholder(R.color.white).fit().into(bkg);
            }
        } else {
            // No valid splash: the bundled image on the fixed background color.
            bkg.setBackgroundColor(COLOR_BACKGROUND);
            bkg.setImageResource(R.drawable.default_splash);
        }
    }
    
    private void setImageSrcForSkip(boolean isHide, ImageView btnSkip) {
        // Visible only when not hidden, with three fallbacks: the pre-decoded drawable, the skip
        // file on disk, then the bundled button image.
        if (isHide == false) {
            btnSkip.setVisibility(View.VISIBLE);
            if (mSkipDrawable != null) {
                btnSkip.setImageDrawable(mSkipDrawable);
            } else if (SplashUtil.hasSkipImage()){
                PicUtil.getInstance().load(SplashUtil.getSkipImageFile()).fit().into(btnSkip);
            } else {
                btnSkip.setImageResource(R.drawable.btn_skip);
            }
        } else {
            btnSkip.setVisibility(View.GONE);
        }
        
    }

    protected void onResume() {
        super.onResume();
        // The null check guards against the application instance not being set yet.
        if (ShopApp.instance != null) {
            ShopApp.instance.activityResumed();
        }
    }

    protected void onPause() {
        super.onPause();
        if (ShopApp.instance != null) {
            ShopApp.instance.activityPaused();
        }
    }
    
    @SuppressLint("NewApi")
    private boolean preSchemeIntent(){
    	// Returns true when the intent is consumed. For example, path "/app/abc" gives jumpKey
    	// "abc" and a network lookup, a path starting "/p" is forwarded by its query, and a push
    	// extra is forwarded as JSON.
    	Intent intent = getIntent();
    	if (intent != null && intent.getData() != null && 
    			TextUtils.equals("m.shop.example", intent.getData().getHost())) {
    		String path = intent.getData().getPath();
	    	if (path != null && path.startsWith("/app/")) {
	    		String jumpKey = path.substring("/app/".length());
	    		// Path exactly "/app/" gives an empty key and falls through to the checks below,
	    		// where it matches neither.
	    		if (!TextUtils.isEmpty(jumpKey)) {
	    			getSplashInfo(jumpKey);
	    			return true;
	    		}
	    	}
	    	if (path != null && path.startsWith("/p")) {
	    		String dataStr = intent.getDataString();
	    		Uri vUri = Uri.parse(dataStr);
	    		JSONObject jsonSplash = null;
	    		HashMap<String, String> vParams = new HashMap<String, String>();
	    		String pid = vUri.getQueryParameter("pid");
	    		if (TextUtils.isEmpty(pid)) {
	    			// A "/p" link without pid still counts as handled: it goes to MainActivity
	    			// without jump info.
	    			goon(null);
	    			return true;
	    		}
	    		// getQueryParameterNames needs API 11; below that, the "/p" link falls through to
	    		// the push check.
	    		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
	    			Set<String> vQueraKeys = vUri.getQueryParameterNames();
	    			Iterator<String> iterator = vQueraKeys.iterator();
	    			while(iterator.hasNext()) {
	    				String key = iterator.next();
	    				String value = vUri.getQueryParameter(key);
	    				// Empty values are dropped, e.g. "?pid=7&src=" yields {"pid":"7"}.
	    				if (!TextUtils.isEmpty(value)) {
    						vParams.put(key, value);
	    				} 
	    			}
    				jsonSplash = new JSONObject(vParams);
				    try {
						jsonSplash.put("pluginPrevious", "m6");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				    goon(jsonSplash);
				    return true;
	    		} 
	    	}
    	}
    	// The push route needs the action type to match case-insensitively and a non-null splash
    	// info string.
    	if (intent != null && intent.getExtras() != null && intent.getExtras().containsKey("actionType") 
    			&& intent.getExtras().getString("actionType").equalsIgnoreCase("miPush")
    			&& intent.getExtras().getString("extra_splashinfo") != null) {
    		String splashInfo = intent.getExtras().getString("extra_splashinfo");
    		JSONObject jsonSplash;
    		try {
    			jsonSplash = new JSONObject(splashInfo);
			    jsonSplash.put("pluginPrevious", "m0");
    			goon(jsonSplash);
    			return true;
    		} catch (JSONException e) {
    			// 解析出错的话，走正常流程 
    		}
    	} 
    	return false;
    }
    
    /**
     * Shows the default image and a spinner while the jump key is resolved; both onSuccess and
     * onError call goon, so whichever fires moves the user on.
     */
    private void getSplashInfo(String jumpKey) {
    	// The loading view is looked up only here; onStart and onFinish use it.
    	mLoading = (LoadingView)findViewById(com.xiaomi.shop2.R.id.loading);
    	if (mImgBg != null) {
    		PicUtil.getInstance().load(R.drawable.default_splash)
            .placeholder(new ColorDrawable(COLOR_BACKGROUND))
            .fit().into(mImgBg);
    	}
    	HashMap<String, String> params = new HashMap<String, String>();
    	params.put("jump_key", jumpKey);
        RequestQueueManager.getInstance().postApiRequest(this,
                "http://api.shop.example/v1/app/jumpInfo", params, JSONObject.class, false,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onStart() {
                    	mLoading.startLoading(true, true);
                    }

                    @Override
                    public void onSuccess(JSONObject response, boolean isResponseFromCache) {
                    	try {
							// Same origin tag as the "/p" link route.
							response.put("pluginPrevious", "m6");
						} catch (JSONException e) {
							e.printStackTrace();
						}
                    	goon(response);
                    }

                    @Override
                    public void onError(VolleyError error) {
                    	goon(null);
                    }

                    @Override
                    public void onFinish() {
                    	mLoading.stopLoading();
                    }
                });
    }
    
    private void getMotto() {
        RequestQueueManager.getInstance().postApiRequest(this,
                "http://api.shop.example/v1/app/motto", null, String.class, false,
                new Response.Listener<String>() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(String response, boolean isResponseFromCache) {
                        // An empty response keeps the previously stored motto; the value is only
                        // persisted, and nothing in this class reads it.
                        if (!TextUtils.isEmpty(response)) {
                            PreferenceUtil
                                    .setStringPref(ShopApp.instance, "app_motto", response);
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                    }

                    @Override
                    public void onFinish() {
                    }
                });
    }
    
    private void goon(JSONObject jumpInfo) {
        // Refreshes splash metadata in the background for the next launch, whichever path led
        // here.
        SplashUtil.loadInfo();
        Intent intent = new Intent(this, MainActivity.class);
        // With jump info, the JSON goes as a string extra and there is no transition animation;
        // without it, the slide animation is used.
        if (jumpInfo != null) {
            try {
                if (jumpInfo != null) {
                    String jsonSplashStr = jumpInfo.toString();
                    intent.putExtra("extra_splashinfo", jsonSplashStr);
                } 
                startActivity(intent);
                overridePendingTransition(0, 0);
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            //正常流程
            MainTabActivity.this.startActivity(intent);
            MainTabActivity.this.overridePendingTransition(R.anim.right_enter, R.anim.left_out);
            MainTabActivity.this.finish();
        }
    }

    @Override
    public void onBackPressed() {
        return;
    }
    
    /**
     * Each getter re-reads and re-parses the preference string on every call; nothing is cached.
     */
    public static class SplashUtil {
    	private static final String FILENAME = "splash.jpg";
        private static final String FILESKIP = "spash_skip.png";
        
        /**
         * Filled by JSONUtil from the server response and the stored string; start and end are
         * compared with epoch seconds in isSplashValid, and duration is in seconds.
         */
        public static class SplashInfo {
            public String url; 
            public String skip_url;
        	public long start;
        	public long end;
        	public int duration;
        	public String jump_info;
        	public boolean skip_hide = false;
        }
        
        // 获取jump_info
        public static JSONObject getJumpInfo(){
        	// Returns null when nothing is stored, the time window has passed, jump_info is empty,
        	// or it is not valid JSON.
        	String json = PreferenceUtil.getStringPref(ShopApp.instance, "pref_key_splash_info_new", "");
        	JSONObject jumpInfo = null;
            if (!TextUtils.isEmpty(json) && isSplashValid()) {
            	SplashInfo info = JSONUtil.parse(json, SplashInfo.class);
            	try {
            		if (!TextUtils.isEmpty(info.jump_info)) {
            			jumpInfo = new JSONObject(info.jump_info);
               	}
            	} catch (JSONException e) {
            		// 解析失败，直接返回null了
            	}
            } 
            return jumpInfo;
        }
        
        // 返回秒数
        public static int getDuration(){
            // Default is 3 seconds; a stored duration of zero or less keeps the default.
            int duration = 3;
            String json = PreferenceUtil.getStringPref(ShopApp.instance, "pref_key_splash_info_new", "");
            if (!TextUtils.isEmpty(json)) {
            	SplashInfo info = JSONUtil.parse(json, SplashInfo.class);
                if (info.duration > 0) {
                	duration = info.duration;
                }
            } 
            return duration;
        }
    	
        public static boolean isSplashValid(){
        	boolean isValid = false;
        	String json = PreferenceUtil.getStringPref(ShopApp.instance, "pref_key_splash_info_new", "");
        	if (!TextUtils.isEmpty(json)) {
        		SplashInfo info = JSONUtil.parse(json, SplashInfo.class);
        		if (info != null) {
        			// Inclusive window in seconds: with start=100 and end=200, the splash is valid
        			// from 100 through 200.
        			long current = System.currentTimeMillis() / 1000;
        			if (current >= info.start && current <= info.end) {
        				isValid = true;
        			}
        		}
        	}
        	return isValid;
        }
        
        public static void loadInfo(){
        	// The blocking future below must not run on the main thread, hence the pool.
        	ThreadPool.execute(new Runnable() {
				@Override
				public void run() {
					// RequestFuture is both the response listener and a Future; get() blocks until
					// a response arrives, and a request error surfaces as ExecutionException.
					RequestFuture<SplashInfo> splashRequestfuture = RequestFuture.newFuture();
		            RequestQueueManager.getInstance().postApiRequest(null,
		                    "http://api.shop.example/v1/app/splash", null, SplashInfo.class, false,
		                    splashRequestfuture);

		            SplashInfo result = null;
					try {
						result = splashRequestfuture.get();
						if (result != null) {
							SplashInfo info = result;
			                // start, end = 0, clean the splash info
			                if (info.start == 0 || info.end == 0) {
			                	PreferenceUtil.removePref(ShopApp.instance, "pref_key_splash_info_new");
			                }
			                String jsonInfo = JSONUtil.format(info);
			                // Downloads happen only when the metadata differs from what is stored.
			                // The stored string is written only after the splash image is saved,
			                // so a failed save is retried on the next loadInfo.
			                if (!TextUtils.isEmpty(jsonInfo)
			                        && !jsonInfo.equals(PreferenceUtil.getStringPref(
			                                ShopApp.instance, "pref_key_splash_info_new", ""))) {
			                    new LoadImageThread(jsonInfo).start();
			                }
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					} catch (ExecutionException e) {
						e.printStackTrace();
					}
				}
			});
        }
        
    	/**
    	 * Checks only that the file exists; onCreate combines it with isSplashValid.
    	 */
    	public static boolean hasSplashImage() {
            File file = new File(FileUtil.getRootDir(), FILENAME);
            return file.exists();
        }

        public static File getSplashImageFile() {
            return new File(FileUtil.getRootDir(), FILENAME);
        }
        
    	public static boolean isSkipHide(){
    		// Hidden is the default when no info is stored.
    		boolean isHide = true;
    		String json = PreferenceUtil.getStringPref(ShopApp.instance,
                    "pref_key_splash_info_new", "");
    		if (TextUtils.isEmpty(json)) {
    			isHide = true;
    		} else {
    			SplashInfo info = JSONUtil.parse(json, SplashInfo.class);
    			isHide = info.skip_hide;
    		}
    		return isHide ;
    	}
    	
        public static boolean hasSkipImage() {
            File file = new File(FileUtil.getRootDir(), FILESKIP);
            return file.exists();
        }

        public static File getSkipImageFile() {
            return new File(FileUtil.getRootDir(), FILESKIP);
        }
        
        private static class LoadImageThread extends Thread {
            private String mJson;
            private String mImageUrl;
            private String mSkipBtn;

            /**
             * Parses once; unparseable JSON gives empty URLs, so no splash is saved and any
             * existing skip file is deleted.
             */
            public LoadImageThread(String json) {
                mJson = json;
                SplashInfo info = JSONUtil.parse(json, SplashInfo.class);
                mImageUrl = info == null ? "" : info.url;
                mSkipBtn = info == null ? "" : info.skip_url;
            }

            @Override
            public void run() {
                // Metadata is stored only after the splash file is written, so a later
                // hasSplashImage and a valid stored time window go together; the skip image is
                // handled regardless.
                boolean saved = loadJPGImg(mImageUrl, SplashUtil.FILENAME);
                if (saved) {
                    // 成功加载广告后存储广告信息
                    PreferenceUtil.setStringPref(ShopApp.instance, "pref_key_splash_info_new",
                            mJson);
                }
                loadPNGImg(mSkipBtn, SplashUtil.FILESKIP);
            }

            private boolean loadJPGImg(String imageUrl, String fileName) {
                boolean saved = false;
                if (!TextUtils.isEmpty(imageUrl)) {
                    Bitmap newImg = null;
                    try {
                        newImg = PicUtil.getInstance().load(imageUrl).get();
                    } catch (Exception ex) {
                        // do nothing here
                    }
                    // Saving requires mounted external storage; otherwise the method returns false
                    // and the metadata is not stored.
                    if (newImg != null && Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        File temp = new File(FileUtil.getRootDir(), fileName);
                        try (OutputStream os = new FileOutputStream(temp)) {
                            // saved reflects compress's own result; the stream is closed by
                            // try-with-resources even if compress throws.
                            saved = newImg.compress(Bitmap.CompressFormat.JPEG, 100, os);
                            newImg.recycle();
                        } catch (Exception ex) {
                            // do nothing here
                        }
                    }
                }
                return saved;
            }

            private boolean loadPNGImg(String imageUrl, String fileName) {
                boolean saved = false;
                // An empty skip URL deletes any existing skip file, so setImageSrcForSkip falls
                // back to the bundled button image.
                if (TextUtils.isEmpty(imageUrl)) {
                    if (SplashUtil.hasSkipImage()) {
                    	try {
                    	    (new File(FileUtil.getRootDir(), fileName)).delete();
                    	} catch (Exception e) {
                    	}
                    }
                } else {
                    Bitmap newImg = null;
                    try {
                        newImg = PicUtil.getInstance().load(imageUrl).get();
                    } catch (Exception ex) {
                        // do nothing here
                    }
                    if (newImg != null && Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        File temp = new File(FileUtil.getRootDir(), fileName);
                        try (OutputStream os = new FileOutputStream(temp)) {
                            // Unlike loadJPGImg, compress's result is ignored; saved becomes true
                            // once no exception is thrown.
                            newImg.compress(Bitmap.CompressFormat.PNG, 100, os);
                            newImg.recycle();
                            saved = true;
                        } catch (Exception ex) {
                            // do nothing here
                        }
                    }
                }
                return saved;
            }
        } 	
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears requests posted through the queue manager with this activity passed as the first
        // argument, so the getSplashInfo callbacks do not arrive after destruction.
        RequestQueueManager.getInstance().clearRequest(this);
    }
    
    @Override
    protected Dialog onCreateDialog(int id) {
        // Reached through showDialog(DIALOG_EULA) in onCreate; other ids go to the default
        // handling.
        if (id == DIALOG_EULA) {
            CommonAlertDialog dialog = new CommonAlertDialog(MainTabActivity.this);
            dialog.setTitle(R.string.eula_title);
            View view = LayoutInflater.from(MainTabActivity.this).inflate(
                    R.layout.eula_content, null);
            mNomoreEulaCheckBox = view.findViewById(R.id.checkView);
            mNomoreEulaCheckBox.setSelected(true);
            mNomoreEulaCheckBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mNomoreEulaCheckBox != null) {
                        mNomoreEulaCheckBox.setSelected(!mNomoreEulaCheckBox.isSelected());
                    }
                }
            });
            dialog.setView(view);

            dialog.setPositiveButton(R.string.agree, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The preference is written only when the box is still selected; agreeing
                    // without it shows the dialog again next launch.
                    if (mNomoreEulaCheckBox != null && mNomoreEulaCheckBox.isSelected()) {
                        PreferenceUtil.setBooleanPref(ShopApp.instance,
                                "pref_nomore_eula", true);
                    }
                    goon(null);
                }
            }, true);
            dialog.setNegativeButton(R.string.cancel, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Declining ends the whole process, not just this activity.
                    System.exit(0);
                }
            });
            dialog.show();

            // Set after show(); cancelling the dialog, e.g. with Back, also exits the process.
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    System.exit(0);
                }
            });
            return dialog;
        }
        return super.onCreateDialog(id);
    }
}
