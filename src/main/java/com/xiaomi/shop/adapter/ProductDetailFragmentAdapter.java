/*
 * Pages through product detail screens using a list of product ids and a parallel list of phone
 * flags, where an empty id marks a slot whose product is not yet known. initial seeds the lists,
 * and getItem builds a phone or non-phone detail fragment for a slot and caches it by id. Each
 * such fragment reports its neighbours through a listener into addNearId, which fills the adjacent
 * slots and refreshes. getItemPosition then lets the pager rebuild pages still lacking a product,
 * and destroyItem drops cache entries.
 */
package com.xiaomi.shop.adapter;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.xiaomi.shop.ui.BaseFragment;
import com.xiaomi.shop.ui.EmptyProductDetailsFragment;
import com.xiaomi.shop.ui.MiPhoneDetailFragment;
import com.xiaomi.shop.ui.ProductDetailsFragment;

import java.util.ArrayList;
import java.util.HashMap;

public class ProductDetailFragmentAdapter extends FragmentStatePagerAdapter {

    /**
     * Number of empty slots placed before the first id, leaving room for earlier products to be
     * filled in to the left.
     */
    private static final int FRAGMENT_STACK_SIZE = 1000;
    private static final String TAG = "ProductDetailFragmentAdapter";
    private Byte mBitmapCacheLock = new Byte((byte) 0x00);
    private ArrayList<String> mIdList = new ArrayList<String>();
    private ArrayList<Boolean> mIsPhoneList = new ArrayList<Boolean>();
    /**
     * Fragments from getItem keyed by product id; a repeated id replaces the earlier entry.
     */
    private HashMap<String, BaseFragment> mFragments = new HashMap<String, BaseFragment>();

    public ProductDetailFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        return mIdList.size();
    }

    @Override
    public BaseFragment getItem(int postion) {
        BaseFragment fragment = null;
        String productId = mIdList.get(postion);
        if (!TextUtils.isEmpty(productId)) {
            boolean isPhone = mIsPhoneList.get(postion);
            if (!isPhone) {
                final ProductDetailsFragment productFragment = new ProductDetailsFragment();
                fragment = productFragment;
                Bundle bundle = new Bundle();
                bundle.putString("com.xiaomi.shop.extra_product_id", productId);
                bundle.putBoolean("com.xiaomi.shop.extra_is_miphone", isPhone);
                bundle.putInt("com.xiaomi.shop.extra_productview_postion", postion);
                productFragment.setArguments(bundle);
                mFragments.put(productId, fragment);
                productFragment
                        .setOnAddFragmentListener(new ProductDetailsFragment.OnAddFragmentListener() {

                            @Override
                            public void onAddFragmentItem(String lastId, String thisId,
                                    String nextId, boolean lastIsPhone, boolean nextIsPhone,
                                    int postion) {
                                productFragment.moveAddFragmentListener();
                                addNearId(lastId, thisId, nextId, lastIsPhone, nextIsPhone, postion);
                            }
                        });
            } else {
                final MiPhoneDetailFragment phoneFragment = new MiPhoneDetailFragment();
                fragment = phoneFragment;
                Bundle bundle = new Bundle();
                bundle.putString("com.xiaomi.shop.extra_product_id", productId);
                bundle.putBoolean("com.xiaomi.shop.extra_is_miphone", isPhone);
                bundle.putInt("com.xiaomi.shop.extra_productview_postion", postion);
                phoneFragment.setArguments(bundle);
                mFragments.put(productId, fragment);
                phoneFragment
                        .setOnAddPhoneFragmentListener(new MiPhoneDetailFragment.OnAddPhoneFragmentListener() {

                            @Override
                            public void onAddFragmentItem(String lastId, String thisId,
                                    String nextId, boolean lastIsPhone, boolean nextIsPhone,
                                    int postion) {
                                phoneFragment.moveAddPhoneFragmentListener();
                                addNearId(lastId, thisId, nextId, lastIsPhone, nextIsPhone, postion);
                            }
                        });
            }
        } else {
            // Empty slots get a placeholder that is not cached.
            fragment = new EmptyProductDetailsFragment();
        }
        return fragment;
    }

    /**
     * Applies a neighbour report only if thisId still sits at postion, so stale reports are
     * ignored. lastId fills postion - 1 unless postion is 0, and nextId fills postion + 1, first
     * appending a slot when postion is the last index. Example: after initial the start id is at
     * index 1000 of 1001 slots, so a report there writes index 999, appends a slot and writes
     * index 1001, giving 1002 pages. Empty neighbour ids change nothing.
     */
    private void addNearId(String lastId, String thisId, String nextId, boolean lastIsPhone, boolean nextIsPhone, int postion) {
        synchronized (mBitmapCacheLock) {
            if (TextUtils.equals(mIdList.get(postion), thisId)) {
                if (!TextUtils.isEmpty(lastId) && (postion != 0)) {
                    mIdList.set(postion - 1, lastId);
                    mIsPhoneList.set(postion - 1, lastIsPhone);
                }
                if (!TextUtils.isEmpty(nextId)) {
                    if (postion + 1 >= mIdList.size()) {
                        mIdList.add("");
                        mIsPhoneList.add(false);
                    }
                    mIdList.set(postion + 1, nextId);
                    mIsPhoneList.set(postion + 1, nextIsPhone);
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Appends FRAGMENT_STACK_SIZE empty slots and then the starting id, so the first real page
     * sits at index 1000. A second call would append another block after the existing entries.
     */
    public void initial(String id, boolean isPhone) {
        for (int i = 0; i < FRAGMENT_STACK_SIZE; i++) {
            mIdList.add(""); // pad the list with FRAGMENT_STACK_SIZE empty slots before the first id
            mIsPhoneList.add(false);
        }
        mIdList.add(id);
        mIsPhoneList.add(isPhone);
    }

    /**
     * START force to begin instantiateItem method, but it will call destroy
     * method POSITION_NONE: When data set changed, instantiateItem method will
     * call first, and then call destroy method,may it destroy the fragment when
     * lazy loading the url.
     */
    @Override
    public int getItemPosition(Object object) {
        // -2 is PagerAdapter.POSITION_NONE, so placeholders and detail fragments with an empty
        // mProductId are recreated after a refresh, letting a newly filled slot get a real
        // fragment. -1 is POSITION_UNCHANGED and keeps fragments that have a product id.
        int result = -2;
        if (object instanceof EmptyProductDetailsFragment) {
            result = -2;
        } else {
            boolean isPhone = ((BaseFragment) object).getArguments().getBoolean(
                    "com.xiaomi.shop.extra_is_miphone");
            if (!isPhone) {
                if (!TextUtils.isEmpty(((ProductDetailsFragment) object).mProductId)) {
                    result = -1;
                }
            } else if (!TextUtils.isEmpty(((MiPhoneDetailFragment) object).mProductId)) {
                result = -1;
            }
        }
        return result;
    }

    /**
     * Returns null for an empty slot or when the id there has no cached fragment.
     */
    public BaseFragment getFragmentByPosition(int position) {
        if (!TextUtils.isEmpty(mIdList.get(position))) {
            return (BaseFragment) mFragments.get(mIdList.get(position));
        }
        return null;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        // Removes the entry by the id currently at position, so getFragmentByPosition stops
        // returning the destroyed fragment.
        mFragments.remove(mIdList.get(position));
    }

}
