/*
 * Shows the customer-service entry screen: an agent-config loader fetches a status plus data, and
 * onLoadFinished builds one of three layouts from it. Status 0 fills the skill-set list and starts
 * ChatIntentService to connect to the chat server. Status 2 inflates the busy stub with a
 * hot-question list. Status 1 inflates the maintenance stub with a message and an optional dial
 * button. mConnectResult is shared state: serverConnectComplete sets it, row clicks read it to
 * decide between opening the invitation fragment and showing an error toast, and onLoadFinished
 * reads it to avoid restarting the connect service.
 */
package com.xiaomi.chat.ui;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.xiaomi.chat.activity.MiChatActivity;
import com.xiaomi.chat.adapter.HotQuestionAdapter;
import com.xiaomi.chat.adapter.SkillSetAdapter;
import com.xiaomi.chat.loader.AgentConfigLoader;
import com.xiaomi.shop.loader.BaseLoader;
import com.xiaomi.chat.model.AgentConfigInfo;
import com.xiaomi.chat.service.ChatIntentService;
import com.xiaomi.shop.util.ToastUtil;
import com.xiaomi.shop.widget.BaseListView;
import com.xiaomi.shop.widget.EmptyLoadingView;
import com.xiaomi.shop.R;

public class ChatSkillSetFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<AgentConfigLoader.Result> {

    /**
     * Loader id passed to initLoader and matched in onCreateLoader; any other id gets a null
     * loader.
     */
    private static final int SKILLSET_LOADER = 0;

    /**
     * False until serverConnectComplete reports success, so both skill-set clicks and the service
     * start depend on it.
     */
    private boolean mConnectResult;
    /**
     * Read from the fragment arguments in handleIntent and forwarded unchanged to the invitation
     * fragment.
     */
    private String mLiveChatType;

    private ImageView mTopImage;
    private BaseListView mSkillSetListView;
    private TextView mSkillSetTitle;
    private EmptyLoadingView mLoadingView;
    private SkillSetAdapter mSkillSetAdapter;

    /**
     * Both stubs are inflated only when onLoadFinished makes them visible, so the views inside
     * them can be looked up only after that.
     */
    private ViewStub mBusyViewStub;
    private ViewStub mMaintStub;

    // Maintenance view;
    private TextView mMaintMessage;
    private TextView mMaintTel;
    private Button mMaintTelBtn;

    // busy view
    private BaseListView mHotQuestionListView;
    private HotQuestionAdapter mHotQuestionAdapter;

    private View mLineView;

    /**
     * Root view kept so onLoadFinished can find views that appear only after a stub has been
     * inflated.
     */
    private View mView;

