/*
 * Groups the chat code's fixed values into static nested holders by topic: device identity
 * strings, a service id, preference keys, chat room settings and formats, transfer kinds, numeric
 * message and robot question codes, agent status codes, a dial scheme, and intent action and extra
 * names. Every field is static, so each value is read through its holder, as in
 * Constants.ChatRoom.CHAT_TOKEN, and no instance is ever needed.
 */
package com.xiaomi.chat.util;

public final class Constants {
    /**
     * These are compile-time constants, so Java copies each literal into the code that reads it,
     * and changing one here means rebuilding that code too.
     */
    public final static class DeviceInfo {
        public static final String APPID = "010001003";
        public static final String OS = "android";
        public static final String PLATFORM = "android";
        public static final String CID = "0001";
        public static final String REGION = "cn";
    }

    public final static class Account {
        /**
         * Unlike the neighbouring fields this one is not final, so any code can reassign it at run
         * time and every later reader sees the new value; for the same reason it is not inlined
         * into callers.
         */
        public static String DEFAULT_SERVICE_ID = "eshopmobile";
    }

    /**
     * Each value is a lookup key, and two constants holding the same string would address one
     * stored entry, so a new key needs a string not already used here; all of them share the
     * pref_michat_ prefix.
     */
    public final static class Prefence {
        public static final String PREF_MICHAT_USER_DEBUG = "pref_michat_user_debug";
        public static final String PREF_MICHAT_ENDPOINT = "pref_michat_endpoint";
        public static final String PREF_MICHAT_PASS_TOKEN = "pref_michat_pass_token";
        public static final String PREF_MICHAT_TOKEN = "pref_michat_token";
        public static final String PREF_MICHAT_CONTACTID = "pref_michat_contactid";
        public static final String PREF_MICHAT_USERID = "pref_michat_userid";
        public static final String PREF_MICHAT_INVITE_TOKEN = "pref_michat_invite_token";
        public static final String PREF_MICHAT_ROBOT_SESSIONID = "pref_michat_robot_sessionid";

        public static final String PREF_MICHAT_MILIAO_NICK = "pref_michat_miliao_nick";
    }

    public final static class ChatRoom {
        public static final String CHAT_TOKEN = "token";
        /**
         * The quit codes are strings, not ints, so a received value must be compared with equals;
         * "0" and "1" are the only two defined here.
         */
        public static final String CHAT_QUIT_NORMAL = "0";
        public static final String CHAT_QUIT_CANCEL = "1";
        public static final String CHAT_QUIT_SEPARATOR = ",";
        /**
         * Both message formats use strftime-style % specifiers rather than the java.text patterns
         * two lines down; under the GNU convention the '-' flag drops zero padding, so minute five
         * prints as "5" rather than "05", while the plain %Y in the first format keeps its normal
         * width.
         */
        public static final String CHAT_MSG_TIME_FORMAT = "%Y-%-m-%-d %-H:%-M:%-S";
        public static final String CHAT_MSG_DATE_FORMAT = "%-Y-%-m-%-d";
        /**
         * These two are java.text.SimpleDateFormat patterns: HH is a zero-padded 24-hour field and
         * MM is the month while mm is minutes, so one minute and nine seconds past eight in the
         * morning gives "08:01:09".
         */
        public static final String CHAT_TIME_FORMAT = "HH:mm:ss";
        public static final String CHAT_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
        public static final String CHAT_BROADCAST_MESSAGE_TYPE = "out";
        /**
         * It is a plain string, so nothing ties it to a class of that name, and a rename elsewhere
         * leaves it unchanged.
         */
        public static final String CHAT_SERVICE_ACTION = "com.xiaomi.chat.service.ChatService";
        /**
         * A limit of 200 held as an int; nothing in this class enforces it.
         */
        public static final int CHAT_MSG_MAX_LENGTH = 200;
    }

