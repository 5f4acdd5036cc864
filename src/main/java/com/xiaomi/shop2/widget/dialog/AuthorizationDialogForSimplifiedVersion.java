package com.xiaomi.shop2.widget.dialog;

/**
 * The account-authorisation dialog of the simplified version: its answer goes to an
 * AuthDialogListener.
 */
public class AuthorizationDialogForSimplifiedVersion {

    public interface AuthDialogListener {
        /** 同意并授权 */
        void agreeYes();

        void agreeNo();
    }
}
