/*
 * Shows a paged list of comments for one home item, loaded by MiHomeCommentListLoader, with a sort
 * bar (newest, by likes, by dislikes) and an add-comment button. onCreateView builds the list and
 * reads the item id from the arguments. onActivityCreated then starts the loader, which
 * onCreateLoader builds with that id, so the id must be read before the loader exists. Each result
 * replaces the adapter data and fills the like and dislike counts. Scrolling requests the next
 * page when the loader is idle and has one, and it also slides the sort bar up or down with the
 * list. A sort click resets the loader to page 1 with the new sort key and reloads.
 */
package com.xiaomi.shop.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.xiaomi.shop.R;
import com.xiaomi.shop.ShopApp;
import com.xiaomi.shop.activity.BaseActivity;
import com.xiaomi.shop.activity.MiHomeAddCommentActivity;
import com.xiaomi.shop.adapter.MiHomeCommentListAdapter;
import com.xiaomi.shop.imagecache.ImageCacheManager;
import com.xiaomi.shop.imagecache.ImageWorker;
import com.xiaomi.shop.loader.BaseLoader;
import com.xiaomi.shop.loader.MiHomeCommentListLoader;
import com.xiaomi.shop.util.Coder;
import com.xiaomi.shop.widget.BaseListView;
import com.xiaomi.shop.widget.EmptyLoadingView;
import com.xiaomi.shop.widget.PageScrollListener;

