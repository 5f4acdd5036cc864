/*
 * Keeps an in-memory copy of the signed-in user's favourite products, synced with the server.
 * reload clears the copy and starts a background fetch of up to 1000 favourites. When the fetch
 * ends, a successful result replaces the list and marks it initialised, and the pending listener
 * is notified once and then dropped. add and remove send a modify request and then always start a
 * reload, whatever the request returned. The product list is guarded by mLock; mIsInited and
 * mReloadListener are read and written outside it. The onPostExecute steps of both tasks run on
 * the main thread.
 */
package com.xiaomi.shop.util;

import android.os.AsyncTask;

import com.xiaomi.shop.model.FavoriteProduct;
import com.xiaomi.shop.request.HostManager;
import com.xiaomi.shop.request.Request;
import com.xiaomi.shop.xmsf.account.LoginManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FavoriteProductUtil {
    /**
     * Created on the first getInstance call and then shared by the tasks below, which write into
     * it directly.
     */
    private static FavoriteProductUtil mInstance;

    /**
     * An empty array used only as a monitor for mFavoriteProducts.
     */
    private byte[] mLock = new byte[0];
    private ArrayList<FavoriteProduct> mFavoriteProducts = new ArrayList<FavoriteProduct>();
    /**
     * Stays false from clear until a reload succeeds, so callers can tell an empty list from one
     * not yet loaded.
     */
    private boolean mIsInited;
    /**
     * Holds at most one pending listener; it is cleared after it is called.
     */
    private FavoriteProductReloadListener mReloadListener;

    public static FavoriteProductUtil getInstance() {
        if (mInstance == null) {
            mInstance = new FavoriteProductUtil();
        }
        return mInstance;
    }

    private FavoriteProductUtil() {
    }

    public void reload(FavoriteProductReloadListener reloadListener) {
        // A new reload replaces any earlier pending listener, which will then never be called.
        mReloadListener = reloadListener;
        // Clearing first makes has() return false and isInited() return false until the fetch
        // completes.
        clear();
        new ReloadTask().execute();
    }

    public void clear() {
        mIsInited = false;
        synchronized (mLock) {
            mFavoriteProducts.clear();
        }
    }

    public void add(String productId, FavoriteProductReloadListener reloadListener) {
        // true selects the add URL in ModifyTask; remove passes false for the drop URL.
        new ModifyTask(productId, true, reloadListener).execute();
    }

    public void remove(String productId, FavoriteProductReloadListener reloadListener) {
        new ModifyTask(productId, false, reloadListener).execute();
    }

    public void unsetReloadListener(FavoriteProductReloadListener reloadListener) {
        // Clears the listener only if it is still the registered one, so a later caller's listener
        // is left in place.
        if (mReloadListener == reloadListener) {
            mReloadListener = null;
        }
    }

    public boolean has(String productId) {
        synchronized (mLock) {
            for (FavoriteProduct f : mFavoriteProducts) {
                // A linear scan of the cached list under the lock.
                if (f.productId.equals(productId))
                    return true;
            }
            return false;
        }
    }

    public ArrayList<FavoriteProduct> getAll() {
        // Returns a copy taken under the lock, so callers can iterate while a reload replaces the
        // list.
        ArrayList<FavoriteProduct> data = new ArrayList<FavoriteProduct>();
        synchronized (mLock) {
            data.addAll(mFavoriteProducts);
        }
        return data;
    }

    public boolean isInited() {
        return mIsInited;
    }

    public interface FavoriteProductReloadListener {
        void onFavoriteProfuctReloaded();
    }

    private static class ModifyTask extends AsyncTask<Void, Void, Boolean> {
        private String mProductId;
        private FavoriteProductReloadListener mListener;
        private String mUrl;

        public ModifyTask(String productId, boolean addOrDrop, FavoriteProductReloadListener listener) {
            mProductId = productId;
            mListener = listener;
            mUrl = addOrDrop ? HostManager.getFavoriteAdd() : HostManager.getFavoriteDrop();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            Request r = new Request(mUrl);
            r.addParam("user_id", LoginManager.getInstance().getUserId());
            r.addParam("product_id", mProductId);
            // Status 0 counts as success, but onPostExecute ignores the result.
            return r.getStatus() == 0 ? true : false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Reloads even after a failed request, so the cache and the caller's listener always
            // reflect the server's current list.
            FavoriteProductUtil.getInstance().reload(mListener);
        }
    }

    private static class ReloadTask extends AsyncTask<Void, Void, ArrayList<FavoriteProduct>> {

        private static final String JSON_TAG_FAVORITES = "favorites";
        private static final String JSON_TAG_DATA = "data";
        private static final String JSON_TAG_RESULT = "result";
        private static final String JSON_TAG_TOTAL = "total_count";

        @Override
        protected ArrayList<FavoriteProduct> doInBackground(Void... params) {
            Request r = new Request(HostManager.getFavoriteList());
            r.addParam("user_id", LoginManager.getInstance().getUserId());
            // Everything is fetched as a single page: page 0 with up to 1000 items.
            r.addParam("pagesize", "1000");
            r.addParam("pageindex", "0");
            if (r.getStatus() == 0) {
                JSONObject json = r.requestJSON();
                ArrayList<FavoriteProduct> list = new ArrayList<FavoriteProduct>();
                try {
                    json = json.getJSONObject(JSON_TAG_DATA).getJSONObject(JSON_TAG_RESULT);
                    // favorites may come either as an object keyed by index or as an array
                    if (json.optJSONObject(JSON_TAG_FAVORITES) != null) {
                        // Object form: keys "0" to total-1 are read, and missing keys are skipped.
                        // For example, total 3 with keys "0" and "2" gives two items.
                        int total = json.getInt(JSON_TAG_TOTAL);
                        json = json.optJSONObject(JSON_TAG_FAVORITES);
                        for (int i = 0; i < total; i++) {
                            JSONObject f = json.optJSONObject("" + i);
                            if (f != null) {
                                list.add(parseItem(f));
                            }
                        }
                    } else {
                        // Array form: any element that is not an object throws, and the whole
                        // fetch is then treated as failed.
                        JSONArray array = json.getJSONArray(JSON_TAG_FAVORITES);
                        int total = array.length();
                        for (int i = 0; i < total; i++) {
                            JSONObject f = array.getJSONObject(i);
                            list.add(parseItem(f));
                        }
                    }
                    // Any missing field or parse error falls to the catch and returns null.
                    return list;
                } catch (Exception e) {
                    // ignore
                }
            }
            return null;
        }

        private static FavoriteProduct parseItem(JSONObject f) throws Exception {
            FavoriteProduct item = new FavoriteProduct();
            item.productId = f.getString("product_id");
            item.name = f.getString("product_name");
            item.price = f.getString("price");
            // The image URL is the "180" entry of the image_url object.
            item.imageUrl = f.getJSONObject("image_url").getString("180");
            // Items without is_on_sale count as on sale.
            item.isOnSale = f.optBoolean("is_on_sale", true);
            return item;
        }

        @Override
        protected void onPostExecute(ArrayList<FavoriteProduct> result) {

            FavoriteProductUtil i = FavoriteProductUtil.getInstance();
            // On null (request or parse failure), the list stays cleared and mIsInited stays
            // false.
            if (result != null) {
                i.mIsInited = true;
                synchronized (i.mLock) {
                    // Replaces whatever an earlier reload may have appended already.
                    i.mFavoriteProducts.clear();
                    i.mFavoriteProducts.addAll(result);
                }

            }

            // The listener is notified even when the fetch failed, and it is then cleared so it
            // fires only once.
            if (i.mReloadListener != null) {
                i.mReloadListener.onFavoriteProfuctReloaded();
                i.mReloadListener = null;
            }
        }
    }
}
