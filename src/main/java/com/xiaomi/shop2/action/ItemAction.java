package com.xiaomi.shop2.action;

/**
 * What a tap on an item does (mType how, mPath where, mExtra as JSON) under the name the dialogs
 * use; it is the card model's {@link com.xiaomi.view.type.model.HomeAction}.
 */
public class ItemAction extends com.xiaomi.view.type.model.HomeAction {
    private static final long serialVersionUID = 1L;
}
