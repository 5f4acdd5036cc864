/*
 * Shares text, images or web pages to a WeChat chat or Moments through the IWXAPI object from
 * ShopApp. childDo picks the path by type. Text is sent at once. Image and web page shares use the
 * bitmap in the share info or, when it is null and an image URL is given, download it first with
 * loadShareImage. That result comes back as a Message to UIHandler, which calls sendImageToWX or
 * sendWebToWX. The isCancelThead flag from Sns is shared by the 5-second timeout, the dialog's
 * back press and the download worker.
 */
package com.xiaomi.shop2.sns;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.xiaomi.shop2.R;
import com.xiaomi.shop2.ShopApp;
import com.xiaomi.shop2.util.AndroidUtil;
import com.xiaomi.shop2.util.PicUtil;
import com.xiaomi.shop2.util.ToastUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;

public class SendToWX extends Sns {
	public static final String WX_APP_ID = "YOUR_WX_APP_ID";

	private Context mContext;

	private IWXAPI api;

	private UIHandler mHandler;

	public SendToWX(Context c) {
		super(c);
		mHandler = new UIHandler(mContext);
		mContext = c;
		api = ShopApp.getInstanceWXAPI();
		setSnsInterface(this);
	}

	public void sendTextToWX(String text, boolean isTimelineCb) {
		if ((mContext instanceof Activity) && ((Activity) mContext).isFinishing()) {
			return;
		}
		WXTextObject textObj = new WXTextObject();
		textObj.text = text;
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = textObj;
		msg.description = text;
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("text");
		req.message = msg;
		// isTimelineCb picks Moments (WXSceneTimeline) over a one-to-one chat (WXSceneSession);
		// the other send methods use the same rule.
		req.scene = isTimelineCb ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
		api.sendReq(req);
	}

