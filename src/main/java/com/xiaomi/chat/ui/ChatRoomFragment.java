/*
 * Runs one chat screen in two modes, chosen by ChatApp.getChatType(): a robot question-and-answer
 * session driven by HTTP requests, and a live agent session whose traffic goes through
 * ChatIntentService intents and comes back through public callbacks such as
 * receiveTextMessageComplete and sendMessageComplete. Every robot request shares the loader id
 * REQUEST_LOADER and is told apart by a request code, and onLoadFinished dispatches on that code.
 * The robot path runs onActivityCreated, then robotName, then robotOpen from the name result, and
 * the open result stores the session id that robotAsk and robotClose read. Outgoing text and
 * images are appended to ChatMessageAdapter at once and later re-marked by status callbacks. Agent
 * messages that arrive while the fragment is stopped wait in mNotifyList behind a status-bar
 * notification until onStart flushes them.
 */
package com.xiaomi.chat.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xiaomi.chat.ChatApp;
import com.xiaomi.chat.activity.MiChatActivity;
import com.xiaomi.chat.activity.MiChatFullScreenImageActivity;
import com.xiaomi.chat.adapter.ChatMessageAdapter;
import com.xiaomi.chat.adapter.FaqVoteAdapter;
import com.xiaomi.chat.adapter.RobotQuestionAdapter;
import com.xiaomi.shop.loader.RequestLoader;
import com.xiaomi.chat.message.TextChatBody;
import com.xiaomi.chat.model.ChatMessageInfo;
import com.xiaomi.chat.model.FaqInfo;
import com.xiaomi.chat.model.ProduceInfo;
import com.xiaomi.chat.model.QuestionInfo;
import com.xiaomi.chat.model.RobotInfo;
import com.xiaomi.chat.model.Tags;
import com.xiaomi.chat.request.HostManager;
import com.xiaomi.shop.request.Request;
import com.xiaomi.chat.service.ChatIntentService;
import com.xiaomi.chat.util.RobotUtil;
import com.xiaomi.shop.util.ToastUtil;
import com.xiaomi.chat.util.Utils;
import com.xiaomi.shop.widget.BaseAlertDialog;
import com.xiaomi.shop.widget.BaseListView;
import com.xiaomi.chat.view.MessageListItem;
import com.xiaomi.shop.R;
import com.xiaomi.shop.util.Constants;
import com.xiaomi.shop.util.ImageUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.xiaomi.shop.ui.BaseFragment;

/**
 * The fragment is its own listener for several things: view clicks on the send, attachment,
 * dialog, vote and resend views, image and "more" taps on list items, text changes in the editor,
 * and messages on mMessageHandler.
 */