    /**
     * Each value spells its own constant name, including the ANWSERS spelling, so matching code
     * must use the string exactly as written.
     */
    public final static class LiveChatType {
        public static final String LIVECHAT_TRANSFER_DIRECT = "LIVECHAT_TRANSFER_DIRECT";
        public static final String LIVECHAT_TRANSFER_INITIATIVE = "LIVECHAT_TRANSFER_INITIATIVE";
        public static final String LIVECHAT_TRANSFER_NO_ANWSERS = "LIVECHAT_TRANSFER_NO_ANWSERS";
    }

    /**
     * System codes sit in the 1000 block, with 1000 reserved and 1001 to 1012 in use, and
     * user-content codes sit in the 2000 block, with 2000 reserved and 2001 to 2003 in use, so
     * integer division by 1000 tells the block: 2002 / 1000 is 2.
     */
    public final static class MessageType {
        public static final int CHAT_MESSAGETYPE_RESERVED_SYSTEM = 1000;
        public static final int CHAT_MESSAGETYPE_PING = 1001;
        public static final int CHAT_MESSAGETYPE_POS_UPDATE = 1002;
        public static final int CHAT_MESSAGETYPE_INPUTTING = 1003;
        public static final int CHAT_MESSAGETYPE_USER_JOIN = 1004;
        public static final int CHAT_MESSAGETYPE_USER_QUIT = 1005;
        public static final int CHAT_MESSAGETYPE_ROOM_CLOSE = 1006;
        public static final int CHAT_MESSAGETYPE_INVITE_START = 1007;
        public static final int CHAT_MESSAGETYPE_INVITE_FAIL = 1008;
        public static final int CHAT_MESSAGETYPE_ANONYMOUS_LOGIN_PROMPT = 1009;
        public static final int CHAT_MESSAGETYPE_ANONYMOUS_LOGIN_SUCCESS = 1010;
        public static final int CHAT_MESSAGETYPE_INVITE_FULL = 1011;
        public static final int CHAT_MESSAGETYPE_USER_CHANGE = 1012;

        public static final int CHAT_MESSAGETYPE_RESERVED_USER = 2000;
        public static final int CHAT_MESSAGETYPE_TEXT = 2001;
        public static final int CHAT_MESSAGETYPE_PICTURE = 2002;
        public static final int CHAT_MESSAGETYPE_VIOCE = 2003;
    }

    /**
     * Codes 0 to 11 equal the system message codes minus 1000; PING is 1 here and 1001 in
     * MessageType, and INVITE_FULL is 11 against 1011, while USER_CHANGE has no counterpart here.
     */
    public final static class RobotAskType {
        public static final int CHAT_ROBOTASKTYPE_RESERVED_SYSTEM = 0;
        public static final int CHAT_ROBOTASKTYPE_PING = 1;
        public static final int CHAT_ROBOTASKTYPE_POS_UPDATE = 2;
        public static final int CHAT_ROBOTASKTYPE_INPUTTING = 3;
        public static final int CHAT_ROBOTASKTYPE_USER_JOIN = 4;
        public static final int CHAT_ROBOTASKTYPE_USER_QUIT = 5;
        public static final int CHAT_ROBOTASKTYPE_ROOM_CLOSE = 6;
        public static final int CHAT_ROBOTASKTYPE_INVITE_START = 7;
        public static final int CHAT_ROBOTASKTYPE_INVITE_FAIL = 8;
        public static final int CHAT_ROBOTASKTYPE_ANONYMOUS_LOGIN_PROMPT = 9;
        public static final int CHAT_ROBOTASKTYPE_ANONYMOUS_LOGIN_SUCCESS = 10;
        public static final int CHAT_ROBOTASKTYPE_INVITE_FULL = 11;

        /**
         * These two reuse numbers from MessageType, since 1001 equals CHAT_MESSAGETYPE_PING and
         * 2001 equals CHAT_MESSAGETYPE_TEXT, so a bare int cannot tell which group it came from
         * and the two sets must not share one switch.
         */
        public static final int CHAT_ROBOTASKTYPE_MULTISTEP_QA =  1001; // 多级问答
        public static final int CHAT_ROBOTASKTYPE_NO_ANSWER =  2001;

    }

