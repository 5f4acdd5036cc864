/*
 * Holds the string keys used to read and write the JSON payloads of the chat service, grouped into
 * nested classes by the kind of payload they belong to, plus one helper that checks a response's
 * result field. Callers pass these constants to JSONObject lookups instead of repeating literals,
 * so a renamed server field needs changing only here.
 */
package com.xiaomi.chat.model;

import org.json.JSONObject;

public class Tags {

    /**
     * Keys shared at the top level of responses; several strings recur inside the nested groups
     * (CODE also appears in SkillSet and FeedBackConfi), so the enclosing class, not the value,
     * tells which payload a key is meant for.
     */
    public static final String CODE = "code";
    public static final String RESULT = "result";
    /**
     * RESULT_OK is the only result value isJSONResultOK accepts, and the comparison is
     * case-sensitive, so a response carrying "OK" or "true" does not count as success there.
     */
    public static final String RESULT_OK = "ok";
    public static final String RESULT_TRUE = "true";
    public static final String DATA = "data";
    public static final String DESCRIPTION = "description";
    public static final String REASON = "reason";

    /**
     * Keys for the user card response, whose entries are read by user id along with nickname, icon
     * and alias fields.
     */
    public static final class UsersCcard {
        public static final String LIST = "list";
        public static final String USERID = "userId";
        public static final String MILIAONICK = "miliaoNick";
        public static final String MILIAOICON = "miliaoIcon";
        public static final String ALIASNICK = "aliasNick";
    }

    /**
     * Keys for the skill set tree; the group, child group id and leaf keys together describe
     * nested groups, so a lookup must use this class's CODE rather than the top-level one, even
     * though both hold "code".
     */
    public static final class SkillSet {
        public static final String SKILLSGROUP = "skillsGroup";
        public static final String CONTENT = "content";
        public static final String CHILDGROUPID = "childGroupId";
        public static final String CODE = "code";
        public static final String LEAF = "leaf";
        public static final String NAME = "name";
        public static final String IMG = "img";
        public static final String ID = "id";
        public static final String TOP = "top";
        public static final String TITLE = "title";
    }

    /**
     * Returns false for a null object instead of throwing; optString yields an empty string when
     * "result" is absent, so {} gives false, {"result":"ok"} gives true and {"result":"OK"} gives
     * false.
     */
    public static boolean isJSONResultOK(JSONObject data) {
        return data != null && Tags.RESULT_OK.equals(data.optString(Tags.RESULT));
    }

    public static final class UploadImage {

        public static final String TOKEN = "token";
        public static final String R = "R";
        public static final String S = "S";
        /**
         * Upload responses use "Ok" with a capital O, which differs from RESULT_OK, so the two
         * constants are not interchangeable.
         */
        public static final String OK = "Ok";
        public static final String CONTENT = "content";
        public static final String MSG = "msg";
        public static final String SUCCESS = "success";

    }

    public static final class ServerConfig {

        public static final String MESSAGE = "message";
        public static final String CONFIG = "config";
        public static final String MCODE = "mcode";
        public static final String CALL = "call";
        public static final String STATUS = "status";
        public static final String TOKEN = "token";
        public static final String HOTQUESTIONS = "hotQuestions";
        public static final String SKILLSET = "skillSet";
        public static final String NAME = "name";
        public static final String TITLE = "title";
        public static final String ENDPOINT = "endpoint";
        public static final String SRC = "src";
    }

    public static final class FeedBackConfi {
        public static final String GRADES = "grades";
        public static final String PROMPT = "prompt";
        public static final String COMMITURL = "commitUrl";
        public static final String CODE = "code";
        public static final String CONFIG = "config";
        public static final String NAME = "name";

    }

    /**
     * Keys for robot conversation payloads: answers, related and guide questions, product details
     * and the session id that ties a conversation together.
     */
    public static final class Robot {
        public static final String NAME = "name";
        public static final String FAQVOTE = "faqVote";
        public static final String PICTURE = "picture";
        public static final String TEXT = "text";
        public static final String PICURL = "picUrl";
        public static final String QUESTION = "question";
        public static final String CONTENT = "content";

        public static final String RELATEDQUESTIONS = "relatedQuestions";
        public static final String GUIDEQUESTIONS = "guideQuestions";
        public static final String PROVALUE = "proValue";
        public static final String PRODUCTID = "productId";
        public static final String PRODUCTNAME = "productName";
        public static final String PRODUCTTHUMURL = "productThumUrl";// 产品缩略图url

        public static final String PRODUCTDETAILURL = "productDetailUrl";
        public static final String PRODUCTDETAIL = "productDetail";

        public static final String SESSIONID = "sessionId";

        public static final String TYPE = "type";
        public static final String VALUE = "value";

        /**
         * Key holds attribute names and Value holds attribute literals; the pairing between them
         * is decided by callers, not here.
         */
        public static final class Key {
            public static final String PLATFORM = "platform";
            public static final String LOCATION = "location";
            public static final String BRAND = "brand";
        }

        public static final class Value {
            public static final String ANDROID = "android";
            public static final String WEB = "web";
            public static final String CN = "cn";
            public static final String CONFIG = "config";
        }

    }
}
