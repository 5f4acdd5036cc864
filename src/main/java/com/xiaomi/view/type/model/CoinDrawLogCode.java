package com.xiaomi.view.type.model;

import java.io.Serializable;

/** The log codes of the coin-draw card's buttons. */
public class CoinDrawLogCode implements Serializable {
    private static final long serialVersionUID = 1L;

    public String logCodeDrawOnce;
    public String logCodeDrawConsecutive;
    public String logCodePrizeList;
    public String logCodeRule;
}