    /**
     * Three status codes, 0 to 2, with 0 the only ok value; any other number matches none of them.
     */
    public final static class AgentConfig {
        public static final int STATUS_OK = 0;
        public static final int STATUS_MAINT = 1;
        public static final int STATUS_BUSY = 2;
    }

    public final static class Schema {
        /**
         * A URI scheme prefix that already ends in its colon, so appending a number directly gives
         * a tel URI in the form RFC 3966 defines.
         */
        public static final String CALL_PHONE_SCHEMA = "tel:";
    }

    /**
     * Action names share one prefix followed by an underscore, while most extra keys below use a
     * dot after it; only the strings are compared, so sender and receiver must use the same
     * constant.
     */
    public final static class Intent {
        public static final String ACTION_MICHAT_MAIN = "com.xiaomi.chat_main";
        public static final String ACTION_MICHAT_AUTH = "com.xiaomi.chat_auth";
        public static final String ACTION_MICHAT_INVITATION = "com.xiaomi.chat_invitation";
        public static final String ACTION_MICHAT_CANCEL_INVITE = "com.xiaomi.chat_cancel_invite";
        public static final String ACTION_MICHAT_INVITE_CUSTOMER = "com.xiaomi.chat_invite_customer";
        public static final String ACTION_MICHAT_NET = "com.xiaomi.chat_net";
        public static final String ACTION_MICHAT_HOT_QUESTION_DETAIL = "com.xiaomi.chat_hot_question_detail";
        public static final String ACTION_MICHAT_FEEDBACK = "com.xiaomi.chat_feedback";
        public static final String ACTION_MICHAT_OWNER_QUIT = "com.xiaomi.chat_owner_quit";
        public static final String ACTION_MICHAT_UPLOAD_IMAGE= "com.xiaomi.chat_upload_image";
        public static final String ACTION_MICHAT_SUBSCRIBE = "com.xiaomi.chat_subscribe";
        public static final String ACTION_MICHAT_CHAT_ROOM = "com.xiaomi.chat_chat_room";
        public static final String ACTION_MICHAT_IMAGE_DETAIL = "com.xiaomi.chat_image_detail";
        public static final String ACTION_MICHAT_ROBOT_FEEDBACK = "com.xiaomi.chat_robot_feedback";
        public static final String ACTION_MICHAT_SERVER_CONNECT = "com.xiaomi.chat_server_connect";
        public static final String ACTION_MICHAT_SKILL_SET = "com.xiaomi.chat_skill_set";
        public static final String ACTION_MICHAT_CREAT_TEMP_ROOM = "com.xiaomi.chat_creat_temp_room";
        public static final String ACTION_MICHAT_SEND_TEXT_MESSAGE = "com.xiaomi.chat_send_text_message";
        public static final String ACTION_MICHAT_SEND_ATTACH_MESSAGE = "com.xiaomi.chat_send_attach_message";

        /**
         * Some extra keys carry a package-style prefix and others, such as the hot question URL
         * key, start with extra_michat_ alone; the key is the whole string, so a reader must use
         * the same constant as the writer.
         */
        public static final String EXTRA_MICHAT_MSG_ACCOUNT = "com.xiaomi.chat.extra_msg_account";
        public static final String EXTRA_MICHAT_MSG_CONTENT = "com.xiaomi.chat.extra_msg_content";
        public static final String EXTRA_MICHAT_QUEUEID = "com.xiaomi.chat.extra_michat_queueid";
        public static final String EXTRA_MICHAT_TYPEID = "com.xiaomi.chat.extra_michat_typeid";
        public static final String EXTRA_MICHAT_CUSTOMER_ACCOUNT = "com.xiaomi.chat.extra_michat_customer_account";
        public static final String EXTRA_MICHAT_CUSTOMER_NICKNAME = "com.xiaomi.chat.extra_michat_customer_nickname";
        public static final String EXTRA_MICHAT_CUSTOMER_ID = "com.xiaomi.chat.extra_customer_id";
        public static final String EXTRA_MICHAT_NOTIFY_TITLE = "com.xiaomi.chat.extra_notify_title";
        public static final String EXTRA_MICHAT_NOTIFY_CONTENT = "com.xiaomi.chat.extra_notify_content";
        public static final String EXTRA_MICHAT_NOTIFY_MSG= "com.xiaomi.chat.extra_notify_msg";

