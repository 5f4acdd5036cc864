/* Stand-in for the maker's passport SDK (com.xiaomi.passport, can't be had): the base of its login
 * screens, a platform Fragment whose action bar shows the screen's title. Called members only. */
package com.xiaomi.passport.ui;

import android.app.ActionBar;
import android.app.Fragment;

public abstract class BaseFragment extends Fragment {

    /** The title the screen's action bar shows; 0 for none. */
    protected int getActionBarTitle() {
        return 0;
    }

    /** The screen's name in the SDK's page stats. */
    protected abstract String getPageName();

    @Override
    public void onResume() {
        super.onResume();
        ActionBar actionBar = getActivity() == null ? null : getActivity().getActionBar();
        if (actionBar != null && getActionBarTitle() != 0) {
            actionBar.setTitle(getActionBarTitle());
        }
    }
}
