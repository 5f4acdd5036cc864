/*
 * Gives each activity state a fixed rank from 1 to 5, maps a numeric server code onto a state and
 * compares two states by rank.
 */
package com.xiaomi.shop.lib.addcart;

/**
 * 活动状态
 */
public enum HdState {
    /**
     * 未开始
     */
    NOT_START(1),

    /**
     * 售卖中
     */
    SELLING(2),

    /**
     * 已售完
     */
    SELL_OUT(3),

    /**
     * 已结束
     */
    END(4),

    /**
     * error
     */
    ERROR(5);

    private int rankNum;

    HdState(int rankNum) {
        this.rankNum = rankNum;
    }

    /**
     * Codes 1 to 4 map to their matching state, and any other code, including 0 or a negative,
     * yields ERROR.
     */
    public static HdState convertStatus(int code) {
        switch (code) {
            case 1:
                return NOT_START;

            case 2:
                return SELLING;

            case 3:
                return SELL_OUT;

            case 4:
                return END;

            default:
                return ERROR;
        }
    }

    /**
     * A null argument counts as lower than every state, so END.isBiggerThan(null) is true;
     * SELL_OUT (3) is bigger than SELLING (2).
     */
    public boolean isBiggerThan(HdState status) {
        if (status == null) {
            return true;
        }

        return rankNum > status.rankNum;
    }
}
