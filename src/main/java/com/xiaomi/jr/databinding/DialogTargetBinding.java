/*
 * Binds the dialog_target layout. The constructor picks the root FrameLayout and the message
 * TextView out of the inflated tree, then marks the binding dirty and asks for a rebind. With no
 * variables to apply, that rebind only clears the dirty flag.
 */
package com.xiaomi.jr.databinding;

import android.view.View;

import com.xiaomi.shop.R;

/**
 * Binding for dialog_target: the message view of a target dialog, found by its id. The layout
 * declares no variables, so it never writes to a view.
 */
public class DialogTargetBinding extends android.databinding.ViewDataBinding {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // 1 is the slot in the bindings array where mapBindings places the view with this id; slot
        // 0 holds the root.
        sViewsWithIds.put(R.id.message_textview, 1);
    }
    // views
    public final android.widget.TextView messageTextview;
    private final android.widget.FrameLayout rootLayout;
    // combined state field
    private long mDirtyFlags = 0xffff_ffff_ffff_ffffL;

    public DialogTargetBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // 2 is the size of the bindings array: the root at 0 and the message view at 1.
        final Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.messageTextview = (android.widget.TextView) bindings[1];
        this.rootLayout = (android.widget.FrameLayout) bindings[0];
        // The root's layout tag is cleared before setRootTag tags the root with this binding.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 1 is the only dirty flag. requestRebind schedules executeBindings, which resets
            // it to 0, so hasPendingBindings turns false again.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No variables are declared, so every id is refused with false.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }

    public static DialogTargetBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return android.databinding.DataBindingUtil.<DialogTargetBinding>inflate(inflater, R.layout.dialog_target, root, attachToRoot);
    }
}
