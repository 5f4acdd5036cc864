// Stand-in for the megvii ID-card quality SDK (not served by any registry): the card side.
package com.megvii.idcardquality.bean;

public class IDCardAttr {
    public enum IDCardSide {
        IDCARD_SIDE_FRONT,
        IDCARD_SIDE_BACK
    }

    public IDCardSide side;
}
