/*
 * Base fragment that logs each lifecycle step and can report page views to the plugin host for
 * statistics. onCreate reads the "url" argument and derives the page name from it. When reporting
 * is enabled, onResume opens a view record through XmPluginHostApi and onPause closes it; the
 * record carries the URL with spmref, the page name, the IID and a first-visit or return flag.
 * onResume and onPause also call the stat start and stop hooks unless a subclass sets
 * mEnableStartedForStat and calls them itself. isViewDestroyed lets async callers check whether
 * the host activity is gone before touching views.
 */
package com.xiaomi.youpin.component.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.xiaomi.plugin.SPM;
import com.xiaomi.plugin.XmPluginHostApi;
import com.xiaomi.youpin.common.util.NaviBarUtils;
import com.xiaomi.youpin.log.LogUtils;
import com.xiaomi.youpin.youpin_constants.UrlConstants;

/**
 * 给Plugin用的基类Fragment，主要用于给PluginSDK统计用
 */
public class BaseFragment extends Fragment {
    static final String TAG = "HOPT_XmPluginBaseFragment";
    /**
     * Cached simple name of the runtime class, filled on the first getFragmentName call.
     */
    String mFragmentName;

    protected Bundle mBundle;

    /**
     * Page-view reporting stays off until enableNeedStatic is called; onResume and onPause both
     * check this flag.
     */
    boolean mNeedStatic = false;

    long mOnstartTime = 0;

    protected String mUrl = "";
    protected String mPageName = "";

    protected String mIId = "";


    //记录页面开始的标记位
    protected boolean mStartedForStat = false;
    /**
     * When true, the subclass calls onStartForStat and onStopForStat itself, and onResume and
     * onPause skip them.
     */
    protected boolean mEnableStartedForStat = false;
    /**
     * Starts false, so getIsBackVal reports 2 for the first view record and 1 for every later one.
     */
    protected boolean mIsBack = false;

    protected boolean isFragmentDetached = false;


    public BaseFragment() {
        // getFragmentName already gives the subclass name here, because getClass returns the
        // runtime type.
        LogUtils.d(TAG, getFragmentName() + " construct");
    }

    /**
     * 继承的类跟使用的类需要统计PV的时候使用
     */
    public void enableNeedStatic() {
        mNeedStatic = true;
    }

    public String getPageName() {
        // The short path "main" is reported as "Home"; any other name, including the empty
        // default, is returned unchanged.
        if ("main".equals(mPageName)) {
            return "Home";
        }
        return mPageName;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setIID(String iid) {
        mIId = iid;
    }

    public String getIID() {
        return mIId;
    }

    public String getFragmentName() {
        if (mFragmentName == null) {
            mFragmentName = this.getClass().getSimpleName();
        }
        return mFragmentName;
    }

    public String getSpmref() {
        return "";
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.d(TAG, getFragmentName() + " onCreate");
        mBundle = getArguments();
        if (mBundle != null) {
            // If the arguments have no "url", mUrl becomes null rather than the empty default;
            // TextUtils.isEmpty covers both cases and leaves mPageName empty.
            mUrl = mBundle.getString("url");
            if (!TextUtils.isEmpty(mUrl)) {
                mPageName = UrlConstants.parseShortPath(mUrl);
            }
        }
    }


    /**
     * 公共的starForStat
     */
    public void onStartForStat() {
        mStartedForStat = true;
        LogUtils.d(TAG, getFragmentName() + " onStartForStat");
    }

    /**
     * 公共的onStopForStat
     */
    public void onStopForStat() {
        mStartedForStat = false;
        LogUtils.d(TAG, getFragmentName() + " onStopForStat");
    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtils.d(TAG, getFragmentName() + " onStart");
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.d(TAG, getFragmentName() + " onResume");

        if (!mEnableStartedForStat) {
            onStartForStat();
        }

        if (mNeedStatic) {
            mOnstartTime = System.currentTimeMillis();
            // The spmref from getSpmref, which is empty unless overridden, is resolved by the host
            // and appended to the URL before the view record is added.
            String refUrl = SPM.appendSpmrefToUrl(mUrl, XmPluginHostApi.instance().statGetSpmref(getSpmref()));
            XmPluginHostApi.instance().addViewRecord(getPageName(), refUrl, mIId, getIsBackVal());
            mIsBack = true;
        }
        NaviBarUtils.naviLightFlag(getActivity());
    }

    public int getIsBackVal() {
        // Example: the first call returns 2 and sets the flag, so each later call returns 1, and
        // so does each later onResume report.
        int isBack = mIsBack ? 1 : 2;
        mIsBack = true;
        return isBack;
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtils.d(TAG, getFragmentName() + " onPause");

        if (!mEnableStartedForStat) {
            onStopForStat();
        }

        if (mNeedStatic) {
            // Closes the view record that onResume opened while reporting is enabled.
            XmPluginHostApi.instance().addViewEndRecord();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtils.d(TAG, getFragmentName() + " onStop");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.d(TAG, getFragmentName() + " onDestroy");
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        LogUtils.d(TAG, getFragmentName() + " setUserVisibleHint:" + isVisibleToUser);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        isFragmentDetached = false;
    }


    @Override
    public void onDetach() {
        super.onDetach();
        isFragmentDetached = true;
        LogUtils.d(TAG, getFragmentName() + " onDetach");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogUtils.d(TAG, getFragmentName() + " onDestroyView");
    }

    // #TODO 没有全部传入
    public void startActivity(Intent intent, Class<? extends BaseActivity> clazz) {
        // A request code of -1 is negative, so the activity is started without a result coming
        // back.
        startActivityForResult(intent, clazz, -1);
    }


    public void startActivityForResult(Intent intent, Class clazz, int requestCode) {
        // The request goes through the host activity, so that activity's onActivityResult gets any
        // result; nothing starts when getActivity returns null.
        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * 获取当前fragment对应view是否销毁了
     * 依赖activity的状态
     * 使用使用场景：
     * 1.使用observer更新页面
     * 2.页面动画结束设置状态，view还存在，可是Activity已经销毁了
     *
     * @return true=已经消耗，false=没有销毁
     */
    public boolean isViewDestroyed() {
        // Detached, no activity, or a finishing activity each count as destroyed; because of the
        // ||, getActivity().isDestroyed() is not reached when the activity is null.
        boolean isPreJudge = isFragmentDetached || getActivity() == null || getActivity().isFinishing();
        // isDestroyed exists from API 17, the first level above JELLY_BEAN.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            isPreJudge = isPreJudge || getActivity().isDestroyed();
        }
        return isPreJudge;
    }

}
