package com.norlatix.digital.digitalcounter.ui.viewholder;

/**
 * Told which item of the pay-type list was tapped.
 */
public interface ItemClickListener<D> {
    void onItemClick(D item);
}