    private View mListPanelView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.michat_skillset_list_fragment, container, false);
        getActivity().setTitle(R.string.michat_kefu_title_name);

        mSkillSetListView = (BaseListView) view.findViewById(android.R.id.list);
        mLoadingView = (EmptyLoadingView) view.findViewById(R.id.michat_loading);
        mTopImage = (ImageView) view.findViewById(R.id.michat_skill_set_image);
        mSkillSetTitle = (TextView) view.findViewById(R.id.michat_skill_set_title);
        mBusyViewStub = (ViewStub) view.findViewById(R.id.skillset_busy_stub);
        mMaintStub = (ViewStub) view.findViewById(R.id.skillset_maint_stub);
        mListPanelView = view.findViewById(R.id.michat_list_panel);
        mLineView = view.findViewById(R.id.michat_skill_set_line);
        mLoadingView.setEmptyText(R.string.michat_type_list_null);

        mSkillSetAdapter = new SkillSetAdapter(getActivity());
        mSkillSetListView.setAdapter(mSkillSetAdapter);
        mSkillSetListView.setOnItemClickListener(mItemClickListener);

        mHotQuestionAdapter = new HotQuestionAdapter(getActivity());

        setNeedReload(false);
        mView = view;
        ((MiChatActivity) getActivity()).setKefuBarEnable(false);

        // Runs before the loader starts in onActivityCreated, so mLiveChatType is set before any
        // row can be clicked.
        handleIntent();
        
        return view;
    }

    private void handleIntent() {
        Bundle args = getArguments();
        if (args != null) {
            mLiveChatType = args.getString("extra_michat_livechat_type");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // If a loader with this id already exists it is reused, and onCreateLoader is not called
        // again.
        getLoaderManager().initLoader(SKILLSET_LOADER, null, this);
    }

    private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The row's tag is cast to SkillSet; a null tag makes showInvitationFragment do
            // nothing.
            AgentConfigInfo.SkillSetInfo.SkillSet typeInfo = (AgentConfigInfo.SkillSetInfo.SkillSet) view.getTag();
            MiChatActivity activity = (MiChatActivity) getActivity();

            // Until the server connection has succeeded, a click only shows the connect-error
            // toast.
            if (mConnectResult) {
                showInvitationFragment(typeInfo, activity);
            } else {
                ToastUtil.show(getActivity(), R.string.michat_connect_error);
            }
        }
    };

    private AdapterView.OnItemClickListener mQuestionItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The question's src is passed under the key that HotQuestionDetailFragment reads, and
            // that fragment loads it only if it starts with "http".
            AgentConfigInfo.HotQuestionInfo.HotQuestion hotQuestion = (AgentConfigInfo.HotQuestionInfo.HotQuestion) view.getTag();
            Bundle bundle = new Bundle();
            bundle.putString("extra_michat_hot_question_url", hotQuestion.getSrc());
            ((MiChatActivity) getActivity()).showFragment("tag_hot_question_detail", bundle, true);
        }
    };

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        BaseLoader loader = null;
        if (id == SKILLSET_LOADER) {
            mLoader = new AgentConfigLoader(getActivity());
            // The result is not read from a database, and mLoadingView receives the loader's
            // progress.
            mLoader.setNeedDatabase(false);
            mLoader.setProgressNotifiable(mLoadingView);
            loader = mLoader;
        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<AgentConfigLoader.Result> loader, AgentConfigLoader.Result data) {
        AgentConfigInfo agentConfigInfo = data.mAgentConfigInfo;
        mTopImage.setVisibility(View.VISIBLE);

        // Only 0, 1 and 2 are handled; any other status leaves just the top image made visible.
        int status = agentConfigInfo.getStatus();
        switch (status) {
            case 0:
                mTopImage.setBackgroundColor(Color.WHITE);
                mTopImage.setImageResource(R.drawable.michat_kefu_bg);
                mLineView.setVisibility(View.VISIBLE);
                mSkillSetTitle.setVisibility(View.VISIBLE);
                mListPanelView.setVisibility(View.VISIBLE);
                mSkillSetAdapter.updateData(agentConfigInfo.getSkillSetInfo().getSkillSets());

                // The connect service starts only while no successful connection is recorded, so a
                // later reload with status 0 does not connect again.
                if (!mConnectResult) {
                    Intent intent = new Intent(getActivity(), ChatIntentService.class);
                    intent.setAction("com.xiaomi.chat_server_connect");
                    getActivity().startService(intent);
                }
                break;
            case 2:
                mSkillSetTitle.setVisibility(View.GONE);
                mListPanelView.setVisibility(View.GONE);
                // The first setVisibility(VISIBLE) on a ViewStub inflates its layout, and only
                // then does the lookup through mView below find the message and list views.
                if (mBusyViewStub != null) {
                    mBusyViewStub.setVisibility(View.VISIBLE);
                }

                TextView messageText = (TextView) mView.findViewById(R.id.skill_set_busy_message);
                mHotQuestionListView = (BaseListView) mView.findViewById(R.id.michat_hot_question_list);
                mHotQuestionListView.setAdapter(mHotQuestionAdapter);
                mTopImage.setBackgroundDrawable(null);
                mTopImage.setImageResource(R.drawable.michat_busy_bg);
                // Padding is in raw pixels: 20 at top and bottom.
                mTopImage.setPadding(0, 20, 0, 20);
                mLineView.setVisibility(View.GONE);
                AgentConfigInfo.HotQuestionInfo hotQuestionInfo = agentConfigInfo.getHotQuestionInfo();
                messageText.setText(hotQuestionInfo.getMessage());
                mHotQuestionAdapter.updateData(hotQuestionInfo.getHotQuestions());
                mHotQuestionListView.setOnItemClickListener(mQuestionItemClickListener);
                break;
            case 1:
                mSkillSetTitle.setVisibility(View.GONE);
                mListPanelView.setVisibility(View.GONE);
                if (mMaintStub != null) {
                    mMaintStub.setVisibility(View.VISIBLE);
                }

                mMaintMessage = (TextView) mView.findViewById(R.id.micaht_maint_message);
                mMaintTel = (TextView) mView.findViewById(R.id.micaht_maint_tel);
                mMaintTelBtn = (Button) mView.findViewById(R.id.micaht_maint_tel_btn);
                mTopImage.setBackgroundDrawable(null);
                mTopImage.setImageResource(R.drawable.michat_maint_bg);
                mTopImage.setPadding(0, 65, 0, 30);
                mLineView.setVisibility(View.GONE);
                AgentConfigInfo.Maint maint = agentConfigInfo.getMaint();
                mMaintMessage.setText(maint.getMessage());

                // A null or empty call number hides both the phone label and the button.
                if (!TextUtils.isEmpty(maint.getCall())) {
                    mMaintTel.setVisibility(View.VISIBLE);
                    mMaintTelBtn.setVisibility(View.VISIBLE);
                    mMaintTelBtn.setText(maint.getCall());
                    mMaintTelBtn.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // The number is read back from the button text, which holds
                            // maint.getCall(); ACTION_DIAL only opens the dialer with the number
                            // filled in and does not place the call.
                            Uri uri = Uri.parse("tel:" + mMaintTelBtn.getText());
                            Intent it = new Intent(Intent.ACTION_DIAL, uri);
                            startActivity(it);
                        }
                    });
                } else {
                    mMaintTel.setVisibility(View.GONE);
                    mMaintTelBtn.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    public void onLoaderReset(Loader<AgentConfigLoader.Result> loader) {
    }

    /**
     * Does nothing for a null typeInfo; otherwise it opens the invitation fragment with the
     * live-chat type and the skill set's mcode.
     */
    private void showInvitationFragment(AgentConfigInfo.SkillSetInfo.SkillSet typeInfo, MiChatActivity activity) {
        if (typeInfo != null) {
            final Bundle bundle = new Bundle();
            bundle.putString("extra_michat_livechat_type", mLiveChatType);
            bundle.putString("com.xiaomi.chat.extra_michat_typeid", typeInfo.getMcode());
            activity.showFragment("tag_chat_invitation", bundle, true);
        }
    }

    /**
     * Stores the connect result for later clicks and loads, then shows a toast for errorType -1
     * (connect error) or -2 (reconnect error); any other value shows nothing.
     */
    public void serverConnectComplete(boolean connectResult, int errorType) {
        mConnectResult = connectResult;

        switch (errorType) {
            case -1:
                ToastUtil.show(getActivity(), R.string.michat_connect_error);
                break;
            case -2:
                ToastUtil.show(getActivity(), R.string.michat_reconnect_error);
        }
    }
}