public class ChatRoomFragment extends BaseFragment implements View.OnClickListener,
		MessageListItem.OnImageItemClickListener,
		MessageListItem.OnMessageMoreClickListener, TextWatcher, Handler.Callback {
	public static final String TAG = "ChatRoomFragment";
	/** 从图库选取图片 */
	private static final int REQUEST_CODE_ATTACH_IMAGE = 100;
	/** 拍照传图 */
	private static final int REQUEST_CODE_TAKE_PICTURE = 101;
	/**
	 * Every new-message notification uses this one id, so a new notification replaces the shown
	 * one, and the cancel calls in notifyResult and userQuitComplete remove it.
	 */
	private static final int NOTIFICATION_ID = 20130605;
	// request code
	private static final int REQUEST_CODE_GET_USERCARD = 0;
	/**
	 * Loader request codes are echoed back in RequestLoader.Result.mRequestCode and select the
	 * branch in onLoadFinished. They are separate from the activity-result codes 100 and 101 used
	 * by startActivityForResult.
	 */
	private static final int REQUEST_CODE_ROBOT_OPEN = 1;
	private static final int REQUEST_CODE_ROBOT_ASK = 2;
	private static final int REQUEST_CODE_ROBOT_PROFILE = 3;
	private static final int REQUEST_CODE_ROBOT_FAQVOTE = 4;
	private static final int REQUEST_CODE_ROBOT_CLOSE = 5;
	private static final int REQUEST_CODE_ROBOT_NAME = 6;
	/**
	 * Every request method passes this same id to initLoader. LoaderManager hands back the
	 * existing loader while one with this id is alive, and each result branch destroys it so the
	 * next call builds a new one through onCreateLoader.
	 */
	private static final int REQUEST_LOADER = 0;
	/**
	 * Milliseconds of vibration, used as the on-time in the pattern built by vibrate.
	 */
	private static final int VIBRATE_DURATION = 500;
	/**
	 * The what value of the message that sendMessage posts to mMessageHandler when there is no
	 * network; handleMessage acts on nothing else.
	 */
	private static final int MESSAGE_SEND_ERROR = 1;
	/**
	 * Delay before the rating page opens after the agent ends a session with reason 0 in
	 * userQuitComplete.
	 */
	private final int COMMENT_DELAY_MILLIS = 4000;
	/**
	 * Set by onCreateLoader and reassigned from initLoader by every request method right before
	 * load is called on it.
	 */
	private RequestLoader mLoader;
	private ChatMessageAdapter mAdapter;
	/**
	 * Local paths of images sent from this fragment, in send order. sendImage creates the list on
	 * first use, and the image click handler passes it whole to the full-screen viewer along with
	 * the clicked path's position.
	 */
	private ArrayList<String> mImageFileList;
	private View mAttachmentPanel;
	private View mAttachImageItem;
	private View mAttachTakePhotoItem;
	/**
	 * Join banner inflated in onCreateView. It is added as a list header when an agent nickname
	 * arrives in the arguments or when the robot session opens, and kefuJoin removes it.
	 */
	private View mListHeaderView;
	private View mInputView;
	/**
	 * The input row. showBottomItem swaps it for mBottomItem, and kefuJoin swaps it back.
	 */
	protected View mBottomPanel;
	protected View mListContentViewPanel;
	protected RelativeLayout mContentView;
	protected Button mSendButton;
	protected Button mPanelButton;
	protected EditText mTextEditor;
	private BaseListView mListView;
	private TextView mCustomerJoin;
	private TextView mJoinTime;
	private Button mBottomBack;
	private Button mBottomReconnect;
	/**
	 * Path the camera is told to write to, set when the camera is launched and read back when the
	 * REQUEST_CODE_TAKE_PICTURE result arrives.
	 */
	private String mPhotoFileName;
	/**
	 * Nickname and account come first from the fragment arguments and are overwritten by each
	 * incoming agent text. The account goes out as the customer id with every text and is handed
	 * to the rating page.
	 */
	private String mCustomerNickName;
	private String mCustomerAccount;
	/**
	 * Stays empty until the user-card result supplies an icon URL, and is given as the icon of
	 * every message the user sends.
	 */
	private String mUserIconUrl = "";
	private NotificationManager mNotificationManager;
	/**
	 * Agent messages received while the fragment is stopped. The whole list travels in the
	 * notification intent, and notifyResult clears it after appending its items.
	 */
	private ArrayList<ChatMessageInfo> mNotifyList = new ArrayList<ChatMessageInfo>();
	private View mBottomItem;// 底部“处理”和“重连”属性Item
	/**
	 * Becomes true after the first successful robot ask. quitChatRoom shows the exit dialog only
	 * once this is set, or when not in robot mode.
	 */
	private boolean mRobotInteractiveFlag;
	/**
	 * One shared span given to the adapter. Its clicks open the agent-transfer screen, but only in
	 * robot mode.
	 */
	private KefuClickableSpan mClickableSpan;
	/**
	 * Created in onActivityCreated with this fragment as callback, and used only for the offline
	 * send-failure delays.
	 */
	private Handler mMessageHandler;
	/** Opens the rating page after a session ends; what it still holds is dropped in onDestroy. */
	private final Handler mCommentHandler = new Handler();
	/** 机器人回复的时间 */
	private int mRobotDelayMillis = 1000;
	/**
	 * The two drawables from which getRandomKefuImageId picks an agent avatar.
	 */
	private int[] mKefuImagesId;
	/**
	 * Stays true until the first agent text arrives. That text adds an agent banner item and a
	 * vibration, and reconnecting sets the flag back to true.
	 */
	private boolean mIsFirstMsg = true;
	/**
	 * Id of the robot message whose "not helpful" button was tapped last. The reason dialog
	 * refreshes that message's vote view after a reason is picked.
	 */
	private String mClickMsgId;
	/**
	 * FAQ value of the robot message voted on last. The reason dialog reuses it as the first part
	 * of its vote text.
	 */
	private String mFaqValue;
	/**
	 * Taken from the robot-name result, or the default name string when that result is empty. It
	 * appears in the title, in the join banner and as the sender of robot messages.
	 */
	private String mRobotName;

	/**
	 * Every branch first destroys the loader so that the next request starts fresh. A branch reads
	 * the payload only when mStatus is 0 and Tags.isJSONResultOK accepts the JSON.
	 */
	private LoaderManager.LoaderCallbacks<RequestLoader.Result> mRequestCallback = new LoaderManager.LoaderCallbacks<RequestLoader.Result>() {

		@Override
		public Loader<RequestLoader.Result> onCreateLoader(int id, Bundle bundle) {
			// onCreateLoader also stores the new loader in mLoader.
			mLoader = new RequestLoader(getActivity());
			return mLoader;
		}

		@Override
		public void onLoadFinished(Loader<RequestLoader.Result> loader,
				RequestLoader.Result data) {
			// A null result is dropped before any branch runs.
			if (data == null) {
				return;
			}
			switch (data.mRequestCode) {
			// Only the first entry of data.list is read. Its nickname goes into a preference, and
			// its icon URL becomes the user's avatar in the adapter.
			case REQUEST_CODE_GET_USERCARD:
				getLoaderManager().destroyLoader(REQUEST_LOADER);
				if (data.mStatus == 0) {
					JSONObject json = data.mData;
					if (json != null && Tags.isJSONResultOK(json)) {
						JSONObject dataJson = json.optJSONObject("data");
						if (dataJson != null) {
							JSONArray userCardJsonArray = dataJson
									.optJSONArray("list");
							if (userCardJsonArray != null
									&& userCardJsonArray.length() > 0) {
								JSONObject userCardJsonObject = userCardJsonArray
										.optJSONObject(0);
								if (userCardJsonObject != null) {
									String miliaoNick = userCardJsonObject
											.optString("miliaoNick");
									Utils.Preference
											.setStringPref(getActivity(),
													"pref_michat_miliao_nick",
													miliaoNick);
									mUserIconUrl = userCardJsonObject
											.optString("miliaoIcon");
									// update adapter
									mAdapter.updateUserIcon(mUserIconUrl);
								}
							}
						}
					}
				}
				break;
			// The session id saved here is what robotAsk and robotClose later send. The header is
			// added before setAdapter, the order that older ListView versions require, which is
			// why the robot path attaches the adapter here and not in onActivityCreated.
			case REQUEST_CODE_ROBOT_OPEN:
				getLoaderManager().destroyLoader(REQUEST_LOADER);
				if (data.mStatus == 0) {
					JSONObject json = data.mData;
					if (json != null && Tags.isJSONResultOK(json)) {
						JSONObject dataJson = json.optJSONObject("data");
						Utils.Preference.setStringPref(getActivity(),
								"pref_michat_robot_sessionid",
								dataJson.optString("sessionId"));
						mListHeaderView.setVisibility(View.VISIBLE);
						mListView.addHeaderView(mListHeaderView, null, false);
						mJoinTime.setText(Utils.DateTime.formatDate(getActivity()));
						mCustomerJoin
								.setText(getString(R.string.michat_customer_robot)
										+ mRobotName
										+ getString(R.string.michat_customer_join));
						mListView.setAdapter(mAdapter);
						// The OPEN reply supplies the greeting text and its related questions, and
						// it is shown with no delay.
						receiveRobotMessage(dataJson,
								RobotUtil.RobotInterfaceType.OPEN);
					}
				}
				break;
			// A successful ask marks both the activity and this fragment as interactive, which
			// makes quitChatRoom ask for confirmation before leaving.
			case REQUEST_CODE_ROBOT_ASK:
				getLoaderManager().destroyLoader(REQUEST_LOADER);
				if (data.mStatus == 0) {
					JSONObject json = data.mData;
					if (json != null && Tags.isJSONResultOK(json)) {
						((MiChatActivity) getActivity())
								.setRobotInteractiveFlag(true);
						JSONObject dataJson = json.optJSONObject("data");
						receiveRobotMessage(dataJson,
								RobotUtil.RobotInterfaceType.ASK);
						mRobotInteractiveFlag = true;
					}
				}
				break;
			// proValue holds a JSON array encoded as a string. The entry named faqVote supplies
			// the reasons for the dialog. For example,
			// [{"name":"faqVote","value":[{"type":"t","name":"A","value":"a"}]}] yields a single
			// FaqInfo named A.
			case REQUEST_CODE_ROBOT_PROFILE:
				getLoaderManager().destroyLoader(REQUEST_LOADER);
				if (data.mStatus == 0) {
					JSONObject json = data.mData;
					if (json != null && Tags.isJSONResultOK(json)) {
						JSONObject dataJson = json.optJSONObject("data");
						String dataArrayStr = dataJson.optString("proValue");
						try {
							JSONArray proJsonArray = new JSONArray(
									dataArrayStr);
							if (proJsonArray != null
									&& proJsonArray.length() > 0) {
								for (int i = 0; i < proJsonArray.length(); i++) {
									JSONObject faqJsonObj = proJsonArray
											.optJSONObject(i);
									if (TextUtils.equals("faqVote",
											faqJsonObj.optString("name"))) {
										JSONArray faqJsonArray = faqJsonObj
												.optJSONArray("value");
										if (faqJsonArray != null
												&& faqJsonArray.length() > 0) {
											final ArrayList<FaqInfo> faqList = new ArrayList<FaqInfo>();
											for (int j = 0; j < faqJsonArray
													.length(); j++) {
												FaqInfo faqInfo = new FaqInfo();
												JSONObject faqItemJsonObj = faqJsonArray
														.optJSONObject(j);
												faqInfo.setType(faqItemJsonObj
														.optString("type"));
												faqInfo.setName(faqItemJsonObj
														.optString("name"));
												faqInfo.setValue(faqItemJsonObj
														.optString("value"));
												faqList.add(faqInfo);
											}
											showFaqDialog(faqList);
										}
										// Leaves the loop at the first faqVote entry, whether or
										// not its value list held anything.
										break;
									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				break;
			// Vote and close replies only release the loader; their payload is not read.
			case REQUEST_CODE_ROBOT_FAQVOTE:
				getLoaderManager().destroyLoader(REQUEST_LOADER);
				if (data.mStatus == 0) {
					JSONObject json = data.mData;
					if (json != null && Tags.isJSONResultOK(json)) {
					}
				}
				break;
			case REQUEST_CODE_ROBOT_CLOSE:
				getLoaderManager().destroyLoader(REQUEST_LOADER);
				if (data.mStatus == 0) {
				}
				break;
			// An empty proValue falls back to the default robot name. robotOpen runs only from
			// this branch, so the open request always follows a successful name request.
			case REQUEST_CODE_ROBOT_NAME:
				getLoaderManager().destroyLoader(REQUEST_LOADER);
				if (data.mStatus == 0) {
					JSONObject json = data.mData;
					if (json != null && Tags.isJSONResultOK(json)) {
						JSONObject dataJson = json.optJSONObject("data");
						String robotName = dataJson.optString("proValue");
						if (!TextUtils.isEmpty(robotName)) {
							mRobotName = robotName;
						} else {
							mRobotName = getString(R.string.michat_robot_default_name);
						}
						// robot open
						robotOpen();
					}
				}
				break;
			default:
				break;
			}
		}

		@Override
		public void onLoaderReset(Loader<RequestLoader.Result> loader) {

		}
	};

	/**
	 * 机器人问题列表点击事件处理
	 */
	private AdapterView.OnItemClickListener mItemClickListner = new AdapterView.OnItemClickListener() {

		// Guide-question lists can be answered once. If the adapter reports that this message's
		// guide question was already clicked, a toast appears and nothing is sent. Otherwise the
		// row's QuestionInfo tag gives the shown name as the text and the value as what the robot
		// receives.
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Utils.SoftInput.hide(getActivity(), mTextEditor.getWindowToken());
			RobotQuestionAdapter adapter = (RobotQuestionAdapter) parent
					.getAdapter();
			// Each RobotQuestionAdapter is built with the id of the message that owns it in
			// receiveRobotMessage, so its msg id names that message.
			String msgId = adapter.getMsgId();
			if (mAdapter.isGuideQuestionAndClicked(msgId)) {
				ToastUtil.show(getActivity(), R.string.michat_robot_reclick_info);
			} else {
				QuestionInfo question = (QuestionInfo) view.getTag();
				sendMessage(question.getQuestionName(), question.getQuestionValue());
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.michat_chat_room_fragment, container, false);
		// The layout root must be a RelativeLayout, since the inflated view is cast to one.
		mContentView = (RelativeLayout) view;
		mListContentViewPanel = view.findViewById(R.id.michat_list_panel);
		mListView = (BaseListView) view.findViewById(android.R.id.list);
		mTextEditor = (EditText) view.findViewById(R.id.michat_embedded_text_editor);
		mInputView = view.findViewById(R.id.michat_editor_container);
		mSendButton = (Button) view.findViewById(R.id.michat_send_button);
		mSendButton.setOnClickListener(this);
		mPanelButton = (Button) view.findViewById(R.id.michat_msg_button_show_attachment_panel);
		mPanelButton.setOnClickListener(this);
		mBottomPanel = view.findViewById(R.id.bottom_panel_layout);
		// The header is inflated without a parent and stays hidden until a join is shown.
		mListHeaderView = inflater.inflate(R.layout.michat_message_list_item_join, null, false);
		mCustomerJoin = (TextView) mListHeaderView.findViewById(R.id.michat_msg_customer_name);
		mJoinTime = (TextView) mListHeaderView.findViewById(R.id.michat_msg_customer_date);
		mListHeaderView.setVisibility(View.GONE);
		// handleIntent, which follows, needs the header, the list and the header's text views
		// found above, and it runs before the adapter exists.
		mBottomItem = view.findViewById(R.id.michat_chat_bottom);
		mBottomBack = (Button) view.findViewById(R.id.michat_chat_back);
		mBottomReconnect = (Button) view.findViewById(R.id.michat_chat_reconnect);
		mAttachmentPanel = view.findViewById(R.id.michat_attachment_panel);
		mAttachImageItem = view.findViewById(R.id.michat_attach_photo_item);
		mAttachTakePhotoItem = view.findViewById(R.id.michat_attach_take_photo_item);
		// 处理客服或者机器人是否加入
		handleIntent();
		// 初始化超链接Span
		mClickableSpan = new KefuClickableSpan();
		// Set the adapter
		mAdapter = new ChatMessageAdapter(getActivity(), mItemClickListner, this, this, mClickableSpan, this, this);
		// Always-scroll transcript mode keeps the list at its newest row each time the adapter
		// grows.
		mListView.setTranscriptMode(BaseListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
		// notifyMessage, notifyResult and userQuitComplete all rely on this manager.
		mNotificationManager = (NotificationManager) getActivity()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		((MiChatActivity) getActivity()).setKefuBarEnable(true);
		// 客服随机头像
		mKefuImagesId = new int[] { R.drawable.michat_robot_girl_bg, R.drawable.michat_robot_boy_bg };
		return view;
	}

	/**
	 * 处理Intent，如果是客服，则需要显示加入提醒。
	 */
	private void handleIntent() {
		// The header is shown only when a non-empty agent nickname was passed. The adapter is
		// attached later in onActivityCreated, so the header still goes in first.
		Bundle bundle = getArguments();
		if (bundle != null) {
			mCustomerNickName = bundle
					.getString("com.xiaomi.chat.extra_michat_customer_nickname");
			mCustomerAccount = bundle
					.getString("com.xiaomi.chat.extra_michat_customer_account");
			if (!TextUtils.isEmpty(mCustomerNickName)) {
				mListHeaderView.setVisibility(View.VISIBLE);
				mListView.addHeaderView(mListHeaderView, null, false);
				mJoinTime.setText(Utils.DateTime.formatDate(getActivity()));
				mCustomerJoin.setText(getString(R.string.michat_customer_text)
						+ mCustomerNickName
						+ getString(R.string.michat_customer_join));
			}
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// In robot mode the adapter is attached only when the open result arrives. In agent mode
		// it is attached here, before kefuJoin.
		if (ChatApp.getChatType() == ChatApp.ChatType.ROBOT) {
			// 机器人加入
			robotName();
		} else {
			mListView.setAdapter(mAdapter);
			// 客服加入
			kefuJoin();
		}
		// 发送图片
		mAttachImageItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The chooser wraps a GET_CONTENT request for any image type, and its result
				// reaches addImage as a content or file URI.
				Intent innerIntent = new Intent(Intent.ACTION_GET_CONTENT);
				innerIntent.setType("image/*");
				Intent wrapperIntent = Intent.createChooser(innerIntent, null);
				startActivityForResult(wrapperIntent, REQUEST_CODE_ATTACH_IMAGE);
			}
		});
		// 拍照
		mAttachTakePhotoItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// The name is "chat_" plus the current time in milliseconds plus ".jpg" under the
				// shared save root. The parent folder is created when the file does not exist yet.
				// Because the camera writes to EXTRA_OUTPUT, the result intent is not read, and
				// the path is kept in mPhotoFileName.
				mPhotoFileName = Constants.ExternalStorage.ROOT_SAVED + "chat_"
						+ System.currentTimeMillis() + ".jpg";
				File file = new File(mPhotoFileName);
				if (!file.exists()) {
					ImageUtil.checkDirExists(file.getParentFile());
				}
				intent.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(new File(mPhotoFileName)));
				startActivityForResult(intent, REQUEST_CODE_TAKE_PICTURE);
			}
		});
		mTextEditor.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the editor closes an open attachment panel and resets the panel button
				// to its unchecked image.
				if (isAttachmentPanelEnabled()) { // Disable the panel if opened.
					disableAttachmentPanel();
					mPanelButton.setBackgroundResource(R.drawable.michat_insert_attachment_button_unchecked);
				}
			}
		});
		// The send button starts disabled, and onTextChanged enables it once the editor holds
		// text.
		mSendButton.setEnabled(false);
		mTextEditor.addTextChangedListener(this);
		mTextEditor.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// The keyboard's action key gives no event. Of a key's press, only key-up submits, so one
				// press does not send twice.
				if (event == null || event.getAction() == KeyEvent.ACTION_UP) {
					submit();
				}
				// Return true so that the editor does not close itself.
				return true;
			}
		});
		// mListView setOnTouchListener
		mListContentViewPanel.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only a finger-down hides the keyboard, and only while the editor has focus.
				// Returning false leaves the touch to the list, so it still scrolls and takes
				// clicks.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if (mTextEditor.isFocused()) {
						Utils.SoftInput
								.hide(getActivity(), mTextEditor.getWindowToken());
					}
				}
				return false;
			}
		});
		// The handler is built on the thread running onActivityCreated, the main thread, with
		// handleMessage as its callback.
		mMessageHandler = new Handler(this);

	}

	/**
	 * True between onStart and onStop. receiveTextMessageComplete uses it to choose between the
	 * list and a notification.
	 */
	private boolean isVisibity = false;
	@Override
	public void onStart() {
		super.onStart();
		isVisibity = true;
		// Flushes messages queued while stopped. Passing false makes notifyResult cancel the
		// notification.
		notifyResult(mNotifyList, false);
	}
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStop() {
		super.onStop();
		isVisibity = false;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mCommentHandler.removeCallbacksAndMessages(null);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden && ChatApp.getChatType() == ChatApp.ChatType.KEFU) {
			kefuJoin();
		} else {
			((MiChatActivity) getActivity()).setKefuBarEnable(true);
			Utils.SoftInput.hide(getActivity(), mTextEditor.getWindowToken());
			((MiChatActivity) getActivity()).setTitle(getString(R.string.michat_robot_name)
					+ mRobotName);
		}
	}

	/**
	 * 客服加入，不显示是否转人工按钮，并修改Title。
	 */
	private void kefuJoin() {
		((MiChatActivity) getActivity()).setKefuBarEnable(false);
		((MiChatActivity) getActivity()).setTitle(getString(R.string.michat_kefu_name)
				+ ChatApp.getKefuName());
		// If the back-and-reconnect bar is showing, it is swapped back for the input row.
		if (isVisible(mBottomItem)) {
			mBottomPanel.setVisibility(View.VISIBLE);
			mBottomItem.setVisibility(View.GONE);
		}
		mPanelButton.setVisibility(View.VISIBLE);
		ToastUtil.show(getActivity(), getString(R.string.michat_customer_text)
				+ ChatApp.getKefuName()
				+ getString(R.string.michat_customer_join));
		// A weight of 1 with a zero left margin lets the input take the rest of the row beside the
		// now-visible attachment button.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
		lp.leftMargin = 0;
		mInputView.setLayoutParams(lp);
		// Robot traces are removed from the screen and the robot session is closed on the server.
		// Since kefuJoin reruns each time the fragment is shown in agent mode, the toast and the
		// close request repeat each time as well.
		mListView.removeHeaderView(mListHeaderView);
		mAdapter.removeRobotMessages();
		robotClose();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK is handled, so a cancelled picker or camera leaves the screen as it was.
		switch (resultCode) {
		case Activity.RESULT_OK:
			if (isAttachmentPanelEnabled()) { // Disable the panel if opened.
				disableAttachmentPanel();
				mPanelButton.setBackgroundResource(R.drawable.michat_insert_attachment_button_unchecked);
			}
			switch (requestCode) {
			case REQUEST_CODE_ATTACH_IMAGE:
				addImage(data.getData());
				break;

			case REQUEST_CODE_TAKE_PICTURE:
				// The photo is sent first, and then the file is scanned so that it appears in the
				// device's media library.
				sendImage(mPhotoFileName);
				MediaScannerConnection.scanFile(getActivity(),
						new String[] { mPhotoFileName }, null, null);
				break;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * @param uri
	 */
	private void addImage(Uri uri) {
		// A null URI does nothing. A content URI needs an authority and must resolve to exactly
		// one row with a DATA column. A file URI gives its path directly. Any other scheme only
		// shows the error toast.
		if (uri != null) {
			final String filePath;
			if (uri.getScheme().equals(ContentResolver.SCHEME_CONTENT)) { // content://
				if (TextUtils.isEmpty(uri.getAuthority())) {
					handleAddAttachmentError(R.string.michat_type_picture);
					return;
				}
				Cursor cursor = getActivity().getContentResolver().query(uri,
						new String[] { MediaStore.Images.ImageColumns.DATA }, // Which
																				// columns
																				// to
																				// return
						null, // WHERE clause; which rows to return (all rows)
						null, // WHERE clause selection arguments (none)
						null); // Order-by clause (ascending by name)
				if (cursor == null) {
					handleAddAttachmentError(R.string.michat_type_picture);
					return;
				}
				// If the cursor returned is valid, get the path of the image
				if (cursor.getCount() == 1 && cursor.moveToFirst()) {
					cursor.moveToFirst();
					filePath = cursor.getString(cursor
							.getColumnIndex(MediaStore.MediaColumns.DATA));
					cursor.close();
				} else {
					handleAddAttachmentError(R.string.michat_type_picture);
					return;
				}
			} else if (uri.getScheme().equals(ContentResolver.SCHEME_FILE)) { // file://
				filePath = uri.getPath();
			} else { // Media type not supported.
				handleAddAttachmentError(R.string.michat_type_picture);
				return;
			}

			sendImage(filePath);
		}
	}

	private void sendImage(String filePath) {
		// The path is required, and an empty one shows the error toast. The list item carries the
		// local path, and the service gets the same path and message id. uploadImageComplete later
		// receives that id with the remote link and passes it to sendAttachMessage.
		if (TextUtils.isEmpty(filePath)) {
			handleAddAttachmentError(R.string.michat_type_picture);
			return;
		}
		if (mImageFileList == null) {
			mImageFileList = new ArrayList<String>();
		}
		// Recording the path lets the full-screen viewer find the image's position later.
		mImageFileList.add(filePath);
		String messageId = Utils.getUUID();
		ChatMessageInfo mTempChatMessageInfo = new ChatMessageInfo(messageId, 1,
				"", Utils.DateTime.getCurrentTime(), "我", ChatApp.getUserId(), 0,
				mUserIconUrl, 1, filePath);
		// Intent send image file
		Intent intent = new Intent(getActivity(), ChatIntentService.class);
		intent.putExtra("com.xiaomi.chat.extra_michat_upload_image_path", filePath);
		intent.putExtra("com.xiaomi.chat.extra_msg_id", messageId);
		intent.setAction("com.xiaomi.chat_upload_image");
		getActivity().startService(intent);
		// 如果无网络，设置图片发送失败
		if (!Utils.Network.isNetWorkConnected(getActivity())) {
			mTempChatMessageInfo.setMsgStatus(-1);
		}
		mAdapter.appandData(mTempChatMessageInfo);
		mTextEditor.getText().clear();
		mTextEditor.clearFocus();
	}

	/**
	 * A null view counts as hidden, and INVISIBLE counts as visible here; only GONE is hidden.
	 */
	protected boolean isVisible(View view) {
		return view != null && view.getVisibility() != View.GONE;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.michat_send_button) {
			submit();
		} else if (id == R.id.michat_msg_button_show_attachment_panel) {
			// Opening the panel focuses the editor but hides the keyboard. Afterwards the button
			// image follows the panel's new state.
			if (!isAttachmentPanelEnabled()) {
				enableAttachmentPanel();
				Utils.SoftInput
						.hide(getActivity(), mTextEditor.getWindowToken());
			} else {
				disableAttachmentPanel();
			}

			mPanelButton
					.setBackgroundResource(isAttachmentPanelEnabled() ? R.drawable.michat_insert_attachment_button_checked
							: R.drawable.michat_insert_attachment_button_unchecked);
		} else if (id == R.id.michat_positive) {
			// In robot mode this opens robot feedback and closes the robot session. In agent mode
			// it tells the service the user quit with reason "0" and opens the rating page at
			// once.
			switch (ChatApp.getChatType()) {
			case ROBOT:
				((MiChatActivity) getActivity()).showFragment(
						"tag_robot_feedback", null, true);
				robotClose();
				break;
			case KEFU:
				Intent intent = new Intent(getActivity(),
						ChatIntentService.class);
				intent.setAction("com.xiaomi.chat_owner_quit");
				intent.putExtra("extra_michat_user_quit_reason", "0");
				getActivity().startService(intent);
				showCommentPage();
				break;
			default:
				break;
			}
		} else if (id == R.id.michat_negative) {

		} else if (id == R.id.michat_robot_help_item) {
			// Votes count only in robot mode. A helpful vote sends the message's FAQ value with an
			// empty reason, refreshes that message's vote view and confirms with a toast.
			if (!checkIsKefuJoin()) {
				RobotInfo robotInfo = (RobotInfo) v.getTag();
				mFaqValue = robotInfo.getFaqValue();
				robotFaqVote(mFaqValue, "");
				mAdapter.updateFaqView(robotInfo.getMessagId());
				ToastUtil.show(getActivity(), R.string.michat_robot_faq_success_text);
			}
		} else if (id == R.id.michat_robot_unhelp_item) {
			if (!checkIsKefuJoin()) {
				RobotInfo robotInfo = (RobotInfo) v.getTag();
				mClickMsgId = robotInfo.getMessagId();
				mFaqValue = robotInfo.getFaqValue();
				Utils.SoftInput.hide(getActivity(), mTextEditor.getWindowToken());
				robotFaqVote(mFaqValue, "");
				mAdapter.updateFaqView(mClickMsgId);
				ToastUtil.show(getActivity(), R.string.michat_robot_faq_success_text);
				// After an unhelpful vote the agent skill-set screen opens 1000 ms later, through
				// a new handler on the main thread.
				new Handler().postDelayed(new Runnable() {
					public void run() {
						((MiChatActivity) getActivity()).showFragment(
								"tag_chat_skill_set", null, true);
					}
				}, 1000);
			}
		} else if (id == R.id.michat_msg_date) {
			// Tapping the date of a failed message resends it. When offline it only shows a toast
			// and the item keeps its status.
			if (!Utils.Network.isNetWorkConnected(getActivity())) {
				ToastUtil.show(getActivity(), R.string.michat_mesage_resend_error_network);
				return;
			}
			ChatMessageInfo messageInfo = (ChatMessageInfo) v.getTag();
			resendErrorMessage(messageInfo);
			mAdapter.updateReSendMsgStatus(messageInfo);
		}
	}

	/**
	 * Empty text shows a hint. Text over 200 characters shows a warning and is kept in the editor,
	 * so 201 characters are refused and 200 are sent. Sent text is cleared and the keyboard
	 * hidden.
	 */
	private void submit() {
		if (mTextEditor != null) {
			String text = mTextEditor.getText().toString();
			if (!TextUtils.isEmpty(text)) {
				if (text.length() > 200) {
					ToastUtil.show(getActivity(), R.string.michat_msg_too_long_info);
					return;
				} else {
					sendMessage(text, "");
					Utils.SoftInput.hide(getActivity(), mTextEditor.getWindowToken());
					mTextEditor.getText().clear();
				}
			} else {
				ToastUtil.show(getActivity(), R.string.michat_msg_input_info);
			}
		}
	}

	protected boolean isAttachmentPanelEnabled() {
		return isVisible(mAttachmentPanel);
	}

	protected void enableAttachmentPanel() {
		// The editor takes focus before the panel appears.
		getEditMessageFocus();
		if (mAttachmentPanel != null) {
			mAttachmentPanel.setVisibility(View.VISIBLE);
		}
	}

	protected void disableAttachmentPanel() {
		if (mAttachmentPanel != null) {
			mAttachmentPanel.setVisibility(View.GONE);
		}
	}

	/**
	 * 添加多媒体附件（图片）错误提示
	 * 
	 * @param mediaTypeStringId
	 */
	public void handleAddAttachmentError(int mediaTypeStringId) {
		String mediaType = getString(mediaTypeStringId);
		// The media type name is inserted into the failure format string.
		String message = getString(R.string.michat_failed_to_add_media,
				mediaType);
		ToastUtil.show(getActivity(), message);
	}

	/**
	 * 获得发送消息输入框焦点
	 * 
	 * @return
	 */
	public EditText getEditMessageFocus() {
		if (!this.mTextEditor.hasFocus()) {
			this.mTextEditor.requestFocus();
		}
		return mTextEditor;
	}

	private void notifyMessage(Context context, String action, String contentTitle,
			ChatMessageInfo msgInfo) {
		// Auto-cancel makes a tap remove the notification, and both sound and lights use the
		// defaults.
		Notification notification = new Notification();
		notification.icon = R.drawable.michat_notify_newmessage;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.defaults = Notification.DEFAULT_SOUND
				| Notification.DEFAULT_LIGHTS;
		notification.sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		notification.when = System.currentTimeMillis();
		String contentText = msgInfo.getMsgContent();
		Intent intent = new Intent(context, MiChatActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("com.xiaomi.chat.extra_notify_title", contentTitle);
		bundle.putSerializable("com.xiaomi.chat.extra_notify_msg", mNotifyList);
		intent.setAction(action);
		intent.putExtras(bundle);
		// FLAG_UPDATE_CURRENT with request code 0 refreshes the extras of an existing pending
		// intent, so a tap delivers the latest queued list and title.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		// With an empty title or body no notification is posted, but the message stays queued in
		// mNotifyList.
		if (!TextUtils.isEmpty(contentTitle) && !TextUtils.isEmpty(contentText)) {
			notification.tickerText = contentText;
			notification.setLatestEventInfo(getActivity(), contentTitle, contentText,
					pendingIntent);
			mNotificationManager.notify(NOTIFICATION_ID, notification);
		}
	}

	/**
	 * 通知结果返回
	 * 
	 * @param notifyList
	 * @param isFromStatusBar
	 *            true为从状态栏点击后返回
	 */
	public void notifyResult(ArrayList<ChatMessageInfo> notifyList,
			boolean isFromStatusBar) {
		// Items are appended in list order. When the call comes from a status-bar tap the
		// notification is left alone, because auto-cancel already removed it. mNotifyList is
		// cleared even when a different list was passed in.
		if (notifyList != null && notifyList.size() > 0) {
			if (!isFromStatusBar) {
				mNotificationManager.cancel(NOTIFICATION_ID);
			}
			for (ChatMessageInfo chatMessageInfo : notifyList) {
				mAdapter.appandData(chatMessageInfo);
			}
			mNotifyList.clear();
		}
	}

	/**
	 * 退出聊天室
	 */
	public void quitChatRoom() {
		// Checks run in order: an open panel is only closed; a visible back-and-reconnect bar
		// finishes the activity; robot mode before any successful ask leaves without asking;
		// everything else shows the exit dialog.
		if (isAttachmentPanelEnabled()) { // Disable the panel if opened.
			disableAttachmentPanel();
			mPanelButton.setBackgroundResource(R.drawable.michat_insert_attachment_button_unchecked);
		} else if (isVisible(mBottomItem)) {
			getActivity().finish();
		} else if (!mRobotInteractiveFlag
				&& ChatApp.getChatType() == ChatApp.ChatType.ROBOT) {
			((MiChatActivity) getActivity()).onBackPressed(true);
		} else {
			showExitDialog();
		}
	}

	/**
	 * 发送消息
	 * 
	 * @param chatMessageInfo
	 */
	public void sendTextMessage(ChatMessageInfo chatMessageInfo) {
		// The service gets the sender account, message id, content and the current customer
		// account. The result returns through sendMessageComplete carrying the same id.
		Intent intent = new Intent(getActivity(), ChatIntentService.class);
		intent.setAction("com.xiaomi.chat_send_text_message");
		intent.putExtra("com.xiaomi.chat.extra_msg_account",
				chatMessageInfo.getUserAccount());
		intent.putExtra("com.xiaomi.chat.extra_msg_id",
				chatMessageInfo.getMsgId());
		intent.putExtra("com.xiaomi.chat.extra_msg_content",
				chatMessageInfo.getMsgContent());
		intent.putExtra("com.xiaomi.chat.extra_customer_id",
				mCustomerAccount);
		getActivity().startService(intent);
	}

	/**
	 * @param result
	 * @param messageId
	 *            消息ID
	 * @param messageTime
	 *            消息发送时间
	 */
	public void sendMessageComplete(boolean result, String messageId,
			String messageTime) {
		// The list item with this id gets the given time and a success or failure status.
		if (result) {
			mAdapter.updateSendMsgStatus(messageTime, messageId, true);
		} else {
			mAdapter.updateSendMsgStatus(messageTime, messageId, false);
		}
	}

	/**
	 * 重发消息
	 * 
	 * @param chatMessageInfo
	 */
	public void resendErrorMessage(ChatMessageInfo chatMessageInfo) {
		// In robot mode the stored content is asked again, which for a guide question is its shown
		// name and not its value. In agent mode the same item, with the same id, is sent again.
		if (chatMessageInfo != null) {
			switch (ChatApp.getChatType()) {
			case ROBOT:
				robotAsk(chatMessageInfo.getMsgContent());
				break;
			case KEFU:
				sendTextMessage(chatMessageInfo);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 文本消息结果返回
	 * 
	 * @param result
	 * @param textChatBody
	 */
	public void receiveTextMessageComplete(boolean result,
			TextChatBody textChatBody) {
		// The first agent text of a session adds a type-2 banner item with the agent name and a
		// random avatar, and vibrates once.
		if (mIsFirstMsg) {
			ChatMessageInfo msgInfo = new ChatMessageInfo();
			msgInfo.setMsgType(2);
			msgInfo.setUserName(ChatApp.getKefuName());
			// The avatar is the drawable resource id written as a decimal string, the same form
			// userChangeComplete uses when no icon is given.
			msgInfo.setUserIconUrl(String.valueOf(getRandomKefuImageId()));
			mAdapter.appandData(msgInfo);
			mIsFirstMsg = false;
			// 如果客服的第一句话，需要震动
			vibrate(VIBRATE_DURATION);
		}
		String msgContent = textChatBody.getText();
		String messageId = Utils.getUUID();
		mCustomerNickName = ChatApp.getKefuName();
		// Later texts sent by the user go to the account that sent the latest incoming text.
		mCustomerAccount = textChatBody.getFrom().getmId();
		ChatMessageInfo msgInfo = new ChatMessageInfo(messageId, 0, msgContent,
				Utils.DateTime.getCurrentTime(), mCustomerNickName, mCustomerAccount,
				0, "", 0, null);
		// Visible messages go straight into the list. Otherwise they are queued and announced in
		// the status bar.
		if (isVisibity) {
			mAdapter.appandData(msgInfo);
		} else {
			mNotifyList.add(msgInfo);
			notifyMessage(getActivity(),
					"com.xiaomi.chat_chat_room",
					getString(R.string.michat_app_name), msgInfo);
		}
	}

	/**
	 * 用户结束对话返回
	 * 
	 * @param result
	 * @param reason
	 */
	public void userQuitComplete(boolean result, int reason) {
		// The end-of-session line names the agent and is shown as sent by the current customer
		// nickname and account.
		String messageId = Utils.getUUID();
		ChatMessageInfo msgInfo = new ChatMessageInfo(messageId, 0,
				"会话结束，人工客服" + ChatApp.getKefuName() + "已离开~",
				Utils.DateTime.getCurrentTime(), mCustomerNickName, mCustomerAccount,
				0, "", 0, null);
		mAdapter.appandData(msgInfo);
		// Reason 0 opens the rating page after COMMENT_DELAY_MILLIS (4 s), unless the fragment is
		// destroyed first. Reasons 1 and 2 show the back and reconnect bar. Any other reason only
		// adds the end-of-session line. The notification is cancelled in every case.
		switch (reason) {
		case 0:
			// 延时4秒，弹出满意度评价
			mCommentHandler.postDelayed(new Runnable() {
				public void run() {
					showCommentPage();
				}
			}, COMMENT_DELAY_MILLIS);
			break;
		case 1:
			showBottomItem();
			break;
		case 2:
			showBottomItem();
			break;
		default:
			break;
		}
		mNotificationManager.cancel(NOTIFICATION_ID);
	}

	/**
	 * 客服改变结果返回
	 * 
	 * @param result
	 * @param userIcon
	 */
	public void userChangeComplete(boolean result, String userIcon) {
		// Adds a banner item for the new agent, using the given icon or a random drawable id when
		// the icon is empty.
		ToastUtil.show(getActivity(), getString(R.string.michat_kefu_change)
				+ ChatApp.getKefuName());
		ChatMessageInfo msgInfo = new ChatMessageInfo();
		msgInfo.setMsgType(2);
		msgInfo.setUserName(ChatApp.getKefuName());
		msgInfo.setUserIconUrl(TextUtils.isEmpty(userIcon) ? String
				.valueOf(getRandomKefuImageId()) : userIcon);
		mAdapter.appandData(msgInfo);
	}

	/**
	 * 获得用户名片信息，包括头像和昵称
	 */
	private void getUserCard() {
		// Asks for the card of the current user id, and the result is handled in the
		// REQUEST_CODE_GET_USERCARD branch.
		mLoader = (RequestLoader) getLoaderManager().initLoader(REQUEST_LOADER, null, mRequestCallback);
		Request request = new Request(HostManager.getUsersCardURL());
		request.setHttpMethod("GET");
		request.addParam("ids", ChatApp.getUserId());
		mLoader.load(REQUEST_CODE_GET_USERCARD, request);
	}

	/**
	 * 机器人问答开始获得动态机器人名称
	 */
	private void robotName() {
		// Fetches the robot's display name. Its result calls robotOpen.
		mLoader = (RequestLoader) getLoaderManager().initLoader(REQUEST_LOADER, null, mRequestCallback);
		Request request = new Request(HostManager.getRobotProfileURL());
		request.setHttpMethod("GET");
		request.addParam("proName", "robotName");
		request.addParam("platform", "web");
		request.addParam("location", "cn");
		mLoader.load(REQUEST_CODE_ROBOT_NAME, request);
	}

	/**
	 * 机器人问答开始
	 */
	private void robotOpen() {
		((MiChatActivity) getActivity()).setTitle(getString(R.string.michat_robot_name)
				+ mRobotName);
		// The title is set before the request, so it shows the robot name even if the open request
		// fails.
		mLoader = (RequestLoader) getLoaderManager().initLoader(REQUEST_LOADER, null, mRequestCallback);
		Request request = new Request(HostManager.getRobotOpenURL());
		request.setHttpMethod("GET");
		request.addParam("userId", ChatApp.getUserId());
		request.addParam("attributes", RobotUtil.getAttributesJson());
		mLoader.load(REQUEST_CODE_ROBOT_OPEN, request);
	}

	/**
	 * 机器人问答
	 */
	private void robotAsk(String question) {
		mLoader = (RequestLoader) getLoaderManager().initLoader(REQUEST_LOADER, null, mRequestCallback);
		// Reads the id stored by the open result, or an empty string if no open has succeeded. The
		// same value is sent as both sessionId and token, and at most 3 answers are requested.
		String sessionId = Utils.Preference.getStringPref(getActivity(),
				"pref_michat_robot_sessionid", "");
		Request request = new Request(HostManager.getRobotAskURL());
		request.setHttpMethod("GET");
		request.addParam("userId", ChatApp.getUserId());
		request.addParam("sessionId", sessionId);
		request.addParam("question", question);
		request.addParam("token", sessionId);
		request.addParam("attributes", RobotUtil.getAttributesJson());
		request.addParam("maxReturn", "3");
		mLoader.load(REQUEST_CODE_ROBOT_ASK, request);
	}

	/**
	 * 机器人获取Profile
	 */
	private void robotProfile() {
		// Fetches the config profile, whose faqVote entry supplies the reasons for the dialog.
		mLoader = (RequestLoader) getLoaderManager().initLoader(REQUEST_LOADER, null, mRequestCallback);
		Request request = new Request(HostManager.getRobotProfileURL());
		request.setHttpMethod("GET");
		request.addParam("proName", "config");
		request.addParam("platform", "web");
		request.addParam("location", "cn");
		mLoader.load(REQUEST_CODE_ROBOT_PROFILE, request);
	}

	/**
	 * 机器人客户FaqVote(解决方案选择结果评价)
	 */
	private void robotFaqVote(String faqVoteValue, String faqVoteName) {
		// No HTTP method is set here, so the Request default applies. The text joins value and
		// name with a space: value "v" and name "" give "v ", while name "A" gives "v A".
		mLoader = (RequestLoader) getLoaderManager().initLoader(REQUEST_LOADER, null, mRequestCallback);
		Request request = new Request(HostManager.getRobotFaqVoteURL());
		request.addParam("userId", ChatApp.getUserId());
		request.addParam("text", faqVoteValue + " " + faqVoteName);
		request.addParam("platform", "web");
		request.addParam("location", "cn");
		mLoader.load(REQUEST_CODE_ROBOT_FAQVOTE, request);
	}

	/**
	 * 机器人问答结束
	 */
	private void robotClose() {
		// Closes the session stored in preferences and sends the same attributes as open and ask.
		mLoader = (RequestLoader) getLoaderManager().initLoader(REQUEST_LOADER, null, mRequestCallback);
		Request request = new Request(HostManager.getRobotCloseURL());
		request.setHttpMethod("GET");
		request.addParam("userId", ChatApp.getUserId());
		request.addParam("attributes", RobotUtil.getAttributesJson());
		String sessionId = Utils.Preference.getStringPref(getActivity(),
				"pref_michat_robot_sessionid", "");
		request.addParam("sessionId", sessionId);
		mLoader.load(REQUEST_CODE_ROBOT_CLOSE, request);
	}

	/**
	 * 机器人内容封装
	 * 
	 * @param dataJson
	 */
	private void receiveRobotMessage(JSONObject dataJson,
			RobotUtil.RobotInterfaceType robotInterfaceType) {
		// Builds one robot message plus a question adapter that shares its id. The content is
		// filled in by reply type, and the message is appended after mRobotDelayMillis. OPEN sets
		// that delay to 0 and ASK sets it to 1000; the value persists and is also used by
		// showKefuJoinInfo.
		String content = "";
		int robotType = 0;
		String messageId = Utils.getUUID();
		final RobotQuestionAdapter robotQuestionAdapter = new RobotQuestionAdapter(getActivity(), messageId);
		final ChatMessageInfo msgInfo = new ChatMessageInfo(messageId, 0, content,
				Utils.DateTime.getCurrentTime(), mRobotName, "00071", 0, "", 0, null);
		switch (robotInterfaceType) {
		case OPEN:
			mRobotDelayMillis = 0;
			content = dataJson.optString("content");
			robotType = dataJson.optInt("type");
			// Opening questions carry only a name, so tapping one sends that name both as the
			// shown text and as the question.
			JSONArray questionArray = dataJson.optJSONArray("relatedQuestions");
			if (questionArray != null && questionArray.length() > 0) {
				ArrayList<QuestionInfo> questionList = new ArrayList<QuestionInfo>();
				for (int i = 0; i < questionArray.length(); i++) {
					JSONObject questionJsonObj = questionArray.optJSONObject(i);
					if (questionJsonObj != null) {
						String questionName = questionJsonObj.optString("question");
						QuestionInfo question = new QuestionInfo();
						question.setQuestionName(questionName);
						questionList.add(question);
					}
				}
				robotQuestionAdapter.updateData(questionList);
			}
			break;
		case ASK:
			mRobotDelayMillis = 1000;
			robotType = dataJson.optInt("type");
			// Types 0, 5 and 2001, and any unknown type, are read by getContentFromData. Type 1
			// also gathers vote options, 11 adds related questions, 1001 adds guide questions with
			// values, and 2005 lists products.
			switch (robotType) {
			case 0:// 文本
				content = getContentFromData(dataJson);
				break;
			case 1:// FAQ
				// LinkedHashMap keeps the server's order. A repeated name keeps its first position
				// but takes the last value.
				LinkedHashMap<String, String> faqMap = new LinkedHashMap<String, String>();
				JSONArray faqJsonArray = dataJson.optJSONArray("faqVote");
				if (faqJsonArray != null && faqJsonArray.length() > 0) {
					for (int i = 0; i < faqJsonArray.length(); i++) {
						JSONObject faqJsonObj = faqJsonArray.optJSONObject(i);
						String name = faqJsonObj.optString("name");
						String value = faqJsonObj.optString("value");
						faqMap.put(name, value);
					}
					msgInfo.setFaqMap(faqMap);
				}
				content = getContentFromData(dataJson);
				Utils.SoftInput.hide(getActivity(), mTextEditor.getWindowToken());
				break;
			case 5:// 文本
				content = getContentFromData(dataJson);
				break;
			case 11:// 相关问题
				JSONArray relatedQuestionArray = dataJson.optJSONArray("relatedQuestions");
				if (relatedQuestionArray != null && relatedQuestionArray.length() > 0) {
					ArrayList<QuestionInfo> relatedQuestionList = new ArrayList<QuestionInfo>();
					for (int i = 0; i < relatedQuestionArray.length(); i++) {
						JSONObject questionJsonObj = relatedQuestionArray.optJSONObject(i);
						if (questionJsonObj != null) {
							String questionName = questionJsonObj.optString("question");
							QuestionInfo question = new QuestionInfo();
							question.setQuestionName(questionName);
							relatedQuestionList.add(question);
						}
					}
					robotQuestionAdapter.updateData(relatedQuestionList);
				}
				content = getContentFromData(dataJson);
				break;
			// Guide questions carry a value, and that value, rather than the shown name, is sent
			// to the robot when the question is tapped.
			case 1001:// guideQuestions
				JSONArray guideQuestionArray = dataJson.optJSONArray("guideQuestions");
				if (guideQuestionArray != null && guideQuestionArray.length() > 0) {
					ArrayList<QuestionInfo> guideQuestionList = new ArrayList<QuestionInfo>();
					for (int i = 0; i < guideQuestionArray.length(); i++) {
						JSONObject questionJsonObj = guideQuestionArray.optJSONObject(i);
						if (questionJsonObj != null) {
							QuestionInfo question = new QuestionInfo();
							String questionName = questionJsonObj.optString("name");
							String questionValue = questionJsonObj.optString("value");
							question.setQuestionName(questionName);
							question.setQuestionValue(questionValue);
							guideQuestionList.add(question);
						}
					}
					robotQuestionAdapter.updateData(guideQuestionList);
				}
				content = getContentFromData(dataJson);
				break;
			case 2001:// 满意度评价
				content = getContentFromData(dataJson);
				break;
			case 2005:// 商品列表
				// The product reply makes this a type-3 message whose content is itself a JSON
				// array in a string; if that string fails to parse, nothing is shown.
				msgInfo.setMsgType(3);
				String contentStr = dataJson.optString("content");
				JSONArray contentArray = null;
				try {
					contentArray = new JSONArray(contentStr);
				} catch (JSONException e) {
					e.printStackTrace();
					return;
				}
				if (contentArray != null && contentArray.length() > 0) {
					for (int i = 0; i < contentArray.length(); i++) {
						JSONObject productJsonObj = contentArray.optJSONObject(i);
						if (productJsonObj != null) {
							// Each product is shown as a product message of its own: the one held
							// so far is posted here with the reply's delay, the last goes as msgInfo.
							if (msgInfo.getProduceInfo() != null) {
								// For three products p1, p2 and p3, p1 is posted during the second
								// pass, p2 during the third, and p3 remains in msgInfo. All three
								// share one delay, and the handler runs equal-delay posts in
								// posting order, so they appear as p1, p2, p3.
								final ChatMessageInfo productMsgInfo = new ChatMessageInfo(
										Utils.getUUID(), 3, "", Utils.DateTime.getCurrentTime(),
										mRobotName, "00071", 0, "", 0, null);
								productMsgInfo.setProduceInfo(msgInfo.getProduceInfo());
								new Handler().postDelayed(new Runnable() {
									public void run() {
										mAdapter.appandData(productMsgInfo);
									}
								}, mRobotDelayMillis);
							}
							ProduceInfo productInfo = new ProduceInfo();
							productInfo.setProductId(productJsonObj.optString("productId"));
							productInfo.setProductName(productJsonObj.optString("productName"));
							productInfo.setProductDetail(productJsonObj.optString("productDetail"));
							productInfo.setProductThumUrl(productJsonObj.optString("productThumUrl"));
							productInfo.setProductDetailUrl(productJsonObj.optString("productDetailUrl"));
							msgInfo.setProduceInfo(productInfo);
						}
						Utils.SoftInput.hide(getActivity(), mTextEditor.getWindowToken());
					}
				}
				break;
			default:
				content = getContentFromData(dataJson);
				break;
			}
			break;
		default:
			break;
		}
		// Content carrying an img tag, such as the picture markup from getContentFromData, is
		// flagged with attach type 2.
		if (content.contains("<img")) {
			msgInfo.setAttachType(2);
		}
		msgInfo.setMsgContent(content);
		msgInfo.setRobotAskType(robotType);
		msgInfo.setRobotQuestionAdapter(robotQuestionAdapter);
		// When the delay ends, the send time is reset to that moment, the item is appended, the
		// list jumps to its last row and the editor takes focus back.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				msgInfo.setSendTime(Utils.DateTime.getCurrentTime());
				mAdapter.appandData(msgInfo);
				mListView.requestFocusFromTouch();
				mListView.setSelection(mListView.getCount() - 1);
				mTextEditor.requestFocus();
			}
		}, mRobotDelayMillis);
	}

	/**
	 * 退出提醒
	 */
	private void showExitDialog() {
		BaseAlertDialog dialog = new BaseAlertDialog(getActivity());
		dialog.setTitle(R.string.michat_room_dialog_title);
		dialog.setMessage(R.string.michat_room_dialog_message);
		// The fragment itself is the listener for both dialog buttons.
		dialog.setPositiveButton(R.string.michat_dialog_ask_ok, this);
		dialog.setNegativeButton(R.string.michat_dialog_ask_cancel, this);
		dialog.show();
	}

	/**
	 * 机器人内容提取
	 * 
	 * @param dataJsonObj
	 * @return
	 */
	private String getContentFromData(JSONObject dataJsonObj) {
		// The content field is a JSON array in a string. Type 2001 adds its text and type 2002
		// adds picture markup. For example,
		// [{"type":2001,"text":"Hi"},{"type":2002,"picture":{"picUrl":"u"}}] gives "Hi<br><img
		// src=u /><br>". Empty or unparseable content gives "".
		String content = "";
		JSONArray dataJsonArray = null;
		try {
			String cont = dataJsonObj.optString("content");
			if (!TextUtils.isEmpty(cont)) {
				dataJsonArray = new JSONArray(cont);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (dataJsonArray != null && dataJsonArray.length() > 0) {
			StringBuilder sbd = new StringBuilder();
			for (int i = 0; i < dataJsonArray.length(); i++) {
				JSONObject contentJsonObj = dataJsonArray.optJSONObject(i);
				int contentType = contentJsonObj.optInt("type");
				switch (contentType) {
				case 2001:// 文本
					sbd.append(contentJsonObj.optString("text"));
					break;
				case 2002:// 图片
					JSONObject picJsonObj = contentJsonObj.optJSONObject("picture");
					if (picJsonObj != null) {
						sbd.append("<br>");
						sbd.append("<img src=");
						sbd.append(picJsonObj.optString("picUrl"));
						sbd.append(" />");
						sbd.append("<br>");
					}
					break;
				default:
					break;
				}
			}
			content = sbd.toString();
		}
		return content;
	}

	/**
	 * 跳转评价界面
	 */
	private void showCommentPage() {
		// The rating page receives the current customer account.
		Bundle bundle = new Bundle();
		bundle.putString("com.xiaomi.chat.extra_michat_customer_account",
				mCustomerAccount);
		((MiChatActivity) getActivity()).showFragment(
				"tag_chat_comment", bundle, true);
	}

	/**
	 * 显示底部Item：处理会话、重新接入
	 */
	public void showBottomItem() {
		// Hides the input row and shows the bar, setting its listeners on every call. Back
		// finishes the activity. Reconnect, when online, resets the first-message flag, tells the
		// service the user quit with reason "0", marks the activity for reconnect and goes back;
		// offline it only shows a toast.
		mBottomPanel.setVisibility(View.GONE);
		mBottomItem.setVisibility(View.VISIBLE);
		mBottomBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		mBottomReconnect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Utils.Network.isNetWorkConnected(getActivity())) {
					mIsFirstMsg = true;
					MiChatActivity father = (MiChatActivity) getActivity();
					Intent intent = new Intent(getActivity(),
							ChatIntentService.class);
					intent.setAction("com.xiaomi.chat_owner_quit");
					intent.putExtra("extra_michat_user_quit_reason", "0");
					father.startService(intent);
					father.setReconnect(true);
					father.onBackPressed(true);
				} else {
					ToastUtil.show(getActivity(), R.string.michat_net_error_info2);
				}
			}
		});
	}

	/**
	 * 图片上传完成后，获得链接，发送给服务器
	 * 
	 * @param result
	 * @param imageLink
	 */
	public void uploadImageComplete(boolean result, String imageLink, String messageId) {
		// A success with a link sends the attach message under the same message id. A success with
		// an empty link does nothing, and a failure only shows a toast without changing the item.
		if (result) {
			if (!TextUtils.isEmpty(imageLink)) {
				sendAttachMessage(imageLink, messageId);
			}
		} else {
			ToastUtil.show(getActivity(), R.string.michat_msg_image_upload_error);
		}
	}

	/**
	 * 发送图片消息
	 * 
	 * @param imageLink
	 */
	public void sendAttachMessage(String imageLink, String messageId) {
		Intent intent = new Intent(getActivity(), ChatIntentService.class);
		intent.setAction("com.xiaomi.chat_send_attach_message");
		// The account is the same literal used as the sender name of the user's own messages in
		// sendImage and sendMessage.
		intent.putExtra("com.xiaomi.chat.extra_msg_account", "我");
		intent.putExtra("com.xiaomi.chat.extra_msg_id", messageId);
		intent.putExtra("com.xiaomi.chat.extra_msg_attach_link", imageLink);
		getActivity().startService(intent);
	}

	@Override
	public void onClick(String filePath) {
		// 点击后，进入大图模式
		Intent intent = new Intent(getActivity(), MiChatFullScreenImageActivity.class);
		// The viewer opens at the clicked path's position in mImageFileList.
		intent.putExtra("com.xiaomi.chat.extra_full_screen_start_index", mImageFileList.indexOf(filePath));
		intent.putStringArrayListExtra("com.xiaomi.chat.extra_full_screen_image_list", mImageFileList);
		startActivity(intent);
	}

	/**
	 * The item is appended before any network check. When offline it is marked -2, and 8000 ms
	 * later a MESSAGE_SEND_ERROR message moves it to -1, refreshing 2000 ms after that, so the
	 * failure shows about 10 s after sending.
	 */
	private void sendMessage(String text, String value) {
		String messageId = Utils.getUUID();
		final ChatMessageInfo messageInfo = new ChatMessageInfo(messageId, 1, text,
				Utils.DateTime.getCurrentTime(), "我", ChatApp.getUserId(), 0,
				mUserIconUrl, 0, null);
		mAdapter.appandData(messageInfo);
		if (!Utils.Network.isNetWorkConnected(getActivity())) {
			messageInfo.setMsgStatus(-2);
			// 无网络时延时标记发送失败
			mMessageHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					Message msg = mMessageHandler.obtainMessage(MESSAGE_SEND_ERROR);
					msg.obj = messageInfo;
					mMessageHandler.sendMessage(msg);
				}
			}, 8000);
		} else {
			switch (ChatApp.getChatType()) {
			case ROBOT:
				// A guide question's value, when present, is what the robot is asked, while the
				// list shows its name.
				if (TextUtils.isEmpty(value)) {
					robotAsk(text);
				} else {
					robotAsk(value);
				}
				break;
			case KEFU:
				sendTextMessage(messageInfo);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 搜索不到，人工服务，引用
	 */
	private class KefuClickableSpan extends ClickableSpan {

		@Override
		public void onClick(View widget) {
			// Only in robot mode does the span hide the keyboard and open the skill-set screen
			// with the no-answer transfer type.
			if (!checkIsKefuJoin()) {
				Utils.SoftInput.hide(getActivity(), mTextEditor.getWindowToken());
				Bundle bundle = new Bundle();
				bundle.putString(
						"extra_michat_livechat_type",
						"LIVECHAT_TRANSFER_NO_ANWSERS");
				((MiChatActivity) getActivity()).showFragment(
						"tag_chat_skill_set", bundle, true);
			}
		}
	}

	private void showKefuJoinInfo() {
		String messageId = Utils.getUUID();
		final ChatMessageInfo msgInfo = new ChatMessageInfo(messageId, 0,
				getString(R.string.michat_robot_kefu_info), Utils.DateTime
						.getCurrentTime(), mRobotName, "00071", 0, "", 0,
				null);
		// Ask type 2001 lets the adapter draw this line as a robot rating prompt, and it is
		// appended after the current robot delay.
		msgInfo.setRobotAskType(2001);
		new Handler().postDelayed(new Runnable() {
			public void run() {
				msgInfo.setSendTime(Utils.DateTime.getCurrentTime());
				mAdapter.appandData(msgInfo);
			}
		}, mRobotDelayMillis);
	}

	/**
	 * 判断是机器人在响应还是客服在响应
	 * 
	 * @return true:客服；false：机器人
	 */
	private boolean checkIsKefuJoin() {
		// Agent mode means the type is KEFU. Any other type, including ROBOT, counts as robot
		// here.
		return ChatApp.getChatType() == ChatApp.ChatType.KEFU;
	}

	/**
	 * 显示选择原因的Dialog
	 * 
	 * @param data
	 */
	private void showFaqDialog(final ArrayList<FaqInfo> data) {
		// A null or empty list shows no dialog. Picking a reason votes with the remembered FAQ
		// value and that reason's name, refreshes the remembered message, appends the user's
		// quoted reason and then posts the robot's agent prompt.
		if (data == null || data.isEmpty()) {
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(
				getActivity());
		builder.setTitle("请选择原因");
		FaqVoteAdapter faqVoteAdapter = new FaqVoteAdapter(getActivity());
		faqVoteAdapter.updateData(data);
		builder.setAdapter(faqVoteAdapter, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				FaqInfo faqInfo = data.get(which);
				String faqName = faqInfo.getName();
				robotFaqVote(mFaqValue, faqName);
				mAdapter.updateFaqView(mClickMsgId);
				String messageId = Utils.getUUID();
				ChatMessageInfo messageInfo = new ChatMessageInfo(messageId, 1,
						"你的回复对我没有帮助，因为" + "[ " + faqName + " ]",
						Utils.DateTime.getCurrentTime(), "我", ChatApp.getUserId(), 0,
						mUserIconUrl, 0, null);
				mAdapter.appandData(messageInfo);
				// 发送转人工满意度
				showKefuJoinInfo();
			}
		});
		builder.show();
	}

	@Override
	public void onClick(ChatMessageInfo messageInfo, int mMsgMoreStatus) {
		// Passes the item and its new "more" state straight to the adapter.
		mAdapter.updateMsgMoreStatus(messageInfo, mMsgMoreStatus);
	}
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before,
			int count) {
		// Any character, a space included, enables sending. This matches submit, which rejects
		// only empty text.
		mSendButton.setEnabled(s.length() > 0);
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	// 处理无网络时的消息发送失败
	@Override
	public boolean handleMessage(Message msg) {
		// Sets status -1 on the carried item at once, but the list redraws only 2000 ms later.
		// Returning false also lets the Handler's own handleMessage run.
		switch (msg.what) {
		case MESSAGE_SEND_ERROR:
			if (msg.obj != null) {
				ToastUtil.show(getActivity(),
						R.string.michat_mesage_resend_error_network);
				((ChatMessageInfo) msg.obj).setMsgStatus(-1);
				mMessageHandler.postDelayed(new Runnable() {
					public void run() {
						mAdapter.notifyDataSetChanged();
					}
				}, 2000);
			}
			break;
		default:
			break;
		}
		return false;
	}

	private int getRandomKefuImageId() {
		// Math.random lies in [0, 1), so times 2 and truncated gives 0 or 1, each about half the
		// time.
		int index = (int) (Math.random() * mKefuImagesId.length);
		return mKefuImagesId[index];

	}

	private void vibrate(long duration) {
		Vibrator vibrator = (Vibrator) getActivity().getSystemService(
				Context.VIBRATOR_SERVICE);
		// The pattern waits 0 ms and then vibrates for the duration. A repeat index of -1 plays it
		// once.
		long[] pattern = { 0, duration };
		vibrator.vibrate(pattern, -1);
	}
}
