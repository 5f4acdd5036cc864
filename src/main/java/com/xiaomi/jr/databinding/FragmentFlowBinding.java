/*
 * Drives the fragment_flow screen. A DataStatus decides which of the pull-to-refresh list, the
 * full error panel, the floating no-network bar and the loading view are visible, and a
 * UserNoticeBean fills a notice view whose clicks go to FlowFragment.Presenter. Setters and change
 * notifications from the two observed variables only set bits in mDirtyFlags and request a rebind.
 * executeBindings then copies and clears those bits, recomputes only the values whose bits are
 * set, and writes them to the views. Bit 0x80, set by invalidateAll, is in the mask of every view
 * write, so the first pass writes everything.
 */
package com.xiaomi.jr.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.generated.callback.OnClickListener;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xiaomi.jr.FlowFragment;
import com.xiaomi.jr.LoadingErrorView;
import com.xiaomi.jr.base.view.LoadingView;
import com.xiaomi.jr.model.DataStatus;
import com.xiaomi.jr.model.UserNoticeBean;
import com.xiaomi.jr.pulltorefresh.PullToRefreshRecyclerView;
import com.xiaomi.jr.utils.UIUtils;
import com.xiaomi.jr.utils.UserNoticeIdManager;
import com.xiaomi.jr.view.UserNoticeView;
import com.xiaomi.shop.R;

/**
 * Implementing the listener interface lets mCallback1 route clicks back to
 * _internalCallbackOnClick.
 */
public class FragmentFlowBinding extends ViewDataBinding implements OnClickListener.Listener {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    private DataStatus mStatus;
    private FlowFragment.Presenter mPresenter;
    private UserNoticeBean mUserNotice;
    public final LinearLayout noNetworkFloatView;
    public final LoadingErrorView noNetworkPanelView;
    public final PullToRefreshRecyclerView pullToRefreshRecyclerview;
    private final FrameLayout mboundView0;
    private final TextView mboundView4;
    private final LoadingView mboundView5;
    private final UserNoticeView mboundView6;
    private final View.OnClickListener mCallback1;

    /**
     * The low bits are 0x1 status replaced, 0x2 userNotice replaced, 0x4 presenter replaced,
     * 0x8/0x10/0x20 status fields 11/12/13 changed, 0x40 userNotice field 18 changed, and 0x80
     * full rebind. Higher bits are set only inside executeBindings, to record which branch each
     * condition took.
     */
    private long mDirtyFlags = -1;

