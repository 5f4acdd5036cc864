/*
 * Renders one chat message row, choosing first by message type between a join notice, a quit
 * notice and a message body, then by attachment type for the body. bind passes everything to
 * prepareStyle, which reads the message together with the listeners and span that the owning list
 * supplies through the setters. Several of those values are attached during bind, so their setters
 * must run first. Rows are reused, so the body path resets line limits, visibility and send-time
 * styling left over from a previous message. Long-pressing a body opens a dialog built from a
 * one-entry menu whose only action copies the text.
 */
package com.xiaomi.chat.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.ClipboardManager;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.xiaomi.chat.ChatApp;
import com.xiaomi.chat.adapter.LongClickMenuAdapter;
import com.xiaomi.chat.adapter.RobotQuestionAdapter;
import com.xiaomi.chat.loader.ImageLoader;
import com.xiaomi.chat.model.ChatMessageInfo;
import com.xiaomi.shop.model.Image;
import com.xiaomi.chat.model.LongClickMenuInfo;
import com.xiaomi.chat.model.RobotInfo;
import com.xiaomi.chat.util.ImageCacheUtil;
import com.xiaomi.shop.util.ToastUtil;
import com.xiaomi.chat.util.UrlImageGetter;
import com.xiaomi.chat.util.UrlImageTagHandler;
import com.xiaomi.chat.util.Utils;
import com.xiaomi.shop.R;
import com.xiaomi.shop.widget.PageScrollListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import com.xiaomi.shop.ui.BaseListItem;
import com.xiaomi.shop.widget.BaseListView;

public class MessageListItem extends BaseListItem<ChatMessageInfo> {
	public Context mContext;
	public TextView mUserNameView;
	public TextView mMsgContentView;
	public TextView mSendTimeView;
	public TextView mMsgStatusView;
	public ImageView mUserIconImage;
	private BaseListView mRobotQuestionListView;
	private View mRobotFaqView;
	private View mRobotHelpView;
	private View mRobotUnhelpView;
	private TextView mRobotHelpTextView;
	private TextView mRobotUnhelpTextView;
	private TextView mCustomerJoinView;
	private TextView mJoinTimeView;
	public int msgType;
	private View mTitleTimeVIew;
	private ImageView mTitleBgView;
	private AdapterView.OnItemClickListener mItemClickListner;
	private OnImageItemClickListener mImageItemClickListener;
	private OnMessageMoreClickListener mMessageMoreOnClickListener;
	/**
	 * Applied to the tail of the info text shown for robot ask type 2001; it is read during bind,
	 * so setClickableSpan must come first.
	 */
	private ClickableSpan mClickableSpan;
	/**
	 * Attached to the send-time view only for failed sends; that view's tag holds the message so
	 * the listener can read it.
	 */
	private OnClickListener mResendOnClickListener;
	/**
	 * Entries for the long-press dialog; the copy entry sits at index 0, the position the dialog's
	 * click handler checks.
	 */
	private ArrayList<LongClickMenuInfo> mMenus;
	private View mFaqSuccessView;
	private View mMoreView;
	private TextView mMoreTextView;
	boolean isClosed = false;

	public MessageListItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mSendTimeView = (TextView) findViewById(R.id.michat_msg_date);
		mUserNameView = (TextView) findViewById(R.id.michat_msg_name);
		mMsgContentView = (TextView) findViewById(R.id.michat_msg_chatcontent);
		mMsgStatusView = (TextView) findViewById(R.id.michat_msg_send_status);
		mUserIconImage = (ImageView) findViewById(R.id.michat_msg_userhead);
		mRobotQuestionListView = (BaseListView) findViewById(android.R.id.list);
		mRobotFaqView = findViewById(R.id.michat_robot_faq_item);
		mRobotHelpTextView = (TextView) findViewById(R.id.michat_robot_help_text);
		mRobotUnhelpTextView = (TextView) findViewById(R.id.michat_robot_unhelp_text);
		mCustomerJoinView = (TextView) findViewById(R.id.michat_msg_customer_name);
		mJoinTimeView = (TextView) findViewById(R.id.michat_msg_customer_date);
		mRobotHelpView = findViewById(R.id.michat_robot_help_item);
		mRobotUnhelpView = findViewById(R.id.michat_robot_unhelp_item);
		mFaqSuccessView = findViewById(R.id.michat_robot_faq_success_item);

