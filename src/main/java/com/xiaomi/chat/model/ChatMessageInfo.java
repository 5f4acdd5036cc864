package com.xiaomi.chat.model;

import android.text.TextUtils;

import com.xiaomi.chat.adapter.RobotQuestionAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class that represents a message.
 * 
 * 
 */
public class ChatMessageInfo implements Serializable{
    
    /**
     * default serial version id
     */
    private static final long serialVersionUID = 1L;
    
    /* Message Status. */
    private int mMsgStatus;
    
    /* Message id. */
    private String mMsgId;
    
    /* Message content. */
    private String mMsgContent;
    
    /* Message type. */
    private int mMsgType;

    /* The remote user account. */
    private String mUserAccount;
    
    /* The remote user name. */
    private String mUserName;
    
    /* User icon online address. */
    private String mUserIconUrl;
    
    /* Message more status. */
    private int mMsgMoreStatus;
    
    /* Message send time. */
    private String mSendTime;
    
    /* Message attach type. */
    private int mAttachType;
    
    /* Message attach link url. */
    private String mAttachLink;
    
    /* Message robot ask type. */
    private int mRobotAskType;
    
    /** Message faq click flag. */
    private int mFaqClickFlag;
    
    /** product message need.*/
	private ProduceInfo mProduceInfo;
	
	/** Question click flag. */
	private int mQuestionClickFlag;
	
	/** Faq map. */
    private HashMap<String, String> mFaqMap;
    
    /** Robot question adapter. */
    private RobotQuestionAdapter mRobotQuestionAdapter;
    
    /* Message status. */
    /** send message. */
    public static final int ITEM_STATUS_SEND = 0;
    
    /** arrived message. */
    public static final int ITEM_STATUS_ARRIVED = 1;
    
    /** error message. */
    public static final int ITEM_STATUS_ERROR = -1;
    
    /**
	 * the message is sending
	 */
    public static final int ITEM_STATUS_SENDDING = -2;
    
    
    /* Message type. */
    /** receive message. */
    public static final int ITEM_TYPE_IN = 0;
    
    /** send message. */
    public static final int ITEM_TYPE_OUT = 1;
    
    /** notify join message. */
    public static final int ITEM_TYPE_JOIN = 2;
    
    /** notify product message. */
    public static final int ITEM_TYPE_PRODUCT = 3;
    
    /** notify quit message. */
    public static final int ITEM_TYPE_QUIT = 4;
    
    /** message type */
	public static final int[] ITEM_TYPE = {ITEM_TYPE_IN, ITEM_TYPE_OUT, ITEM_TYPE_JOIN, 
											ITEM_TYPE_PRODUCT, ITEM_TYPE_QUIT};
    
    /** text attachment. */
    public static final int ITEM_ATTACHTYPE_TEXT = 0;
    
    /** image attachment. */
    public static final int ITEM_ATTACHTYPE_IMAGE = 1;
    
    /** rich text attachment. */
    public static final int ITEM_ATTACHTYPE_RICHTEXT = 2;
    
    
    /* Getters and Setters. */
    /**
     * Gets the msgId.
     * 
     * @return String.
     */
    public String getMsgId() {
        return mMsgId;
    }

    /**
     * Sets the msgId.
     * 
     * @param msgId.
     * 
     * @return void.
     */
    public void setMsgId(String msgId) {
        // The id alone decides equals and hashCode; changing it while the message is held in a
        // hash-based set or map leaves it unreachable there.
        this.mMsgId = msgId;
    }

    /**
     * Gets the msgType.
     * 
     * @return int.
     */
    public int getMsgType() {
        // One of the ITEM_TYPE_* values, 0 to 4; ITEM_TYPE lists them in value order, so
        // ITEM_TYPE[i] equals i. A fresh no-arg instance reads as ITEM_TYPE_IN.
        return mMsgType;
    }

    /**
     * Sets the msgType.
     * 
     * @param msgType.
     * 
     * @return void.
     */
    public void setMsgType(int msgType) {
        this.mMsgType = msgType;
    }

    /**
     * Gets the content.
     * 
     * @return String.
     */
    public String getMsgContent() {
        return mMsgContent;
    }

    /**
     * Sets the content.
     * 
     * @param msgContent.
     * 
     * @return void.
     */
    public void setMsgContent(String msgContent) {
        this.mMsgContent = msgContent;
    }

