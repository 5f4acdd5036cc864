package com.xiaomi.shop2.action;

/**
 * The action of a home card under the name the router and stats code use; it is the card model's
 * {@link com.xiaomi.view.type.model.HomeAction}.
 */
public class HomeAction extends com.xiaomi.view.type.model.HomeAction {
    private static final long serialVersionUID = 1L;
}
