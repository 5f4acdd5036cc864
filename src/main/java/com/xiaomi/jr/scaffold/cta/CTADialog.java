/*
 * Builds and shows a consent dialog that cannot be cancelled and only goes on once its agreement
 * checkbox is ticked. createDialog sets a CTAViewBuilder as the dialog's content. The builder's
 * build call stores the checkbox in mAgreementView, and the positive-button handler reads it
 * later, so the handler relies on build having run when the dialog was shown. On agreement it
 * records the pass through CTAManager.setCTAPassed, then runs the caller's listener and dismisses;
 * otherwise it shows an error toast and leaves the dialog open. Both show methods hand the dialog
 * to DialogManager under the "cta" tag.
 */
package com.xiaomi.jr.scaffold.cta;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.miui.supportlite.app.AlertDialog;
import com.xiaomi.jr.common.StatParams;
import com.xiaomi.jr.common.app.ActivityChecker;
import com.xiaomi.jr.common.utils.Utils;
import com.xiaomi.jr.dialog.DialogManager;
import com.xiaomi.jr.richtext.RichTextRender;
import com.xiaomi.jr.richtext.ViewContextHelper;
import com.xiaomi.jr.scaffold.R;

public class CTADialog {

    /**
     * createDialog returns null when the activity is unavailable, and that null is passed on to
     * DialogManager unchanged.
     */
    public static void show(Context context, DialogInterface.OnClickListener onAgreeClick, DialogInterface.OnClickListener onDisagreeClick) {
        AlertDialog dialog = createDialog(context, onAgreeClick, onDisagreeClick);
        DialogManager.show(dialog, context, "cta");
    }

    /**
     * 以特定方式展示CTA弹窗。
     * @param context
     * @param dialog
     */
    public static void showDialog(Context context, AlertDialog dialog) {
        // Lets a caller build or adjust the dialog itself, for example through createDialog, and
        // still show it under the same "cta" tag.
        DialogManager.show(dialog, context, "cta");
    }
    public static AlertDialog createDialog(Context context, DialogInterface.OnClickListener onAgreeClick, DialogInterface.OnClickListener onDisagreeClick) {

        // The context must be an Activity, because this cast throws ClassCastException for any
        // other Context; a finishing or unavailable activity yields null instead of a dialog.
        if (!ActivityChecker.isAvailable((Activity)context)) {
            return null;
        }
        // One builder instance serves both as the content factory and as the holder of the
        // checkbox the positive handler checks.
        CTAViewBuilder viewBuilder = new CTAViewBuilder();

        return new AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.cta_title))
                .setViewBuilder(viewBuilder)
                .setNegativeButton(
                        context.getString(R.string.cta_exit_app),
                        (dialog, which) -> {
                            // Unlike the positive path, nothing here dismisses the dialog, so
                            // closing it or leaving the app is up to onDisagreeClick.
                            if (onDisagreeClick != null) {
                                onDisagreeClick.onClick(dialog, which);
                            }
                        }
                )
                .setPositiveButton(
                        context.getString(R.string.cta_agree_continue),
                        (dialog, which) -> {
                            // The pass flag is stored before the caller's listener runs, so a
                            // listener that calls CTAManager.isCTAPassed already sees true.
                            if (viewBuilder.mAgreementView.isChecked()) {
                                CTAManager.setCTAPassed(context);
                                if (onAgreeClick != null) {
                                    onAgreeClick.onClick(dialog, which);
                                }
                                // The dialog is dismissed explicitly here because the builder
                                // turns off dismiss-on-click for the buttons.
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                            } else {
                                // An unchecked box only shows a toast; the dialog stays open and
                                // no listener is called.
                                Utils.showToast(context, R.string.cta_agreement_error, Toast.LENGTH_SHORT);
                            }
                        }
                )
                .setCancelable(false)
                .setDismissOnClick(false)
                .setOnShowListener(dialog1 -> {
                    AlertDialog alertDialog = (AlertDialog) dialog1;
                    alertDialog.setCancelable(false);
                    TextView messageView = alertDialog.getMessageView();
                    // Makes links in the dialog's message text respond to taps.
                    messageView.setMovementMethod(LinkMovementMethod.getInstance());
                })
                .create();

    }

    /**
     * Inflates the dialog body: a scrolling declaration, the agreement checkbox and a rich-text
     * hint.
     */
    static class CTAViewBuilder implements AlertDialog.ViewBuilder {

        /**
         * Null until build runs; it is public so the positive handler in createDialog can read the
         * checkbox state.
         */
        public CheckBox mAgreementView;

        @Override
        public View build(AlertDialog dialog) {
            Context context = dialog.getContext();
            View ctaView = LayoutInflater.from(context).inflate(R.layout.cta_view, null, false);
            TextView declaration = ctaView.findViewById(R.id.declaration);
            // Lets a long declaration scroll inside its own view instead of stretching the dialog.
            declaration.setMovementMethod(ScrollingMovementMethod.getInstance());
            RichTextRender.renderRichText(declaration, context.getString(R.string.impunity_declaration));
            CheckBox agreementView = ctaView.findViewById(R.id.agreement_checkbox);
            agreementView.setMovementMethod(LinkMovementMethod.getInstance());
            TextView agreementHint = ctaView.findViewById(R.id.agreement_hint);
            // The agreement string is formatted with the app's package name and
            // StatParams.getFrom() as its two arguments before rendering.
            RichTextRender.renderRichText(agreementHint, context.getString(R.string.impunity_agreement, context.getPackageName(), StatParams.getFrom()));
            this.mAgreementView = agreementView;
            ViewContextHelper.attachFragmentToView(declaration, dialog);
            return ctaView;
        }

    }

}