    /**
     * Gets the send time.
     * 
     * @return String.
     */
    public String getSendTime() {
        return mSendTime;
    }

    /**
     * Sets the send time.
     * 
     * @param sendTime.
     * 
     * @return void.
     */
    public void setSendTime(String sendTime) {
        this.mSendTime = sendTime;
    }

    /**
     * Gets the user name.
     * 
     * @return String.
     */
    public String getUserName() {
        return mUserName;
    }

    /**
     * Sets the user name.
     * 
     * @param userName.
     * 
     * @return void.
     */
    public void setUserName(String userName) {
        this.mUserName = userName;
    }

    /**
     * Gets the user account.
     * 
     * @return String.
     */
    public String getUserAccount() {
        return mUserAccount;
    }

    /**
     * Sets the user account.
     * 
     * @param userAccount.
     * 
     * @return void.
     */
    public void setUserAccount(String userAccount) {
        this.mUserAccount = userAccount;
    }

    /**
     * Gets the message status.
     * 
     * @return int.
     */
    public int getMsgStatus() {
        // One of the ITEM_STATUS_* values: 0 send, 1 arrived, -1 error, -2 sending. The default 0
        // equals ITEM_STATUS_SEND.
        return mMsgStatus;
    }

    /**
     * Sets the message status.
     * 
     * @param msgStatus.
     * 
     * @return void.
     */
    public void setMsgStatus(int msgStatus) {
        this.mMsgStatus = msgStatus;
    }
    
    /**
     * Gets the msg more status.
     * 
     * @return int.
     */
    public int getMsgMoreStatus() {
        return mMsgMoreStatus;
    }

    /**
     * Sets the msgMoreStatus.
     * 
     * @param msgMoreStatus.
     * 
     * @return void.
     */
    public void setMsgMoreStatus(int msgMoreStatus) {
        this.mMsgMoreStatus = msgMoreStatus;
    }

    /**
     * Gets the userIconUrl.
     * 
     * @return String.
     */
    public String getUserIconUrl() {
        return mUserIconUrl;
    }

    /**
     * Sets the userIconUrl.
     * 
     * @param userIconUrl.
     * 
     * @return void.
     */
    public void setUserIconUrl(String userIconUrl) {
        this.mUserIconUrl = userIconUrl;
    }

    /**
     * Gets the attachType.
     * 
     * @return int.
     */
    public int getAttachType() {
        // One of the ITEM_ATTACHTYPE_* values; 0 is text, so an unset type reads as text.
        return mAttachType;
    }

    /**
     * Sets the attachType.
     * 
     * @param attachType.
     * 
     * @return void.
     */
    public void setAttachType(int attachType) {
        this.mAttachType = attachType;
    }

    /**
     * Gets the attachLink.
     * 
     * @return String.
     */
    public String getAttachLink() {
        return mAttachLink;
    }

    /**
     * Sets the attachLink.
     * 
     * @param attachLink.
     * 
     * @return void.
     */
    public void setAttachLink(String attachLink) {
        this.mAttachLink = attachLink;
    }
    
    /**
     * Gets the robotAskType.
     * 
     * @return int.
     */
    public int getRobotAskType() {
        return mRobotAskType;
    }

    /**
     * Sets the robotAskType.
     * 
     * @param robotAskType.
     * 
     * @return void.
     */
    public void setRobotAskType(int robotAskType) {
        this.mRobotAskType = robotAskType;
    }
    
    /**
     * Gets the robotQuestionAdapter.
     * 
     * @return RobotQuestionAdapter.
     */
    public RobotQuestionAdapter getRobotQuestionAdapter() {
        return mRobotQuestionAdapter;
    }

    /**
     * Sets the robotQuestionAdapter.
     * 
     * @param robotQuestionAdapter.
     * 
     * @return void.
     */
    public void setRobotQuestionAdapter(RobotQuestionAdapter robotQuestionAdapter) {
        // The adapter is held by reference inside the message.
        this.mRobotQuestionAdapter = robotQuestionAdapter;
    }
    
    /**
     * Gets the faqMap.
     * 
     * @return HashMap<String, String>.
     */
    public HashMap<String, String> getFaqMap() {
        // Returns the stored map itself, so changes made by the caller show up in this message.
        return mFaqMap;
    }

