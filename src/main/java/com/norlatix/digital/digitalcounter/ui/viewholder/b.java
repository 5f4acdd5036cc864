package com.norlatix.digital.digitalcounter.ui.viewholder;

/**
 * Told which item of the pay-type list was tapped.
 */
public interface b<D> {
    void a(D item);
}
