/*
 * Keeps request parameter names and the service endpoint URLs in one place. Robot endpoints are
 * built from a root chosen once, during class initialization, from ChatApp.isUserDebug(); every
 * other getter returns a fixed address that does not depend on that flag. Callers combine a URL
 * getter with Parameters.Keys names to build a request.
 */
package com.xiaomi.chat.request;

import com.xiaomi.chat.ChatApp;

public class HostManager {

    /**
     * Some keys share a value (USER_ID and USERID are both "userId", TOKEN and ROBOT_TOKEN are
     * both "token"), so either constant produces the same parameter on the wire.
     */
    public static final class Parameters {

        public static final class Keys {

            public static final String USER_ID = "userId";
            public static final String DEVICE_DENSITY = "display_density";
            public static final String CLIENT_ID = "client_id";
            public static final String COOKIE_NAME_PLATFORM = "Android_native";
            public static final String SERVICE_TOKEN = "serviceToken";
            public static final String USER_CARD_IDS = "ids";
            public static final String VERSION = "version";

            public static final String PACKAGE = "package";
            public static final String TOKEN = "token";
            public static final String PASS_TOKEN = "passToken";
            public static final String REQUEST_DATA = "requestData";

            public static final String RATINGID = "ratingId";// 满意度的id
            public static final String COMMENT = "comment";// 用户反馈的内容信息
            public static final String DATA = "data";
            public static final String DEVICEINFO = "deviceinfo";
            public static final String ATTRIBUTES = "attributes";
            public static final String QUESTION = "question";
            public static final String CONTACTID = "contactId";// 智能客服请求的接待人员
            public static final String SESSIONID = "sessionId";
            public static final String LOCATION = "location";
            public static final String PROXY = "proxy";
            public static final String PLATFORM = "platform";

            public static final String MAXRETURN = "maxReturn";
            public static final String PRONAME = "proName";

            /*
             * 机器人 request
             */
            public static final String TEXT = "text";
            public static final String ROBOT_TOKEN = "token";
            public static final String USERID = "userId";
        }

        public static final class Values {
            public static final String CLIENT_ID = "YOUR_CLIENT_ID";
            public static final int PAGESIZE_VALUE = 10;
        }

    }

    /**
     * Both roots end with a slash because the robot getters append bare file names to them, for
     * example root + "ask.json"; without the slash the file name would run straight into the host
     * or port.
     */
    private static final String URL_ROBOT_API_ROOT_FORMAL = "http://robot.kefu.example/";
    private static final String URL_ROBOT_API_ROOT_TEST = "http://10.237.81.19:8080/";

    /**
     * Evaluated once when the class is initialized, so the debug state at that moment fixes the
     * root for the rest of the process; a later change to ChatApp.isUserDebug() has no effect
     * here.
     */
    public static final String URL_ROBOT_API_ROOT =
            ChatApp.isUserDebug() ? URL_ROBOT_API_ROOT_TEST : URL_ROBOT_API_ROOT_FORMAL;

    /**
     * Unlike the robot URLs, this and the following getters ignore the debug flag, so debug builds
     * still reach the same config, account, comment, upload and feedback-config hosts.
     */
    public static String getServerConfigURL() {
        return "http://agent.kefu.example/chat/kefu/config";
    }

    public static String getRobotConfigURL() {
        return "http://agent.kefu.example/chat/robot/check";
    }

    public static String getUsersCardURL() {
        return "http://api.account.example/pass/usersCard";
    }

    public static String getAddCommentURL() {
        return "http://chatv2.kefu.example/feedback/score.json";
    }

    public static String getAccountApiURL() {
        return "https://account.example/pass/serviceLogin";
    }

    public static String getUploadRequestURL() {
        return "http://api.kefu.example/abc/file/uploadrequest";

    }

    public static String getUploadCommitURL() {
        return "http://api.kefu.example/abc/file/uploadcommit";

    }

    public static String getFeedbackConfigURL() {
        return "http://agent.kefu.example/config/score";
    }

    /**
     * The robot getters rebuild the string on each call, but because URL_ROBOT_API_ROOT is final
     * each one returns the same value for the life of the process.
     */
    public static String getRobotProfileURL() {
        return URL_ROBOT_API_ROOT + "profile.json";
    }

    public static String getRobotOpenURL() {
        return URL_ROBOT_API_ROOT + "open.json";
    }

    public static String getRobotAskURL() {
        return URL_ROBOT_API_ROOT + "ask.json";
    }

    public static String getRobotFaqVoteURL() {
        return URL_ROBOT_API_ROOT + "faqvote.json";
    }

    public static String getRobotCloseURL() {
        return URL_ROBOT_API_ROOT + "close.json";
    }

    public static String getRobotFeedbackURL() {
        return URL_ROBOT_API_ROOT + "feedback.json";
    }
}
