package com.norlatix.digital.digitalcounter.ui;

/**
 * The pay sheet's pay-type choice, as the pay-type list reports it.
 */
public class a_2 {
    /**
     * Told the position of the pay type the user picked.
     */
    public interface a_3 {
        void a(int position);
    }
}
