/*
 * Lets a hybrid web page put an options menu on its hosting NorlatixWebActivity or take it away. A
 * "set" request carries JSON holding a type and a menuList. Both are parsed from the same raw
 * params and checked, then handed to the activity on the UI thread along with a listener. That
 * listener reports each item click back through the request's callback. A "remove" request tells
 * the activity to drop the menu, and a host of any other activity class gets code 204.
 */
package com.norlatix.hybrid.feature;

import android.app.Activity;
import android.text.TextUtils;

import com.norlatix.sdk.app.MenuData;
import com.norlatix.sdk.app.NorlatixWebActivity;

import java.util.ArrayList;
import java.util.List;

import miuipub.hybrid.HybridFeature;
import miuipub.hybrid.Request;
import miuipub.hybrid.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImmersionMenu implements HybridFeature {

    private static final String ACTION_SET_MENU = "set";
    private static final String ACTION_REMOVE_MENU = "remove";

    /**
     * Only these two type values pass isTypeValid. TYPE_MORE makes the first argument of setupMenu
     * true, and TYPE_FAQ makes it false.
     */
    private static final String TYPE_FAQ = "1";
    private static final String TYPE_MORE = "2";

    private static final String KEY_TYPE = "type";
    private static final String KEY_MENU_LIST = "menuList";
    private static final String KEY_ITEM_ID = "itemId";
    private static final String KEY_TITLE = "title";

    @Override
    public Response invoke(Request request) {
        String action = request.getAction();
        if (TextUtils.equals(action, ACTION_SET_MENU)) {
            return showMenu(request);
        } else if (TextUtils.equals(action, ACTION_REMOVE_MENU)) {
            return removeMenu(request);
        } else {
            // An unknown action gets code 204 here, and getInvocationMode returns null for it.
            return new Response(204, "no such action");
        }
    }

    /**
     * An entry whose itemId is missing or not an integer makes getInt throw, so the method returns
     * null and the caller skips the entry. A missing title leaves mTitle null.
     */
    private MenuData parseMenuData(JSONObject item) {
        MenuData menuData = new MenuData();
        try {
            menuData.mItemId = item.getInt(KEY_ITEM_ID);
            menuData.mTitle = item.optString(KEY_TITLE, null);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return menuData;
    }

    /**
     * A body that is not JSON, or that lacks "type", yields an empty string, which isTypeValid
     * rejects.
     */
    private String parseType(String rawParams) {
        String type;
        try {
            JSONObject json = new JSONObject(rawParams);
            type = json.getString(KEY_TYPE);
        } catch (Exception e) {
            e.printStackTrace();
            type = "";
        }
        return type;
    }

    private boolean isTypeValid(String type) {
        return TextUtils.equals(type, TYPE_FAQ) || TextUtils.equals(type, TYPE_MORE);
    }

    /**
     * For example, {"menuList":[{"itemId":3,"title":"Help"},{"title":"x"}]} yields a list holding
     * only item 3, because the second entry has no itemId.
     */
    private List<MenuData> parseMenuList(String rawParams) {
        List<MenuData> menuDataList = null;
        try {
            JSONObject json = new JSONObject(rawParams);
            JSONArray menuList = json.getJSONArray(KEY_MENU_LIST);
            // A missing array and an empty array both leave the result null, so showMenu rejects
            // the request either way.
            if (menuList.length() != 0) {
                menuDataList = new ArrayList<>();
                for (int i = 0; i < menuList.length(); i++) {
                    MenuData menuData = parseMenuData(menuList.getJSONObject(i));
                    if (menuData != null) {
                        menuDataList.add(menuData);
                    }
                }
            }
        } catch (JSONException e) {
            // If an element is not a JSON object, the loop stops here but keeps the entries added
            // before it, so a partial list is returned.
            e.printStackTrace();
        }
        return menuDataList;
    }

    private Response removeMenu(Request request) {
        Activity activity = request.getNativeInterface().getActivity();
        if (activity instanceof NorlatixWebActivity) {
            final NorlatixWebActivity norlatixWebActivity = (NorlatixWebActivity) activity;
            // The removal is posted to the UI thread, and the success response is sent before it
            // has actually run.
            norlatixWebActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    norlatixWebActivity.removeMenu();
                }
            });
            return new Response(Response.CODE_SUCCESS);
        }
        return new Response(204, "activity type is not correct");
    }

    private Response showMenu(final Request request) {
        if (!(request.getNativeInterface().getActivity() instanceof NorlatixWebActivity)) {
            return new Response(204, "activity type is not correct");
        }
        // Type and menu list are parsed separately from the same raw JSON, and the request fails
        // unless both are usable.
        final String type = parseType(request.getRawParams());
        final List<MenuData> menuList = parseMenuList(request.getRawParams());
        if (isTypeValid(type) && menuList != null) {
            final NorlatixWebActivity activity = (NorlatixWebActivity) request.getNativeInterface().getActivity();
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.setupMenu(TextUtils.equals(type, TYPE_MORE), menuList, new NorlatixWebActivity.OptionsItemClickListener() {
                        @Override
                        public void onClick(int itemId) {
                            // Each click sends a fresh {"itemId": n} success response on the same
                            // request callback, so one set request can report many clicks.
                            JSONObject result = new JSONObject();
                            try {
                                result.put(KEY_ITEM_ID, itemId);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            request.getCallback().callback(new Response(Response.CODE_SUCCESS, result));
                        }
                    });
                }
            });
        } else {
            return new Response(204, "Menu data is not valid");
        }
        // Returns null on success because this action runs in CALLBACK mode, and the results only
        // arrive later through request.getCallback().
        return null;
    }

    @Override
    public HybridFeature.Mode getInvocationMode(Request request) {
        // "set" is CALLBACK so item clicks can be delivered later. "remove" is SYNC because it
        // answers at once.
        if (TextUtils.equals(request.getAction(), ACTION_SET_MENU)) {
            return HybridFeature.Mode.CALLBACK;
        } else if (TextUtils.equals(request.getAction(), ACTION_REMOVE_MENU)) {
            return HybridFeature.Mode.SYNC;
        } else {
            return null;
        }
    }
}
