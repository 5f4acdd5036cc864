/*
 * Shows a feedback form where the user picks one rating and submits it. A FeedBackConfigLoader
 * fetches a config: its grades become radio buttons, and its commitUrl, when non-empty, replaces
 * the default submit address. The checked button's code is kept in mFormDefaultValue under
 * GROUP_COMMENT. Submitting with the network up starts a RequestLoader through mRequestCallback,
 * which posts the stored contact id, the chosen code and device info. On an OK reply the contact
 * id preference is removed and the activity finishes; otherwise an error toast appears. The submit
 * button stays disabled while a request is in flight.
 */
package com.xiaomi.chat.ui;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.xiaomi.chat.ChatApp;
import com.xiaomi.chat.activity.MiChatActivity;
import com.xiaomi.shop.loader.BaseLoader;
import com.xiaomi.chat.loader.FeedBackConfigLoader;
import com.xiaomi.shop.loader.RequestLoader;
import com.xiaomi.chat.model.Tags;
import com.xiaomi.chat.request.HostManager;
import com.xiaomi.shop.request.Request;
import com.xiaomi.chat.util.Device;
import com.xiaomi.chat.util.LogUtil;
import com.xiaomi.shop.util.ToastUtil;
import com.xiaomi.chat.util.Utils;
import com.xiaomi.shop.widget.EmptyLoadingView;
import com.xiaomi.shop.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import com.xiaomi.shop.ui.BaseFragment;

