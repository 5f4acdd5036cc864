/*
 * Turns a list of ChatMessageInfo into chat rows, picking a layout per message type and handing a
 * shared set of click listeners to each row. The message type drives both newView and
 * getItemViewType, so a recycled view always matches the kind of message it receives. The update
 * methods find a message in the inherited mData list, change its fields in place and mostly call
 * notifyDataSetChanged to redraw. Each sets mDataValid to true before scanning, and all of them
 * return early when the list is null or empty.
 */
package com.xiaomi.chat.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.xiaomi.chat.model.ChatMessageInfo;
import com.xiaomi.chat.util.Utils;
import com.xiaomi.chat.view.MessageListItem;
import com.xiaomi.chat.view.ProductListItem;
import com.xiaomi.shop.R;

public class ChatMessageAdapter extends BaseDataAdapter<ChatMessageInfo> {

    /**
     * The listener fields are passed to every MessageListItem on each bind; any that the chosen
     * constructor leaves unset is passed as null.
     */
    private AdapterView.OnItemClickListener mItemClickListner;

    private View.OnClickListener mResendOnClickListener;

    private ClickableSpan mClickableSpan;

    private MessageListItem.OnImageItemClickListener mImageItemClickListener;

    private View.OnClickListener mFaqOnClickListener;

    private MessageListItem.OnMessageMoreClickListener mMessageMoreOnClickListener;

    public ChatMessageAdapter(Context context) {
        super(context);
    }

    /**
     * Sets only the image-click listener; the other listeners stay null.
     */
    public ChatMessageAdapter(Context context, MessageListItem.OnImageItemClickListener listener) {
        super(context);
        mImageItemClickListener = listener;
    }

    public ChatMessageAdapter(Context context, AdapterView.OnItemClickListener listener,
            MessageListItem.OnImageItemClickListener imageListener, View.OnClickListener onClick,
            ClickableSpan clickableSpan, View.OnClickListener resendClick,
            MessageListItem.OnMessageMoreClickListener tmpOnMessageMoreClickListener) {
        super(context);
        mItemClickListner = listener;
        mImageItemClickListener = imageListener;
        mFaqOnClickListener = onClick;
        mClickableSpan = clickableSpan;
        mResendOnClickListener = resendClick;
        mMessageMoreOnClickListener = tmpOnMessageMoreClickListener;
    }

    @Override
    public View newView(Context context, ChatMessageInfo data, ViewGroup parent) {
        // Types 0 to 4 each map to their own layout; any other type matches no case and null is
        // returned.
        View resultView = null;
        switch (data.getMsgType()) {
            case 0:
                resultView = LayoutInflater.from(context).inflate(
                        R.layout.michat_message_list_item_in, parent, false);
                break;
            case 1:
                resultView = LayoutInflater.from(context).inflate(
                        R.layout.michat_message_list_item_out, parent, false);
                break;
            case 2:
                resultView = LayoutInflater.from(context).inflate(
                        R.layout.michat_message_list_item_join, parent, false);
                break;
            case 3:
                resultView = LayoutInflater.from(context).inflate(
                        R.layout.michat_message_product_item, parent, false);
                break;
            case 4:
                resultView = LayoutInflater.from(context).inflate(
                        R.layout.michat_message_list_item_quit, parent, false);
                break;
            default:
                break;
        }
        return resultView;
    }

    @Override
    public void bindView(View view, int position, ChatMessageInfo data) {
        // MessageListItem rows get all six listeners and then the message; ProductListItem rows
        // get only the product data and no listeners; a view of neither class is left unbound.
        if (view instanceof MessageListItem) {
            ((MessageListItem) view).setOnImageItemClickListener(mImageItemClickListener);
            ((MessageListItem) view).setOnItemClickListener(mItemClickListner);
            ((MessageListItem) view).setFaqOnClickListener(mFaqOnClickListener);
            ((MessageListItem) view).setClickableSpan(mClickableSpan);
            ((MessageListItem) view).setResendOnClickListener(mResendOnClickListener);
            ((MessageListItem) view).setMessageMoreOnClickListener(mMessageMoreOnClickListener);
            ((MessageListItem) view).bind(data);
        } else if (view instanceof ProductListItem) {
            ((ProductListItem) view).bind(data.getProduceInfo());
        }
    }

    /**
     * Left empty, so this adapter gives rows no position-dependent background.
     */
    @Override
    protected void bindBackground(View view, int position) {

    }

    @Override
    public int getItemViewType(int position) {
        // The superclass result is discarded and the message type itself is the view type, so it
        // must lie from 0 up to getViewTypeCount() minus one, as Android list views require.
        super.getItemViewType(position);
        return getItem(position).getMsgType();
    }

    @Override
    public int getViewTypeCount() {
        // The count follows the length of ChatMessageInfo.ITEM_TYPE, which bounds the message
        // types getItemViewType may return.
        return ChatMessageInfo.ITEM_TYPE.length;
    }

