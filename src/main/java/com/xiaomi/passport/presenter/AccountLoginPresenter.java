/*
 * Fetches a list of picture strings from the shop API's home/login_img_list endpoint and hands
 * them to a registered view to play as a gallery. A caller first sets the view with
 * setIAccountLoginView and then calls loadGalleyImage. That method builds a JSON request whose
 * body is parsed into ImageResultBean and adds it to the shared request queue. On success the
 * listener reads mIAccountLoginView at that moment, so a view set or cleared after the request was
 * queued decides whether the result is delivered.
 */
package com.xiaomi.passport.presenter;

import com.android.volley.Response;
import com.xiaomi.shop2.io.http.HostManager;
import com.xiaomi.shop2.io.http.RequestQueueManager;
import com.xiaomi.shop2.io.http.ShopJSONRequest;

import java.util.ArrayList;
import java.util.List;

public class AccountLoginPresenter {
    private IAccountLoginView mIAccountLoginView;

    public void setIAccountLoginView(IAccountLoginView IAccountLoginView) {
        mIAccountLoginView = IAccountLoginView;
    }

    public void loadGalleyImage(){
        ShopJSONRequest request = ShopJSONRequest.builder()
                .setUrl(HostManager.FORMAL_DOMAIN_APP_SHOPAPI + "home/login_img_list")
                .setClass(ImageResultBean.class)
                .setListner(new Response.SimpleListener<ImageResultBean>(){

                    @Override
                    public void onSuccess(ImageResultBean response, boolean explicitly) {
                        // A null response, a missing list or an empty list produces no view
                        // callback at all.
                        if (response != null && response.list != null
                                && response.list.size() != 0 && mIAccountLoginView != null) {
                            mIAccountLoginView.startPlayGalley(response.list);
                        }
                    }
                })
                .build();
        RequestQueueManager.getInstance().addRequest(request);
    }

    public static class ImageResultBean{
        public ArrayList<String> list;
    }
    public interface IAccountLoginView{
        void startPlayGalley(List<String> pictures);//开始轮播广告
    }
}
