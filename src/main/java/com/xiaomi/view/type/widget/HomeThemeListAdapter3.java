/*
 * Supplies MainDataBean rows to a ListView on top of ArraysAdapter, and chooses each row's view
 * type from two lookup maps. Login and inner-scroll listeners are kept in fields here and also
 * handed to HomeThemeItemClick, so the setters and removeListeners change both places. Video
 * playback on scroll idle, GIF cache clearing on destroy and a fragment visibility observable are
 * passed through to helpers.
 */
package com.xiaomi.view.type.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.collection.SparseArrayCompat;

import com.xiaomi.shop2.adapter.ArraysAdapter;
import com.xiaomi.shop2.io.http.BasePageUIController;
import com.xiaomi.view.type.FragmentVisibilityObservable;
import com.xiaomi.view.type.HomeSectionClickListener;
import com.xiaomi.view.type.WebPURLHelper;
import com.xiaomi.view.type.model.HomeAction;
import com.xiaomi.view.type.model.MainDataBean;
import com.xiaomi.view.type.utils.GifCacheHelper;
import com.xiaomi.view.type2.utils.VideoPlayerUICallCenter;

import java.util.ArrayList;
import java.util.HashMap;

public class HomeThemeListAdapter3 extends ArraysAdapter<MainDataBean> implements BasePageUIController.UIControllerAdapter {
    private static final String TAG = "HomeThemeListAdapter";
    private static final StringBuilder sStringBuilder = new StringBuilder();
    private boolean mCanFinishActivity;
    protected String mExposeTag;
    protected HomeSectionClickListener mHomeSectionListener;
    private OnInnerScrollListener mInnerScrollListener;
    private int mItemViewTypeIndex;
    /**
     * Maps a module key to a view type; getItemViewType reads it only for positions at or beyond
     * the size of mItemPositionViewTypeMaps.
     */
    private HashMap<String, Integer> mItemIdViewTypeMaps = new HashMap<>();
    /**
     * Maps a position to a view type; getItemViewType checks this first.
     */
    private SparseArrayCompat<Integer> mItemPositionViewTypeMaps = new SparseArrayCompat<>();
    private OnLoginListener mLoginListener;
    private OnViewNewListener mOnViewNewListener;
    protected boolean mRealTimeUplaodExposeLog = true;
    private long currentResponseTime = 0L;
    private boolean mHasVideoItemView = false;
    private ViewCreateListener mViewCreateListener;
    public FragmentVisibilityObservable observable;
    private WebPURLHelper mWebPURLHelper = new WebPURLHelper();

    public HomeThemeListAdapter3(Context context) {
        super(context);
        // Sends null through the setter, so both this adapter's field and HomeThemeItemClick
        // receive a null scroll listener at construction.
        setInnerScrollListener(null);
    }

    public void updateResponseLocalTime() {
        this.currentResponseTime = System.currentTimeMillis();
    }

    public void setHomeSectionClickListener(HomeSectionClickListener homeSectionClickListener) {
        this.mHomeSectionListener = homeSectionClickListener;
    }

    public void setViewCreateListener(ViewCreateListener viewCreateListener) {
        this.mViewCreateListener = viewCreateListener;
    }

    public void setLoginListener(OnLoginListener onLoginListener) {
        this.mLoginListener = onLoginListener;
        // Passes the same listener on to HomeThemeItemClick, so click handling there sees it too.
        // Call removeListeners to clear that side.
        HomeThemeItemClick.setOnLoginListener(this.mLoginListener);
    }

    public void setInnerScrollListener(OnInnerScrollListener onInnerScrollListener) {
        this.mInnerScrollListener = onInnerScrollListener;
        HomeThemeItemClick.setOnInnerScrollListener(this.mInnerScrollListener);
    }

    @Override
    protected View newView(int position, MainDataBean mainDataBean, ViewGroup viewGroup) {
        return null;
    }

    public View apiNewView(int position, MainDataBean mainDataBean, ViewGroup viewGroup) {
        return newView(position, mainDataBean, viewGroup);
    }

    @Override
    public void bindView(View view, int position, MainDataBean mainDataBean) {
    }

    @Override
    protected boolean uploadExposeLog() {
        return false;
    }

    @Override
    public int getViewTypeCount() {
        // ListView requires every value from getItemViewType to lie in 0..66 while this returns
        // 67, so any type stored in either map must stay below 67.
        return 67;
    }

    @Override
    public int getItemViewType(int position) {
        // Example: if the position map holds 3 entries, position 5 falls through to the item's
        // module key. A key missing from mItemIdViewTypeMaps, or a null item or key, gives type 0.
        if (position >= this.mItemPositionViewTypeMaps.size()) {
            Object item = getItem(position);
            if (item != null && getItem(position).getModule_key() != null) {
                Integer viewType = this.mItemIdViewTypeMaps.get(getItem(position).getModule_key());
                return viewType != null ? viewType.intValue() : 0;
            }
            return 0;
        }
        return this.mItemPositionViewTypeMaps.get(position).intValue();
    }

    public void updateAdapter(ArrayList<MainDataBean> arrayList) {
        // The NewUserView flag is reset before the new rows are handed to addAll, so it is cleared
        // each time a list is loaded.
        NewUserView.resetFlag();
        addAll(arrayList);
    }

    public void setExposeTag(String exposeTag) {
        this.mExposeTag = exposeTag;
    }

    public void setRealTimeUplaodExposeLog(boolean isRealTime) {
        this.mRealTimeUplaodExposeLog = isRealTime;
    }

    public String getExposeTag() {
        return this.mExposeTag;
    }

    public boolean hasVideoItemView() {
        return this.mHasVideoItemView;
    }

    public void setOnViewNewListener(OnViewNewListener onViewNewListener) {
        this.mOnViewNewListener = onViewNewListener;
    }

    public void playAvailableVideoOnScrollIdle(ListView listView) {
        // Playback is requested only when mHasVideoItemView is set. Otherwise the call does
        // nothing, even if the list holds video rows.
        if (this.mHasVideoItemView) {
            VideoPlayerUICallCenter.getInstance().playAvailableVideo(listView);
        }
    }

    public void onDestory() {
        // Clears the GIF memory cache entries tied to this adapter, then drops the observable
        // reference set by setObserver.
        GifCacheHelper.getInstance().clearMemCache(this);
        this.observable = null;
    }

    public void removeListeners() {
        // Only HomeThemeItemClick's listeners are set to null. mLoginListener and
        // mInnerScrollListener in this adapter keep their values.
        HomeThemeItemClick.setOnLoginListener(null);
        HomeThemeItemClick.setOnInnerScrollListener(null);
    }

    public void setObserver(FragmentVisibilityObservable fragmentVisibilityObservable) {
        this.observable = fragmentVisibilityObservable;
    }

    public FragmentVisibilityObservable getObservable() {
        return this.observable;
    }

    public void enableFinishActivity() {
        this.mCanFinishActivity = true;
    }

    public void resetListeners() {
    }

    public interface OnInnerScrollListener {
        void onScroll(HomeAction homeAction);
    }

    public interface OnLoginListener {
        void onLogin();
    }

    public interface OnViewNewListener {
        void onViewCreate(View view);
    }

    public interface ViewCreateListener {
        void onViewBind(Object view);
    }
}