    public FragmentFlowBinding(DataBindingComponent bindingComponent, View root) {

        // There are two observable slots, 0 for status and 1 for userNotice. The presenter is a
        // plain field and is never observed.
        super(bindingComponent, root, 2);

        // Seven bound views, indexes 0 to 6, are taken from the mapped array.
        final Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.mboundView0 = (FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView4 = (TextView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (LoadingView) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (UserNoticeView) bindings[6];
        this.mboundView6.setTag(null);
        this.noNetworkFloatView = (LinearLayout) bindings[3];
        this.noNetworkFloatView.setTag(null);
        this.noNetworkPanelView = (LoadingErrorView) bindings[2];
        this.noNetworkPanelView.setTag(null);
        this.pullToRefreshRecyclerview = (PullToRefreshRecyclerView) bindings[1];
        this.pullToRefreshRecyclerview.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new OnClickListener(this, 1);
        // mCallback1 must already exist here, because the 0x80 pass that this triggers attaches it
        // to the notice view.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x80L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        switch (variableId) {
            // These ids match the ones the setters pass to notifyPropertyChanged. An unknown id
            // returns false.
            case 32:
                setStatus((DataStatus) variable);
                break;
            case 28:
                setPresenter((FlowFragment.Presenter) variable);
                break;
            case 43:
                setUserNotice((UserNoticeBean) variable);
                break;
            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }

    public void setStatus(DataStatus status) {
        updateRegistration(0, status);
        this.mStatus = status;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(32);
        super.requestRebind();
    }

    public DataStatus getStatus() {
        return mStatus;
    }

    public void setPresenter(FlowFragment.Presenter presenter) {
        // There is no registration here. The presenter's bit 0x4 is tested by no mask in
        // executeBindings, so replacing the presenter redraws nothing, and the click handler reads
        // mPresenter at click time instead.
        this.mPresenter = presenter;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(28);
        super.requestRebind();
    }

    public FlowFragment.Presenter getPresenter() {
        return mPresenter;
    }

    public void setUserNotice(UserNoticeBean userNotice) {
        // Slot 1 is observed, so the notice's change notifications arrive in onFieldChange with
        // localFieldId 1.
        updateRegistration(1, userNotice);
        this.mUserNotice = userNotice;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(43);
        super.requestRebind();
    }

    public UserNoticeBean getUserNotice() {
        return mUserNotice;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot that was passed to updateRegistration, 0 for status and 1 for
        // userNotice.
        switch (localFieldId) {
            case 0:
                return onChangeStatus((DataStatus) object, fieldId);
            case 1:
                return onChangeUserNotice((UserNoticeBean) object, fieldId);
        }
        return false;
    }

    private boolean onChangeStatus(DataStatus status, int fieldId) {
        switch (fieldId) {
            // Each field id gets its own bit, so executeBindings redoes only the reads that depend
            // on it. For example, bit 0x20 alone passes only the 0xb9 and 0xa1 tests, so only the
            // loading view is updated.
            case 0:
                synchronized (this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            case 11:
                synchronized (this) {
                    mDirtyFlags |= 0x8L;
                }
                return true;
            case 12:
                synchronized (this) {
                    mDirtyFlags |= 0x10L;
                }
                return true;
            case 13:
                synchronized (this) {
                    mDirtyFlags |= 0x20L;
                }
                return true;
        }
        return false;
    }

    private boolean onChangeUserNotice(UserNoticeBean userNotice, int fieldId) {
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    mDirtyFlags |= 0x2L;
                }
                return true;
            // Field 18 sets 0x40, which only the 0xc2 mask tests. Notice visibility is recomputed,
            // but the bean is not sent to the adapter again, because that write needs 0x82.
            case 18:
                synchronized (this) {
                    mDirtyFlags |= 0x40L;
                }
                return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            // Copying and clearing under the lock means a change that arrives mid-bind sets fresh
            // bits for the next pass.
            mDirtyFlags = 0;
        }
        DataStatus status = mStatus;
        FlowFragment.Presenter presenter = mPresenter;
        UserNoticeBean userNotice = mUserNotice;
        // Each value reaches a view only under the same mask, or a narrower one, that computed it,
        // so these defaults never reach a view.
        DataStatus.DataAvailableStatus statusDataAvailableStatus = null;
        boolean statusNotAvailable = false;
        boolean statusAvailable = false;
        boolean statusDataEmpty = false;
        boolean statusDataNotEmpty = false;
        boolean statusDataLoading = false;
        boolean userNoticeIdAvailable = false;
        String userNoticeId = null;
        String loadErrorMessagePlain = null;
        String loadErrorMessageRich = null;
        int recyclerViewVisibility = 0;
        int errorPanelVisibility = 0;
        int errorFloatVisibility = 0;
        int loadingViewVisibility = 0;
        int userNoticeVisibility = 0;

        // bits above 0x80 mark which conditional sub-expressions still have to be read
        if ((dirtyFlags & 0xb9L) != 0) {
            // 0x99 leaves out 0x20, so a change that carries only the loading bit skips reading
            // the availability status.
            if ((dirtyFlags & 0x99L) != 0) {
                // read status.dataAvailableStatus
                if (status != null) {
                    statusDataAvailableStatus = status.getDataAvailableStatus();
                }
                // A null status leaves statusDataAvailableStatus null, which counts as not
                // available.
                statusNotAvailable = statusDataAvailableStatus != DataStatus.DataAvailableStatus.AVAILABLE;
                statusAvailable = statusDataAvailableStatus == DataStatus.DataAvailableStatus.AVAILABLE;
                // The branch bits mark which operand later conditionals need. On the not-available
                // branch, 0x20000 and 0x100 make the data-empty read below happen. When the status
                // is available, isDataEmpty is never called.
                if (statusNotAvailable) {
                    dirtyFlags |= 0x8000L | 0x20000L;
                } else {
                    dirtyFlags |= 0x4000L | 0x10000L;
                }
                if (statusAvailable) {
                    dirtyFlags |= 0x200L;
                } else {
                    dirtyFlags |= 0x100L;
                }
                // 0x89 excludes 0x10, so a change that carries only that bit updates visibilities
                // but not the messages or the pull-refresh switch.
                if ((dirtyFlags & 0x89L) != 0) {
                    // read UIUtils.getLoadErrorMessage(status.dataAvailableStatus, ...)
                    loadErrorMessagePlain = UIUtils.getLoadErrorMessage(statusDataAvailableStatus, false);
                    // Both messages come from the same status. The rich one goes to text view 4
                    // and the plain one to the error panel.
                    loadErrorMessageRich = UIUtils.getLoadErrorMessage(statusDataAvailableStatus, true);
                }
            }
            if ((dirtyFlags & 0xa1L) != 0) {
                // read status.dataLoading
                if (status != null) {
                    statusDataLoading = status.isDataLoading();
                }
                if (statusDataLoading) {
                    dirtyFlags |= 0x2000L;
                } else {
                    dirtyFlags |= 0x1000L;
                }
                // For example, a null status leaves statusDataLoading false, so the loading view
                // becomes GONE.
                loadingViewVisibility = statusDataLoading ? View.VISIBLE : View.GONE;
            }
        }
        if ((dirtyFlags & 0xc2L) != 0) {
            // read UserNoticeIdManager.getInstance().isAvailable(userNotice.id)
            UserNoticeIdManager userNoticeIdManager = UserNoticeIdManager.getInstance();
            // The current bean is registered again in slot 1 before its id is read.
            updateRegistration(1, userNotice);
            if (userNotice != null) {
                userNoticeId = userNotice.getId();
            }
            if (userNoticeIdManager != null) {
                // A null bean passes a null id here, and the returned value alone decides the
                // notice view's visibility.
                userNoticeIdAvailable = userNoticeIdManager.isAvailable(userNoticeId);
            }
            if (userNoticeIdAvailable) {
                dirtyFlags |= 0x800000L;
            } else {
                dirtyFlags |= 0x400000L;
            }
            userNoticeVisibility = userNoticeIdAvailable ? View.VISIBLE : View.GONE;
        }
        // The bits tested here are set only on the not-available branch, so isDataEmpty is read
        // only when its value can change a visibility.
        if ((dirtyFlags & 0x28100L) != 0) {
            // read status.dataEmpty
            if (status != null) {
                statusDataEmpty = status.isDataEmpty();
            }
            if ((dirtyFlags & 0x20100L) != 0) {
                statusDataNotEmpty = !statusDataEmpty;
            }
        }
        if ((dirtyFlags & 0x99L) != 0) {
            // Examples: when available, the list is shown and the panel and float are gone. When
            // not available and empty, only the panel is shown. When not available and not empty,
            // the list and float are shown. A null status counts as not available and not empty.
            boolean showRecyclerView = statusAvailable ? true : statusDataNotEmpty;
            boolean showErrorPanel = statusNotAvailable ? statusDataEmpty : false;
            boolean showErrorFloat = statusNotAvailable ? statusDataNotEmpty : false;
            if (showRecyclerView) {
                dirtyFlags |= 0x800L;
            } else {
                dirtyFlags |= 0x400L;
            }
            if (showErrorPanel) {
                dirtyFlags |= 0x80000L;
            } else {
                dirtyFlags |= 0x40000L;
            }
            if (showErrorFloat) {
                dirtyFlags |= 0x200000L;
            } else {
                dirtyFlags |= 0x100000L;
            }
            recyclerViewVisibility = showRecyclerView ? View.VISIBLE : View.GONE;
            errorPanelVisibility = showErrorPanel ? View.VISIBLE : View.GONE;
            errorFloatVisibility = showErrorFloat ? View.VISIBLE : View.GONE;
        }

        if ((dirtyFlags & 0x89L) != 0) {
            MiFiBindingAdapter.setRichText(this.mboundView4, loadErrorMessageRich);
            MiFiBindingAdapter.setMessage(this.noNetworkPanelView, loadErrorMessagePlain);
            // Pull-to-refresh is enabled only while the status is AVAILABLE.
            MiFiBindingAdapter.setsetPullRefreshEnabled(this.pullToRefreshRecyclerview, statusAvailable);
        }
        if ((dirtyFlags & 0xa1L) != 0) {
            this.mboundView5.setVisibility(loadingViewVisibility);
        }
        if ((dirtyFlags & 0x80L) != 0) {
            // Only a full-rebind pass attaches the listener, and it stays valid because the click
            // handler reads the presenter and notice fresh.
            this.mboundView6.setOnClickListener(mCallback1);
        }
        if ((dirtyFlags & 0xc2L) != 0) {
            this.mboundView6.setVisibility(userNoticeVisibility);
        }
        if ((dirtyFlags & 0x82L) != 0) {
            // The bean itself is sent again only when it is replaced or on a full rebind.
            MiFiBindingAdapter.setUserNoticeBean(this.mboundView6, userNotice);
        }
        if ((dirtyFlags & 0x99L) != 0) {
            this.noNetworkFloatView.setVisibility(errorFloatVisibility);
            MiFiBindingAdapter.setLoadingErrorViewVisibility(this.noNetworkPanelView, errorPanelVisibility);
            this.pullToRefreshRecyclerview.setVisibility(recyclerViewVisibility);
        }
    }

    // Listener Stub Implementations
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // presenter
        FlowFragment.Presenter presenter = mPresenter;
        // userNotice
        UserNoticeBean userNotice = mUserNotice;
        // presenter != null
        boolean presenterJavaLangObjectNull = false;

        // A null presenter makes the click do nothing. Otherwise the presenter receives whatever
        // mUserNotice holds at click time, which may be null.
        presenterJavaLangObjectNull = (presenter) != (null);
        if (presenterJavaLangObjectNull) {
            presenter.onUserNoticeClick(callbackArg_0, userNotice);
        }
    }

    public static FragmentFlowBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static FragmentFlowBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (FragmentFlowBinding) DataBindingUtil.<FragmentFlowBinding>inflate(inflater,
                R.layout.fragment_flow, root, attachToRoot, bindingComponent);
    }

    public static FragmentFlowBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static FragmentFlowBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.fragment_flow, null, false), bindingComponent);
    }

    public static FragmentFlowBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static FragmentFlowBinding bind(View view, DataBindingComponent bindingComponent) {
        // The root must carry this layout's tag, otherwise a RuntimeException naming the tag it
        // actually has is thrown.
        if (!"layout/fragment_flow_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentFlowBinding(bindingComponent, view);
    }
}
