/*
 * Full-screen, transparent dialog that hosts a React Native page for a URL in a child fragment.
 * getInstanceAndInitActivity stores the URL in the arguments. onCreate registers the dialog with
 * RNDialogManager, onViewCreated builds the content through GlobalRnManagerProxy and places it in
 * root_fl, and onDismiss unregisters it. A released back key goes to the content's onBackPressed,
 * and onResume is forwarded to the host activity's delegate when the activity provides one.
 */
package com.xiaomi.miot.store.mirn.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;

import com.xiaomi.miot.store.R;
import com.xiaomi.miot.store.manage.RNFragmentContainer;
import com.xiaomi.mirn.env.api.outer.IMiRNActivityDelegate;
import com.xiaomi.mirn.env.api.outer.IMiRNActivityDelegateProvider;
import com.xiaomi.shop2.fragment.BaseFragment;
import com.xiaomi.shop2.util.GlobalRnManagerProxy;

public class RnDialogFragment extends DialogFragment {
    /**
     * Set by the factory, or taken from getActivity in onCreate when the fragment manager
     * recreates the dialog through the no-argument constructor.
     */
    Activity activity;
    /**
     * Null until onViewCreated; until then getInstanceId returns -1.
     */
    private BaseFragment rnFragmentByUrl;

    public static RnDialogFragment getInstanceAndInitActivity(Activity activity, String url) {
        final Bundle bundle = new Bundle();
        // A null or empty URL leaves the arguments without "url", and onViewCreated then passes
        // "".
        if (!TextUtils.isEmpty(url)) {
            bundle.putString("url", url);
        }
        RnDialogFragment rnDialog = new RnDialogFragment(activity);
        rnDialog.setArguments(bundle);
        return rnDialog;

    }

    private RnDialogFragment(Activity activity) {
        this.activity = activity;
    }

    /**
     * Used by the fragment manager when it recreates the dialog. The activity is taken in onCreate.
     */
    public RnDialogFragment() {
    }

    public boolean dismissDialog(String instanceId) {
        int instanceId1 = getInstanceId();
        // Compares decimal strings, so "7" matches instance 7 but "07" does not.
        if (!TextUtils.isEmpty(instanceId) && instanceId.equals(String.valueOf(instanceId1))) {
            dismiss();
            return true;
        }
        return false;
    }

    public int getInstanceId() {
        if (rnFragmentByUrl != null) {
            if (rnFragmentByUrl instanceof RNFragmentContainer) {
                return ((RNFragmentContainer) rnFragmentByUrl).getInstanceId();
            }
        }
        return -1;
    }


    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {

        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                try {
                    // Only the release of the back key reaches the content. Its result is
                    // returned, so true consumes the key; false, an exception or non-container
                    // content leave the key to the dialog's own handling.
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                        if (rnFragmentByUrl != null && rnFragmentByUrl instanceof RNFragmentContainer) {
                            return ((RNFragmentContainer) rnFragmentByUrl).getFragment().onBackPressed();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }
        });
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs in onCreate so that the style is set before onCreateDialog builds the dialog.
        setStyle(STYLE_NO_TITLE, R.style.Theme_FullScreenDialog);
        if (activity == null) {
            activity = getActivity();
        }
        // Registers before the view exists, so close by id cannot match this dialog until
        // onViewCreated has set the content.
        RNDialogManager.onShow(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        IMiRNActivityDelegate iMiRNActivityDelegate = getIMiRNActivityDelegate();
        if (iMiRNActivityDelegate != null) {
            iMiRNActivityDelegate.onResume();
        }
    }

    public void notifyResume() {
        try {
            // Calls the content fragment's onResume directly; RNDialogManager uses this when a
            // dialog above this one is closed. Exceptions are printed and swallowed.
            if (rnFragmentByUrl instanceof RNFragmentContainer) {
                ((RNFragmentContainer) rnFragmentByUrl).getFragment().onResume();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private IMiRNActivityDelegate getIMiRNActivityDelegate() {
        if (activity instanceof IMiRNActivityDelegateProvider) {
            return ((IMiRNActivityDelegateProvider) activity).getActivityDelegate();
        }
        return null;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // After removal, RNDialogManager resumes the next remaining dialog of the same activity.
        RNDialogManager.onDismiss(this);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.dialog_rn, container, false);
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // A transparent window background leaves only the inflated layout and the content
            // visible.
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return inflate;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null && getDialog().getWindow() != null) {
            // Applied again after super.onStart() has shown the dialog, so the window is
            // match-parent once it is visible.
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        String url = "";
        // 获取参数
        Bundle arguments = getArguments();
        if (arguments != null) {
            if (arguments.containsKey("url")) {
                url = arguments.getString("url");
            }
        }

        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        // 创建fragment
         rnFragmentByUrl = GlobalRnManagerProxy.getRnManagerProxy().newMiotStoreFragment(url);
        if (null != rnFragmentByUrl) {
            // 初始化代理
            GlobalRnManagerProxy.getRnManagerProxy().initDelegate(activity, rnFragmentByUrl);
        }else {
            GlobalRnManagerProxy.getRnManagerProxy().initDelegate(activity, null);
        }

        if (rnFragmentByUrl != null) {
            fragmentTransaction.replace(R.id.root_fl, rnFragmentByUrl);
            // commitAllowingStateLoss lets the commit go through even after the host's state has
            // been saved.
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

}
