/*
 * Shows one shop comment with its replies and lets a logged-in user post a reply to the comment or
 * to one of its replies. onCreateView builds the list, with the comment and a reply count as
 * headers, and reads the comment from the arguments. onActivityCreated then starts the reply
 * loader, whose pages feed the adapter as the list scrolls. The input's tag holds the id of the
 * reply being answered; SubmitTask posts the text off the main thread and resets the input when
 * the post succeeds.
 */
package com.xiaomi.shop.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.xiaomi.shop.R;
import com.xiaomi.shop.ShopApp;
import com.xiaomi.shop.activity.BaseActivity;
import com.xiaomi.shop.adapter.BaseDataAdapter;
import com.xiaomi.shop.adapter.CommentListAdapter;
import com.xiaomi.shop.loader.BaseLoader;
import com.xiaomi.shop.loader.BasePageLoader;
import com.xiaomi.shop.loader.CommentReplyListLoader;
import com.xiaomi.shop.loader.ImageLoader;
import com.xiaomi.shop.model.CommentItemInfo;
import com.xiaomi.shop.model.CommentReplyInfo;
import com.xiaomi.shop.request.HostManager;
import com.xiaomi.shop.request.Request;
import com.xiaomi.shop.util.ToastUtil;
import com.xiaomi.shop.util.Utils;
import com.xiaomi.shop.widget.EmptyLoadingView;
import com.xiaomi.shop.widget.ImageViewCareIME;
import com.xiaomi.shop.widget.PageScrollListener;
import com.xiaomi.shop.xmsf.account.LoginManager;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

/**
 * Acts as its own loader callback, so the reply loader's results come back to the adapter through
 * onLoadFinished.
 */
