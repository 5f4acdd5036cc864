/*
 * Shows a pull-to-refresh list of items fetched from url, first from the HTTP cache and then from
 * the network. onActivityCreated starts a cache-only load, and its completion calls refresh. When
 * a network is available, refresh either resolves the comma-separated features, which can append a
 * location to url, and then loads, or loads at once. A network load replaces the items, runs
 * server tasks such as calendar reminders and a bottom notice, and records page stats, while group
 * stubs in the list are fetched separately and spliced in by group id. The loading flag makes
 * refresh a no-op while a flow load is running, and item, notice and dialog clicks all go through
 * handleTarget.
 */
package com.xiaomi.jr;

import android.app.Activity;
import android.databinding.DataBindingUtil;
import android.location.Location;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.miui.supportlite.app.DialogInterface;
import com.xiaomi.jr.accounts.SimpleAccountLoginCallback;
import com.xiaomi.jr.accounts.XiaomiAccountManager;
import com.xiaomi.jr.api.ApiFactory;
import com.xiaomi.jr.common.utils.MifiLog;
import com.xiaomi.jr.config.AppConfig;
import com.xiaomi.jr.databinding.FragmentFlowBinding;
import com.xiaomi.jr.flow.ItemAdapter;
import com.xiaomi.jr.flow.ItemSpacingDecoration;
import com.xiaomi.jr.widget.RefreshableRecyclerView;
import com.xiaomi.jr.model.AlertButtonParam;
import com.xiaomi.jr.model.DataStatus;
import com.xiaomi.jr.model.FlowData;
import com.xiaomi.jr.model.MiFiResponse;
import com.xiaomi.jr.model.UserNoticeBean;
import com.xiaomi.jr.model.list.BaseItemBean;
import com.xiaomi.jr.model.list.GroupBean;
import com.xiaomi.jr.model.list.GroupStubItemBean;
import com.xiaomi.jr.model.list.GroupTitleItemBean;
import com.xiaomi.jr.model.list.NoticeItemBean;
import com.xiaomi.jr.model.list.TargetBean;
import com.xiaomi.jr.model.task.CalendarParam;
import com.xiaomi.jr.model.task.TaskBean;
import com.xiaomi.jr.pulltorefresh.PullToRefreshBase;
import com.xiaomi.jr.reminder.ReminderBean;
import com.xiaomi.jr.reminder.ReminderUtil;
import com.xiaomi.jr.utils.DeeplinkPolicy;
import com.xiaomi.jr.utils.StatUtils;
import com.xiaomi.jr.utils.UIUtils;
import com.xiaomi.jr.utils.UserNoticeIdManager;
import com.xiaomi.jr.utils.Utils;
import com.xiaomi.jr.utils.WebUtils;
import com.xiaomi.jr.view.NoticeView;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FlowFragment extends TabFragment {
    private static final String TAG = "FlowFragment";

    /**
     * Set in onCreateView; the layout reads its status, presenter and user notice from this
     * binding.
     */
    private FragmentFlowBinding binding;
    /**
     * Bound to the layout and updated after network loads, on refresh and on connectivity changes
     * to show empty, loading and availability states.
     */
    private DataStatus dataStatus;
    private RefreshableRecyclerView recyclerView;
    private ItemAdapter adapter;

    /**
     * The current flow request; loadData cancels it before starting another, and the canceled
     * call's callbacks still run.
     */
    private Call<MiFiResponse<FlowData>> call;
    /**
     * Comma-separated feature names taken from the saved state; when non-empty, refresh resolves
     * them before loading.
     */
    private String features;
    /**
     * Features not yet resolved; the network load starts when the last one is removed.
     */
    private Set<String> pendingFeatures;
    /**
     * Stat name from the last network response's meta; it is kept so it can be recorded later when
     * the tab becomes selected.
     */
    private String stat;
    /**
     * Replaced on each login-required click and passed to the account manager's login.
     */
    private SimpleAccountLoginCallback loginCallback;

    /**
     * Set at the end of initViews; tab callbacks do nothing before it because the adapter would
     * still be null.
     */
    private boolean viewsReady;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void readFeatures(Bundle savedState) {
        // Only a saved state supplies features; with a null bundle the field keeps its current
        // value.
        super.readFeatures(savedState);
        if (savedState != null) {
            features = savedState.getString("features");
        }
    }

    /**
     * Builds the pending set before resolving any feature so that onFeatureLoaded can tell when
     * the last one is done. Each feature resolves synchronously here, so loadData(false) runs
     * inside this loop. Example: "location,location" gives a set of one entry, so the first pass
     * removes it and loads, and the second removes nothing and does not load again.
     */
    private void loadFeatures(String features) {
        final Activity activity = getActivity();
        if (!Utils.isActivityAvailable(activity)) {
            return;
        }

        String[] array = features.split(",");
        pendingFeatures = new HashSet<>(Arrays.asList(array));
        for (String feature : array) {
            switch (feature) {
                case "location":
                    // The location is appended only if one is available, but the feature counts as
                    // loaded either way, so a missing fix never blocks the load.
                    final Location location = Utils.getLocation(activity);
                    if (location != null) {
                        url = WebUtils.appendLocationParameter(url, location);
                    }
                    onFeatureLoaded("location");
                    break;
                default:
                    // Names without a handler are treated as already loaded.
                    onFeatureLoaded(feature);
                    break;
            }
        }
    }

    private void onFeatureLoaded(String feature) {
        boolean removed = pendingFeatures.remove(feature);
        // Checking removed means a name that was already taken out cannot trigger a second load.
        if (removed && pendingFeatures.isEmpty()) {
            loadData(false);
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A fresh DataStatus is created and bound for each view before initViews wires up the
        // list.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_flow, container, false);

        dataStatus = new DataStatus();
        binding.setStatus(dataStatus);

        binding.setPresenter(new Presenter());

        initViews();

        return binding.getRoot();
    }

    private void initViews() {
        final Activity activity = getActivity();

        // Pull-down, the floating no-network view and the panel retry button all lead to refresh.
        binding.pullToRefreshRecyclerview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RefreshableRecyclerView>() {
            @Override
            public void onRefresh(PullToRefreshBase<RefreshableRecyclerView> refreshView) {
                FlowFragment.this.refresh();
            }
        });

        recyclerView = binding.pullToRefreshRecyclerview.getRefreshableView();
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new ItemAdapter(activity);
        adapter.setListener(new ItemAdapter.Listener() {
            @Override
            public void onTargetClick(TargetBean target) {
                handleTarget(target);
            }

            @Override
            public void onNoticeClick(NoticeView view, NoticeItemBean item) {
                // A notice with a target opens it. Without a target, only a multi-line notice view
                // shows its full text in an alert, and other notice clicks do nothing.
                if (item != null) {
                    TargetBean target = item.getTarget();
                    if (target != null) {
                        handleTarget(target);
                    } else if (view.isMultiLine()) {
                        showAlert(getString(R.string.notice_title), item.text, null, null);
                    }
                }
            }
        });

        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new ItemSpacingDecoration(activity));

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh();
            }
        };
        binding.noNetworkFloatView.setOnClickListener(listener);
        binding.noNetworkPanelView.setActionButton(R.string.retry, listener);

        // Set last so tab callbacks only run once the adapter and list exist.
        viewsReady = true;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first load reads only the HTTP cache; when it finishes, finishRequest calls refresh,
        // which starts the network load.
        loadData(true);
    }

    /**
     * Loads the flow for url. fromCache chooses only-if-cached with max-stale of 172800 seconds
     * (48 hours), or max-age=0 to make the request go back to the server.
     */
    private void loadData(final boolean fromCache) {
        loading = true;
        final String cacheControl;
        if (fromCache) {
            cacheControl = "public, only-if-cached, max-stale=" + 172800L;
        } else {
            cacheControl = "public, max-age=0";
        }
        // Only one flow request stays live; the replaced call reports as canceled.
        if (call != null) {
            call.cancel();
        }
        call = ApiFactory.getInstance().getService().getFlow(cacheControl, url);
        final long start = System.currentTimeMillis();
        // Load timing is measured only for network loads, and it ends only when a successful
        // network response carries a value.
        if (!fromCache) {
            String pageName = getPageName();
            if (pageName != null) {
                StatUtils.startRecordTime("native_" + pageName);
            }
        }
        recyclerView.setLoading(true);
        call.enqueue(new Callback<MiFiResponse<FlowData>>() {
            @Override
            public void onResponse(Call<MiFiResponse<FlowData>> call, Response<MiFiResponse<FlowData>> response) {
                final Activity activity = getActivity();
                if (Utils.isActivityAvailable(activity)) {
                    MiFiResponse<FlowData> data = response.body();
                    if (data != null && data.getSuccess()) {
                        FlowData value = data.getValue();
                        if (value != null) {
                            // Cached and network results both replace the list; tasks, notice
                            // reset, timing and stat apply only to network results.
                            setItems(buildItemList(value.body));
                            if (!fromCache) {
                                // Clears the previous bottom notice before handleTasks may load a
                                // new one.
                                binding.setUserNotice(null);
                                handleTasks(value.task);
                                String pageName = getPageName();
                                if (pageName != null) {
                                    StatUtils.endRecordTimeInHuman("native_" + pageName);
                                }
                                if (value.meta != null && value.meta.getStat() != null) {
                                    stat = value.meta.getStat();
                                    // When the tab is not visible, the stat stays in the field for
                                    // onTabSelected to record.
                                    if (visible) {
                                        recordPendingStat();
                                    }
                                }
                            }
                        }
                    }
                    // Reached whether or not the body was usable, so loading is cleared and a
                    // cache load still chains into refresh.
                    finishRequest(call, response.isSuccessful());
                    if (!fromCache) {
                        // Availability comes from the network state and from whether the body
                        // reported success.
                        Utils.setDataAvailableStatus(dataStatus, Utils.isNetworkAvailable(activity),
                                data != null && data.getSuccess());
                    }
                }
            }

            @Override
            public void onFailure(Call<MiFiResponse<FlowData>> call, Throwable t) {
                final Activity activity = getActivity();
                if (Utils.isActivityAvailable(activity)) {
                    finishRequest(call, false);
                    // A canceled call does not mark data unavailable; in this class cancel is only
                    // called when loadData starts a newer request.
                    if (!fromCache && !call.isCanceled()) {
                        Utils.setDataAvailableStatus(dataStatus, Utils.isNetworkAvailable(activity), false);
                    }
                }
            }

            // Clears loading before calling refresh, because refresh returns at once while loading
            // is true. After a cache load, even one that missed, this starts the network load;
            // after a network load it stops the status and pull-down indicators instead.
            private void finishRequest(Call<MiFiResponse<FlowData>> call, boolean success) {
                loading = false;
                recyclerView.setLoading(false);
                if (fromCache) {
                    refresh();
                } else {
                    statusView.setLoading(false);
                    binding.pullToRefreshRecyclerview.onPullDownRefreshComplete();
                }
                // Elapsed time since the request was enqueued, used only in the log line.
                long cost = System.currentTimeMillis() - start;
                MifiLog.i(TAG, "Load data " + (success ? "succeed" : (call.isCanceled() ? "canceled" : "failed"))
                        + ", url: " + url
                        + ", cost " + cost + " milliseconds"
                        + ", Cache-Control：" + cacheControl);
            }
        });
        // The full-screen loading state is skipped when the user is already pulling to refresh.
        if (!fromCache && !binding.pullToRefreshRecyclerview.isPullRefreshing()) {
            statusView.showLoading(true, true, false);
        }
    }

    /**
     * Fetches one group for a stub. Every outcome except an empty url or an unavailable activity
     * ends in applyGroup, so offline or failed groups have their stub removed from the list.
     */
    private void loadGroup(String url, final int groupId) {
        final Activity activity = getActivity();
        if (!Utils.isActivityAvailable(activity) || TextUtils.isEmpty(url)) {
            return;
        }
        if (!Utils.isNetworkAvailable(activity)) {
            applyGroup(false, groupId, null);
            return;
        }

        Call<MiFiResponse<GroupBean>> call = ApiFactory.getInstance().getService().getGroup(url);
        call.enqueue(new Callback<MiFiResponse<GroupBean>>() {
            @Override
            public void onResponse(Call<MiFiResponse<GroupBean>> call, Response<MiFiResponse<GroupBean>> response) {
                if (Utils.isActivityAvailable(getActivity())) {
                    finishRequest(call, response.isSuccessful());
                    MiFiResponse<GroupBean> data = response.body();
                    if (data != null && data.getSuccess()) {
                        GroupBean value = data.getValue();
                        if (value != null) {
                            applyGroup(true, groupId, value);
                            return;
                        }
                    }
                    applyGroup(false, groupId, null);
                }
            }

            @Override
            public void onFailure(Call<MiFiResponse<GroupBean>> call, Throwable t) {
                finishRequest(call, false);
                applyGroup(false, groupId, null);
            }

            private void finishRequest(Call<MiFiResponse<GroupBean>> call, boolean success) {
                MifiLog.i(TAG, "Load group data " + (success ? "succeed" : "failed") + ", url=" + call.request().url());
            }
        });
    }

    /**
     * Replaces a group's items in place: removal gives the position, and on success the fetched
     * title and items are inserted there. Example: items [A(100), stub(101), B(102)] for group 101
     * drop the stub at index 1; a titled group with items x and y then gives [A, title, x, y, B].
     */
    private void applyGroup(boolean success, int groupId, GroupBean group) {
        int index = removeGroup(groupId);

        if (success) {
            insertGroup(index, groupId, group);
        }

        adapter.notifyDataSetChanged();
    }

    private void insertGroup(int index, int groupId, GroupBean group) {
        List<BaseItemBean> items = adapter.getItems();
        // -1 means no item of the group was found; insertion happens only at a position inside the
        // current list or at its end.
        if (items != null
                && index != -1
                && index <= items.size()
                && group != null) {
            if (!TextUtils.isEmpty(group.title)) {
                GroupTitleItemBean titleItem = new GroupTitleItemBean();
                titleItem.setGroupId(groupId);
                titleItem.setTitle(group.title);
                // index advances after each insert so the title and items keep their order.
                items.add(index++, titleItem);
            }
            if (group.items != null) {
                for (BaseItemBean item : group.items) {
                    // Fetched items take the stub's group id, so a later applyGroup for the same
                    // id removes them together.
                    item.setGroupId(groupId);
                    items.add(index++, item);
                }
            }
        }
    }

    // Removes the contiguous run of items of the group and returns where it started, or -1.
    private int removeGroup(int groupId) {
        int index = -1;
        List<BaseItemBean> items = adapter.getItems();
        if (items != null) {
            // Counting down, index holds the lowest removed position, and the first non-matching
            // item after a match ends the scan. Only the last contiguous run is removed. Example:
            // ids [100,101,101,102] for 101 remove positions 2 and 1 and return 1.
            for (int i = items.size() - 1; i >= 0; i--) {
                BaseItemBean itemBean = items.get(i);
                if (itemBean.getGroupId() == groupId) {
                    // Removing at i leaves the lower, unvisited indices unchanged.
                    items.remove(i);
                    index = i;
                } else if (index != -1) {
                    return index;
                }
            }
        }
        return index;
    }

    private void handleTarget(final TargetBean target) {
        if (target != null) {
            XiaomiAccountManager manager = XiaomiAccountManager.get();
            // If login is required and no account is signed in, the target opens only after login
            // succeeds; the stat below is recorded at click time in both cases.
            if (target.loginRequired && !manager.hasLogin()) {
                loginCallback = new SimpleAccountLoginCallback() {
                    @Override
                    public void onLoginSuccess() {
                        openTarget(target);
                        if (getActivity() instanceof DestroyAwareActivity) {
                            ((DestroyAwareActivity) getActivity()).onLoggedIn();
                        }
                    }
                };
                manager.login(getActivity(), loginCallback);
            } else {
                openTarget(target);
            }
            recordTargetStat(target);
        }
    }

    private void openTarget(TargetBean target) {
        if (!TextUtils.isEmpty(target.url)) {
            Uri uri = Uri.parse(target.url);
            if (TextUtils.equals(uri.getScheme(), "alert")) {
                if (TextUtils.equals(uri.getAuthority(), "text")) {
                    String text = URLDecoder.decode(uri.getPath().substring(1));
                    if (!TextUtils.isEmpty(text)) {
                        // The confirm and cancel query parameters carry JSON button descriptions
                        // that showAlert parses.
                        showAlert(target.title, text, uri.getQueryParameter("confirm"), uri.getQueryParameter("cancel"));
                    }
                }
            } else if (TextUtils.equals(uri.getScheme(), "toast")) {
                if (TextUtils.equals(uri.getAuthority(), "text")) {
                    String text = URLDecoder.decode(uri.getPath().substring(1));
                    if (!TextUtils.isEmpty(text)) {
                        Toast.makeText(getActivity(), text, Toast.LENGTH_LONG).show();
                    }
                }
            } else if (target.url.startsWith("mifi://oauth")) {
                for (String paramName : uri.getQueryParameterNames()) {
                    String paramValue = uri.getQueryParameter(paramName);
                    url = WebUtils.appendQueryParameter(url, paramName, paramValue);
                }
                // The reload is skipped if a load is already running.
                refresh();
            } else {
                DeeplinkPolicy.openDeeplink(this, target);
            }
        }
    }

    private void recordTargetStat(TargetBean target) {
        String pageName = getPageName();
        // Counts a click only when the page has a name and the target has a stat; from and source
        // come from the hosting activity's intent extras.
        if (pageName != null && target.stat != null) {
            String from = getActivity().getIntent().getStringExtra("from");
            String source = getActivity().getIntent().getStringExtra("source");
            StatUtils.recordCountEvent(pageName, target.stat, null, from, source);
        }
    }

    /**
     * Each button parameter is optional JSON for AlertButtonParam. Empty or malformed JSON leaves
     * that button's text and target null, and clicking a button without a target opens nothing.
     */
    private void showAlert(String title, String text, String confirmParam, String cancelParam) {
        TargetBean confirmTarget = null;
        TargetBean cancelTarget = null;
        String confirmText = null;
        String cancelText = null;

        if (!TextUtils.isEmpty(confirmParam)) {
            AlertButtonParam confirm = null;
            try {
                confirm = new Gson().fromJson(confirmParam, AlertButtonParam.class);
            } catch (JsonSyntaxException e) {
                MifiLog.e(TAG, "Exception thrown - " + e);
            }
            if (confirm != null) {
                confirmText = confirm.getText();
            }
            confirmTarget = confirm == null ? null : confirm.getTarget();
        }

        if (!TextUtils.isEmpty(cancelParam)) {
            AlertButtonParam cancel = null;
            try {
                cancel = new Gson().fromJson(cancelParam, AlertButtonParam.class);
            } catch (JsonSyntaxException e) {
                MifiLog.e(TAG, "Exception thrown - " + e);
            }
            if (cancel != null) {
                cancelText = cancel.getText();
            }
            cancelTarget = cancel == null ? null : cancel.getTarget();
        }

        // Final copies so the anonymous listeners can capture them.
        final TargetBean confirmTargetRef = confirmTarget;
        final TargetBean cancelTargetRef = cancelTarget;
        UIUtils.showTargetDialog(getActivity(), title, text, confirmText, cancelText,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (confirmTargetRef != null) {
                            DeeplinkPolicy.openDeeplink(FlowFragment.this, confirmTargetRef);
                        }
                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (cancelTargetRef != null) {
                            DeeplinkPolicy.openDeeplink(FlowFragment.this, cancelTargetRef);
                        }
                    }
                });
    }

    /**
     * Each group stub found here starts loadGroup, which later swaps the stub for the fetched
     * group; a null or empty list marks the data empty.
     */
    private void setItems(List<BaseItemBean> itemList) {
        if (itemList != null) {
            for (BaseItemBean baseItem : itemList) {
                if (baseItem.getType() == BaseItemBean.Type.GROUP_STUB) {
                    // The cast relies on every GROUP_STUB item being a GroupStubItemBean.
                    GroupStubItemBean item = (GroupStubItemBean) baseItem;
                    loadGroup(item.getUrl(), item.getGroupId());
                }
            }
        }
        adapter.setItems(itemList);
        dataStatus.setDataEmpty(itemList == null || itemList.isEmpty());
    }

    /**
     * Runs server tasks. A calendar task with a url fetches reminders and replaces that
     * organizer's reminders; one without a url but with a param only removes them. A notice task
     * loads the bottom notice, and other task names are ignored.
     */
    private void handleTasks(List<TaskBean> taskList) {
        if (taskList != null && taskList.size() != 0) {
            for (final TaskBean task : taskList) {
                if (TextUtils.equals(task.name, "calendar")) {
                    if (task.url != null) {
                        Call<MiFiResponse<ReminderBean>> call = ApiFactory.getInstance().getService().getCalendarReminder(task.url);
                        call.enqueue(new Callback<MiFiResponse<ReminderBean>>() {
                            @Override
                            public void onResponse(Call<MiFiResponse<ReminderBean>> call, Response<MiFiResponse<ReminderBean>> response) {
                                MiFiResponse<ReminderBean> data = response.body();
                                if (data != null && data.getSuccess()) {
                                    ReminderBean reminder = data.getValue();
                                    if (reminder != null) {
                                        // Removing first means the organizer's reminders are not
                                        // added twice when the same reminders arrive on later
                                        // loads.
                                        ReminderUtil.removeAllReminders(getActivity(), reminder.getOrganizer());
                                        ReminderUtil.addAllReminders(getActivity(), reminder);
                                    }
                                }
                            }

                            @Override
                            public void onFailure(Call<MiFiResponse<ReminderBean>> call, Throwable t) {
                                MifiLog.w(TAG, "execute calendar task fail, " + t.toString());
                            }
                        });
                    } else if (task.param != null) {
                        // The cast assumes a calendar task's param is a CalendarParam.
                        ReminderUtil.removeAllReminders(getActivity(), ((CalendarParam) task.param).organizer);
                    }
                } else if (TextUtils.equals(task.name, "notice")) {
                    loadNotice(task.url);
                }
            }
        }
    }

    /**
     * Does nothing offline or without a url; a successful response binds its notice, which may be
     * null.
     */
    private void loadNotice(String url) {
        final Activity activity = getActivity();
        if (!Utils.isActivityAvailable(activity) || TextUtils.isEmpty(url)) {
            return;
        }
        if (!Utils.isNetworkAvailable(activity)) {
            return;
        }

        Call<MiFiResponse<UserNoticeBean>> call = ApiFactory.getInstance().getService().getNotice(url);
        call.enqueue(new Callback<MiFiResponse<UserNoticeBean>>() {
            @Override
            public void onResponse(Call<MiFiResponse<UserNoticeBean>> call, Response<MiFiResponse<UserNoticeBean>> response) {
                if (Utils.isActivityAvailable(getActivity())) {
                    finishRequest(call, response.isSuccessful());
                    MiFiResponse<UserNoticeBean> data = response.body();
                    if (data != null && data.getSuccess()) {
                        UserNoticeBean value = data.getValue();
                        binding.setUserNotice(value);
                    }
                }
            }

            @Override
            public void onFailure(Call<MiFiResponse<UserNoticeBean>> call, Throwable t) {
                finishRequest(call, false);
            }

            private void finishRequest(Call<MiFiResponse<UserNoticeBean>> call, boolean success) {
                MifiLog.i(TAG, "Load bottom notice data " + (success ? "succeed" : "failed") + ", url=" + call.request().url());
            }
        });
    }

    /**
     * The stat is never cleared here, so each call, including every tab selection outside a load,
     * records it again.
     */
    private void recordPendingStat() {
        if (stat != null) {
            String from = getActivity().getIntent().getStringExtra("from");
            String source = getActivity().getIntent().getStringExtra("source");
            StatUtils.recordCountEvent(getPageName(), stat, null, from, source);
        }
    }

    @Override
    public void onTabSelected() {
        // Calls that arrive before initViews has finished are dropped, including the super call.
        if (viewsReady) {
            super.onTabSelected();
            adapter.onResume();
            // During a load the response handler records the stat if the tab is visible.
            if (!loading) {
                recordPendingStat();
            }
        }
    }

    @Override
    public void onTabUnselected() {
        if (viewsReady) {
            adapter.onPause();
            super.onTabUnselected();
        }
    }

    @Override
    public void refresh() {
        final Activity activity = getActivity();
        if (!Utils.isActivityAvailable(activity) || loading) {
            return;
        }

        boolean available = Utils.isNetworkAvailable(activity);
        Utils.setDataAvailableStatus(dataStatus, available, available);

        if (available) {
            loading = true;
            if (!TextUtils.isEmpty(features)) {
                loadFeatures(features);
            } else {
                loadData(false);
            }
        }
    }

    @Override
    public void onNetworkChanged(NetworkInfo networkInfo) {
        // Ignored while loading. A new connection reloads only if data is not yet marked
        // available; a lost connection marks it unavailable but keeps the list.
        if (!loading) {
            boolean connected = networkInfo != null && networkInfo.isConnectedOrConnecting();
            if (connected && dataStatus.getDataAvailableStatus() != DataStatus.DataAvailableStatus.AVAILABLE) {
                refresh();
            }
            if (!connected) {
                Utils.setDataAvailableStatus(dataStatus, false, false);
            }
        }
    }

    @Override
    public void onLoadingFinished(boolean result) {
        dataStatus.setDataLoading(false);
    }

    @Override
    public void onLoadingStarted(boolean param) {
        dataStatus.setDataLoading(true);
    }

    @Override
    public void onPositionChanged(int position) {
        // Positions 0 and 1 trigger a refresh; higher positions do not.
        if (position <= 1) {
            refresh();
        }
    }

    /**
     * Inside a TabActivity the tab id is the page name; otherwise it is the name of the config
     * entry that matches the final url from the deeplink policy. It is null when nothing matches,
     * and callers then skip stats and timing.
     */
    private String getPageName() {
        String pageName = null;
        if (getActivity() instanceof TabActivity) {
            pageName = ((TabActivity) getActivity()).getTabId(this);
        } else {
            String finalUrl = DeeplinkPolicy.getFinalUrl(url).finalUrl;
            AppConfig.ConfigSection.ConfigEntry entry = DeeplinkPolicy.getConfigurationEntry(finalUrl);
            if (entry != null) {
                pageName = entry.name;
            }
        }
        return pageName;
    }

    /**
     * Bound to the layout; clicking the bottom notice opens its target, marks its id unavailable
     * and hides it.
     */
    public class Presenter {
        public void onUserNoticeClick(View view, UserNoticeBean notice) {
            if (notice != null) {
                handleTarget(notice.getTarget());
                UserNoticeIdManager.getInstance().addUnavailableId(notice.getId());
                binding.setUserNotice(null);
            }
        }
    }

    /**
     * Flattens groups into list items. Group ids start at 100 and rise by one per group, even for
     * groups that add nothing. A group adds its title if it has one, then its items, or a stub to
     * fetch later when items is null and url is set; a group with neither shows only its title.
     */
    public static List<BaseItemBean> buildItemList(List<GroupBean> groupList) {
        List<BaseItemBean> list = new ArrayList<>();
        int noticeIndex = -1;
        if (groupList != null && !groupList.isEmpty()) {
            int groupId = 100;

            for (GroupBean group : groupList) {
                if (!TextUtils.isEmpty(group.title)) {
                    GroupTitleItemBean item = new GroupTitleItemBean();
                    item.setGroupId(groupId);
                    item.setTitle(group.title);
                    list.add(item);
                }

                if (group.items != null) {
                    for (BaseItemBean item : group.items) {
                        if (item instanceof NoticeItemBean) {
                            noticeIndex = list.size();
                            // Notice items take id 100, the first group's id, whatever group they
                            // came from; noticeIndex keeps the position of the last one.
                            item.setGroupId(100);
                        } else {
                            item.setGroupId(groupId);
                        }
                        list.add(item);
                    }
                } else if (!TextUtils.isEmpty(group.url)) {
                    GroupStubItemBean item = new GroupStubItemBean();
                    item.setGroupId(groupId);
                    item.setTitle(group.title);
                    item.setUrl(group.url);
                    list.add(item);
                }

                groupId++;
            }

            // The last notice item is moved to the top of the list
            if (noticeIndex > 0) {
                // A notice already at position 0 stays where it is. Example: groups [title T, item
                // a] and [notice n] give [T, a, n] with noticeIndex 2, which becomes [n, T, a].
                list.add(0, list.remove(noticeIndex));
            }
        }
        return list;
    }
}