	public void sendImageToWX(Bitmap bitmap, boolean isTimelineCb) {
		// A missing or recycled bitmap can't be encoded, so the user sees a failure toast instead.
		if (bitmap == null || bitmap.isRecycled()) {
			ToastUtil.show(ShopApp.instance.getString(R.string.toast_share_fail));
			return;
		}		
		//初始化一个WXImageObject对象
		WXImageObject imgObj = new WXImageObject(bitmap);
		//初始化一个WXMediaMessage对象
		WXMediaMessage wxmsg = new WXMediaMessage();
		wxmsg.mediaObject = imgObj;
		//如果是发送到朋友圈,缩略图宽高为150;否则按原图的1/4压缩
		if (isTimelineCb) {
			Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 150, 150, true);
			wxmsg.thumbData = bmpToByteArray(thumbBmp, true);				
		} else {
			wxmsg.thumbData = convertToThumb(bitmap,4);					
		}
		//初始化一个sendReq对象,并填充
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("img");
		req.message = wxmsg;
		req.scene = isTimelineCb ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
		//提交该消息给微信
		api.sendReq(req);
	}

	public void sendWebToWX(Bitmap bm, String mUrl, String mTitle, String mText, boolean isTimelineCb) {
		if ((mContext instanceof Activity) && ((Activity) mContext).isFinishing()) {
			return;
		}
		Bitmap bitmap = null;
		if (bm != null) {
			// The thumbnail is cut to 150x150 to keep thumbData small; a null bitmap falls back to
			// the app icon below.
			bitmap = ThumbnailUtils.extractThumbnail(bm, 150, 150);
		}

		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = mUrl;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = mTitle;
		msg.description = mText;
		if (bitmap == null) {
			bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.app_icon);
		}
		msg.thumbData = bmpToByteArray(bitmap, true);
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("webpage");
		req.message = msg;
		req.scene = isTimelineCb ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
		api.sendReq(req);
	}

	/**
	 * 
		  bmp:要压缩的图片
		  needRecycle:是否回收
	 */
	public byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
		// Encodes as JPEG at quality 90 into memory. With needRecycle set the bitmap is unusable
		// afterwards, so callers pass only bitmaps they create here.
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.JPEG, 90, output);
		if (needRecycle) {
			bmp.recycle();
		}
		byte[] result = output.toByteArray();
		try {
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public byte[] convertToThumb(Bitmap orBitmap,int i) {
		int width = orBitmap.getWidth();
		int height = orBitmap.getHeight();
		// Shrinks each side by the divisor i, e.g. 1080x1920 with i of 4 gives a 270x480
		// thumbnail; i must not be zero.
		Bitmap bitmap = ThumbnailUtils.extractThumbnail(orBitmap,width/i, height/i);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG,100, baos);
		int options = 100;
		// Integer division ends the loop at 32 whole kilobytes or less: 33,791 bytes gives 32 and
		// stops, while 33,792 gives 33 and recompresses with quality lowered by 10.
		while(baos.toByteArray().length/1024>32) {	//循环判断如果压缩后图片是否大于32kb,大于继续压缩		
			baos.reset();//重置baos即清空baos
			//第一个参数 ：图片格式 ，第二个参数： 图片质量，100为最高，0为最差  ，第三个参数：保存压缩后的数据的流
			bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
			options -= 10;	//每次都减少10			
		} 
		byte[] result = baos.toByteArray();
		if(baos!=null) {
			try {
				baos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if(bitmap!=null&&!bitmap.isRecycled())bitmap.recycle();
		return result;
	}

	private static String buildTransaction(String type){
		// Prefixes the type to the current time in milliseconds, e.g. img followed by the millis,
		// giving each request a time-based transaction tag.
		return (type==null) ? ""+System.currentTimeMillis():type + System.currentTimeMillis() ;
	}

	@Override
	public void childDo(String type, SnsShareInfo info) {
		// Without WeChat installed nothing is sent; only a toast explains why.
		if(api.isWXAppInstalled()){
			final SnsShareInfo wxInfo = info;
			if(TextUtils.equals(type, WX_TYPE_IMAGE)){//图片
				// Downloads only when there is no bitmap but there is a URL; a null bitmap with no
				// URL goes straight to sendImageToWX, which shows the failure toast.
				if(wxInfo.wxBitmap == null && !TextUtils.isEmpty(wxInfo.commonImageUrl)){
					loadShareImage(WX_TYPE_IMAGE, wxInfo.commonImageUrl, null, null, null, wxInfo.wxIsTimeLine, getProgressDialog(this));
				}else{
					sendImageToWX(wxInfo.wxBitmap, wxInfo.wxIsTimeLine);					
				}
			}else if(TextUtils.equals(type, WX_TYPE_TEXT)){//文本
				sendTextToWX(wxInfo.wxDesc, wxInfo.wxIsTimeLine);
			}else if(TextUtils.equals(type, WX_TYPE_WEBPAGE)){//网页
				// For web pages a null bitmap without a URL is fine, since sendWebToWX uses the
				// app icon as the thumbnail.
				if(wxInfo.wxBitmap == null && !TextUtils.isEmpty(wxInfo.commonImageUrl)){
					loadShareImage(WX_TYPE_WEBPAGE, wxInfo.commonImageUrl, wxInfo.commonUrlLink, wxInfo.wxTitle, wxInfo.wxDesc, wxInfo.wxIsTimeLine, getProgressDialog(this));
				}else{
					sendWebToWX(wxInfo.wxBitmap, wxInfo.commonUrlLink, wxInfo.wxTitle, wxInfo.wxDesc, wxInfo.wxIsTimeLine);
				}
			}
		}else {
			ToastUtil.show(mContext.getString(R.string.toast_uninstall_wx));
		}		
	}

	private class UIHandler extends Handler {
		private final WeakReference<Context> mContext;
		public UIHandler(Context mContext) {
			this.mContext = new WeakReference<Context>(mContext);
		}
		@Override
		public void handleMessage(Message msg) {
			// Runs on the Looper of the thread that built the handler; each code maps to its send
			// call, using the loaded bitmap in obj.
			if (msg.what == MESSAGE_SHARED_FAILD) {
				ToastUtil.show(ShopApp.instance.getString(R.string.toast_share_fail));
			} else if (msg.what == MESSAGE_LOAD_SUCCESS_WEBPAGE_IMAGE) {
				SnsShareInfo info = (SnsShareInfo) msg.obj;
				sendWebToWX( info.wxBitmap, info.commonUrlLink, info.wxTitle, info.wxDesc, info.wxIsTimeLine);
			} else if (msg.what == MESSAGE_LOAD_SUCCESS_IMAGE) {
				SnsShareInfo info = (SnsShareInfo) msg.obj;
				sendImageToWX(info.wxBitmap, info.wxIsTimeLine);
			}
		};
	}

	public void loadShareImage(final String wxType, final String imageUrl, final String url, final String title, final String desc, final boolean isTimeLine, final ProgressDialog p){
		// give up on loading after 5 seconds
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// A dialog still showing after 5 seconds means the download is slow: the flag
				// tells the worker to drop its result, and the dialog closes.
				if(p != null && p.isShowing()){
					isCancelThead = true;
					p.dismiss();
				}
			}
		}, 5000);

		AndroidUtil.sStageQueue.postRunnable(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap;
				try {
					bitmap = PicUtil.getInstance().load(imageUrl).get();
					// A cancel from the timeout or the back press wins even if the bitmap arrived;
					// resetting the flag lets the next share start uncancelled.
					if (isCancelThead) {
						isCancelThead = false;
						return;
					}
					if (bitmap == null) {
						mHandler.sendEmptyMessage(MESSAGE_SHARED_FAILD);
						return;
					}
					Message msg = mHandler.obtainMessage();
					// Only the bitmap, link, title, description and timeline choice are carried;
					// the image URL, Weibo text and QZone list stay null because the handler's
					// sends don't read them.
					SnsShareInfo shareInfo = new SnsShareInfo(bitmap,
							url,
							title,
							desc, 
							isTimeLine,
							null,
							null,
							null);

					msg.obj = shareInfo;

					// Any other type leaves what at its default 0, which matches no handler
					// branch, so nothing is sent.
					if(TextUtils.equals(wxType, WX_TYPE_WEBPAGE)){
						msg.what = MESSAGE_LOAD_SUCCESS_WEBPAGE_IMAGE ;
					}else if(TextUtils.equals(wxType, WX_TYPE_IMAGE)){
						msg.what = MESSAGE_LOAD_SUCCESS_IMAGE ;
					}
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					// A failure after a cancel is silent; otherwise the user gets the failure
					// toast.
					if (isCancelThead) {
						isCancelThead = false;
					} else {
						mHandler.sendEmptyMessage(MESSAGE_SHARED_FAILD);
					}
				} finally {
					AndroidUtil.runOnUIThread(new Runnable() {
						@Override
						public void run() {
							if (p != null && mContext != null && p.isShowing()) {
								p.dismiss();
							}
						}
					});
				}
			}
		});

	}
}
