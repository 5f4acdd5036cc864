/*
 * Shows a feedback form for a chat robot session, built from a server response, and submits the
 * chosen answers. A RobotFeedBackLoader fetches the form, and onLoadFinished hands its JSON to
 * setFormData. setFormData collects feedback options and their reasons into ordered maps and turns
 * them into radio buttons in two RadioGroups. Checking a button stores its tag in
 * mFormDefaultValue under GROUP_COMMENT or GROUP_REASON, and the reason section is shown only
 * while the comment tag is "4". Submit copies those two stored values into a request run by a
 * second loader, whose callback reports the outcome and closes the activity on success.
 */
package com.xiaomi.chat.ui;

import android.graphics.Color;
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

import com.xiaomi.chat.activity.MiChatActivity;
import com.xiaomi.shop.loader.BaseLoader;
import com.xiaomi.shop.loader.RequestLoader;
import com.xiaomi.chat.loader.RobotFeedBackLoader;
import com.xiaomi.chat.model.Tags;
import com.xiaomi.chat.request.HostManager;
import com.xiaomi.shop.request.Request;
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
import org.json.JSONException;
import org.json.JSONObject;
import com.xiaomi.shop.ui.BaseFragment;

public class RobotFeedbackFragment extends BaseFragment implements
        LoaderManager.LoaderCallbacks<RobotFeedBackLoader.Result>,
        RadioGroup.OnCheckedChangeListener {

    private static final String TAG = "RobotFeedbackFragment";
    /**
     * Loader ids for the form fetch and the submit request; they must differ because both loaders
     * are managed by the same LoaderManager.
     */
    private static final int ROBOT_FEEDBACK_LOADER = 0x1;
    private static final int REQUEST_LOADER = 0x0;
    /**
     * Keys into mFormDefaultValue for the selected comment tag and the selected reason tag.
     */
    private static final int GROUP_COMMENT = 0x02;
    private static final int GROUP_REASON = 0x03;
    /**
     * Passed to RequestLoader.load and checked again in the submit callback, so only this
     * request's result is acted on.
     */
    private static final int REQUEST_CODE_ADD_COMMENT  = 0x04;

    private View mContainer;
    private RadioGroup mCommentGroup;
    private RadioGroup mReasonGroup;
    private View mReasonView;
    private EmptyLoadingView mLoadingView;
    private TextView mSubmit;
    private View mView;
    /**
     * Holds the current selection for each group key; onCheckedChanged writes it and addComment
     * reads it into the request parameters.
     */
    private HashMap<Integer, String> mFormDefaultValue = new HashMap<Integer, String>();
    private RequestLoader mRequestLoader;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.michat_robot_feedback_fragment, container, false);
        getActivity().setTitle(R.string.michat_feedback_title_name);
        mContainer = view.findViewById(R.id.container);
        mSubmit = (TextView)view.findViewById(R.id.michat_robot_feedback_submit);
        mCommentGroup = (RadioGroup) view.findViewById(R.id.michat_radiogroup_robot_feedback);
        mReasonGroup = (RadioGroup) view.findViewById(R.id.michat_radiogroup_robot_reason);
        mLoadingView = (EmptyLoadingView) view.findViewById(R.id.loading);
        mLoadingView.setEmptyText(R.string.michat_type_list_null);
        mReasonView = view.findViewById(R.id.michat_robot_feedback_reason_item);
        mView = view;
        ((MiChatActivity)getActivity()).setKefuBarEnable(false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getLoaderManager().initLoader(ROBOT_FEEDBACK_LOADER, null, this);
        // With the check listeners attached, the buttons checked while the form is being built
        // also land in mFormDefaultValue.
        mCommentGroup.setOnCheckedChangeListener(this);
        mReasonGroup.setOnCheckedChangeListener(this);
        mSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no network the tap only shows a toast, so no request is started and the
                // button stays clickable.
                if (!Utils.Network.isNetWorkConnected(getActivity())) {
                    ToastUtil.show(getActivity(), R.string.michat_comment_net_error);
                    return;
                } else {
                    addComment();
                }
            }
        });
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        BaseLoader baseLoader = null;
        if (id == ROBOT_FEEDBACK_LOADER) {
            mLoader = new RobotFeedBackLoader(getActivity());
            mLoader.setProgressNotifiable(mLoadingView);
            baseLoader = mLoader;
        }
        return baseLoader;
    }

    @Override
    public void onLoadFinished(Loader<RobotFeedBackLoader.Result> loader, RobotFeedBackLoader.Result data) {
        // Only an OK result rebuilds the form. Both groups are emptied first so that a reload does
        // not append a second set of buttons.
        if (Tags.isJSONResultOK(data.json)) {
            mContainer.setVisibility(View.VISIBLE);
            mCommentGroup.removeAllViews();
            mReasonGroup.removeAllViews();
            setFormData(data.json);
        }
    }

    @Override
    public void onLoaderReset(Loader<RobotFeedBackLoader.Result> loader) {

    }

    @Override
    public void onCheckedChanged(RadioGroup group , int checkedId) {
        // The checked button's tag carries the option's value string, which is what gets stored
        // and later submitted.
        RadioButton rb = (RadioButton) group.findViewById(checkedId);
        if (group == mCommentGroup ) {
            setDefaultValue(GROUP_COMMENT, rb.getTag().toString());
            if("4".equals(rb.getTag().toString())) {
                mReasonView.setVisibility(View.VISIBLE);
            } else {
                mReasonView.setVisibility(View.GONE);
            }
        } else if (group == mReasonGroup) {
            setDefaultValue(GROUP_REASON, rb.getTag().toString());
        }
    }

    /**
     * Reads the "proValue" field of "data", which holds a JSON array encoded as a string rather
     * than a nested array. Only the first entry named "feedback" is used, and the loop breaks
     * after it even if its option list is empty. Each option maps its value to its name in
     * feedbackMap, and the "choose" lists of all options merge into one reasonMap. Example: option
     * A with reasons 1 and 2, and option B with reasons 2 and 3, give reasons 1, 2, 3, with 2
     * labelled by B's name. A malformed proValue is caught and printed, and the groups stay empty.
     */
    private void setFormData(JSONObject json) {
        if (json != null && Tags.isJSONResultOK(json)) {
            JSONObject dataJson = json.optJSONObject("data");
            String dataArrayStr = dataJson.optString("proValue");
            JSONArray proJsonArray;
            try {
                proJsonArray = new JSONArray(dataArrayStr);
                if (proJsonArray != null && proJsonArray.length() > 0) {
                    LogUtil.d(TAG, proJsonArray.toString());
                    for (int cl = 0; cl < proJsonArray.length(); cl++) {
                        JSONObject faqJsonObj = proJsonArray.optJSONObject(cl);
                        if (!TextUtils.equals("feedback", faqJsonObj.optString("name"))) {
                            continue;
                        }

                        JSONArray feedbackJsonArray = faqJsonObj.optJSONObject("value").optJSONArray("option");
                        if (feedbackJsonArray != null && feedbackJsonArray.length() > 0){
                            LinkedHashMap<String, String> feedbackMap = new LinkedHashMap<String, String>();
                            LinkedHashMap<String, String> reasonMap = new LinkedHashMap<String, String>();
                            for(int i = 0; i < feedbackJsonArray.length(); i++) {
                                JSONObject feedbackJsonObj = feedbackJsonArray.optJSONObject(i);
                                if (feedbackJsonObj != null) {
                                    //获取反馈类型的名称以及给它的值
                                    String name = feedbackJsonObj.optString("name");
                                    String value = feedbackJsonObj.optString("value");
                                    // LinkedHashMap keeps the server's order for the buttons; a
                                    // repeated value keeps its first position but takes the later
                                    // name.
                                    feedbackMap.put(value, name);

                                    JSONArray chooseJsonArray = feedbackJsonObj.optJSONArray("choose");
                                    if (chooseJsonArray != null && chooseJsonArray.length() > 0) {
                                        for (int j = 0; j < chooseJsonArray.length(); j++) {
                                            JSONObject chooseJsonObj = chooseJsonArray.optJSONObject(j);
                                            //获取反馈原因的名称以及值
                                            if (chooseJsonObj != null) {
                                                String reasonName = chooseJsonObj.optString("name");
                                                String reasonValue = chooseJsonObj.optString("value");
                                                reasonMap.put(reasonValue, reasonName);
                                            }
                                        }
                                    }
                                }
                            }
                            setFeedbackContent(feedbackMap);
                            setReasonContent(reasonMap);
                        }
                        break;
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns null for a key never set; setFeedbackContent and setReasonContent set their key to
     * "" before they first read it.
     */
    private String getDefaultValue(int key) {
        String ret = mFormDefaultValue.get(key);
        LogUtil.d(TAG, "getDefaultValue: " + "key is " + key + ", value is " + ret);
        return ret;
    }

    private void setDefaultValue(int key, String value) {
        LogUtil.d(TAG, "SetDefaultValue: " + "key is " + key + ", value is " + value);
        mFormDefaultValue.put(key, value);
    }

    /**
     * Turns value-to-name entries into button descriptions, skipping any entry with an empty value
     * or name. The stored value is reset to "" before the buttons are added, so addRadioButtons
     * checks the first button. That check then records the first tag through the group's check
     * listener.
     */
    private void setFeedbackContent(LinkedHashMap<String, String> hashMap) {
        RadioGroup radioGroup = (RadioGroup) mView.findViewById(R.id.michat_radiogroup_robot_feedback);
        ArrayList<RadioButtonInfo> buttons = new ArrayList<RadioButtonInfo>();
        Iterator<Map.Entry<String, String>> iter = hashMap.entrySet().iterator();
        while(iter.hasNext()) {
            Map.Entry<String, String> entry = iter.next();
            String code = entry.getKey();
            String name = entry.getValue();
            if (TextUtils.isEmpty(code) || TextUtils.isEmpty(name)) {
                continue;
            }
            RadioButtonInfo button = new RadioButtonInfo();
            button.mTitle = name;
            button.mTag = code;
            buttons.add(button);
        }

        setDefaultValue(GROUP_COMMENT, "");
        addRadioButtons(radioGroup, buttons, getDefaultValue(GROUP_COMMENT));
    }

    /**
     * Same steps as setFeedbackContent, for the reason group. These buttons are added and the
     * first one checked even while mReasonView is hidden, so a reason value is stored and
     * submitted whatever comment is chosen.
     */
    private void setReasonContent(LinkedHashMap<String, String> hashMap) {
        RadioGroup radioGroup = (RadioGroup) mView.findViewById(R.id.michat_radiogroup_robot_reason);
        ArrayList<RadioButtonInfo> buttons = new ArrayList<RadioButtonInfo>();
        Iterator<Map.Entry<String, String>> iter = hashMap.entrySet().iterator();

        while(iter.hasNext()) {
            Map.Entry<String, String> entry = iter.next();
            String value = entry.getKey();
            String name = entry.getValue();
            if (TextUtils.isEmpty(value) || TextUtils.isEmpty(name)) {
                continue;
            }
            RadioButtonInfo button = new RadioButtonInfo();
            button.mTitle = name;
            button.mTag = value;
            buttons.add(button);
        }

        setDefaultValue(GROUP_REASON, "");
        addRadioButtons(radioGroup, buttons, getDefaultValue(GROUP_REASON));
    }

    /**
     * Describes one button: its label and either a single tag value, or a list of keyed tags
     * applied with View.setTag(int, Object).
     */
    class RadioButtonInfo {
        public String mTitle;
        public String mTag;
        public ArrayList<Tag> mTags = new ArrayList<Tag>();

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

    /**
     * Adds one RadioButton per item, in list order. The background depends on position: a single
     * item gets the single style, while three items get the top, middle and bottom styles in turn.
     * With an empty defaultValue the first button is checked; otherwise the button whose tag
     * equals it is checked. An empty item list adds nothing.
     */
    private void addRadioButtons(RadioGroup group, ArrayList<RadioButtonInfo> items, String defaultValue) {
        LogUtil.d(TAG, "addRadioButtons");
        RadioButtonInfo item = null;
        RadioButton button = null;
        RadioButton fristButton = null;
        for (int i = 0, count = items.size(); i < count; i++) {
            item = items.get(i);
            button = new RadioButton(getActivity());
            if (i == 0) {
                fristButton = button;
            }
            button.setText(item.mTitle);
            if (item.mTags.size() == 0) {
                button.setTag(item.mTag);
            } else {
                for (int j = 0, tagCount = item.mTags.size(); j < tagCount; j++) {
                    RadioButtonInfo.Tag tag = item.mTags.get(j);
                    button.setTag(tag.key, tag.value);
                }
            }
            // The button joins the group before it can be checked, so the group tracks the check
            // and notifies its listener.
            group.addView(button);
            if (count == 1) {
                button.setBackgroundResource(R.drawable.radiobutton_single_bg);
            } else {
                if (i == 0) {
                    button.setBackgroundResource(R.drawable.radiobutton_up_bg);
                } else if (i == count - 1) {
                    button.setBackgroundResource(R.drawable.radiobutton_bottom_bg);
                } else {
                    button.setBackgroundResource(R.drawable.radiobutton_middle_bg);
                }
            }

            // A transparent drawable replaces the radio circle, so only the background shows the
            // checked state.
            button.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            button.setLayoutParams(params);
            String value = button.getTag().toString();
            if (TextUtils.isEmpty(defaultValue))  {
                fristButton.setChecked(true);
            } else if (TextUtils.equals(value, defaultValue)) {
                button.setChecked(true);
            }
        }
    }

    private void addComment() {
        // Submit stays disabled until the request callback enables it again, so a second request
        // cannot start while one is pending.
        mSubmit.setClickable(false);
        // This must run before mRequestLoader is used. Its return value, new or retained,
        // assigns mRequestLoader.
        mRequestLoader = (RequestLoader) getLoaderManager().initLoader(REQUEST_LOADER, null, mRequestCallback);
        Request request = new Request(HostManager.getRobotFeedbackURL());
        // Sends whatever the check listener last stored for each group, along with two fixed
        // parameters.
        request.addParam("option", getDefaultValue(GROUP_COMMENT));
        request.addParam("reason", getDefaultValue(GROUP_REASON));
        request.addParam("platform", "web");
        request.addParam("location", "cn");
        mRequestLoader.load(REQUEST_CODE_ADD_COMMENT, request);
    }

    /**
     * Callbacks for the submit loader. onCreateLoader also assigns mRequestLoader, so the field
     * and the loader returned by initLoader are the same object.
     */
    private LoaderManager.LoaderCallbacks<RequestLoader.Result> mRequestCallback = new LoaderManager.LoaderCallbacks<RequestLoader.Result> () {
        @Override
        public Loader<RequestLoader.Result> onCreateLoader(int id, Bundle bundle) {
            mRequestLoader = new RequestLoader(getActivity());
            return mRequestLoader;
        }

        @Override
        public void onLoadFinished(Loader<RequestLoader.Result> loader, RequestLoader.Result data) {
            // Enabled again before any check, so the user can retry after every result, including
            // ones ignored by the request code test.
            mSubmit.setClickable(true);
            if (data != null && REQUEST_CODE_ADD_COMMENT == data.mRequestCode) {
                // Destroyed once its result is handled, so the next submit creates a fresh
                // RequestLoader instead of getting this finished one back. Success needs mStatus
                // 0, non-null data and an OK JSON result. It then removes the saved robot session
                // id preference and closes the activity. Every other outcome shows the error toast
                // and leaves the form open for another try.
                getLoaderManager().destroyLoader(REQUEST_LOADER);
                if (data.mStatus == 0) {
                    JSONObject json = data.mData;
                    if (json != null) {
                        if (Tags.isJSONResultOK(json)) {
                            ToastUtil.show(getActivity(), R.string.michat_comment_thx);
                            Utils.Preference.removePref(getActivity(), "pref_michat_robot_sessionid");
                            getActivity().finish();
                        } else {
                            //提交失败
                            ToastUtil.show(getActivity(), R.string.michat_comment_add_error);
                        }
                    } else {
                        //提交失败
                        ToastUtil.show(getActivity(), R.string.michat_comment_add_error);
                    }
                } else {
                    //提交失败
                    ToastUtil.show(getActivity(), R.string.michat_comment_add_error);
                }
            }
        }

        @Override
        public void onLoaderReset(Loader<RequestLoader.Result> loader) {
        }
    };



}
