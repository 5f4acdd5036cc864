/*
 * Builds a permission-request dialog from an inflated layout holding a title, a message and two
 * buttons, and sizes its window to the screen width with side and bottom padding. createView
 * inflates the layout, binds the four text views in initView, then wires the buttons in
 * initListener. Setters return the dialog so calls can chain, and the text setters act on the view
 * fields filled by initView. Each button click dismisses the dialog unless auto-dismiss was turned
 * off, then calls the caller's listener, if one is set, with the clicked view.
 */
package com.xiaomi.shop.permission.biz;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.xiaomi.shop.permission.R;
import com.xiaomi.shop2.util.DensityUtil;
import com.xiaomi.shop2.widget.base.BaseDialog;

public class PermissionRequestTipDialog extends BaseDialog {
    private View.OnClickListener mCancelListener;
    private View.OnClickListener mConfirmListener;
    /**
     * When true, button clicks leave the dialog open, so the caller's listener has to dismiss it;
     * nothing here sets it back to false.
     */
    private boolean mDisableAutoDismiss;
    private TextView tvMessage;
    private TextView tvNagativeButton;
    private TextView tvPositiveButton;
    private TextView tvTitle;

    public PermissionRequestTipDialog(Context context) {
        super(context);
    }

    public PermissionRequestTipDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected View createView(Context context) {
        // The layout is inflated with no parent, so window size comes from customLayoutParams
        // rather than from a parent container.
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.permission_tip_dialog_layout, null);
        initView(contentView);
        // initListener must run after initView because it attaches click listeners to the button
        // fields that initView fills.
        initListener();
        return contentView;
    }

    @Override
    protected void customLayoutParams(WindowManager.LayoutParams layoutParams) {
        Window window = getWindow();
        // Padding on the decor view keeps the full-width dialog off the screen's side edges and
        // leaves a gap below it.
        int sidePadding = DensityUtil.dip2px(32.0f);
        int bottomPadding = DensityUtil.dip2px(8.0f);
        // getWindow may return null; the padding is then skipped, but width and height below are
        // still set.
        if (window != null) {
            window.getDecorView().setPadding(sidePadding, 0, sidePadding, bottomPadding);
        }
        // Full width and a height fitted to content.
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
    }

    private void initView(View view) {
        this.tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        this.tvMessage = (TextView) view.findViewById(R.id.tvMessage);
        this.tvNagativeButton = (TextView) view.findViewById(R.id.tvCancel);
        this.tvPositiveButton = (TextView) view.findViewById(R.id.tvConfirm);
    }

    private void initListener() {
        this.tvNagativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissal happens before the listener runs, so by default the listener sees an
                // already-dismissed dialog.
                if (!PermissionRequestTipDialog.this.mDisableAutoDismiss) {
                    PermissionRequestTipDialog.this.dismiss();
                }
                // The listener field is read at click time, so setCancelListener still takes
                // effect if called after the view is built.
                if (PermissionRequestTipDialog.this.mCancelListener != null) {
                    PermissionRequestTipDialog.this.mCancelListener.onClick(view);
                }
            }
        });
        this.tvPositiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!PermissionRequestTipDialog.this.mDisableAutoDismiss) {
                    PermissionRequestTipDialog.this.dismiss();
                }
                if (PermissionRequestTipDialog.this.mConfirmListener != null) {
                    PermissionRequestTipDialog.this.mConfirmListener.onClick(view);
                }
            }
        });
    }

    /**
     * Setters return this so calls chain, e.g. new
     * PermissionRequestTipDialog(ctx).setTitle(t).setMessage(m).setConfirmListener(l).
     */
    public PermissionRequestTipDialog setTitle(String title) {
        if (this.tvTitle != null) {
            // Setting a title always shows the title view.
            this.tvTitle.setVisibility(View.VISIBLE);
            this.tvTitle.setText(title);
        } else {
            this.tvTitle.setVisibility(View.GONE);
        }
        return this;
    }

    public PermissionRequestTipDialog setMessage(String message) {
        if (this.tvMessage != null) {
            this.tvMessage.setText(message);
        } else {
            this.tvMessage.setVisibility(View.GONE);
        }
        return this;
    }

    /**
     * The CharSequence overload keeps styled spans such as links, which setMovementMethod makes
     * tappable.
     */
    public PermissionRequestTipDialog setMessage(CharSequence message) {
        if (this.tvMessage != null) {
            this.tvMessage.setText(message);
        } else {
            this.tvMessage.setVisibility(View.GONE);
        }
        return this;
    }

    /**
     * LinkMovementMethod lets clickable spans in the message react to taps; without it they show
     * but do nothing.
     */
    public PermissionRequestTipDialog setMovementMethod() {
        if (this.tvMessage != null) {
            this.tvMessage.setMovementMethod(LinkMovementMethod.getInstance());
        }
        return this;
    }

    public PermissionRequestTipDialog enableCancelableOnTouchOutside(boolean cancelable) {
        setCanceledOnTouchOutside(cancelable);
        return this;
    }

    /**
     * Controls whether the back key cancels the dialog, separately from touches outside it.
     */
    public PermissionRequestTipDialog enableCancelable(boolean cancelable) {
        super.setCancelable(cancelable);
        return this;
    }

    public PermissionRequestTipDialog setCancelMessage(CharSequence text) {
        if (this.tvNagativeButton != null) {
            this.tvNagativeButton.setText(text);
        } else {
            this.tvNagativeButton.setVisibility(View.GONE);
        }
        return this;
    }

    public PermissionRequestTipDialog setConfirmMessage(CharSequence text) {
        if (this.tvPositiveButton != null) {
            this.tvPositiveButton.setText(text);
        } else {
            this.tvPositiveButton.setVisibility(View.GONE);
        }
        return this;
    }

    public PermissionRequestTipDialog setCancelListener(View.OnClickListener onClickListener) {
        this.mCancelListener = onClickListener;
        return this;
    }

    public PermissionRequestTipDialog setConfirmListener(View.OnClickListener onClickListener) {
        this.mConfirmListener = onClickListener;
        return this;
    }

    /**
     * Placement follows the given gravity, e.g. Gravity.BOTTOM puts the dialog at the bottom,
     * where the decor view's bottom padding keeps a gap.
     */
    public PermissionRequestTipDialog setGravity(int gravity) {
        getWindow().setGravity(gravity);
        return this;
    }

    /**
     * A one-way switch: afterwards each button only forwards the click to its listener.
     */
    public PermissionRequestTipDialog setDisableAutoDismiss() {
        this.mDisableAutoDismiss = true;
        return this;
    }
}