public class CommentDetailFragment extends BaseFragment implements
        LoaderManager.LoaderCallbacks<CommentReplyListLoader.Result> {

    /**
     * Argument key under which the Parcelable CommentItemInfo to show is stored; without it no
     * comment is bound and no replies are loaded.
     */
    public static final String EXTRA_COMMENT_INFO = "EXTRA_COMMENT_INFO";
    private static final int REPLY_LOADER = 1;

    private ListView mList;
    private EditText mInput;
    private View mSubmit;
    private EmptyLoadingView mLoadingView;

    private BaseDataAdapter<CommentReplyInfo> mAdapter;

    /**
     * Set from the arguments in onCreateView and read later when loading and submitting, so its id
     * is both the loader's target and the default reply target.
     */
    private CommentItemInfo mInfo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.comment_detail_fragment,
                container, false);
        mLoadingView = (EmptyLoadingView) root.findViewById(R.id.loading);
        mList = (ListView) root.findViewById(android.R.id.list);
        mList.setBackgroundColor(Color.WHITE);
        // The main comment reuses the reply row layout as a header, so the list has two headers
        // ahead of the replies; item positions must be offset by them.
        View header = inflater.inflate(R.layout.comment_item, null, false);
        mList.addHeaderView(header);
        TextView total = (TextView) inflater.inflate(
                R.layout.comment_reply_total, null, false);
        mList.addHeaderView(total);
        mInput = (EditText) root.findViewById(R.id.input);
        mInput.setHint(R.string.reply_comment);
        mSubmit = root.findViewById(R.id.submit);
        // The submit button sends unsent users to login and otherwise ignores input that is blank
        // after trimming.
        mSubmit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!LoginManager.getInstance().hasLogin()) {
                    ((BaseActivity) getActivity()).gotoLogin();
                } else {
                    String content = mInput.getText().toString().trim();
                    if (!TextUtils.isEmpty(content)) {
                        Utils.SoftInput.hide(getActivity(), mInput.getWindowToken());
                        // A tag set by tapping a reply makes this a reply to that reply; with no
                        // tag the reply goes to the main comment.
                        String commentId = (String) mInput.getTag();
                        if (TextUtils.isEmpty(commentId)) {
                            commentId = mInfo.id;
                        }
                        new SubmitTask(commentId, content, CommentDetailFragment.this).execute();
                    }
                }
            }
        });
        ImageViewCareIME imeCare = (ImageViewCareIME) root.findViewById(R.id.ime_care);
        // When the keyboard closes with an empty input, the reply target falls back to the main
        // comment, so an abandoned "reply to X" hint does not persist.
        imeCare.setOnImeUiCloseListener(new ImageViewCareIME.ImeUiCloseListener() {
            
            @Override
            public void onImeUiClose() {
                if (TextUtils.isEmpty(mInput.getText().toString())) {
                    resetInput();
                }
            }
        });
        View footer = inflater.inflate(R.layout.comment_detail_footer, null,
                false);
        // The footer is added but hidden; nothing in this class makes it visible.
        footer.setVisibility(View.GONE);
        mList.addFooterView(footer);

        mAdapter = new BaseDataAdapter<CommentReplyInfo>(getActivity()) {

            @Override
            public View newView(Context context, CommentReplyInfo data,
                    ViewGroup parent) {
                return LayoutInflater.from(context).inflate(
                        R.layout.comment_item, parent, false);
            }

            @Override
            public void bindView(View view, int position,
                    CommentReplyInfo data) {
                ImageView avatar = (ImageView) view.findViewById(R.id.avatar);
                TextView userName = (TextView) view
                        .findViewById(R.id.comment_user);
                TextView content = (TextView) view
                        .findViewById(R.id.comment_content);
                TextView time = (TextView) view.findViewById(R.id.comment_time);

                ImageLoader.getInstance().loadImage(avatar, data.userAvatar,
                        R.drawable.contact_default_photo);
                userName.setText(data.userName);
                // A reply with no parent name is a direct reply and shows its plain text.
                // Otherwise the parent name is embedded and coloured.
                if (TextUtils.isEmpty(data.parentName)) {
                    content.setText(data.content);
                } else {
                    Resources rs = ShopApp.getContext().getResources();
                    String reply = rs.getString(R.string.reply);
                    String replySuffix = rs.getString(R.string.reply_suffix);
                    SpannableString s = new SpannableString(reply
                            + data.parentName + replySuffix + data.content);
                    // The span covers exactly the parent name: if the reply prefix is 3 characters
                    // and the name 4, characters 3 to 6 are coloured, leaving the prefix, suffix
                    // and content in the default colour.
                    s.setSpan(
                            new ForegroundColorSpan(rs
                                    .getColor(R.color.highlight_text_color)),
                            reply.length(), reply.length()
                                    + data.parentName.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    content.setText(s);
                }
                time.setText(data.time);

                // These parts of the shared row layout apply only to the main comment, so each
                // reply row hides them on every bind.
                view.findViewById(R.id.comment_rating_bar).setVisibility(
                        View.GONE);
                view.findViewById(R.id.img_container).setVisibility(View.GONE);
                view.findViewById(R.id.op_container).setVisibility(View.GONE);
                view.findViewById(R.id.offical_reply).setVisibility(
                        View.GONE);
            }

            // Left empty so reply rows keep the list's white background instead of any
            // adapter-supplied one.
            @Override
            protected void bindBackground(View view, int position) {
            }

        };

        mList.setAdapter(mAdapter);
        // Near the end of the list, the next page is fetched only when the loader exists, is idle
        // and reports another page, so scrolling never stacks requests. The cast assumes the
        // loader is paged, which CommentReplyListLoader is here.
        mList.setOnScrollListener(new PageScrollListener(new Runnable() {

            @Override
            public void run() {
                if (mLoader != null
                        && !mLoader.isLoading()
                        && ((BasePageLoader) mLoader).hasNextPage()) {
                    mLoader.forceLoad();
                }
            }
            
        }));
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // Positions count the two headers: tapping position 3 gives index 1, the second
                // reply, while taps on the headers give a negative index and are ignored.
                int i = position - mList.getHeaderViewsCount();
                if (i >= 0) {
                    CommentReplyInfo info = mAdapter.getItem(i);
                    if (info != null) {
                        // Stores the tapped reply's id as the reply target and names its author in
                        // the hint, then opens the keyboard on the input.
                        mInput.setTag(info.id);
                        mInput.setHint(ShopApp.getContext().getResources().getString(
                                R.string.reply_xx, info.userName));
                        mInput.requestFocus();
                        Utils.SoftInput.show(getActivity(), mInput);
                    }
                }
            }
            
        });

        Bundle arg = getArguments();
        if (arg != null) {
            mInfo = arg.getParcelable(EXTRA_COMMENT_INFO);
            CommentListAdapter.publicBindView(header, mInfo, null,
                    (BaseActivity) getActivity(), true);
            // The count header uses the comment's own reply number, not the number of rows loaded.
            total.setText(ShopApp.getContext().getResources().getString(R.string.comment_total, mInfo.replyNum));
        }
        return root;
    }
    
    /**
     * Clears the reply target so the next submission answers the main comment again, and restores
     * the default hint.
     */
    private void resetInput() {
        mInput.setTag(null);
        mInput.setHint(R.string.reply_comment);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A comment with no replies never starts the loader, so the list shows only the two
        // headers.
        if (mInfo != null && mInfo.replyNum > 0) {
            getLoaderManager().initLoader(REPLY_LOADER, null, this);
        }
    }

    @Override
    public Loader<CommentReplyListLoader.Result> onCreateLoader(int id, Bundle args) {
        // Only REPLY_LOADER is handled; any other id gets a null loader.
        BaseLoader loader = null;
        if (REPLY_LOADER == id) {
            mLoader = new CommentReplyListLoader(getActivity(), mInfo.id);
            // The loading view tracks this loader's progress while pages are fetched.
            mLoader.setProgressNotifiable(mLoadingView);
            loader = mLoader;
        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<CommentReplyListLoader.Result> loader, CommentReplyListLoader.Result data) {
        // On error the adapter keeps its current rows and the user sees the loader's error text.
        if (data.isError()) {
            ToastUtil.show(data.getErrorDesc());
        } else {
            mAdapter.updateData(data.commentInfoList);
        }
    }

    @Override
    public void onLoaderReset(Loader<CommentReplyListLoader.Result> loader) {
    }
    
    /**
     * Static, holding the fragment only through a weak reference, so a running post does not keep
     * a closed fragment alive. Each UI step checks that the fragment and its views still exist.
     */
    private static class SubmitTask extends AsyncTask<Void, Void, Boolean> {

        /**
         * Null after the fragment is collected; the post still completes and its message is still
         * shown as a toast.
         */
        private WeakReference<CommentDetailFragment> mCommentDetailFragmentRef;

        private String mCommentId;
        private String mContent;
        /**
         * Message toasted after the post: a success string, or the server's description on
         * failure. It stays null when the request is not sent or returns no JSON, and then no
         * toast is shown.
         */
        private String mDesc;

        public SubmitTask(String commentId, String content,
                CommentDetailFragment f) {
            mCommentId = commentId;
            mContent = content;
            mCommentDetailFragmentRef = new WeakReference<CommentDetailFragment>(
                    f);
        }

        @Override
        protected void onPreExecute() {
            if (mCommentDetailFragmentRef != null) {
                CommentDetailFragment f = mCommentDetailFragmentRef.get();
                if (f != null && f.mLoadingView != null) {
                    f.mLoadingView.startLoading(true);
                }
            }
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            Request r = new Request(HostManager.getNewCommentReply());
            r.addParam("comment_id", mCommentId);
            r.addParam("content", mContent);
            r.addParam("user_id", LoginManager.getInstance().getUserId());
            // The request is sent only when its status is 0; otherwise the task reports failure
            // without a message.
            if (r.getStatus() == 0) {
                JSONObject json = r.requestJSON();
                if (json != null) {
                    // Only a "result" of "ok" counts as success; any other value, including a
                    // missing one, is a failure.
                    if (json.optString("result").equals("ok")) {
                        mDesc = ShopApp.getContext().getResources().getString(R.string.toast_comment_submit_suc);
                        return true;
                    } else {
                        mDesc = json.optString("description");
                    }
                }
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            CommentDetailFragment f = null;
            if (mCommentDetailFragmentRef != null) {
                f = mCommentDetailFragmentRef.get();
                if (f != null && f.mLoadingView != null) {
                    f.mLoadingView.stopLoading(true);
                }
            }
            // The input is cleared and its reply target reset only on success, so text that failed
            // to post stays in the box for another try.
            if (result && f != null && f.mInput != null) {
                f.mInput.setText("");
                f.resetInput();
            }
            if (!TextUtils.isEmpty(mDesc)) {
                ToastUtil.show(mDesc);
            }
        }
    };
}