    /**
     * Updates only the first message whose id matches, stamping the given send time and status 1
     * on success or -1 on failure; notifyDataSetChanged runs even when no id matches.
     */
    public void updateSendMsgStatus(String sendTime, String msgId, boolean sendMsgSuccessFlag) {
        if (mData == null || mData.size() <= 0 || TextUtils.isEmpty(msgId)) {
            return;
        }

        mDataValid = true;

        for (int i = 0; i < mData.size(); i++) {
            ChatMessageInfo chatMessageInfo = mData.get(i);
            if (TextUtils.equals(chatMessageInfo.getMsgId(), msgId)) {
                chatMessageInfo.setSendTime(sendTime);
                // 1: sent, -1: failed
                if (sendMsgSuccessFlag) {
                    chatMessageInfo.setMsgStatus(1);
                } else {
                    chatMessageInfo.setMsgStatus(-1);
                }
                mData.set(i, chatMessageInfo);
                break;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Writes the new icon URL into every message of type 1, the type newView gives the outgoing
     * layout; for types [0, 1, 2, 1] only positions 1 and 3 change.
     */
    public void updateUserIcon(String userIconUrl) {
        if (mData == null || mData.size() <= 0 || TextUtils.isEmpty(userIconUrl)) {
            return;
        }

        mDataValid = true;

        for (int i = 0; i < mData.size(); i++) {
            ChatMessageInfo chatMessageInfo = mData.get(i);
            switch (chatMessageInfo.getMsgType()) {
                case 1:
                    chatMessageInfo.setUserIconUrl(userIconUrl);
                    break;
                default:
                    break;
            }
            mData.set(i, chatMessageInfo);
        }
        notifyDataSetChanged();
    }

    /**
     * Sets the FAQ click flag to 1 on the first message with this id and redraws.
     */
    public void updateFaqView(String messageId) {
        if (mData == null || mData.size() <= 0 || TextUtils.isEmpty(messageId)) {
            return;
        }

        mDataValid = true;

        for (int i = 0; i < mData.size(); i++) {
            ChatMessageInfo chatMessageInfo = mData.get(i);
            boolean isEqual = TextUtils.equals(messageId, chatMessageInfo.getMsgId());
            if (isEqual) {
                chatMessageInfo.setFaqClickFlag(1);
                mData.set(i, chatMessageInfo);
                break;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Reports whether a guide question (robot ask type 1001) was already clicked, marking it on
     * first use: the first call for such a message sets its question flag to 1 and returns false,
     * and a second call returns true. Other ask types, unknown ids and empty input return false
     * with nothing changed, and no redraw is requested.
     */
    public boolean isGuideQuestionAndClicked(String messageId) {
        if (mData == null || mData.size() <= 0 || TextUtils.isEmpty(messageId)) {
            return false;
        }

        mDataValid = true;

        for (int i = 0; i < mData.size(); i++) {
            ChatMessageInfo chatMessageInfo = mData.get(i);
            boolean isEqual = TextUtils.equals(messageId, chatMessageInfo.getMsgId());
            if (isEqual) {
                // Guide questions can only be clicked once; mark the first click
                if (chatMessageInfo.getRobotAskType() == 1001) {
                    if (chatMessageInfo.getQuestionClickFlag() == 1) {
                        return true;
                    }
                    chatMessageInfo.setQuestionClickFlag(1);
                    mData.set(i, chatMessageInfo);
                }
                break;
            }
        }

        return false;
    }

    /**
     * Matches by indexOf, so it relies on ChatMessageInfo's equals; a found message is set to
     * status 1 with the current time and redrawn, and an unknown one is ignored.
     */
    public void updateReSendMsgStatus(ChatMessageInfo chatMessageInfo) {
        if (mData == null || mData.size() <= 0 || chatMessageInfo == null) {
            return;
        }
        mDataValid = true;
        int index = mData.indexOf(chatMessageInfo);
        if (index == -1) {
            return;
        }
        chatMessageInfo.setMsgStatus(1);
        chatMessageInfo.setSendTime(Utils.DateTime.getCurrentTime());
        mData.set(index, chatMessageInfo);
        notifyDataSetChanged();
    }

    /**
     * Sets the more-status on a message found by indexOf; unlike the other updates it does not
     * call notifyDataSetChanged, so the change shows once something else refreshes the list.
     */
    public void updateMsgMoreStatus(ChatMessageInfo chatMessageInfo, int mMsgMoreStatus) {
        if (mData == null || mData.size() <= 0 || chatMessageInfo == null) {
            return;
        }
        mDataValid = true;
        int index = mData.indexOf(chatMessageInfo);
        if (index == -1) {
            return;
        }
        chatMessageInfo.setMsgMoreStatus(mMsgMoreStatus);
        mData.set(index, chatMessageInfo);
    }

    /**
     * Clears every message in the list, whatever its type, then redraws.
     */
    public void removeRobotMessages() {
        if (mData == null || mData.size() <= 0) {
            return;
        }
        mData.clear();
        notifyDataSetChanged();
    }
}
