package com.xiaomi.chat.messgae.utils;

/**
 * Collection of constants used by the application. 
 * 
 */
public final class Constants {

    /**
     * Values that go under the key named by NAME_OPERTYPE.
     */
    public static final class App {

        public App() {

        }

        /** 预配置转接机器人同时主动建立会话的标记 **/
        public static final String NAME_OPERTYPE = "operType";// 标记名称

        public static final String VALUE_OPERTYPE_BYROBOT_DIRECT = "OPERTYPE_BYROBOT_DIRECT";// 机器人转接同时主动建立会话

        public static final String VALUE_OPERTYPE_DIRECT = "OPERTYPE_DIRECT";// 主动建立会话

        public static final String VALUE_OPERTYPE_BYROBOT_LEAD = "OPERTYPE_BYROBOT_LEAD"; // 机器人主动引导转人工坐席
    } // end of App.

    public static final class Common {

        /**
         * Private constructor; this class holds no members and is never instantiated.
         */
        private Common() {

        }

    }
}
