package com.norlatix.digital.digitalcounter.ui;

/**
 * The pay sheet's pay-type choice, as the pay-type list reports it.
 */
public class PayTypeChoice {
    /**
     * Told the position of the pay type the user picked.
     */
    public interface OnPayTypeChosenListener {
        void onPayTypeChosen(int position);
    }
}
