/*
 * Base for each share target. doShare, the SnsInterface entry point, forwards to the subclass's
 * childDo, and subclasses register themselves as mSnslistener so callers reach them through that
 * field. It also holds the handler message codes and the isCancelThead flag used by background
 * loads, and it builds the progress dialog.
 */
package com.xiaomi.shop2.sns;

import android.app.ProgressDialog;
import android.content.Context;

import com.xiaomi.shop2.R;

public abstract class Sns implements SnsInterface {
    public final static String WX_TYPE_IMAGE = "wx_image";  // 微信发送图片
    public final static String WX_TYPE_TEXT = "wx_text";    // 微信发送文字
    public final static String WX_TYPE_WEBPAGE = "wx_webpage";   // 微信发送网页
    public final static String WEIBO_TYPE_IMAGE = "weibo_image";   // 微博发送图片
    public final static String QZONE_TYPE_WEB = "qzone_web";   // qq空间发送web
    
    public final static int MESSAGE_LOAD_SUCCESS_WEBPAGE_IMAGE = 1;
    public final static int MESSAGE_SHARED_FAILD = 2;
    public final static int MESSAGE_LOAD_SUCCESS_IMAGE = 3;
    public final static int MESSAGE_WEIBO_UNINSTALL = 4;
    
    public SnsInterface mSnslistener;   
    private Context mContext;
    public boolean isCancelThead = false;
        
    public Sns(Context c) {
        mContext = c;
    }
    
    public void setSnsInterface(SnsInterface l) {
        mSnslistener = l;
    }
    
    public ProgressDialog getProgressDialog(final Sns sns) {
        ProgressDialog p = new ShareProgressDialog(mContext, sns);
        // The dialog is built but not shown here; touches outside don't close it, and a back press
        // goes through ShareProgressDialog.
        p.setCanceledOnTouchOutside(false);
        p.setMessage(mContext.getString(R.string.share_progress_title));
        return p;
    }

    public abstract void childDo(String type, SnsShareInfo info);

    @Override
    public void doShare(String type, SnsShareInfo info) {
        childDo(type, info);
    }
}
