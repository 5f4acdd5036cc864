/*
 * Lists favorite products in a list fragment and offers a context menu with a single delete entry.
 * The fragment reference kept at creation lets the context-menu methods read the selected product
 * and pass the fragment to FavoriteProductUtil when removing that product.
 */
package com.xiaomi.shop.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.xiaomi.shop.R;
import com.xiaomi.shop.ui.FavoriteProductListFragment;
import com.xiaomi.shop.util.FavoriteProductUtil;

public class FavoriteProductListActivity extends BaseActivity {
    /**
     * list fragment
     */
    public static final String TAG_LIST_FRAGMENT = "list_fragment";
    private static final int ITEM_ID_DEL = 1;
    private FavoriteProductListFragment mFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCustomContentView(R.layout.favorite_list_activity);
        setTitle(R.string.account_favorite);
        // The launching intent's extras are handed unchanged to the list fragment.
        showFragment(TAG_LIST_FRAGMENT, getIntent().getExtras(), false);
    }

    @Override
    protected Fragment newFragmentByTag(String tag) {
        // Any tag yields a new list fragment, which replaces the stored reference.
        mFragment = new FavoriteProductListFragment();
        return mFragment;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // This needs mFragment to be set and to have a selected item, whose name becomes the menu
        // title.
        menu.setHeaderTitle(mFragment.getSelectedItem().name);
        menu.add(Menu.NONE, ITEM_ID_DEL, Menu.NONE, R.string.del_favorite);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case ITEM_ID_DEL:
                FavoriteProductUtil.getInstance().remove(mFragment.getSelectedItem().productId, mFragment);
                break;
        }
        // Returns true for every item, so the event counts as handled even for ids it does not
        // match.
        return true;
    }
}