public class MiHomeCommentListFragment extends BaseFragment
        implements LoaderManager.LoaderCallbacks<MiHomeCommentListLoader.Result> {

    private static final int MIHOME_COMMENTLIST_LOADER = 0;

    private BaseListView mListView;
    
    private MiHomeCommentListAdapter  mAdapter;
    
    private ImageWorker mImageWorker;
    
    private EmptyLoadingView mLoadingView;

    private String mMiHomeId;
    
    //排序相关
    private View mSortCommentView;
    private View mSortCommentNew;
    private View mSortCommentLike;
    private View mSortCommentUnLike;
    
    private TextView mSortCommentLikeText;
    private TextView mSortCommentUnLikeText;
    
    private View mMihomeAddCommentView;
    private Button mMihomeAddCommentBtn;
    /**
     * 排序功能
     */
    public static final String FILTER_COMMENT_DEFAULT = "0";//默认，最新评论
    public static final String FILTER_COMMENT_GOOD = "1";//按赞数
    public static final String FILTER_COMMENT_BAD = "2";//按踩数
    //排序相关end
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // On first use, initLoader calls onCreateLoader, which sets mLoader itself. When the
        // LoaderManager already holds a loader for this id, it returns that one without calling
        // onCreateLoader, and this assignment keeps mLoader pointing at it.
        mLoader = (BaseLoader) getLoaderManager().initLoader(MIHOME_COMMENTLIST_LOADER, null, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mihome_commentlist_fragment, container, false);
        mLoadingView = (EmptyLoadingView) view.findViewById(R.id.loading);
        mListView = (BaseListView) view.findViewById(android.R.id.list);
        mImageWorker = new ImageWorker(getActivity());
        // The image cache is looked up by the name "common_image_cache", so this list shares
        // cached images with any other screen that uses the same name.
        mImageWorker.setImageCache(ImageCacheManager.get(getActivity(), "common_image_cache"));
        mAdapter = new MiHomeCommentListAdapter(getActivity(), mImageWorker);
        Button b = new Button(getActivity());
        // Adds a transparent spacer row as tall as mihome_comment_header_view_height, so the first
        // comment starts below that gap.
        b.setHeight((int)ShopApp.getContext().getResources().getDimension(R.dimen.mihome_comment_header_view_height));
        b.setBackgroundColor(Color.TRANSPARENT);
        mListView.addHeaderView(b);
        mListView.setAdapter(mAdapter);
        mListView.setOnScrollListener(mOnScrollListener);
        // Adds a blank 55dp row after the last comment. It is added with null data and the
        // selectable flag set to true.
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, Coder.dip2px(55));
        Button foorter = new Button(getActivity());
        foorter.setBackgroundDrawable(null);
        foorter.setLayoutParams(lp);
        mListView.addFooterView(foorter,null,true);
        //排序相关
        mSortCommentView = view.findViewById(R.id.sort_comment_view);
        mSortCommentView.setVisibility(View.VISIBLE);
        mSortCommentNew = mSortCommentView.findViewById(R.id.sort_comment_new);
        // Newest starts selected. The click handler ignores clicks on the button that is already
        // selected.
        mSortCommentNew.setSelected(true);
        mSortCommentLike = mSortCommentView.findViewById(R.id.sort_comment_like);
        mSortCommentUnLike = mSortCommentView.findViewById(R.id.sort_comment_unlike);
        mSortCommentLikeText = (TextView) mSortCommentView.findViewById(R.id.sort_comment_like_text);
        mSortCommentUnLikeText = (TextView) mSortCommentView.findViewById(R.id.sort_comment_unlike_text);
        mSortCommentNew.setOnClickListener(mOnClickListener);
        mSortCommentLike.setOnClickListener(mOnClickListener);
        mSortCommentUnLike.setOnClickListener(mOnClickListener);
        mMihomeAddCommentView = view.findViewById(R.id.mihome_add_comment_layout);
        mMihomeAddCommentBtn = (Button) view.findViewById(R.id.mihome_add_comment_btn);
        mMihomeAddCommentBtn.setOnClickListener(mOnClickListener);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // When the key is absent, Bundle.getInt returns 0, so the id becomes "0". When there
            // are no arguments, mMiHomeId stays null and the loader is created with null.
            int id = bundle.getInt("com.xiaomi.shop.extra_mihome_id");
            mMiHomeId = String.valueOf(id);
        }
        ((BaseActivity) getActivity()).setTitle(R.string.mihome_comment_list_title);
        return view;
    }
    
    @Override
    public Loader<MiHomeCommentListLoader.Result> onCreateLoader(int id, Bundle args) {
        BaseLoader loader = null;
        // Only MIHOME_COMMENTLIST_LOADER is handled. Any other id returns a null loader.
        switch (id) {
        case MIHOME_COMMENTLIST_LOADER:
            mLoader = new MiHomeCommentListLoader(getActivity(), mMiHomeId);
            mLoader.setProgressNotifiable(mLoadingView);
            loader = mLoader;
            break;
        
        default:
            break;
        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<MiHomeCommentListLoader.Result> loader, MiHomeCommentListLoader.Result result) {
        // Each result replaces the whole adapter list. The add-comment bar stays hidden until the
        // first load finishes.
        mAdapter.updateData(result.mMiHomeCommentInfos);
        mMihomeAddCommentView.setVisibility(View.VISIBLE);
        // If a result has no count data, the labels keep their previous text.
        if (result.mMiHomeCommentNum != null) {
            mSortCommentLikeText.setText(result.mMiHomeCommentNum.goodCount);
            mSortCommentUnLikeText.setText(result.mMiHomeCommentNum.badCount);
        } 
    }

    @Override
    public void onLoaderReset(Loader<MiHomeCommentListLoader.Result> loader) {
    }
    
    @Override
    public void onPause() {
        super.onPause();
        mImageWorker.pause();
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Reloads every time the fragment resumes, including after returning from the add-comment
        // screen that the button below starts.
        mLoader.forceLoad();
        mImageWorker.resume();
    }
    
    private AbsListView.OnScrollListener mOnScrollListener = new MyPageScrollListener(new Runnable() {

        @Override
        public void run() {
            // The callback runs whenever the base page listener fires. Skipping it during a load
            // keeps the same page from being requested twice, and nothing is requested once
            // hasNextPage is false.
            if (!mLoader.isLoading()) {
                boolean hasNextPage = ((MiHomeCommentListLoader) mLoader).hasNextPage();
                if (hasNextPage) {
                    mLoader.forceLoad();
                }
            }
        }
    });
    
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            if (v == mSortCommentNew) {
                // A click on the already selected sort does nothing. Otherwise the selection
                // moves, the sort key changes and paging restarts at page 1, because a new order
                // has to begin from the first page.
                if (!v.isSelected()) {
                    mSortCommentNew.setSelected(true);
                    mSortCommentLike.setSelected(false);
                    mSortCommentUnLike.setSelected(false);
                    ((MiHomeCommentListLoader) mLoader).setSortType(FILTER_COMMENT_DEFAULT);
                    ((MiHomeCommentListLoader) mLoader).setPage(1);
                    mLoader.forceLoad();
                }
            } else if (v == mSortCommentLike) {
                if (!v.isSelected()) {
                    mSortCommentNew.setSelected(false);
                    mSortCommentLike.setSelected(true);
                    mSortCommentUnLike.setSelected(false);
                    ((MiHomeCommentListLoader) mLoader).setSortType(FILTER_COMMENT_GOOD);
                    ((MiHomeCommentListLoader) mLoader).setPage(1);
                    mLoader.forceLoad();
                }
            } else if (v == mSortCommentUnLike) {
                if (!v.isSelected()) {
                    mSortCommentNew.setSelected(false);
                    mSortCommentLike.setSelected(false);
                    mSortCommentUnLike.setSelected(true);
                    ((MiHomeCommentListLoader) mLoader).setSortType(FILTER_COMMENT_BAD);
                    ((MiHomeCommentListLoader) mLoader).setPage(1);
                    mLoader.forceLoad();
                }
            } else if (v == mMihomeAddCommentBtn) {
                //我要点评
                Intent i = new Intent(getActivity(), MiHomeAddCommentActivity.class);
                // Passes the same id string under the same key that this fragment reads its
                // arguments from.
                i.putExtra("com.xiaomi.shop.extra_mihome_id", mMiHomeId);
                startActivity(i);
            } 
        }
    };


    /**
     * Moves the sort bar by changing its top margin. The margin is kept between mMaxMargin (fully
     * slid up) and 0 (fully shown).
     */
    private class MyPageScrollListener extends PageScrollListener {
        /**
         * Integer.MAX_VALUE means no earlier position has been seen yet, so the first scroll event
         * only records a position.
         */
        private int mLastYPostition = Integer.MAX_VALUE;

        private final int GRID_PADDING = (int) ShopApp.getContext().getResources()
        .getDimension(R.dimen.grid_item_padding);
        
        /**
         * This is negative: the header height turned into the farthest the bar's top margin may go
         * upward.
         */
        private int mMaxMargin = (int) -ShopApp.getContext().getResources()
                .getDimension(R.dimen.mihome_comment_header_height);
        
        public MyPageScrollListener(Runnable callback) {
            super(callback);
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                int totalItemCount) {
            super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            // While the bar is hidden, no offsets are tracked and the margin is left alone.
            if (mSortCommentView == null || mSortCommentView.getVisibility() != View.VISIBLE) {
                return;
            }
            View v = view.getChildAt(0);
            if (v != null) {
                // The number of pixels the first visible child has scrolled past the top of the
                // list.
                int yPosition = -v.getTop();
                if (firstVisibleItem >= 1) {
                    // Once the header is off screen, the offset adds the header height and the
                    // rows above the first visible one, each counted as its height plus padding,
                    // so consecutive offsets stay continuous and the bar slides gradually.
                    yPosition += -mMaxMargin + (firstVisibleItem - 1) * (v.getHeight() + GRID_PADDING);
                }
                if (mLastYPostition != Integer.MAX_VALUE) {
                    // A positive dis (the list moved back down) raises the margin toward 0. A
                    // negative dis (the list scrolled further) lowers it. Example: with mMaxMargin
                    // -120 and topMargin 0, going from y 30 to 80 gives dis -50 and a margin of
                    // -50. Going on to y 200 gives dis -120, which would make -170, so the margin
                    // is clamped to -120. Going back to y 150 gives dis 50, and the margin becomes
                    // -70.
                    int dis = mLastYPostition - yPosition;
                    FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mSortCommentView.getLayoutParams();
                    if (lp.topMargin + dis < mMaxMargin) {
                        lp.topMargin = mMaxMargin;
                    } else if (lp.topMargin + dis > 0) {
                        lp.topMargin = 0;
                    } else {
                      lp.topMargin += dis;    
                    }
                    mSortCommentView.setLayoutParams(lp);
                }
                mLastYPostition = yPosition;
            }
        }
    }
    
}
