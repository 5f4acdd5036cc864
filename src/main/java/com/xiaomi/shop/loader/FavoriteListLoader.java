/*
 * Loads the signed-in user's favorite products page by page, twenty at a time. Each request
 * carries the user id read from the login manager when the request is built. parseResult reads the
 * data.result node, which may hold the favorites either as a JSON object keyed by position or as a
 * JSON array, and parseItem maps each entry to a FavoriteProduct. merge concatenates the held list
 * with the new page. isUserRelated returns true, while the cache key is the same fixed string for
 * every user.
 */
package com.xiaomi.shop.loader;

import android.content.Context;

import com.xiaomi.shop.model.FavoriteProduct;
import com.xiaomi.shop.request.HostManager;
import com.xiaomi.shop.request.Request;
import com.xiaomi.shop.xmsf.account.LoginManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FavoriteListLoader extends BasePageLoader<FavoriteListLoader.Result>{
    private final String CACHE_KEY = "FavList";
    
    public FavoriteListLoader(Context context) {
        super(context);
    }

    @Override
    public FavoriteListLoader.Result getResultInstance() {
        return new FavoriteListLoader.Result();
    }

    @Override
    protected UpdateTask getUpdateTask() {
        return new ReviewListUpdateTask();
    }

    @Override
    protected String getCacheKey() {
        return CACHE_KEY;
    }

    @Override
    protected boolean isUserRelated() {
        return true;
    }

    private class ReviewListUpdateTask extends PageUpdateLTask {

        @Override
        protected Request getRequest(int page) {
            Request request = new Request(HostManager.getFavoriteList());
            request.addParam("user_id", LoginManager.getInstance().getUserId());
            request.addParam("pageindex", String.valueOf(page));
            request.addParam("pagesize", String.valueOf(20));
            return request;
        }

        @Override
        protected FavoriteListLoader.Result merge(FavoriteListLoader.Result oldResult, FavoriteListLoader.Result newResult) {
            FavoriteListLoader.Result result = new FavoriteListLoader.Result();
            if(newResult != null || oldResult != null) {
                if(oldResult == null) {
                    result = newResult;
                } else if(newResult == null) {
                    result = oldResult;
                } else {
                    result.mFavoriteList.addAll(oldResult.mFavoriteList);
                    result.mFavoriteList.addAll(newResult.mFavoriteList);
                }
            }
            return result;
        }
    }

    /**
     * No exception escapes this method. A missing key or a wrong type stops parsing, but the items
     * added before the failure are still stored, so a failure on the first entry gives an empty
     * list.
     */
    protected FavoriteListLoader.Result parseResult(JSONObject json, FavoriteListLoader.Result result) {
        ArrayList<FavoriteProduct> list = new ArrayList<FavoriteProduct>();
        try {
            JSONObject reuslt = json.getJSONObject(JSON_TAG_DATA).getJSONObject(JSON_TAG_RESULT);
            if (reuslt.optJSONObject(JSON_TAG_FAVORITES) != null) {
                int total = reuslt.getInt(JSON_TAG_TOTAL);
                JSONObject object = reuslt.optJSONObject(JSON_TAG_FAVORITES);
                // The object form is walked by the keys "0" up to total_count minus one, and
                // absent keys are skipped, so a total of 3 with keys "0" and "2" gives two items.
                for (int i = 0; i < total; i++) {
                    JSONObject ob1 = object.optJSONObject("" + i);
                    if (ob1 == null) {
                        continue;
                    }
                    list.add(parseItem(ob1));
                }
            } else {
                // Without a favorites object, the same key must hold an array, and each of its
                // elements must be an object or parsing stops there.
                JSONArray array = reuslt.getJSONArray(JSON_TAG_FAVORITES);
                int size = array.length();
                for(int i = 0; i < size; i++) {

                    JSONObject f = array.getJSONObject(i);
                    list.add(parseItem(f));
                }
            }

        } catch (Exception ignored) {
        }

        result.mFavoriteList = list;
        return result;
    }

    /**
     * product_id, product_name, price and the "180" entry of the image_url object are required and
     * throw when missing; is_on_sale defaults to true.
     */
    private static FavoriteProduct parseItem(JSONObject f) throws Exception{
        FavoriteProduct item = new FavoriteProduct();
        item.productId = f.getString("product_id");
        item.name = f.getString("product_name");
        item.price = f.getString("price");
        item.imageUrl = f.getJSONObject("image_url").getString("180");
        item.isOnSale = f.optBoolean("is_on_sale", true);
        return item;
    }

    private static final String JSON_TAG_FAVORITES = "favorites";
    private static final String JSON_TAG_RESULT = "result";
    private static final String JSON_TAG_DATA = "data";
    private static final String JSON_TAG_TOTAL = "total_count";

    public static final class Result extends BaseResult {

        public ArrayList<FavoriteProduct> mFavoriteList = new ArrayList<FavoriteProduct>();

        @Override
        public BaseResult shallowClone() {
            FavoriteListLoader.Result newResult = new FavoriteListLoader.Result();
            newResult.mFavoriteList = this.mFavoriteList;
            return newResult;
        }

        @Override
        protected int getCount() {
            return mFavoriteList == null ? 0 : mFavoriteList.size();
        }
    }



}
