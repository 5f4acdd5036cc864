/*
 * Shows a drop-down list of menu items under an anchor view and dims the host window while it is
 * open. The constructor inflates the list layout, attaches a fresh adapter and sets a fixed width
 * from a dimension resource. Callers fill it with setData, register a click listener, then call
 * show. Showing casts the context to Activity, lowers the window alpha, and an on-dismiss callback
 * restores the saved alpha.
 */
package com.norlatix.sdk.component;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.norlatix.sdk.adapter.MenuListAdapter;
import com.norlatix.sdk.app.MenuData;
import com.norlatix.sdk.web.R;

import java.util.List;

public class ImmersionListPopupWindow extends PopupWindow {
    private static final String TAG = "ImmersionPopupWindow";
    private final int mWidth;
    private float mAlpha;
    private ListView mListView;
    private Context mContext;
    private MenuListAdapter mAdapter;
    private AdapterView.OnItemClickListener mOnItemClickListener;


    public ImmersionListPopupWindow(Context context) {
        super(context);
        mContext = context;
        setContentView(createView(context));
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        mWidth = context.getResources().getDimensionPixelSize(R.dimen.norlatix_sdk_web_immersion_window_width);
        setWidth(mWidth);
        setAnimationStyle(R.style.ImmersionPopWindowAnim);
    }

    private View createView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.norlatix_sdk_web_immersion_window, null);
        mListView = (ListView) view.findViewById(R.id.lv_list_immersion_window);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Header rows are counted in the raw position, so subtracting them gives the
                // adapter index; with one header, tapping list row 3 gives index 2.
                position = position - mListView.getHeaderViewsCount();
                if (position >= 0 && position < mAdapter.getCount() && mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(parent, view, position, id);
                }
                // The popup closes on every tap, even when the tap is out of range or no listener
                // is set.
                dismiss();
            }
        });
        mAdapter = new MenuListAdapter(context);
        mListView.setAdapter(mAdapter);
        return view;
    }

    public void setData(List<MenuData> list) {
        mAdapter.setData(list);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void show(View anchor) {
        if (anchor == null) {
            Log.e(TAG, "show: anchor is null");
            return;
        }
        // Set before showing because a PopupWindow applies focusability when it is shown; this
        // lets it take key input such as back.
        setFocusable(true);
        showWithAnchor(anchor);
    }

    private void showWithAnchor(View anchor) {
        // Assumes the constructor's context is an Activity; any other context makes this cast
        // throw.
        final Window window = ((Activity) mContext).getWindow();
        final WindowManager.LayoutParams lp = window.getAttributes();
        // Saved before dimming so the dismiss callback can put the window back to its earlier
        // alpha.
        mAlpha = lp.alpha;
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                lp.alpha = mAlpha;
                window.setAttributes(lp);
            }
        });

        lp.alpha = 0.75f;
        window.setAttributes(lp);
        // The x offset puts the popup's right edge at the anchor's horizontal centre: with mWidth
        // 300 and an anchor 100 wide, the offset is -(300 - 50) = -250.
        showAsDropDown(anchor, -(mWidth - anchor.getWidth() / 2), 0);
    }
}
