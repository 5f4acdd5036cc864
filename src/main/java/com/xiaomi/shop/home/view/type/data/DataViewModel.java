/*
 * Holds four separate request-to-response pipelines for DataManager. Each execute call stores a
 * RequestBean (bind key plus DataRequest) in its request LiveData. switchMap then calls
 * requestData() and maps every value it emits into a ResponseData tagged with that key, which the
 * observe methods expose. Because switchMap lets go of the previous source, a newer request on a
 * stream drops any later results of the older one, while the four streams do not affect each
 * other.
 */
package com.xiaomi.shop.home.view.type.data;

import androidx.arch.core.util.Function;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;

public class DataViewModel extends ViewModel {
    /**
     * Request inputs, one per stream: main, member info, bind phone and member banner.
     */
    private MutableLiveData<RequestBean> mRequestData = new MutableLiveData<>();
    private MutableLiveData<RequestBean> mMemberInfoRequest = new MutableLiveData<>();
    private MutableLiveData<RequestBean> mBindPhoneDataRequest = new MutableLiveData<>();
    private MutableLiveData<RequestBean> mMemberBannerInfoRequest = new MutableLiveData<>();
    /**
     * switchMap runs apply only while the response has an active observer. If several requests are
     * set before then, only the latest one's requestData() is called.
     */
    private LiveData<ResponseData> mResponseData = Transformations.switchMap(mRequestData,
            new Function<RequestBean, LiveData<ResponseData>>() {
                @Override
                public LiveData<ResponseData> apply(final RequestBean input) {
                    // Every value the request's LiveData emits becomes its own ResponseData, so a
                    // request that emits several times reaches the bound method several times. A
                    // null result gives a response whose isSuccess is false.
                    return Transformations.map(input.mDataRequest.requestData(), new Function<Object, ResponseData>() {
                        @Override
                        public ResponseData apply(Object result) {
                            ResponseData<Object> data = new ResponseData<>();
                            // The key comes from the captured input, so each response goes to the
                            // method named by the request that produced it.
                            data.mDataBindMethod = input.mDataBindMethod;
                            data.mData = result;
                            return data;
                        }
                    });
                }
            });
    /**
     * Same pipeline as mResponseData, fed by member-info requests.
     */
    private LiveData<ResponseData> mMemberInfoResponse = Transformations.switchMap(mMemberInfoRequest,
            new Function<RequestBean, LiveData<ResponseData>>() {
                @Override
                public LiveData<ResponseData> apply(final RequestBean input) {
                    return Transformations.map(input.mDataRequest.requestData(), new Function<Object, ResponseData>() {
                        @Override
                        public ResponseData apply(Object result) {
                            ResponseData<Object> data = new ResponseData<>();
                            data.mDataBindMethod = input.mDataBindMethod;
                            data.mData = result;
                            return data;
                        }
                    });
                }
            });

    /**
     * Same pipeline, fed by bind-phone requests.
     */
    private LiveData<ResponseData> mBindPhoneDataResponse = Transformations.switchMap(mBindPhoneDataRequest,
            new Function<RequestBean, LiveData<ResponseData>>() {
                @Override
                public LiveData<ResponseData> apply(final RequestBean input) {
                    return Transformations.map(input.mDataRequest.requestData(), new Function<Object, ResponseData>() {
                        @Override
                        public ResponseData apply(Object result) {
                            ResponseData<Object> data = new ResponseData<>();
                            data.mDataBindMethod = input.mDataBindMethod;
                            data.mData = result;
                            return data;
                        }
                    });
                }
            });

    /**
     * Same pipeline, fed by member-banner requests.
     */
    private LiveData<ResponseData> mMemberBannerInfoResponse = Transformations.switchMap(mMemberBannerInfoRequest,
            new Function<RequestBean, LiveData<ResponseData>>() {
                @Override
                public LiveData<ResponseData> apply(final RequestBean input) {
                    return Transformations.map(input.mDataRequest.requestData(), new Function<Object, ResponseData>() {
                        @Override
                        public ResponseData apply(Object result) {
                            ResponseData<Object> data = new ResponseData<>();
                            data.mDataBindMethod = input.mDataBindMethod;
                            data.mData = result;
                            return data;
                        }
                    });
                }
            });

    /**
     * The observer is raw-typed; it receives ResponseData values keyed for DataManager's lookup.
     */
    void observe(Fragment owner, Observer observer) {
        mResponseData.observe(owner, observer);
    }

    void observeMemberInfo(Fragment owner, Observer observer) {
        mMemberInfoResponse.observe(owner, observer);
    }

    void observeBindPhoneData(Fragment owner, Observer observer) {
        mBindPhoneDataResponse.observe(owner, observer);
    }

    void observeMemberBannerInfo(Fragment owner, Observer observer) {
        mMemberBannerInfoResponse.observe(owner, observer);
    }

    <T> void executeMemberBannerInfo(int bindMethod, DataRequest<T> request) {
        // setValue must run on the main thread.
        mMemberBannerInfoRequest.setValue(new RequestBean<>(bindMethod, request));
    }


    <T> void executeBindPhoneData(int bindMethod, DataRequest<T> request) {
        mBindPhoneDataRequest.setValue(new RequestBean<>(bindMethod, request));
    }

    <T> void executeMemberInfo(int bindMethod, DataRequest<T> request) {
        mMemberInfoRequest.setValue(new RequestBean<>(bindMethod, request));
    }

    <T> void execute(int bindMethod, DataRequest<T> request) {
        // Every call stores a new RequestBean, so a new requestData() call follows even for the
        // same request object.
        mRequestData.setValue(new RequestBean<>(bindMethod, request));
    }

    /**
     * Non-static inner class pairing the key with the request. Its type argument is not tracked
     * downstream, so responses carry Object data.
     */
    private class RequestBean<T> {
        int mDataBindMethod;
        DataRequest<T> mDataRequest;

        RequestBean(int method, DataRequest<T> request) {
            mDataBindMethod = method;
            mDataRequest = request;
        }
    }
}