		mTitleTimeVIew = findViewById(R.id.michat_msg_indicator_panel);
		mTitleBgView = (ImageView) findViewById(R.id.michat_msg_customer_image);
		
		mMoreView = findViewById(R.id.michat_robot_message_more_item);
		mMoreTextView = (TextView) findViewById(R.id.michat_robot_message_more_text);
		

		// Created here with the copy entry as its single item.
		if (mMenus == null) {
			mMenus = new ArrayList<LongClickMenuInfo>();
			mMenus.add(new LongClickMenuInfo(mContext.getString(R.string.michat_menu_copy_text),"0"));
		}

	}

	@Override
	public void bind(ChatMessageInfo data) {
		prepareStyle(data);
	}

	private void prepareStyle(final ChatMessageInfo data) {
		// Types 2 and 4 are notices built from the customer strings with the user name spliced in;
		// any other type is treated as a message body.
		if (data.getMsgType() == 2) {
			if (checkIsKefuJoin()) {
				mTitleTimeVIew.setVisibility(View.GONE);
				mCustomerJoinView.setVisibility(View.GONE);
				String userIcon = data.getUserIconUrl();
				// A network URL loads with the girl background as placeholder; any other value is
				// parsed as a drawable resource id, so it has to be a decimal integer string.
				if (URLUtil.isNetworkUrl(userIcon)) {
					ImageLoader.getInstance().loadImage(mTitleBgView,
							new Image(userIcon),
							R.drawable.michat_robot_girl_bg);
				} else {
					mTitleBgView.setImageResource(Integer.parseInt(userIcon));
				}
			} else {
				mTitleTimeVIew.setVisibility(View.GONE);
				mCustomerJoinView.setVisibility(View.GONE);
				mTitleBgView.setImageResource(R.drawable.michat_robot_bg);
			}

			// The join text and date are filled even though both branches above hid the join view;
			// the null check covers layouts without these views.
			if (mCustomerJoinView != null && mJoinTimeView != null) {
				mJoinTimeView.setText(Utils.DateTime.formatDate(getContext()));
				mCustomerJoinView.setText(getContext().getString(
						R.string.michat_customer_text)
						+ data.getUserName()
						+ getContext().getString(R.string.michat_customer_join));
			}
		} else if (data.getMsgType() == 4) {
			mJoinTimeView.setText(Utils.DateTime.formatDate(mContext));
			mCustomerJoinView.setText(mContext
					.getString(R.string.michat_customer_text)
					+ data.getUserName()
					+ mContext.getString(R.string.michat_customer_quit));
		} else {
			// The name is followed by a full-width colon.
			mUserNameView.setText(data.getUserName() + "："); //$NON-NLS-1$
			mMsgContentView.setVisibility(View.VISIBLE);
			// 按附件类型显示消息内容
			switch (data.getAttachType()) {
			case 0:
				// 判断是否显示kefu信息
				if (data.getRobotAskType() == 2001) {
					// For ask type 2001 the body is replaced by this info string, and characters
					// from offset 19 to its end become clickable, so the string must be at least
					// 19 characters long. The break only leaves the switch; the status, avatar and
					// robot widget code below still runs.
					String info = getContext().getString(R.string.michat_robot_kefu_info);
					SpannableString sps = new SpannableString(info);
					sps.setSpan(mClickableSpan, 19, info.length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					mMsgContentView.setText(sps);
					mMsgContentView.setMovementMethod(LinkMovementMethod.getInstance());
					break;
				}
				// Only type 0 gets an avatar drawn beside the name; other types without an
				// attachment show the raw content.
				if (data.getMsgType() == 0) {
					if (!TextUtils.isEmpty(data.getMsgContent())) {
						Drawable drawable = null;
						// 判断是否是机器人的消息
						if (TextUtils.equals(data.getUserAccount(), "00071")) {
							// Auto-link is turned off before setText because a non-zero mask makes
							// TextView run Linkify again, which drops the link spans that
							// Html.fromHtml produced.
							mMsgContentView.setAutoLinkMask(0);
							mMsgContentView.setText(Html.fromHtml(data.getMsgContent()), TextView.BufferType.SPANNABLE);
							mMsgContentView.setMovementMethod(LinkMovementMethod.getInstance());
							drawable = getResources().getDrawable(R.drawable.michat_robot_head);
						} else {
							// 识别网址、邮箱、电话号码和地址
							mMsgContentView.setAutoLinkMask(Linkify.ALL);
							mMsgContentView.setText(data.getMsgContent());
							drawable = getResources().getDrawable(R.drawable.michat_kefu_head);
						}
						mMsgContentView.setVisibility(View.VISIBLE);
						// setCompoundDrawables draws nothing unless bounds are set, so the
						// drawable's minimum size is used; the same step appears wherever a
						// drawable is attached below.
						drawable.setBounds(0, 0, drawable.getMinimumWidth(),
								drawable.getMinimumHeight());
						mUserNameView.setCompoundDrawables(drawable, null,
								null, null);
					} else {
						// An empty body hides the content view and leaves the avatar beside the
						// name unchanged.
						mMsgContentView.setVisibility(View.GONE);
						break;
					}
				} else {
					mMsgContentView.setText(data.getMsgContent());
				}
				break;
			case 1:
				// Image attachments load the attach link into the text view through the image
				// cache.
				ImageCacheUtil.getInstance().setImage(mMsgContentView, data.getAttachLink());
				break;
			case 2:
				// Rich content is parsed with an image getter bound to this text view, so fetched
				// images are drawn into it; LinkMovementMethod makes its links tappable.
				Spanned spanned = Html.fromHtml(data.getMsgContent(), 
						new UrlImageGetter(mContext, mMsgContentView), new UrlImageTagHandler(mContext));
				mMsgContentView.setText(spanned);
				mMsgContentView.setMovementMethod(LinkMovementMethod.getInstance());
				break;
			default:
				break;
			}
			// Set here first; for a type 1 message the status switch below may replace it.
			mSendTimeView.setText(data.getSendTime());

			// 信息状态
			if (data.getMsgType() == 1) {
				// Each listed status case resets text, color, size, drawable and click listener of
				// the send-time view, so a reused row does not keep another message's failure
				// styling. Cases -2 and -1 replace the time with a sending or error text, while 0
				// and 1 restore it.
				switch (data.getMsgStatus()) {
				case -2:
					mMsgStatusView.setText(mContext.getString(R.string.michat_msg_status_sendding));
					mSendTimeView.setCompoundDrawables(null, null, null, null);
					mMsgStatusView.setBackgroundDrawable(null);
					mSendTimeView.setText(mContext.getString(R.string.michat_msg_status_sendding));
					mSendTimeView.setTextColor(Color.parseColor("#BCBCBD"));
					mSendTimeView.setTextSize(14);
					mSendTimeView.setOnClickListener(null);
					break;
				case -1:
					mMsgStatusView.setText(""); //$NON-NLS-1$
					mMsgStatusView.setBackgroundResource(R.drawable.michat_send_fail_nor);
					// The failure icon serves both as the status background and as the send-time
					// view's left drawable, with 10 pixels of padding.
					Drawable drawable = getResources().getDrawable(R.drawable.michat_send_fail_nor);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(),drawable.getMinimumHeight());
					mSendTimeView.setCompoundDrawables(drawable, null, null,null);
					mSendTimeView.setCompoundDrawablePadding(10);
					mSendTimeView.setText(R.string.michat_mesage_send_error_text);
					mSendTimeView.setTextColor(Color.parseColor("#FF0000"));
					mSendTimeView.setTextSize(14);
					mSendTimeView.setOnClickListener(mResendOnClickListener);
					// The tag tells the resend listener which message to send again.
					mSendTimeView.setTag(data);
					break;
				case 0:
					mMsgStatusView.setText(mContext.getString(R.string.michat_msg_status_send));
					mSendTimeView.setCompoundDrawables(null, null, null, null);
					mMsgStatusView.setBackgroundDrawable(null);
					mSendTimeView.setText(data.getSendTime());
					mSendTimeView.setTextColor(Color.parseColor("#BCBCBD"));
					mSendTimeView.setTextSize(12);
					mSendTimeView.setOnClickListener(null);
					break;
				case 1:
					mMsgStatusView.setText(mContext.getString(R.string.michat_msg_status_arrived));
					mSendTimeView.setCompoundDrawables(null, null, null, null);
					mMsgStatusView.setBackgroundDrawable(null);
					mSendTimeView.setText(data.getSendTime());
					mSendTimeView.setTextColor(Color.parseColor("#BCBCBD"));
					mSendTimeView.setTextSize(12);
					mSendTimeView.setOnClickListener(null);
					break;

				default:
					break;
				}
			}

			String userIconUrl = data.getUserIconUrl();
			// An empty URL gets the default head directly instead of going through the loader.
			if (!TextUtils.isEmpty(userIconUrl)) {
				ImageLoader.getInstance().loadImage(
						mUserIconImage,
						new Image(userIconUrl),
						R.drawable.michat_user_head);
			} else {
				mUserIconImage.setImageResource(R.drawable.michat_user_head);
			}

			// A new listener on every bind captures the message this row shows now, so a reused
			// view never reports an older one; only image attachments with a non-empty link reach
			// the image listener, which is read at tap time.
			mMsgContentView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (data.getAttachType() == 1) {
						String filePath = data.getAttachLink();
						if (!TextUtils.isEmpty(filePath)) {
							mImageItemClickListener.onClick(filePath);
						}
					}
				}
			});

			RobotQuestionAdapter robotQuestionAdapter = data.getRobotQuestionAdapter();
			if (mRobotQuestionListView != null) {
				// The question list is shown only for a non-empty adapter; a null adapter or zero
				// items hides it. The item click listener is attached here, so it must be set
				// before bind.
				if (robotQuestionAdapter != null && !robotQuestionAdapter.isEmpty()) {
					mRobotQuestionListView.setVisibility(View.VISIBLE);
					mRobotQuestionListView.setAdapter(robotQuestionAdapter);
					mRobotQuestionListView.setOnItemClickListener(mItemClickListner);
					mRobotQuestionListView.setOnScrollListener(new PageScrollListener(null));
				} else {
					mRobotQuestionListView.setVisibility(View.GONE);
				}
			}

			// Layouts without the FAQ views skip the collapse toggle and get the unlimited-lines
			// reset at the end.
			if (mRobotFaqView != null && mFaqSuccessView != null) {
				// 问答信息
				if (data.getRobotAskType() == 1 && !data.getMsgContent().contains("<img")) {
					// Only robot answers of ask type 1 whose content has no image tag get the more
					// toggle and the FAQ buttons.
					mMoreView.setVisibility(View.VISIBLE);
					// Status 1 means expanded and 2 collapsed: a tap reports the opposite status
					// to the listener and restyles the view. This class never writes the status
					// itself, so the next tap and bind see the new state only if the listener
					// stores it.
					mMoreView.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Drawable drawable = null;
							if (data.getMsgMoreStatus() == 1) {
								mMessageMoreOnClickListener.onClick(data, 2);
								mMsgContentView.setMaxLines(5);
								mMsgContentView.setEllipsize(TextUtils.TruncateAt.END);
								mMoreTextView.setText(R.string.michat_robot_message_text_more_expand);
								drawable = getResources().getDrawable(R.drawable.michat_message_expansion);
							} else if (data.getMsgMoreStatus() == 2){
								mMessageMoreOnClickListener.onClick(data, 1);
								mMsgContentView.setMaxLines(Integer.MAX_VALUE);
								mMoreTextView.setText(R.string.michat_robot_message_text_more_close);
								drawable = getResources().getDrawable(R.drawable.michat_message_collapse);
							}
							drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
							mMoreTextView.setCompoundDrawables(drawable, null,drawable, null);
						}
					});
					// Status 0 means not yet measured. Lines are made unlimited first so the count
					// is the full one, and the check is posted because getLineCount is only
					// meaningful after layout. For example, 8 lines collapse to 5 with an ellipsis
					// and report status 2, while 3 lines hide the toggle.
					if (data.getMsgMoreStatus() == 0) {
						mMsgContentView.setMaxLines(Integer.MAX_VALUE);
						mMsgContentView.setEllipsize(null);
						mMsgContentView.post(new Runnable() {
							@Override
							public void run() {
								int lineCount = mMsgContentView.getLineCount();
								if (lineCount <= 5) {
									mMoreView.setVisibility(View.GONE);
									mMsgContentView.setEllipsize(null);
								} else {
									mMoreView.setVisibility(View.VISIBLE);
									mMsgContentView.setEllipsize(TextUtils.TruncateAt.END);
									mMsgContentView.setMaxLines(5);
									mMessageMoreOnClickListener.onClick(data, 2);
								}
							}
						});
					} else if (data.getMsgMoreStatus() == 1) {
						// Expanded: the full text shows and the toggle offers to close it.
						mMoreView.setVisibility(View.VISIBLE);
						mMsgContentView.setMaxLines(Integer.MAX_VALUE);
						mMoreTextView.setText(R.string.michat_robot_message_text_more_close);
					} else if (data.getMsgMoreStatus() == 2) {
						// Collapsed: five lines with an ellipsis, and the toggle offers to expand.
						mMoreView.setVisibility(View.VISIBLE);
						mMsgContentView.setMaxLines(5);
						mMsgContentView.setEllipsize(TextUtils.TruncateAt.END);
						mMoreTextView.setText(R.string.michat_robot_message_text_more_expand);
					}
					// A flag of 1 shows the success view instead of the choices. An empty or null
					// map hides both views.
					if (data.getFaqClickFlag() != 1) {
						HashMap<String, String> faqMap = data.getFaqMap();
						if (faqMap != null && !faqMap.isEmpty()) {
							Iterator<Map.Entry<String, String>> iter = faqMap.entrySet()
									.iterator();
							boolean flag = false;
							// The first entry iterated fills the help button and every later entry
							// overwrites the unhelp button, so with three entries the last one
							// wins. HashMap iteration order, not insertion order, decides which
							// entry lands on which button.
							while (iter.hasNext()) {
								Map.Entry<String, String> entry = iter.next();
								String key = entry.getKey();
								String value = entry.getValue();
								if (!flag) {
									// Each button's tag holds the FAQ value and the message id,
									// for the shared FAQ listener to read from the clicked view.
									RobotInfo robotInfo = new RobotInfo();
									robotInfo.setFaqValue(value);
									robotInfo.setMessagId(data.getMsgId());
									mRobotHelpView.setTag(robotInfo);
									mRobotHelpTextView.setText(key);
									flag = true;
								} else {
									RobotInfo robotInfo = new RobotInfo();
									robotInfo.setFaqValue(value);
									robotInfo.setMessagId(data.getMsgId());
									mRobotUnhelpView.setTag(robotInfo);
									mRobotUnhelpTextView.setText(key);
								}
							}
							// Both buttons get the listener from setFaqOnClickListener, which must
							// therefore be set before bind.
							mRobotHelpView.setOnClickListener(mFaqOnClickListener);
							mRobotUnhelpView.setOnClickListener(mFaqOnClickListener);
							mRobotFaqView.setVisibility(View.VISIBLE);
							mFaqSuccessView.setVisibility(View.GONE);
						} else {
							mRobotFaqView.setVisibility(View.GONE);
							mFaqSuccessView.setVisibility(View.GONE);
						}
					} else {
						mRobotFaqView.setVisibility(View.GONE);
						mFaqSuccessView.setVisibility(View.VISIBLE);
					}
				} else {
					mRobotFaqView.setVisibility(View.GONE);
					mFaqSuccessView.setVisibility(View.GONE);
					// Resets the line limit and ellipsis because a reused row may still be
					// collapsed from an earlier answer.
					mMsgContentView.setMaxLines(Integer.MAX_VALUE);
					mMsgContentView.setEllipsize(null);
					if (mMoreView != null)
						mMoreView.setVisibility(View.GONE);
				}
			} else {
				mMsgContentView.setMaxLines(Integer.MAX_VALUE);
				mMsgContentView.setEllipsize(null);
				if (mMoreView != null)
					mMoreView.setVisibility(View.GONE);
			}
		
				// Any body message can be long-pressed to copy; returning false leaves the long
				// press unconsumed.
				mMsgContentView.setOnLongClickListener(new OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						LongClickMenu longClickMenu = new LongClickMenu(mMsgContentView);
						longClickMenu.showCopyDialog(mMenus);
						return false;
					}
				});
		}
	}

	public void setOnImageItemClickListener(OnImageItemClickListener l) {
		mImageItemClickListener = l;
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener l) {
		mItemClickListner = l;
	}

	private OnClickListener mFaqOnClickListener;

	public void setFaqOnClickListener(OnClickListener l) {
		mFaqOnClickListener = l;
	}

	public void setClickableSpan(ClickableSpan l) {
		mClickableSpan = l;
	}

	public void setResendOnClickListener(OnClickListener l) {
		mResendOnClickListener = l;
	}

	public void setMessageMoreOnClickListener(OnMessageMoreClickListener l) {
		mMessageMoreOnClickListener = l;
	}

	/**
	 * Receives the attach link of a tapped image message.
	 */
	public interface OnImageItemClickListener {
		void onClick(String filePath);
	}
	
	/**
	 * status is 1 for expanded and 2 for collapsed, reported both by the toggle and by the first
	 * measurement.
	 */
	public interface OnMessageMoreClickListener {
		void onClick(ChatMessageInfo message, int status);
	}

	/**
	 * Depends on the app-wide chat type, not on the message being bound.
	 */
	private boolean checkIsKefuJoin() {
		return ChatApp.getChatType() == ChatApp.ChatType.KEFU;
	}

	/**
	 * Holds the text view so the copy reads its text when the user picks the entry, not when the
	 * dialog opens.
	 */
	class LongClickMenu {
		private TextView mTextView;

		public LongClickMenu(TextView view) {
			mTextView = view;
		}

		/**
		 * A null or empty menu shows no dialog.
		 */
		private void showCopyDialog(ArrayList<LongClickMenuInfo> data){
			if (data == null || data.isEmpty()) {
				return;
			}
	        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
	        builder.setTitle(mContext.getString(R.string.michat_menu_title_text));
	        LongClickMenuAdapter longClickMenuAdapter = new LongClickMenuAdapter(mContext);
	        longClickMenuAdapter.updateData(data);
	        builder.setAdapter(longClickMenuAdapter, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Only position 0, the copy entry, has an action; it copies the displayed
					// text, which for HTML bodies is the rendered text rather than the markup.
					ClipboardManager clip = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE); 
					switch (which) {
					case 0:
						clip.setText(mTextView.getText()); 
						ToastUtil.show(mContext, R.string.michat_message_copy_info);
						break;
					}
				}
			});
	        
	        builder.show();
		}
	}
}