    /**
     * Sets the faqMap.
     * 
     * @param faqMap.
     * 
     * @return void.
     */
    public void setFaqMap(HashMap<String, String> faqMap) {
        this.mFaqMap = faqMap;
    }
    
    /**
     * Gets the faqClickFlag.
     * 
     * @return int.
     */
    public int getFaqClickFlag() {
        return mFaqClickFlag;
    }

    /**
     * Sets the faqClickFlag.
     * 
     * @param faqClickFlag.
     * 
     * @return void.
     */
    public void setFaqClickFlag(int faqClickFlag) {
        this.mFaqClickFlag = faqClickFlag;
    }
    /**
	 * Gets the productInfo.
	 * 
	 * @return ProduceInfo.
	 */
	public ProduceInfo getProduceInfo() {
		return mProduceInfo;
	}

	/**
	 * Sets the productInfo.
	 * 
	 * @param ProduceInfo.
	 * 
	 * @return void.
	 */
	public void setProduceInfo(ProduceInfo produceInfo) {
		this.mProduceInfo = produceInfo;
	}
	
	/**
     * Gets the questionClickFlag.
     * 
     * @return int.
     */
    public int getQuestionClickFlag() {
        return mQuestionClickFlag;
    }

    /**
     * Sets the questionClickFlag.
     * 
     * @param questionClickFlag.
     * 
     * @return void.
     */
    public void setQuestionClickFlag(int questionClickFlag) {
        this.mQuestionClickFlag = questionClickFlag;
    }
    
    /**
     * Leaves every int field at 0 and every reference null, so status and type read as
     * ITEM_STATUS_SEND and ITEM_TYPE_IN.
     */
    public ChatMessageInfo() {
        
    }

    /**
     * Constructor of ChatMessageInfo.
     * 
     * @param msgId.
     * @param msgType.
     * @param msgContent.
     * @param date.
     * @param userName.
     * @param userAccount.
     * @param msgStatus.
     * @param userIconUrl.
     * @param attachType.
     * @param attachLink.
     */
    public ChatMessageInfo(String msgId, int msgType, String msgContent, String date,
            String userName, String userAccount, int msgStatus, String userIconUrl, int attachType,
            String attachLink) {
        // Robot ask type, more status, click flags, faq map, product info and adapter are not set
        // here and stay at 0 or null.
        this.mMsgId = msgId;
        this.mMsgType = msgType;
        this.mMsgContent = msgContent;
        this.mSendTime = date;
        this.mUserName = userName;
        this.mUserAccount = userAccount;
        this.mMsgStatus = msgStatus;
        
        this.mUserIconUrl = userIconUrl;
        this.mAttachType = attachType;
        this.mAttachLink = attachLink;
    }

    public static ArrayList<ChatMessageInfo> fromJSONObject(JSONObject json) throws JSONException {
        ArrayList<ChatMessageInfo> list = new ArrayList<ChatMessageInfo>();

        return list;
    }

    public boolean isOutMessage() {
        // True only for ITEM_TYPE_OUT; join, product and quit notices count as not outgoing.
        return mMsgType == ITEM_TYPE_OUT;
    }

    @Override
    public boolean equals(Object other) {
        // The same instance returns early, before the id comparison.
        if (other == this) {
            return true;
        }

        if (other instanceof ChatMessageInfo) {
            ChatMessageInfo msgInfo = (ChatMessageInfo) other;
            // Compares ids only; TextUtils.equals treats two null ids as equal, so all messages
            // without an id match each other.
            return TextUtils.equals(msgInfo.mMsgId, mMsgId);
        }

        return false;
    }

    @Override
    public int hashCode() {
        // A null id hashes to 0, keeping hashCode consistent with equals for messages without an
        // id.
        return mMsgId == null ? 0 : mMsgId.hashCode();
    }


    /** A reply that links to a page: its text, the link's words and the page's address. */
    public static class JumpNode implements Serializable {
        private final String mChatContent;
        private final String mText;
        private final String mUrl;

        public JumpNode(String chatContent, String text, String url) {
            mChatContent = chatContent;
            mText = text;
            mUrl = url;
        }

        public String getChatContent() {
            return mChatContent;
        }

        public String getText() {
            return mText;
        }

        public String getUrl() {
            return mUrl;
        }
    }
}