public class ChatCommentFragment extends BaseFragment implements
        LoaderManager.LoaderCallbacks<FeedBackConfigLoader.Result>, RadioGroup.OnCheckedChangeListener {
    private static final String TAG = "ChatCommentFragment";
    /**
     * Loader ids 1 and 0 keep the config loader and the submit loader apart in this fragment's
     * LoaderManager.
     */
    private static final int FEEDBACKCONFIG_LOADER = 1;
    private static final int REQUEST_LOADER = 0;
    /**
     * Passed to load and checked again in the result, so results carrying another request code are
     * ignored.
     */
    private static final int REQUEST_CODE_ADD_COMMENT = 0;
    /**
     * Key under which the selected grade code is stored and later read as "ratingId".
     */
    private static final int GROUP_COMMENT = 2;

    /**
     * Form values keyed by group id; only GROUP_COMMENT is written and read here.
     */
    private HashMap<Integer, String> mFormDefaultValue = new HashMap<Integer, String>();
    private TextView mSubmit;

    private RadioGroup mCommentGroup;

    private View mView;
    private EmptyLoadingView mLoadingView;
    private View mContainer;
    private RequestLoader mRequestLoader;

    /**
     * Both are filled from the config reply; an empty mCommitUrl makes addComment fall back to
     * HostManager.getAddCommentURL.
     */
    private String mPrompt, mCommitUrl;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.michat_comment_fragment, container, false);
        getActivity().setTitle(R.string.michat_feedback_title_name);
        mContainer = view.findViewById(R.id.container);
        mSubmit = (TextView) view.findViewById(R.id.michat_comment_submit_tv);
        mCommentGroup = (RadioGroup) view.findViewById(R.id.michat_radiogroup_comment);

        mLoadingView = (EmptyLoadingView) view.findViewById(R.id.loading);
        mLoadingView.setEmptyText(R.string.michat_type_list_null);
        mView = view;

        ((MiChatActivity) getActivity()).setKefuBarEnable(false);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Starts the config load; its result arrives in this fragment's onLoadFinished below.
        getLoaderManager().initLoader(FEEDBACKCONFIG_LOADER, null, this);

        mCommentGroup.setOnCheckedChangeListener(this);

        mSubmit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The network is checked before each submission so that no request loader is
                // started offline.
                if (!Utils.Network.isNetWorkConnected(getActivity())) {
                    ToastUtil.show(getActivity(), R.string.michat_comment_net_error);
                } else {
                    addComment();
                }
            }
        });
    }

    @Override
    public Loader onCreateLoader(int id, Bundle bundle) {
        BaseLoader mLoader = null;
        if (id == FEEDBACKCONFIG_LOADER) {
            this.mLoader = new FeedBackConfigLoader(getActivity());
            this.mLoader.setProgressNotifiable(mLoadingView);
            mLoader = this.mLoader;
        }
        return mLoader;
    }

    @Override
    public void onLoadFinished(Loader<FeedBackConfigLoader.Result> loader,
                               FeedBackConfigLoader.Result data) {
      // A non-OK result leaves the form unchanged; on OK the old buttons are removed first so that
      // a reload does not append duplicates.
      if (Tags.isJSONResultOK(data.json)) {
        mContainer.setVisibility(View.VISIBLE);
        mCommentGroup.removeAllViews();
        setFormData(data.json);
      }
    }

    @Override
    public void onLoaderReset(Loader<FeedBackConfigLoader.Result> loader) {

    }

    /**
     * Expects data.commitUrl plus data.config.prompt and data.config.grades, an array of {code,
     * name}; each missing level simply stops the parsing with no error shown.
     */
    private void setFormData(JSONObject json) {
      JSONObject dataJson = json.optJSONObject("data");
      if (dataJson != null) {
        mCommitUrl = dataJson.optString("commitUrl");
        JSONObject configJson = dataJson.optJSONObject("config");
        if (configJson != null) {
          mPrompt = configJson.optString("prompt");
          JSONArray gradesArray = configJson.optJSONArray("grades");
          if (gradesArray != null && gradesArray.length() > 0) {
            // LinkedHashMap keeps the server's order for the buttons; a repeated code keeps its
            // first position but takes the last name.
            LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
            for (int i = 0; i < gradesArray.length(); i++) {
              JSONObject gradsJson = gradesArray.optJSONObject(i);
              if (gradsJson != null) {
                String code = gradsJson.optString("code");
                String name = gradsJson.optString("name");
                hashMap.put(code, name);
              }
            }
            setCommentContent(hashMap);
          }
        }
      }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        // checkedId identifies the button just checked, and its tag, the grade code set in
        // addRadioButtons, becomes the rating sent on submit.
        RadioButton button = (RadioButton) group.findViewById(checkedId);
        if (group == mCommentGroup) {

            setDefaultValue(GROUP_COMMENT, button.getTag().toString());

        }
    }

    private String getDefaultValue(int key) {
        String ret = mFormDefaultValue.get(key);
        LogUtil.d(TAG, "getDefaultValue: key is " + key + ", value is " + ret);
        return ret;
    }

    private void setDefaultValue(int key, String value) {
        LogUtil.d(TAG, "SetDefaultValue: key is " + key + ", value is " + value);
        mFormDefaultValue.put(key, value);
    }

    private void setCommentContent(LinkedHashMap<String, String> hashMap) {
        RadioGroup radioGroup = (RadioGroup) mView.findViewById(R.id.michat_radiogroup_comment);

        ArrayList<RadioButtonInfo> items = new ArrayList<RadioButtonInfo>();
        Iterator<Map.Entry<String, String>> iter = hashMap.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, String> entry = iter.next();
            String code = entry.getKey();
            String name = entry.getValue();
            // optString gives "" for missing fields, so grades lacking a code or a name produce no
            // button.
            if (!TextUtils.isEmpty(code) && !TextUtils.isEmpty(name)) {
                RadioButtonInfo buttonInfo = new RadioButtonInfo();
                buttonInfo.mTitle = name;
                buttonInfo.mTag = code;
                items.add(buttonInfo);
            }
        }
        // Resetting to empty makes addRadioButtons check the first button, and that check fires
        // onCheckedChanged, which stores the first grade's code. The first grade is therefore
        // submitted unless the user picks another.
        setDefaultValue(GROUP_COMMENT,"");
        addRadioButtons(radioGroup, items, getDefaultValue(GROUP_COMMENT));
    }

    private void addRadioButtons(RadioGroup group, ArrayList<RadioButtonInfo> items,
                                 String defaultTag) {
        LogUtil.d(TAG, "addRadioButtons");
        RadioButton firstButton = null;
        // Backgrounds depend on position: one item gets the single style, and three items get up,
        // middle and bottom in that order.
        int commentNum = items.size();
        for (int index = 0; index < commentNum; index++) {

            RadioButtonInfo item = items.get(index);
            RadioButton radioButton = new RadioButton(getActivity());

            if (index == 0) {
                firstButton = radioButton;
            }

            radioButton.setText(item.mTitle);
            // setCommentContent adds no keyed tags, so each button receives the grade code as its
            // plain tag, which is what onCheckedChanged and the comparison below read.
            if (item.mTags.size() == 0) {
                radioButton.setTag(item.mTag);
            } else {
                for (int i = 0; i < item.mTags.size(); i++) {
                    RadioButtonInfo.Tag tag = item.mTags.get(i);
                    radioButton.setTag(tag.key, tag.value);
                }
            }
            group.addView(radioButton);
            if (commentNum == 1)
                radioButton.setBackgroundResource(R.drawable.radiobutton_single_bg);
            else if (index == 0)
                radioButton.setBackgroundResource(R.drawable.radiobutton_up_bg);
            else if (index == commentNum - 1)
                radioButton.setBackgroundResource(R.drawable.radiobutton_bottom_bg);
            else
                radioButton.setBackgroundResource(R.drawable.radiobutton_middle_bg);

            // A transparent drawable hides the radio circle, leaving the position backgrounds to
            // show the buttons.
            radioButton.setButtonDrawable(new ColorDrawable(0));
            RadioGroup.LayoutParams param = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT,
                    RadioGroup.LayoutParams.WRAP_CONTENT);
            radioButton.setLayoutParams(param);
            String tag = radioButton.getTag().toString();
            // With an empty defaultTag the first button is checked again on every pass; otherwise
            // only the button whose tag equals defaultTag is checked.
            if (TextUtils.isEmpty(defaultTag)) {
                firstButton.setChecked(true);
            } else if (TextUtils.equals(tag, defaultTag)) {
                radioButton.setChecked(true);
            }
        }
    }

    /**
     * Per-button data: mTitle is the label, and mTag is the plain tag used when mTags is empty, as
     * it is for items built in setCommentContent.
     */
    class RadioButtonInfo {
        public String mTitle;
        public ArrayList<Tag> mTags;
        public String mTag;

        public RadioButtonInfo() {
            mTags = new ArrayList<Tag>();
        }

        public void addTag(int key, String value) {
            Tag tag = new Tag();
            tag.key = key;
            tag.value = value;
            mTags.add(tag);
        }

        class Tag {
            public int key;
            public String value;
        }
    }

    private void addComment() {
        // Disabled to block repeat submissions until mRequestCallback's onLoadFinished enables it
        // again.
        mSubmit.setClickable(false);
        // Must run before load(). Its return value, new or retained, assigns mRequestLoader.
        mRequestLoader = (RequestLoader) getLoaderManager().initLoader(REQUEST_LOADER, null, mRequestCallback);
        Request request = new Request(TextUtils.isEmpty(mCommitUrl)? HostManager.getAddCommentURL() : mCommitUrl);
        // The contact id is stored by ChatWebSocketListener when a type-1007 frame arrives, and it
        // is "" if none has been saved.
        request.addParam("contactId", Utils.Preference.getStringPref(
                ChatApp.getContext(), "pref_michat_contactid", ""));
        request.addParam("ratingId", getDefaultValue(GROUP_COMMENT));
        request.addParam("comment", "");
        request.addParam("deviceinfo", Device.getDeviceInfo());

        mRequestLoader.load(REQUEST_CODE_ADD_COMMENT, request);
    }

    private LoaderManager.LoaderCallbacks<RequestLoader.Result> mRequestCallback = new LoaderManager.LoaderCallbacks<RequestLoader.Result>() {
        @Override
        public Loader<RequestLoader.Result> onCreateLoader(int id, Bundle args) {
            mRequestLoader = new RequestLoader(getActivity());
            return mRequestLoader;
        }

        @Override
        public void onLoadFinished(Loader<RequestLoader.Result> loader, RequestLoader.Result data) {
            // Enabled again for every result, including the ones ignored just below.
            mSubmit.setClickable(true);
            if (data == null || data.mRequestCode != REQUEST_CODE_ADD_COMMENT) {
                return;
            }
            // Destroyed so that the next submit's initLoader creates a fresh loader through
            // onCreateLoader instead of reusing this one.
            getLoaderManager().destroyLoader(REQUEST_LOADER);

            // status 0 means the request succeeded
            if (data.mStatus == 0) {
                JSONObject json = data.mData;
                if (json != null) {
                    if (Tags.isJSONResultOK(json)) {
                        ToastUtil.show(getActivity(), R.string.michat_comment_thx);
                        // The contact id is removed once a rating has been accepted for it.
                        Utils.Preference.removePref(getActivity(), "pref_michat_contactid");
                        getActivity().finish();
                    } else {
                        ToastUtil.show(getActivity(), R.string.michat_comment_add_error);
                    }
                } else {
                    ToastUtil.show(getActivity(), R.string.michat_comment_add_error);
                }
            } else {
                ToastUtil.show(getActivity(), R.string.michat_comment_add_error);
            }
        }

        @Override
        public void onLoaderReset(Loader<RequestLoader.Result> loader) {
        }
    };
}
