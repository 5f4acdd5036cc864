/*
 * Shows an app-update prompt pinned to the bottom of the screen, with a list of update-log lines
 * and an optional ad image. The constructor sets the layout, and the overridden setContentView
 * then sizes the window and wires up the list, image and OK button, so those views exist only once
 * construction finishes. updateData fills the log list, stores the download URL and, when the ad
 * has an image URL, loads and sizes the ad image. Pressing OK sends the stored URL to an update
 * service in this app's own package and closes the dialog.
 */
package com.xiaomi.shop2.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.xiaomi.shop.R;
import com.xiaomi.shop2.adapter.ArraysAdapter;
import com.xiaomi.shop2.util.PicUtil;
import com.xiaomi.shop2.util.ScreenInfo;
import com.xiaomi.shop2.utils.AppUpdater1;
import com.xiaomi.view.type.utils.ImageAdapUtil;
import com.xiaomi.shop2.widget.home.HomeThemeItemClick;

import java.util.ArrayList;

public class UpdateDialog extends Dialog{
	private Button mOkBtn;
	private ImageView mAdImage;
	private ListView mListView;
	private Context mContext;
	private UpdateAdapter mListAdapter;
	/**
	 * Download URL stored by updateData; until that is called it is null, and OK then sends a null
	 * extra.
	 */
	private String mURL;
	
	public UpdateDialog(Context context) {
		super(context, R.style.Widget_Dialog);
		mContext = context;
		setContentView(R.layout.layout_update_dialog);
	}
	
	/**
	 * Any layout set through this method gets the bottom, full-width window setup and must contain
	 * the list, ad image and OK button ids, or the lookups below return null and the calls on them
	 * throw.
	 */
	@Override
	public void setContentView(int layoutResId){
		super.setContentView(layoutResId);
		
		WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        Window window = getWindow(); 
        // Copying the current attributes first keeps the dialog style's other window settings, so
        // only width, height and gravity change.
        layoutParams.copyFrom(window.getAttributes());  
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;  
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;  
        layoutParams.gravity = Gravity.BOTTOM;
        window.setAttributes(layoutParams); 
        
        mListView = (ListView) findViewById(android.R.id.list);
        mListAdapter = new UpdateAdapter(getContext());
        mListView.setAdapter(mListAdapter);
        mAdImage = (ImageView) findViewById(R.id.update_dialog_ad_image);
        mOkBtn = (Button) findViewById(R.id.update_dialog_btn_ok);
        mOkBtn.setOnClickListener(new View.OnClickListener() {
		     @Override
		     public void onClick(View v) {
			     Intent i = new Intent();
			     i.putExtra("download_url", mURL);
			     //guard for authority intent hijacking
			     i.setPackage(mContext.getPackageName());
			     i.setAction("com.xiaomi.shop.action.APP_UPDATE");
			     mContext.startService(i);
			     dismiss();
		     }
	    });
	}
	
	/***
	 * @see com.xiaomi.shop2.utils.AppUpdater1.UpdaterInfo
	 */
	public void updateData(final AppUpdater1.UpdaterInfo data){
		mURL = data.update_url;
        ArrayList<String> updateLogs = data.update_log;
	    // Clearing before adding means a repeated call replaces the log list instead of appending
	    // to it.
	    mListAdapter.clear();
	    mListAdapter.addAll(updateLogs);
	   // Without an ad image URL this branch is skipped, so the image's visibility, size and click
	   // listener are left as the layout or an earlier call set them.
	   if(null != data.ad && !TextUtils.isEmpty(data.ad.mImageUrl)){
		  mAdImage.setVisibility(View.VISIBLE);
          PicUtil.getInstance().load(data.ad.mImageUrl)
            .placeholder(com.xiaomi.shop2.R.color.allE)
            .into(mAdImage);
          LinearLayout.LayoutParams adParam = (LinearLayout.LayoutParams) mAdImage.getLayoutParams();
          // The size comes from the screen width and the fixed values 978, 282 and 1080, and
          // overrides any size the layout gave the image.
          ImageAdapUtil.ImageInfo imageInfo = ImageAdapUtil.calculate(
    			ScreenInfo.getInstance().getScreenWidth(),
    			978, 282,
    			1080);
          // The image may have no layout params yet; fresh ones are made so the computed size can
          // still be applied.
          if (adParam == null) {
    		adParam = new LinearLayout.LayoutParams(imageInfo.width, imageInfo.height);
          }
          adParam.width = imageInfo.width;
		  adParam.height = imageInfo.height;
		  mAdImage.setLayoutParams(adParam);
		  // The ad image is clickable only when the ad has an action; the tap hands the whole ad
		  // item to the shared home click handler with the source tag update_dialog.
		  if(null != data.ad.mAction){
			mAdImage.setOnClickListener(new View.OnClickListener() {
			
			   @Override
			   public void onClick(View v) {
				  HomeThemeItemClick.performHomeSectionItemClick(mContext, data.ad, "update_dialog");
			   }
		    });
		  }
	   }
	}
	
	/**
	 * Row adapter for update-log strings: newView inflates a listitem_appupdate_item row and
	 * bindView puts the string into its update_desc text.
	 */
	private static class UpdateAdapter extends ArraysAdapter<String>{
		 public UpdateAdapter(Context context) {
		    super(context);
		 }
		 
		 @Override
		 protected void bindView(View convertView, int position, String data) {
			TextView updatelog = (TextView) convertView.findViewById(R.id.update_desc);
		    updatelog.setText(data);
		 }

		 @Override
		 protected View newView(int position, String data, ViewGroup parent) {
			// Inflating with a null parent means the row root's layout parameters from its XML are
			// not applied.
			return LayoutInflater.from(getContext()).inflate(R.layout.listitem_appupdate_item, null, false);
		 }
	}
}
