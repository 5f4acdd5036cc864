/*
 * Builds and shows the app's standard alert dialog. Each public overload fills in defaults and
 * passes everything to the gravity-taking showDialog. That method builds an AlertDialog whose
 * content view is inflated through a view builder, renders the message as rich text, and hands the
 * dialog to DialogManager under a caller-given tag.
 */
package com.xiaomi.jr.scaffold.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.miui.supportlite.app.AlertDialog;
import com.xiaomi.jr.dialog.DialogManager;
import com.xiaomi.jr.richtext.RichTextRender;
import com.xiaomi.jr.richtext.ViewContextHelper;
import com.xiaomi.jr.scaffold.R;

public class DialogHelper {
    /**
     * Shorthand for a centered, cancelable dialog with the default confirm label, no listeners,
     * dismiss on click, and the tag "web_dialog".
     */
    public static void showDialog(Context context, String title, String msg) {
        showDialog(context, title, msg, true, null, null, null, null, "web_dialog");
    }

    /**
     * A centered variant that leaves dismissOnClick to the caller.
     */
    public static void showDialog(Context context, String title, String msg, boolean cancelable, boolean dismissOnClick,
                                  String btnPositive, String btnNegative,
                                  DialogInterface.OnClickListener onPositive,
                                  DialogInterface.OnClickListener onNegative,
                                  String tag) {
        showDialog(context, Gravity.CENTER, title, msg, cancelable, dismissOnClick,
                btnPositive, btnNegative, onPositive, onNegative, tag);
    }

    /**
     * A centered variant in which dismissOnClick is always true.
     */
    public static void showDialog(Context context, String title, String msg, boolean cancelable,
                                  String btnPositive, String btnNegative,
                                  DialogInterface.OnClickListener onPositive,
                                  DialogInterface.OnClickListener onNegative,
                                  String tag) {
        showDialog(context, Gravity.CENTER, title, msg, cancelable, true,
                btnPositive, btnNegative, onPositive, onNegative, tag);
    }

    /**
     * The same as the centered variant, but the dialog is anchored to the bottom.
     */
    public static void showBottomDialog(Context context, String title, String msg, boolean cancelable,
                                        String btnPositive, String btnNegative,
                                        DialogInterface.OnClickListener onPositive,
                                        DialogInterface.OnClickListener onNegative,
                                        String tag) {
        showDialog(context, Gravity.BOTTOM, title, msg, cancelable, true,
                btnPositive, btnNegative, onPositive, onNegative, tag);
    }

    public static void showDialog(Context context, int gravity, String title, String msg, boolean cancelable, boolean dismissOnClick,
                                  String btnPositive, String btnNegative,
                                  DialogInterface.OnClickListener onPositive,
                                  DialogInterface.OnClickListener onNegative,
                                  String tag) {
        // A null or empty positive label falls back to the string resource. The negative label is
        // passed on as given, even when it is null.
        if (TextUtils.isEmpty(btnPositive)) {
            btnPositive = context.getString(R.string.dialog_confirm_text_i_know);
        }
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setPositiveButton(btnPositive, onPositive)
                .setNegativeButton(btnNegative, onNegative)
                .setCancelable(cancelable)
                .setDismissOnClick(dismissOnClick)
                .setGravity(gravity)
                .setViewBuilder(fragment -> {
                    View view = LayoutInflater.from(context).inflate(R.layout.dialog_common, null, false);
                    // The message view is looked up only when msg is non-empty. With no message,
                    // message stays null and the layout's text view is left as inflated.
                    final TextView message = !TextUtils.isEmpty(msg)
                            ? (TextView) view.findViewById(R.id.message_textview) : null;
                    if (message != null) {
                        message.setMovementMethod(ScrollingMovementMethod.getInstance());
                        // The length is measured before "<br>" is replaced. For example, a
                        // 10-character message is centered, while a 15-character message keeps the
                        // layout's alignment.
                        if (msg.length() < 15) {
                            message.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                        }
                        // Each "<br>" is turned into a newline before the text goes to the
                        // rich-text renderer.
                        RichTextRender.renderRichText(message, msg.replace("<br>", "\n"));
                    }
                    // The hosting fragment is attached to the message view; this step is skipped
                    // when there is no message.
                    if (message != null) {
                        ViewContextHelper.attachFragmentToView(message, fragment);
                    }
                    return view;
                }).create();
        DialogManager.show(dialog, context, tag);
    }
}
