/*
 * A progress dialog bound to a Weibo object: pressing back sets its isCancelThead flag, then runs
 * the default back handling.
 */
package com.xiaomi.shop.widget;

import android.app.ProgressDialog;
import android.content.Context;

import com.xiaomi.shop.sns.Weibo;

public class ShareWeiboProgressDialog extends ProgressDialog {
    
    private Weibo weibo;
	public ShareWeiboProgressDialog(Context context,Weibo weibo) {
		super(context);
		this.weibo = weibo;
	}
	
	public void onBackPressed() {
		weibo.isCancelThead = true;
		super.onBackPressed();
	}
}
