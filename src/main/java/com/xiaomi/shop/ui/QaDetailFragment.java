/*
 * Shows one question with its replies: the question passed in the arguments is bound into a list
 * header, a second header is added when it has replies, and the replies fill the list through a
 * loader. onCreateView reads the arguments and builds the views, adapter and scroll listener.
 * onActivityCreated then starts the loader, but only for a question with replies. onLoadFinished
 * either shows a toast or passes the rows to the adapter. The scroll callback reuses the same
 * inherited mLoader to fetch further pages.
 */
package com.xiaomi.shop.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.xiaomi.shop.R;
import com.xiaomi.shop.adapter.BaseDataAdapter;
import com.xiaomi.shop.adapter.QaListAdapter;
import com.xiaomi.shop.loader.BasePageLoader;
import com.xiaomi.shop.loader.QaListLoader;
import com.xiaomi.shop.util.ToastUtil;
import com.xiaomi.shop.widget.EmptyLoadingView;
import com.xiaomi.shop.widget.PageScrollListener;

public class QaDetailFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<QaListLoader.Result> {

    public static final String EXTRA_ASK_INFO = "EXTRA_ASK_INFO";

    /**
     * The only loader ID this fragment handles; onCreateLoader returns null for any other ID.
     */
    private static final int REPLY_LOADER = 1;
    private ListView mList;
    private EmptyLoadingView mLoadingView;
    private BaseDataAdapter<QaListLoader.QaInfo> mAdapter;
    private String mProductId;
    private QaListLoader.QaInfo mInfo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must contain an EmptyLoadingView with id loading and a ListView with
        // android.R.id.list, since both are cast without checks.
        final View view = inflater.inflate(R.layout.base_list_view, container, false);
        mLoadingView = (EmptyLoadingView) view.findViewById(R.id.loading);
        mList = (ListView) view.findViewById(android.R.id.list);
        mList.setBackgroundColor(Color.WHITE);

        final View headerView = inflater.inflate(R.layout.qa_item, null, false);
        mList.addHeaderView(headerView);

        final Bundle bundle = getArguments();

        if(null != bundle) {
            mProductId = bundle.getString("com.xiaomi.shop.extra_product_id");
            // When arguments exist they must carry EXTRA_ASK_INFO, because replyNum is read on the
            // next lines with no null check.
            mInfo = bundle.getParcelable(EXTRA_ASK_INFO);

            QaListAdapter.publicBindView(headerView, mInfo);
            // Uses the same replyNum > 0 test as onActivityCreated, so this header appears exactly
            // when replies will be loaded.
            if (mInfo.replyNum > 0) {
                mList.addHeaderView(inflater.inflate(R.layout.qa_detail_answers_header, null, false));
            }
        }

        // Reply rows reuse the question layout, relabelled "A" with a_view hidden, so each row
        // shows only content, user name and time.
        mAdapter = new BaseDataAdapter<QaListLoader.QaInfo>(getActivity()){

            @Override
            protected void bindBackground(View view, int position) {

            }

            @Override
            public View newView(Context context, QaListLoader.QaInfo data, ViewGroup parent) {
                return LayoutInflater.from(context).inflate(R.layout.qa_item, parent, false);
            }

            @Override
            public void bindView(View view, int position, QaListLoader.QaInfo data) {
                final TextView qLabel = (TextView) view.findViewById(R.id.q_label);
                final TextView q = (TextView) view.findViewById(R.id.q);
                final View aView = view.findViewById(R.id.a_view);
                final TextView qUser = (TextView) view.findViewById(R.id.q_user);

                qLabel.setText("A");
                q.setText(data.content);

                aView.setVisibility(View.GONE);
                qUser.setText(data.userName + "  " + data.time);
            }
        };
        mList.setAdapter(mAdapter);

        final PageScrollListener mOnScrollListener = new PageScrollListener(new Runnable() {
            @Override
            public void run() {

                // Skips the request while a load is running, so repeated scroll callbacks do not
                // stack forceLoad calls. The cast assumes mLoader is a BasePageLoader.
                if (null != mLoader && !mLoader.isLoading()) {
                    final BasePageLoader loader = (BasePageLoader)mLoader;
                    if (loader.hasNextPage()) {
                        mLoader.forceLoad();
                    }
                }
            }
        });
        mList.setOnScrollListener(mOnScrollListener);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // With no arguments mInfo stays null, no loader starts, and the list shows no replies.
        if (null != mInfo && mInfo.replyNum > 0) {
            getLoaderManager().initLoader(REPLY_LOADER, null, this);
        }
    }

    @Override
    public Loader<QaListLoader.Result> onCreateLoader(int id, Bundle args) {
        if(REPLY_LOADER == id) {
            // The loader is keyed by product id and question id, and reports its progress to the
            // loading view.
            mLoader = new QaListLoader(getActivity(), mProductId, mInfo.id);
            mLoader.setProgressNotifiable(mLoadingView);
            return (Loader<QaListLoader.Result>) mLoader;
        }

        return null;
    }

    @Override
    public void onLoadFinished(Loader<QaListLoader.Result> loader, QaListLoader.Result result) {

        // On error the rows already shown are left untouched.
        if(result.isError()) {
            ToastUtil.show(result.getErrorDesc());
        }else {
            mAdapter.updateData(result.askInfoList);
        }
    }

    @Override
    public void onLoaderReset(Loader<QaListLoader.Result> loader) {

    }
}
