/*
 * Binds comment rows: author avatar, name, rating, text, time and site, a grid of attached photos,
 * an optional official reply, reply count and up/down vote buttons. The static publicBindView does
 * all binding and is shared with the comment detail screen, which passes isDetail true and no
 * listener. Vote clicks need a login and then run an UpDownTask in the background, which
 * increments the comment's count on success. Clicks elsewhere on a list row open
 * CommentDetailActivity for that comment with request code 101.
 */
package com.xiaomi.shop.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.xiaomi.shop.R;
import com.xiaomi.shop.ShopApp;
import com.xiaomi.shop.activity.BaseActivity;
import com.xiaomi.shop.activity.CommentDetailActivity;
import com.xiaomi.shop.activity.ImageViewFullActivity;
import com.xiaomi.shop.loader.ImageLoader;
import com.xiaomi.shop.model.CommentItemInfo;
import com.xiaomi.shop.model.Image;
import com.xiaomi.shop.request.HostManager;
import com.xiaomi.shop.request.Request;
import com.xiaomi.shop.util.ToastUtil;
import com.xiaomi.shop.xmsf.account.LoginManager;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class CommentListAdapter extends BaseDataAdapter<CommentItemInfo> {
	/**
	 * Shared by every row of the list: up and down buttons vote, while any other view with this
	 * listener (the row itself) opens the detail screen. It casts mContext to BaseActivity, so the
	 * adapter must be built with a BaseActivity.
	 */
	private View.OnClickListener mClickListener= new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.up || v.getId() == R.id.down) {
				if (!LoginManager.getInstance().hasLogin()) {
					((BaseActivity)mContext).gotoLogin();
				} else {
					new UpDownTask((Button)v).execute();
				}
			} else {
				// publicBindView tags the row with its CommentItemInfo, so the clicked view
				// carries the comment to open; a view without a tag does nothing.
				CommentItemInfo data = (CommentItemInfo)v.getTag();
				if (data != null) {
					Intent intent = new Intent(mContext, CommentDetailActivity.class);
					intent.putExtra("EXTRA_COMMENT_INFO", data);
			    ((BaseActivity)mContext).startActivityForResult(intent, 101);
				}
			}
		}
	};
	public CommentListAdapter(Context context) {
		super(context);
	}

	@Override
	public View newView(Context context, CommentItemInfo data, ViewGroup parent) {
		return LayoutInflater.from(context).inflate(R.layout.comment_item, parent, false);
	}

	@Override
	public void bindView(View view, int position, CommentItemInfo data) {
		// List rows always use this adapter's listener and show the divider and reply count.
		publicBindView(view, data, mClickListener, (BaseActivity)mContext, false);
	}
	/**
	 * Views are found by id in the comment_item layout, so any layout passed in must contain all
	 * of them, including divider and img_container.
	 */
	public static void publicBindView(View view, CommentItemInfo data, View.OnClickListener clickListener, final BaseActivity activity, boolean isDetail) {
		ImageView avatar = (ImageView)view.findViewById(R.id.avatar);
		TextView userName = (TextView)view.findViewById(R.id.comment_user);
		RatingBar grade = (RatingBar)view.findViewById(R.id.comment_rating_bar);
		TextView content = (TextView)view.findViewById(R.id.comment_content);
		TextView time = (TextView)view.findViewById(R.id.comment_time);
		TextView replyNum = (TextView)view.findViewById(R.id.reply_num);
		TextView officalReply = (TextView)view.findViewById(R.id.offical_reply);
		Button up = (Button)view.findViewById(R.id.up);
		Button down = (Button)view.findViewById(R.id.down);
		
		// The detail screen hides the divider and reply count; list rows leave their visibility as
		// the layout sets it.
		if (isDetail) {
			View divier = view.findViewById(R.id.divider);
			divier.setVisibility(View.GONE);
			replyNum.setVisibility(View.GONE);
		}

		ImageLoader.getInstance().loadImage(avatar, data.userAvatar, R.drawable.contact_default_photo);
		userName.setText(data.userName);
		grade.setRating(data.grade);
		content.setText(data.content);
		time.setText(data.time + " " + data.site);
		final ViewGroup imgContainer = (ViewGroup)view.findViewById(R.id.img_container);
		// Views are recycled, so photo rows from the previous comment must be removed before new
		// ones are added.
		imgContainer.removeAllViews();
		imgContainer.setVisibility(data.imgs.isEmpty() ? View.GONE : View.VISIBLE);
		if (!data.imgs.isEmpty()) {
			View.OnClickListener imgClickListener = new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(activity, ImageViewFullActivity.class);
					Bundle mBundle = new Bundle();
					mBundle.putParcelableArrayList("images", data.imgs);
		      intent.putExtras(mBundle);
		      intent.putExtra("index", ((Integer)v.getTag()).intValue());
		      activity.startActivity(intent);
				}
			};
			// Photos fill comment_img_row rows left to right, and a new row is inflated when the
			// current one has no free ImageView. With three slots per row and five photos, row one
			// gets photos 0, 1 and 2, and row two gets 3 and 4, leaving its third slot unbound.
			int idxOfAll = 0;
			ViewGroup row = (ViewGroup)LayoutInflater.from(activity).inflate(R.layout.comment_img_row, null, false);
			imgContainer.addView(row);
			int idx = 0;
			int rowLen = row.getChildCount();
			for (Image img : data.imgs) {
				ImageView iv;
				if (idx < rowLen) {
					iv = (ImageView)row.getChildAt(idx);
					idx++;
				} else {
					row = (ViewGroup)LayoutInflater.from(activity).inflate(R.layout.comment_img_row, null, false);
					imgContainer.addView(row);
					iv = (ImageView)row.getChildAt(0);
					idx = 1;
				}
				ImageLoader.getInstance().loadImage(iv, img, 0);
				// The tag holds the photo's index in the whole list, not in its row, so the
				// full-screen viewer opens at that photo among all of data.imgs.
				iv.setTag(idxOfAll);
				iv.setOnClickListener(imgClickListener);
				idxOfAll++;
			}
		}

 		Resources rs = ShopApp.getContext().getResources();
		
		replyNum.setText(String.valueOf(data.replyNum));
		if (TextUtils.isEmpty(data.officalReply))
			officalReply.setVisibility(View.GONE);
		else {
			officalReply.setVisibility(View.VISIBLE);
			String prefix = rs.getString(R.string.offical_reply);
			SpannableString s = new SpannableString(prefix + data.officalReply);
			// Colors the first four characters of the prefixed text.
			s.setSpan(new ForegroundColorSpan(rs.getColor(R.color.highlight_text_color)), 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			officalReply.setText(s);
		}
		// The detail screen passes no listener, so one is built here that handles votes only and
		// casts the activity to CommentDetailActivity; with this listener, clicks on the row
		// itself do nothing.
		if (clickListener == null) {
			clickListener = new View.OnClickListener() {
	
				@Override
				public void onClick(View v) {
					if (v.getId() == R.id.up || v.getId() == R.id.down) {
						if (!LoginManager.getInstance().hasLogin()) {
							activity.gotoLogin();
						} else {
							new UpDownTask((Button)v, (CommentDetailActivity)activity).execute();
						}
					}
				}
			};
		}
		up.setText(String.valueOf(data.upNum));
		down.setText(String.valueOf(data.downNum));
		// UpDownTask reads the comment from the button's tag when it is created, so the tag must
		// be set before any click can start a task.
		up.setTag(data);
		down.setTag(data);
		up.setOnClickListener(clickListener);
		down.setOnClickListener(clickListener);
		view.setTag(data);
		view.setOnClickListener(clickListener);
	}

	@Override
	protected void bindBackground(View view, int position) {	}
	/**
	 * Holds the button and detail activity through weak references, so a pending request does not
	 * keep them alive. The comment object is taken once from the button tag, so the vote goes to
	 * the comment that was shown when the button was pressed.
	 */
	private static class UpDownTask extends AsyncTask<Void, Void, Boolean> {
		private WeakReference<Button> mBtnRef;
		private WeakReference<CommentDetailActivity> mCommentDetailActivityRef;
		private String mErrorDesc;
		private CommentItemInfo mData;
		
		public UpDownTask(Button btn) {
			mBtnRef = new WeakReference<Button>(btn);
			mData = (CommentItemInfo)btn.getTag();
		}
		public UpDownTask(Button btn, CommentDetailActivity activity) {
			mBtnRef = new WeakReference<Button>(btn);
			mData = (CommentItemInfo)btn.getTag();
			mCommentDetailActivityRef = new WeakReference<CommentDetailActivity>(activity);
		}
		@Override
		protected Boolean doInBackground(Void... params) {
			// A button that has already been collected, or one with no tag, ends the task as a
			// failure without sending any request.
			Button btn = mBtnRef.get();
			if (btn == null)
				return false;
			CommentItemInfo data = mData;
			if (data == null)
				return false;
			Request r = new Request(btn.getId() == R.id.up ? HostManager.getNewCommentUp() : HostManager.getNewCommentDown());
			r.addParam("comment_id", data.id);
			r.addParam("user_id", LoginManager.getInstance().getUserId());
			// The request is sent only when getStatus returns 0. A reply whose result is not "ok"
			// stores its description so it can be shown as a toast; a null reply fails with no
			// message.
			if (r.getStatus() == 0) {
				JSONObject json = r.requestJSON();
				if (json != null) {
					if (json.optString("result").equals("ok"))
						return true;
					else
						mErrorDesc = json.optString("description");
				}
			}
			
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (result) {
				Button btn = mBtnRef.get();
				if (btn != null) {
					CommentItemInfo data = mData;
					if (data != null) {
						if (btn.getId() == R.id.up) {
							data.upNum++;
							// The count on the model always goes up, but the text is changed only
							// if the button still shows the same comment. A recycled row may have
							// been rebound to another comment while the request ran.
							if (btn.getTag() == data)
								btn.setText(String.valueOf(data.upNum));
						} else {
							data.downNum++;
							if (btn.getTag() == data)
								btn.setText(String.valueOf(data.downNum));
						}
						// Only the detail screen's task has an activity reference; it marks the
						// data as changed so that screen can report it.
						if (mCommentDetailActivityRef != null) {
							CommentDetailActivity activity = mCommentDetailActivityRef.get();
							if (activity != null) {
								activity.hasChangedData = true;
							}
						}
					}
				}
			} else {
				if (!TextUtils.isEmpty(mErrorDesc))
					ToastUtil.show(mErrorDesc);
			}
		}
		
	}
	/**
	 * Exposes the base adapter's mDataValid flag to callers.
	 */
	public boolean isDataValid() {
		return mDataValid;
	}
}
