package com.xiaomi.shop2.closeset;

import android.accounts.Account;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.xiaomi.shop.R;
import com.xiaomi.shop2.Listener.OnBackPressedListener;
import com.xiaomi.shop2.ShopApp;
import com.xiaomi.shop2.account.lib.LoginManager;
import com.xiaomi.shop2.activity.BaseActivity;
import com.xiaomi.shop2.fragment.BaseFragment;
import com.xiaomi.shop2.fragment.BasePluginFragment;
import com.xiaomi.shop2.io.http.HostManager;
import com.xiaomi.shop2.io.http.RequestQueueManager;
import com.xiaomi.shop2.io.http.ShopApiError;
import com.xiaomi.shop2.sns.QZone;
import com.xiaomi.shop2.sns.SendToWX;
import com.xiaomi.shop2.sns.ShareProgressDialog;
import com.xiaomi.shop2.sns.Sns;
import com.xiaomi.shop2.wb.Weibo;
import com.xiaomi.shop2.util.AndroidUtil;
import com.xiaomi.shop2.util.Device;
import com.xiaomi.shop2.util.DeviceUtil;
import com.xiaomi.shop2.util.FileUtil;
import com.xiaomi.shop2.util.GlobalWebManager;
import com.xiaomi.shop2.util.Log;
import com.xiaomi.shop2.util.NetworkUtil;
import com.xiaomi.shop2.util.PicUtil;
import com.xiaomi.shop2.util.PreferenceUtil;
import com.xiaomi.shop2.util.ToastUtil;
import com.xiaomi.shop2.widget.CommonAlertDialog;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebFragment extends BaseFragment implements BaseFragment.LoginNoticeWebCallback, OnBackPressedListener {
    @Override
    protected View createContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.web_fragment_for_5, null);
        mWebView = (WebView) layout.findViewById(R.id.browser);
        mProgressBar = (ProgressBar) layout.findViewById(R.id.progressbar);
        initWebViewSettings();
        return layout;
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
        setOnLoginNoticeWebCallback(this);
        final Bundle bundle = getArguments();
        if (bundle != null) {
            mUrl = bundle.getString(EXTRA_URL);
        }

        mStatPath = getStatPath();

        ((BaseActivity) getActivity()).onBackPressedListener = this;
        setupAccount();
        
        mPageUrl = mUrl;
        mWebView.loadUrl(mUrl);
    }
    
    @Override
    public void reload(int type) {
        mWebView.reload();
    }
    
    @Override
    public boolean onBackPressed() {
        return handleBackPressed();
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        setOnLoginNoticeWebCallback(null);
        ((BaseActivity) getActivity()).onBackPressedListener = null;
    }
    
    @Override
    public void noticeWebView(final int isLogin) {
        final String jsMethodName = PreferenceUtil.getStringPref(getActivity(), "web_login_callback", "");
        final int newLoginStatus = isLogin == 0 ? 1 : 0;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(jsMethodName)) {
                    callMJS(jsMethodName, newLoginStatus, "");
                    mWebView.loadUrl(String.format(CALL_BACK_FORMAT, jsMethodName, isLogin));
                }
            }
        });
    }
    
    private class WebEvent {
        public static final String EVENT_LOGIN = "login";
        public static final String EVENT_IS_WIFI = "iswifi";
        public static final String EVENT_NEW_WEB = "opennew";
        public static final String EVENT_NEW_BROWSER = "open_browser";
        public static final String EVENT_FCODE = "fcode";
        public static final String EVENT_ORDERLIST = "orderlist";
        public static final String EVENT_PRODUCT = "product";
        public static final String EVENT_SHOPPING = "shopping";
        public static final String EVENT_WEIBO = "weibo";
        public static final String EVENT_SEND_WX = "sendwx";
        public static final String EVENT_SEND_WX_TIMELINE = "send_wxtimeline";
        public static final String EVENT_SEND_QZONE = "send_qzone";
        public static final String EVENT_CLOSE = "close";
        public static final String EVENT_SHOW_TITLE_BAR = "showtitlebar";
        public static final String EVENT_HIDE_TITLE_BAR = "hidetitlebar";
        public static final String EVENT_GO_COUPON = "gocoupon";
        public static final String EVENT_CLEAR_WEB_CACHE = "clear_web_cache";
        public static final String EVENT_LOGIN_CALLBACK = "login_callback";
        public static final String EVENT_SHOW_PLUGIN = "show_plugin";
        public static final String EVENT_GO_HOME = "gohome";
        public static final String EVENT_CALL_TEL = "callTel";
        public static final String EVENT_ADD_CART = "addCart";
        public static final String EVENT_GET_DEVICEID = "get_deviceid";
        public static final String EVENT_GET_HASH_DEVICEID = "get_hash_deviceid";
        public static final String EVENT_GET_PHONES = "getPhones";

        @JavascriptInterface
        public void logHTML(String msg) {
        }

        @JavascriptInterface
        public boolean trigger(String com, String arg) {
            return isValidHost(mPageUrl) && handleEvent(com, arg);
        }

        @JavascriptInterface
        public String triggerString(String com, String arg) {
            return isValidHost(mPageUrl) ? handleReturnStringEvent(com, arg) : null;
        }

        /**
         * The bridge answers only pages on the web pages' host whitelist.
         */
        private boolean isValidHost(String url) {
            String host = url == null ? null : Uri.parse(url).getHost();
            if (host != null) {
                for (String validHost : GlobalWebManager.getValidHost()) {
                    if (host.endsWith(validHost)) {
                        return true;
                    }
                }
            }
            return false;
        }

        private String handleReturnStringEvent(String com, String arg) {
            String ret = null;

            if (EVENT_GET_HASH_DEVICEID.equals(com)) {
                ret = getHashDeviceId();
            } else if (EVENT_GET_DEVICEID.equals(com)) {
                ret = getDeviceId();
            } else if (EVENT_GET_PHONES.equals(com)) {
                ret = getPhoneNumb();
            }

            return ret;
        }

        private boolean handleEvent(String com, String arg) {
            boolean ret = true;

            if (EVENT_LOGIN.equals(com)) {
                ret = doLogin();
                return ret;
            } else if (EVENT_SHOPPING.equals(com)) {
                doViewShopping();
            } else if (EVENT_PRODUCT.equals(com)) {
                doViewProduct(arg);
            } else if (EVENT_NEW_WEB.equals(com)) {
                doNewWeb(arg);
            } else if (EVENT_NEW_BROWSER.equals(com)) {
            	  Uri contentUrl = Uri.parse(arg);
                  Intent intent = new Intent(Intent.ACTION_VIEW, contentUrl);
                  List<ResolveInfo> list = getActivity().getPackageManager().queryIntentActivities(intent,PackageManager.MATCH_DEFAULT_ONLY);
                  if(list.size()>0){
                	  startActivity(intent);
                	  callMJS(com, 0, "");
                  }else{
                	  callMJS(com, 2, "");
                	  ret = false;
                  }
                  return ret;
            } else if (EVENT_FCODE.equals(com)) {
                doFcode(arg);
            } else if (EVENT_ORDERLIST.equals(com)) {
                doGoOrderList();
            } else if (EVENT_IS_WIFI.equals(com)) {
            	callMJS(com, 0, "");
                ret = isWIFI();
                return ret;
            } else if (EVENT_WEIBO.equals(com)) {
                ret = doWeibo(arg);
                return ret;
            } else if (EVENT_SHOW_TITLE_BAR.equals(com)) {
                showTitleBar(arg);
            } else if (EVENT_HIDE_TITLE_BAR.equals(com)) {
                hideTitleBar();
            } else if (EVENT_GO_COUPON.equals(com)) {
                gotoMyCoupon();
            } else if (EVENT_SEND_WX.equals(com)) {
                ret = sendWX(arg);
                return ret;
            } else if (EVENT_SEND_WX_TIMELINE.equals(com)) {
            	ret = sendWXtimeline(arg);
            	return ret;
            } else if (EVENT_SEND_QZONE.equals(com)) {
            	ret = sendQZone(arg);
            	return ret;
            } else if (EVENT_CLOSE.equals(com)) {
            	callMJS(com, 0, "");
            	ret = close();
            	return ret;
            } else if(EVENT_CLEAR_WEB_CACHE.equals(com)) {
                AndroidUtil.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        clearCache();
                    }
                });
            } else if (EVENT_LOGIN_CALLBACK.equals(com)) {
                ret = doLoginCallback(arg);
                return ret;
            } else if (EVENT_SHOW_PLUGIN.equals(com)) {
                ret = showPlugin(arg);
                return ret;
            } else if (EVENT_GO_HOME.equals(com)) {
                goHome();
            } else if (EVENT_CALL_TEL.equals(com)) {
                callTel(arg);
            } else if (EVENT_ADD_CART.equals(com)) {
                ret = addCart(arg);
                return ret;
            } else {
                ret = false;
                callMJS(com, 1, "");
                return ret;
            }

            callMJS(com, 0, "");
            return ret;
        }

        private boolean addCart(String arg) {
            JSONObject jsonParams;
            try {
                jsonParams = new JSONObject(arg);
            } catch (JSONException e) {
                callMJS(EVENT_ADD_CART, 2, "");
                return false;
            }

            final String jsMethod = jsonParams.optString("js_method");

            HashMap<String, String> vParams = new HashMap<String, String>();

            vParams.put("product_id", jsonParams.optString("product_id"));
            vParams.put("consumption", "" + jsonParams.optString("consumption"));
            vParams.put("app_others", DeviceUtil.getDToken());

            RequestQueueManager.getInstance().postApiRequest(
                    this,
                    HostManager.FORMAL_DOMAIN_APP_SHOPAPI + "shopping/addCart",
                    vParams,
                    HashMap.class,
                    false,
                    new Response.Listener<HashMap<String, Object>>() {

                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onSuccess(HashMap<String, Object> response, boolean isResponseFromCache) {
                            if (getActivity() == null) {
                                return;
                            }
                            callMJS(EVENT_ADD_CART, 0, "");
                            if (!TextUtils.isEmpty(jsMethod)) {
                                mWebView.loadUrl(String.format(CALL_BACK_FORMAT_STRING, jsMethod, 1, "''"));
                            }
                            if (response != null && response.get("count") != null) {
                                int count = (Integer) response.get("count");
                                if (count != -1 && count != ShopApp.sShoppingCount) {
                                    ((BaseActivity) getActivity()).updateShoppingCount(count);
                                }
                                
                            } else {
                                ((BaseActivity) getActivity()).updateShoppingCount();
                            }
                        }
                        @Override
                        public void onError(VolleyError error) {
                            if (getActivity() == null) {
                                return;
                            }
                            if (!TextUtils.isEmpty(jsMethod)) {
                                if (error instanceof ShopApiError && ((ShopApiError) error).getApiBaseResult() != null) {
                                    String desc = ((ShopApiError) error).getApiBaseResult().mDescription;
                                    callMJS(EVENT_ADD_CART, 2, desc);
                                    mWebView.loadUrl(String.format(CALL_BACK_FORMAT_STRING, jsMethod, 0, JSONObject.quote(desc)));
                                } else {
                                    callMJS(EVENT_ADD_CART, 2, "");
                                    mWebView.loadUrl(String.format(CALL_BACK_FORMAT_STRING, jsMethod, 0, "''"));
                                }
                            } else {
                                callMJS(EVENT_ADD_CART, 2, "");
                            }
                        }

                        @Override
                        public void onFinish() {
                        }
                    });
            return true;
        }

        private void callTel(String phone) {
            Uri uri = Uri.parse("tel:" + phone);
            Intent intent = new Intent(Intent.ACTION_DIAL, uri);
            if (AndroidUtil.isIntentAvailable(intent)) {
                startActivity(intent);
            } else {
                Activity activity = getActivity();
                if (activity != null && isAdded()){
                    ToastUtil.show(activity.getText(R.string.not_support_dial));
                }
            }
        }

        private void goHome() {
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("go2HomeFragment", true);
            intent.setAction("com.xiaomi.shop2.mainActivity");
            getActivity().startActivity(intent);
        }

        private boolean doLoginCallback(String callback) {
            PreferenceUtil.setStringPref(getActivity(), "web_login_callback", callback);
            if (LoginManager.getInstance().hasLogin()) {
                noticeWebView(1);
            } else {
                gotoAccount();
            }
            return true;
        }

        private String getHashDeviceId() {
            String deviceId = null;
            if (!TextUtils.isEmpty(Device.IMEI)) {
                try {
                    final String className = "com.xiaomi.accountsdk.utils.CloudCoder";
                    final String methodName = "hashDeviceInfo";
                    Class<?> clazz = Class.forName(className);
                    @SuppressWarnings("rawtypes")
                    Class[] paramTypes = new Class[] {String.class};
                    @SuppressWarnings("unchecked")
                    Method hashDeviceInfo = clazz.getMethod(methodName, paramTypes);
                    Object[] params = new Object[] {Device.IMEI};
                    // static method, so no receiver instance
                    deviceId = (String) hashDeviceInfo.invoke(null, params);
                } catch (Exception e) {
                    Log.d(TAG, "call CloudCoder.hashDeviceInfo failed.", e);
                }
            }

            return deviceId;
        }

        private String getDeviceId() {
            return Device.IMEI;
        }

        private String getPhoneNumb() {
            JSONObject jObj = new JSONObject();
            try {
                JSONArray phoneJson = new JSONArray();
                TelephonyManager tm = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
                String phoneId = tm.getLine1Number();
                if (!TextUtils.isEmpty(phoneId)) {
                    phoneJson.put(phoneId);
                }
                jObj.put("phones", phoneJson);
            } catch (JSONException e) {
            }

            return jObj.toString();
        }

        private boolean close() {
        	getActivity().finish();
			return true;
		}
        
        private boolean sendQZone(String arg) {
        	JSONObject jo;
            try {
                jo = new JSONObject(arg);
            } catch (JSONException e) {
            	callMJS(EVENT_SEND_QZONE, 2, "");
                return false;
            }
            
            String imageUrl;
            String title;
            String desc;
            String targetUrl;
            
            String type = jo.optString("type");
            if(TextUtils.equals(type, "image")) {
            	callMJS(EVENT_SEND_QZONE, 0, "");
            	return true;
            } else if (TextUtils.equals(type, "img_text")) {
            	imageUrl = jo.optString("image");
        		title = jo.optString("title");
        		desc = jo.optString("desc");
        		targetUrl = jo.optString("target_url");
        		
        		ArrayList<String> images = new ArrayList<String>();
        		images.add(imageUrl);
        		QZone qz = new QZone(getActivity());
        		qz.sendToQZone(ShopApp.getInstanceQQAPI(),title,desc,targetUrl,images);
            	callMJS(EVENT_SEND_QZONE, 0, "");
            	return true;
            } else {
            	callMJS(EVENT_SEND_QZONE, 2, "");
            	return false;
            }
		}
        
        private boolean sendWXtimeline(String arg) {
        	JSONObject jo;

        	if (!ShopApp.getInstanceWXAPI().isWXAppInstalled()) {
                ToastUtil.show(getActivity().getString(com.xiaomi.shop2.R.string.toast_wx_uninstall));
                callMJS(EVENT_SEND_WX_TIMELINE, 2, "");
                return false;
            } else if(ShopApp.getInstanceWXAPI().getWXAppSupportAPI() < com.tencent.mm.opensdk.constants.Build.TIMELINE_SUPPORTED_SDK_INT) {
            	ToastUtil.show(getActivity().getString(com.xiaomi.shop2.R.string.toast_wxtimeline_uninstall));
            	callMJS(EVENT_SEND_WX_TIMELINE, 2, "");
                return false;
            }
        	
            
        	try {
				jo = new JSONObject(arg);
			} catch (JSONException e) {
				callMJS(EVENT_SEND_WX_TIMELINE, 2, "");
				return false;
			}
        	
        	String type = jo.optString("type");
        	final SendToWX stw = new SendToWX(getActivity());
			
			if (TextUtils.equals(type, "text")) {
				String desc = jo.optString("desc");
				stw.sendTextToWX(desc, true);
			} else if (TextUtils.equals(type, "img")) {
				final String decodeImageUrl = URLDecoder.decode(jo.optString("image"));
				Bitmap bm;
                try {
                    bm = PicUtil.getInstance().load(decodeImageUrl).get();
                } catch (IOException e) {
                    callMJS(EVENT_SEND_WX_TIMELINE, 2, "");
                    return false;
                }
				stw.sendImageToWX(bm, true);
			} else if (TextUtils.equals(type, "web")) {
				final String title = jo.optString("title");
				final String desc = jo.optString("desc");
				final String weburl = jo.optString("web_url");
				final String decodeWeburl = URLDecoder.decode(weburl);
				final String decodeImageUrl = URLDecoder.decode(jo.optString("image"));
				if (!TextUtils.isEmpty(decodeImageUrl)) {
					AndroidUtil.runOnUIThread(new Runnable() {
						@Override
						public void run() {
							stw.loadShareImage("wx_webpage",
									decodeImageUrl, decodeWeburl, title, desc,
									true, setProgressDialog(stw));
						}
					});
				} else {
					stw.sendWebToWX(null, decodeWeburl, title, desc, true);
				}
			} else {
	            callMJS(EVENT_SEND_WX_TIMELINE, 2, "");
	            return false;
			}

            callMJS(EVENT_SEND_WX_TIMELINE, 0, "");
			return true;
		}

		private boolean sendWX(String arg) {
			 JSONObject jo;
			if (!ShopApp.getInstanceWXAPI().isWXAppInstalled()) {
				ToastUtil.show(getActivity().getString(com.xiaomi.shop2.R.string.toast_wx_uninstall));
				callMJS(EVENT_SEND_WX, 2, "");
                return false;
            } else {
            	try {
					jo = new JSONObject(arg);
				} catch (JSONException e) {
					callMJS(EVENT_SEND_WX, 2, "");
					return false;
				}
			}

			String type = jo.optString("type");
			final SendToWX stw = new SendToWX(getActivity());

			if (TextUtils.equals(type, "text")) {
				String desc = jo.optString("desc");
				stw.sendTextToWX(desc, false);
			} else if (TextUtils.equals(type, "img")) {
				final String decodeImageUrl = URLDecoder.decode(jo.optString("image"));
				Bitmap bm;
                try {
                    bm = PicUtil.getInstance().load(decodeImageUrl).get();
                } catch (IOException e) {
                    callMJS(EVENT_SEND_WX, 2, "");
                    return false;
                }
				stw.sendImageToWX(bm, false);
			} else if (TextUtils.equals(type, "web")) {
				final String title = jo.optString("title");
				final String desc = jo.optString("desc");
				final String decodeWeburl = URLDecoder.decode(jo.optString("web_url"));
				final String decodeImageUrl = URLDecoder.decode(jo.optString("image"));
				if (!TextUtils.isEmpty(decodeImageUrl)) {
					AndroidUtil.runOnUIThread(new Runnable() {
						@Override
						public void run() {
							stw.loadShareImage(
									"wx_webpage", 
									decodeImageUrl, 
									decodeWeburl, 
									title, 
									desc, 
									false, 
									setProgressDialog(stw));
						}
					});
				} else {
					stw.sendWebToWX(null, decodeWeburl, title, desc, false);
				}
			} else {
	            callMJS(EVENT_SEND_WX, 2, "");
	            return false;
			}

            callMJS(EVENT_SEND_WX, 0, "");
			return true;
		}

        private void gotoMyCoupon() {
            if (LoginManager.getInstance().hasLogin()) {
                Bundle bundle = new Bundle();
                bundle.putString("pluginPrevious", mStatPath);
                BasePluginFragment.Fasade.startNewPluginActivity(getActivity(),
                        "107", bundle, "com.xiaomi.shop2.plugin.mishopcoupon.CouponFragment");
            } else {
                gotoAccount();
            }
        }

        private void hideTitleBar() {
            AndroidUtil.runOnUIThread(new Runnable(){
                @Override
                public void run() {
                    mTitleBar.setVisibility(View.GONE);
                }
            });
        }

        private void showTitleBar(final String arg) {
            AndroidUtil.runOnUIThread(new Runnable(){
                
                @Override
                public void run() {
                    mTitleBar.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(arg)) {
                        mTitle.setText(arg);
                    }
                }
                
            });
        }

        private boolean doWeibo(String arg) {
            final Weibo weibo = new Weibo(getActivity());
            if (!weibo.mWeiboShareAPI.isWbAppInstall()) {
                callMJS(EVENT_WEIBO, 2, "");
                return false;
            } else {
                try {
                    JSONObject jo = new JSONObject(arg);
                    String text = jo.optString("text");
                    final String decodeText = URLDecoder.decode(text);
                    String imageUrl = jo.optString("image");
                    final String decodeImageUrl = URLDecoder.decode(imageUrl);

                    if (TextUtils.isEmpty(decodeImageUrl)) {
                        weibo.sendWithRemoteImage(null, decodeText, null);
                    } else {
                        AndroidUtil.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                    weibo.sendWithRemoteImage(
                                            decodeImageUrl, 
                                            decodeText,
                                            setProgressDialog(weibo));
                            }
                        });
                    }

                    callMJS(EVENT_WEIBO, 0, "");
                } catch (JSONException e) {
                    callMJS(EVENT_WEIBO, 2, "");
                    return false;
                }
            }
            return true;
        }

        private boolean isWIFI() {
            return NetworkUtil.isWifiConnected(getActivity());
        }

        private void doGoOrderList() {
            if (LoginManager.getInstance().hasLogin()) {
                Bundle bundle = new Bundle();
                bundle.putString("action", "com.xiaomi.shop.my_order_list");
                bundle.putString("type", "2");
                bundle.putString("pluginPrevious", mStatPath);
                BasePluginFragment.Fasade.startPluginOrder(getActivity(), bundle);
            } else {
                gotoAccount();
            }
        }

        private void doFcode(String arg) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("fcode", true);
            bundle.putString("pluginPrevious", mStatPath);
            BasePluginFragment.Fasade.startPluginGoodsDetail(getActivity(), bundle);
            
        }

        private void doNewWeb(String arg) {
            Uri contentUrl = Uri.parse(arg);
            Intent intent = new Intent(Intent.ACTION_VIEW, contentUrl);
            if (AndroidUtil.isIntentAvailable(intent)) {
                startActivity(intent);
            }
        }

        private void doViewShopping() {
            Bundle bundle = new Bundle();
            bundle.putString("pluginPrevious", mStatPath);
            BasePluginFragment.Fasade.startPluginCart(getActivity(), bundle);
        }

        private boolean doLogin() {
            if (!LoginManager.getInstance().hasLogin()) {
                gotoAccount();
                return true;
            }
            return false;
        }

        private void doViewProduct(String arg) {
            Bundle bundle = new Bundle();
            bundle.putString("commodityId", arg);
            bundle.putString("pluginPrevious", mStatPath);
            BasePluginFragment.Fasade.startPluginGoodsDetail(getActivity(), bundle);
        }

        private boolean showPlugin(String arg) {
            try {
                JSONObject jo = new JSONObject(arg);
                Bundle bundle = new Bundle();
                bundle.putString("pluginPrevious", mStatPath);
                BasePluginFragment.startNewPlugin(getActivity(), jo, bundle);
            } catch (JSONException e) {
                callMJS(EVENT_SHOW_PLUGIN, 2, "");
                return false;
            }
            callMJS(EVENT_SHOW_PLUGIN, 0, "");
            return true;
        }
    }

    private class ShopWebChromeClient extends WebChromeClient {
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {  
            mUploadMessage = uploadMsg;  
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);  
            i.addCategory(Intent.CATEGORY_OPENABLE);  
            i.setType("*/*");  
            
            if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
            	startActivityForResult(Intent.createChooser(i, getString(R.string.web_choose_file)), FILECHOOSER_RESULTCODE);
            }else{
            	Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            	File out = new File(FileUtil.getImageDir(), FILENAME);
            	mCameraResultPath = out.getAbsolutePath();
            	Uri uri = Uri.fromFile(out);
            	cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            	Intent chooserIntent = createChooserIntent(cameraIntent);
            	chooserIntent.putExtra(Intent.EXTRA_INTENT, i);
            	startActivityForResult(chooserIntent, FILECHOOSER_RESULTCODE);
            }
        }

		private Intent createChooserIntent(Intent... intents) {
			Intent chooser = new Intent(Intent.ACTION_CHOOSER);
			chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents);
			chooser.putExtra(Intent.EXTRA_TITLE, getString(R.string.web_choose_file));
			return chooser;
		}
        public void openFileChooser(ValueCallback<Uri> uploadMsg) {  
            openFileChooser(uploadMsg, "");  
        }  
   
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {  
            openFileChooser(uploadMsg, acceptType);  
        }  
        
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (mProgressBar != null) {
                if (newProgress == 100) {
                    mProgressBar.setVisibility(View.GONE);
                } else {
                    mProgressBar.setVisibility(View.VISIBLE);
                    mProgressBar.setProgress(newProgress);
                }
            }
        };
        
        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            if (getActivity() != null) {
                CommonAlertDialog dlg = new CommonAlertDialog(getActivity());
                String title = view.getTitle();
                if (!TextUtils.isEmpty(title)) {
                    dlg.setTitle(title);
                }
                dlg.setMessage(message);
                dlg.setNeutralButton(android.R.string.ok, new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        result.confirm();
                    }
                });
                dlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        result.cancel();
                    }
                });
                if (!getActivity().isFinishing()) {
                    dlg.show();
                }
            }
            return true;
        }
        
        @Override
        public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
            boolean ret = true;
            if (getActivity() == null) {
                ret = super.onJsAlert(view, url, message, result);
            } else {
                CommonAlertDialog dlg = new CommonAlertDialog(getActivity());
                String title = view.getTitle();
                if (!TextUtils.isEmpty(title)) {
                    dlg.setTitle(title);
                }
                dlg.setMessage(message);
                dlg.setPositiveButton(android.R.string.ok, new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        result.confirm();
                    }
                }, true);
                dlg.setNegativeButton(R.string.cancel, new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        result.cancel();
                    }
                });
                dlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        result.cancel();                
                    }
                });
                if (!getActivity().isFinishing()) {
                    dlg.show();
                }
            }
            return ret;
        }
        
        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            boolean ret = true;
            if (getActivity() == null) {
                ret = super.onJsPrompt(view, url, message, defaultValue, result);
            } else {
                result.cancel();
            }
            return ret;
        }
    }
    
    private class ShopWebViewClient extends WebViewClient {
        private boolean mReceivedError;
        
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            mReceivedError = true;
        }
        
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            mPageUrl = url;
        };
        
        @Override
        public void onPageFinished(WebView view, String url) {
        }
    }
    
    private ProgressDialog setProgressDialog(Sns sns) {
        ShareProgressDialog share_dialog = new ShareProgressDialog(getActivity(), sns);
        share_dialog.setCanceledOnTouchOutside(false);
        share_dialog.setMessage(getActivity().getString(R.string.share_progress_title));
        return share_dialog;
    }
    
    public void callMJS(final String method, final int resultCode, final String resultMsg) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mWebView.loadUrl(String.format(M_CALL_BACK_NAME, "'" + method + "'",
						JSONObject.quote(creatMCallbackData(resultCode, resultMsg))));
            }
        });
    }
    
    public String creatMCallbackData(int code,String desc){
    	JSONObject json = null;
    	String data = "";
    	try {
			json = new JSONObject();
			json.put("code", code);
			json.put("data", desc);
			data = json.toString();
		} catch (Exception e) {
		}
    	return data;
    }
    
    private String getStatPath() {
        String statPath = null;
        if (getArguments() != null) {
            String preStatPath = getArguments().getString("pluginPrevious");
            if (!TextUtils.isEmpty(preStatPath)) {
                statPath = preStatPath + "\u0001" + "p6";
            }
        }
        if (statPath == null) {
            statPath = "p6";
        }
        return statPath;
    }

    public void clearHistory(){
    	mWebView.clearHistory();
    }
    
    public void clearCache(){
    	mWebView.clearCache(true);
    }
    
    public boolean handleBackPressed() {
        boolean ret = false;
        if (mWebView.canGoBack()) {
            mWebView.goBack();
            ret = true;
        }
        
        return ret;
    }
    
    protected void initWebViewSettings() {
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        String UA = webSettings.getUserAgentString();
        webSettings.setUserAgentString(UA + " XiaoMi/MiuiBrowser/4.3" + "/Shop/" + Device.SHOP_VERSION_STRING);
        
        configureAppCache(webSettings);
        configureDOMStorage(webSettings);
        
        mWebView.setWebViewClient(new ShopWebViewClient());
        mWebView.setWebChromeClient(new ShopWebChromeClient());
        mWebView.addJavascriptInterface(new WebEvent(), "WE");
        mWebView.requestFocus();
    }
    
    protected void configureAppCache(WebSettings settings) {
        settings.setAppCacheEnabled(true);
        String appCachePath = getActivity().getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath();
        ensureExistence(appCachePath);
        settings.setAppCachePath(appCachePath);
    }
    
    protected void configureDOMStorage(WebSettings settings) {
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        String databasePath = getActivity().getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
        settings.setDatabasePath(databasePath);
    }
    
    private void ensureExistence(String rootPath) {
        File rootFile = new File(rootPath);
        if (!rootFile.exists()) {
            rootFile.mkdirs();
        }
    }
    
    private boolean setupAccount() {
        boolean ret = false;
        if (LoginManager.getInstance().iShopAccountManager != null) {
            if (LoginManager.getInstance().hasLogin()) {
                Account[] account = LoginManager.getInstance().iShopAccountManager.getAccountsByType("com.xiaomi");
                if (account.length != 0) {
                    mCurrentAccount = account[0];
                    ret = true;
                }
            }
        }
        return ret;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        
    	if (requestCode == FILECHOOSER_RESULTCODE) {  
            if (null == mUploadMessage) return;  
            Uri result = intent == null | resultCode != Activity.RESULT_OK ? null  
                    : intent.getData();
            if (result != null && TextUtils.equals(result.getScheme(), "content")) {
            	Cursor cursor = null; 
            	try {
					cursor = getActivity().getContentResolver().query(result, null, null, null, null);
					if (cursor != null) {
						cursor.moveToFirst();
						String picturePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
						if(picturePath != null && !picturePath.isEmpty()){
							File file = new File(picturePath);
							if (file.isFile()) {
								result = Uri.fromFile(file);
							}
						}    
					}
				} catch (Exception e) {
				}finally{
					if(cursor != null){
						cursor.close();
					}
					
				}
            }
            
            try {
				if(result == null && resultCode == Activity.RESULT_OK && !TextUtils.isEmpty(mCameraResultPath)){
					File file = new File(mCameraResultPath);   		
					if (file.isFile()) {
						result = Uri.fromFile(file);
					}
				}
			} catch (Exception e) {
			}
            
            if(result != null){
            	mUploadMessage.onReceiveValue(result); 
            }else{
            	mUploadMessage.onReceiveValue(null);
            }
            
            mUploadMessage = null;  
        }
    }
    
    protected ProgressBar mProgressBar;
    protected String mUrl;
    /** The page the web view shows; the bridge, called on another thread, checks its host. */
    private volatile String mPageUrl;
    protected WebView mWebView;

    private static final String TAG = "WebFragment";
    private static final int FILECHOOSER_RESULTCODE = 1;  
    private static final String FILENAME = "shot.jpg";
    
    private RelativeLayout mProgressContainer;
    
    private String mCameraResultPath;
    private ValueCallback<Uri> mUploadMessage;
    
    public static String EXTRA_URL = "url";
    private Account mCurrentAccount;
    private String mStatPath;
    public final static String M_CALL_BACK_NAME = "javascript:WE.emit && WE.emit(%s,%s);";
    public static final String CALL_BACK_FORMAT = "javascript:%s(%d);";
    public static final String CALL_BACK_FORMAT_STRING = "javascript:%s(%d,%s);";
}
