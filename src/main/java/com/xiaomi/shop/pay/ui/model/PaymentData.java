/*
 * Groups a list of PaymentModel entries under a type, either TYPE_INSTALMENT or TYPE_ONLINE, with
 * a fold flag.
 */
package com.xiaomi.shop.pay.ui.model;

import java.util.ArrayList;

public class PaymentData {
    public ArrayList<PaymentModel> payments;

    public String type;
    public boolean fold;

    public static final String TYPE_INSTALMENT = "installment";
    public static final String TYPE_ONLINE = "online";

    /**
     * Stores the given list reference as is.
     */
    public PaymentData(ArrayList<PaymentModel> payments, String type, boolean fold) {
        this.payments = payments;
        this.type = type;
        this.fold = fold;
    }
}
