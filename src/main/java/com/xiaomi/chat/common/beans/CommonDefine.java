/*
 * Numeric protocol constants, grouped in nested interfaces. QuitReson, DestroyType and UserStatus
 * pair their int constants with an enum whose getValue returns the same int. EventType holds plain
 * ints only.
 */
package com.xiaomi.chat.common.beans;

public interface CommonDefine {

    public interface QuitReson {
        public static final int NORMAL_VALUE = 0;
        public static final int TIMEOUT_VALUE = 1;
        public static final int ERROR_VALUE = 2;
        public static final int ROOM_DESTROY_VALUE = 3;

        public enum Enum {
            NORMAL(NORMAL_VALUE),
            TIMEOUT(TIMEOUT_VALUE),
            ERROR(ERROR_VALUE),
            ROOM_DESTROY(ROOM_DESTROY_VALUE);

            private int value;

            Enum(int value) {
                this.value = value;
            }

            public int getValue() {
                return value;
            }
        }
    }

    public interface DestroyType {
        public static final int OWNER_LEAVE_VALUE = 0;
        public static final int LAST_LEAVE_VALUE = 1;

        public enum Enum {
            OWNER_LEAVE(OWNER_LEAVE_VALUE),
            /**
             * ROOM_EMPTY carries LAST_LEAVE_VALUE, which is 1; the enum name differs from the
             * constant's name.
             */
            ROOM_EMPTY(LAST_LEAVE_VALUE);
            private int value;

            Enum(int value) {
                this.value = value;
            }

            public int getValue() {
                return value;
            }
        }
    }

    /**
     * Codes 20 to 25 cover the INVITE_ codes and POS_UPDATE. CHAT is 30, and the rest run from 40
     * to 90 in steps of ten.
     */
    public interface EventType {
        int INVITE_START = 20;
        int INVITE_FAIL = 21;
        int POS_UPDATE = 22;
        int INVITE_NOTIFY = 23;
        int INVITE_CANCEL = 24;
        int INVITE_CLEAN = 25;
        int CHAT = 30;
        int USER_JOIN = 40;
        int USER_QUIT = 50;
        int FORCE_QUIT = 60;
        int UPDATE_STATUS = 70;
        int OWNER_UPDATE = 80;
        int PASSPORT = 90;
    }


    public interface UserStatus {
        public static final int ONLINE_VALUE = 0;
        /**
         * OFFLINE is -2 and DROPPED is -1, while the enum order ONLINE, DROPPED, OFFLINE gives
         * ordinals 0, 1, 2. Compare by getValue, not ordinal.
         */
        public static final int OFFLINE_VALUE = -2;
        public static final int DROPPED_VALUE = -1;

        public enum Enum {
            ONLINE(ONLINE_VALUE),
            DROPPED(DROPPED_VALUE),
            OFFLINE(OFFLINE_VALUE);
            private int value;

            private Enum(int value) {
                this.value = value;
            }

            public int getValue() {
                return value;
            }
        }
    }


}
