package com.norlatix.digital.digitalcounter.ui.viewholder;

import android.view.View;

/**
 * A row of the pay-type list as its view holder drives it: bind an item with its click
 * listener, show whether it is the chosen one, show or hide the description.
 */
public interface BindableItemView<D> {
    void bindItem(D data, ItemClickListener<D> listener);

    View getView();

    void setCheck(boolean checked);

    void setDescVisibility(int visibility);
}