        public static final String EXTRA_MICHAT_UPLOAD_IMAGE_PATH = "com.xiaomi.chat.extra_michat_upload_image_path";
        public static final String EXTRA_MICHAT_UPLOAD_IMAGE_LINK = "com.xiaomi.chat.extra_michat_upload_image_link";
        public static final String EXTRA_MICHAT_HOT_QUESTION_URL = "extra_michat_hot_question_url";
        public static final String EXTRA_MICHAT_USER_QUIT_REASON = "extra_michat_user_quit_reason";
        public static final String EXTRA_MICHAT_CUSTOMER_QUIT_REASON = "extra_michat_customer_quit_reason";
        public static final String EXTRA_MICHAT_LIVECHAT_TYPE = "extra_michat_livechat_type";
        public static final String EXTRA_MICHAT_NET_STATUS = "extra_michat_net_status";
        public static final String EXTRA_MICHAT_ACTION_RESULT = "extra_michat_action_result";
        public static final String EXTRA_MICHAT_ERROR_TYPE = "extra_michat_error_type";
        public static final String EXTRA_MICHAT_CHANGE_USER_NICKNAME = "extra_michat_change_user_nickname";
        public static final String EXTRA_MICHAT_CHANGE_USER_ICON = "extra_michat_change_user_icon";
        public static final String EXTRA_MICHAT_JOIN_USER_ACCOUNT = "extra_michat_join_user_account";
        public static final String EXTRA_MICHAT_JOIN_USER_NICKNAME = "extra_michat_join_user_nickname";

        public static final String EXTRA_MICHAT_CHANGE_USER_ACCOUNT = "extra_michat_change_user_account";

        public static final String EXTRA_MICHAT_SUBSCRIBE_TYPE = "extra_michat_subscribe_type";
        public static final String EXTRA_MICHAT_SUBSCRIBE_CHATEVENT = "extra_michat_subscribe_chatevent";

        public static final String EXTRA_MICHAT_MSG_ID = "com.xiaomi.chat.extra_msg_id";
        public static final String EXTRA_MICHAT_MSG_RECEIVE_ID = "com.xiaomi.chat.extra_msg_receive_id";
        public static final String EXTRA_MICHAT_MSG_RECEIVE_TIME = "com.xiaomi.chat.extra_msg_receive_time";
        public static final String EXTRA_MICHAT_MSG_ATTACH_LINK = "com.xiaomi.chat.extra_msg_attach_link";
        /**
         * Only the key strings for the list, start index and flag are defined here, so the types
         * stored under them are set by whoever writes them.
         */
        public static final String EXTRA_MICHAT_FULL_SCREEN_IMAGE_LIST = "com.xiaomi.chat.extra_full_screen_image_list";
        public static final String EXTRA_MICHAT_FULL_SCREEN_START_INDEX = "com.xiaomi.chat.extra_full_screen_start_index";
        public static final String EXTRA_MICHAT_FULL_SCREEN_IS_SHOW_BOTTOM = "com.xiaomi.chat.extra_full_screen_is_show_bottom";


        /**
         * Like the quit reason and status keys above, this value has no package-style prefix.
         */
        public static final String EXTRA_MICHAT_INVITATION_POS = "extra_michat_invitation_pos";
    }
}
