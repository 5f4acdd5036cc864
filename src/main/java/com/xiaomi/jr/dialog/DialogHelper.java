/*
 * Builds and shows the app's standard alert dialogs on the supportlite AlertDialog. Each public
 * overload fills in defaults and funnels into the full getDialogBuilder, which sets title, icon,
 * buttons, gravity, cancel and dismiss flags and installs a view builder that inflates the chosen
 * layout and renders the message as rich text. The showDialog family turns that builder into a
 * dialog through showDialogBuilder, which hands it to DialogManager under a tag. The
 * getDialogBuilder overloads instead return the builder so callers can adjust it first. Shortcut
 * defaults are centre gravity, the dialog_common layout, a horizontal button row and no title
 * icon.
 */
package com.xiaomi.jr.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.miui.supportlite.app.AlertDialog;
import com.xiaomi.jr.richtext.RichTextRender;
import com.xiaomi.jr.richtext.ViewContextHelper;

public class DialogHelper {
    /**
     * Simplest entry: cancelable, no listeners, fallback confirm text, no negative text,
     * registered under the tag "web_dialog".
     */
    public static void showDialog(Context context, String title, String message) {
        showDialog(context, title, message, true, null, null, null, null, "web_dialog");
    }

    /**
     * Fixes dismissOnClick to true; everything else passes through.
     */
    public static void showDialog(Context context, String title, String message, boolean cancelable,
            String confirmText,
            String cancelText, DialogInterface.OnClickListener okListener,
            DialogInterface.OnClickListener cancelListener, String tag) {
        showDialog(context, title, message, cancelable, true, confirmText, cancelText,
                okListener, cancelListener, tag);
    }

    /**
     * Adds centre gravity and the dialog_common layout.
     */
    public static void showDialog(Context context, String title, String message, boolean cancelable,
                                  boolean dismissOnClick, String positiveButton, String negativeButton, DialogInterface.OnClickListener positiveListener,
                                  DialogInterface.OnClickListener negativeListener, String tag) {
        showDialog(context, Gravity.CENTER, R.layout.dialog_common, title, message, cancelable,
                dismissOnClick, positiveButton, negativeButton, positiveListener, negativeListener, tag);
    }

    /**
     * Returns the configured builder without showing it, with the same centre and dialog_common
     * defaults, so callers can add settings and later pass it to showDialogBuilder.
     */
    public static AlertDialog.Builder getDialogBuilder(Context context, String title,
                                                       String message, boolean cancelable,
                                                       boolean dismissOnClick, String positiveButton, String negativeButton,
                                                       DialogInterface.OnClickListener positiveListener,
                                                       DialogInterface.OnClickListener negativeListener) {
        return getDialogBuilder(context, Gravity.CENTER, R.layout.dialog_common, title,
                message, cancelable,
                dismissOnClick, positiveButton, negativeButton, positiveListener, negativeListener);
    }

    /**
     * Differs from the nine-argument showDialog only in using Gravity.BOTTOM instead of centre.
     */
    public static void showBottomDialog(Context context, String title, String message,
            boolean cancelable,
            String confirmText, String cancelText, DialogInterface.OnClickListener okListener,
            DialogInterface.OnClickListener cancelListener, String tag) {
        showDialog(context, Gravity.BOTTOM, R.layout.dialog_common, title, message, cancelable,
                true, confirmText, cancelText, okListener, cancelListener, tag);
    }

    /**
     * if the message is more than one screen height, use it.
     */
    public static void showDialogWithScrollbar(Context context, String title, Drawable icon,
                                               String message, String buttonDirection, boolean cancelable, boolean dismissOnClick,
                                               String positiveButton,
                                               String negativeButton, DialogInterface.OnClickListener positiveListener,
                                               DialogInterface.OnClickListener negativeListener, String tag) {
        // Uses bottom gravity and the dialog_common_scroll layout, and unlike the other shortcuts
        // passes a title icon and a caller-chosen button direction straight through.
        showDialog(context, Gravity.BOTTOM, R.layout.dialog_common_scroll, title, icon, message,
                buttonDirection, cancelable, dismissOnClick, positiveButton, negativeButton, positiveListener,
                negativeListener, tag);
    }

    /**
     * Supplies the horizontal button direction and no title icon.
     */
    public static AlertDialog.Builder getDialogBuilder(Context context, int gravity, int layoutId,
                                                       String title,
                                                       String message, boolean cancelable,
                                                       boolean dismissOnClick, String positiveButton, String negativeButton,
                                                       DialogInterface.OnClickListener positiveListener,
                                                       DialogInterface.OnClickListener negativeListener) {
        return getDialogBuilder(context, gravity, "horizontal", layoutId, title, null,
                message, cancelable, dismissOnClick, positiveButton, negativeButton,
                positiveListener, negativeListener);
    }

    /**
     * The message view is not created here but later in the view builder, so the lambda captures
     * context, layoutId and message.
     */
    public static AlertDialog.Builder getDialogBuilder(final Context context, final int gravity,
            String buttonDirection,
            final int layoutId, final String title, Drawable titleIcon, final String message,
            boolean cancelable, boolean dismissOnClick,
            String positiveText, String negativeText,
            DialogInterface.OnClickListener positiveListener,
            DialogInterface.OnClickListener negativeListener) {
        // A null or empty positive text falls back to the dialog_confirm_text_i_know string, so
        // the positive button always has a label; the negative text is passed as given.
        String confirmText = TextUtils.isEmpty(positiveText) ?
                context.getString(R.string.dialog_confirm_text_i_know) : positiveText;

        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setTitleIcon(titleIcon)
                .setPositiveButton(confirmText, positiveListener)
                .setNegativeButton(negativeText, negativeListener)
                .setCancelable(cancelable)
                .setDismissOnClick(dismissOnClick)
                .setGravity(gravity)
                .setButtonDirection(buttonDirection)
                .setViewBuilder(dialog -> {
                    // Stays null for an empty message, which skips the fragment attachment below.
                    TextView messageView = null;
                    LayoutInflater inflater = LayoutInflater.from(context);
                    View content = inflater.inflate(layoutId, null, false);
                    // An empty message returns the inflated layout untouched; a non-empty one
                    // requires the layout to contain a TextView with id message_textview.
                    if (!TextUtils.isEmpty(message)) {
                        messageView = (TextView) content.findViewById(R.id.message_textview);
                        // Lets text taller than the view scroll inside it.
                        messageView.setMovementMethod(ScrollingMovementMethod.getInstance());
                        // A 9-character message is centred; one of 15 or more characters keeps the
                        // layout's own alignment.
                        if (message.length() < 15) {
                            messageView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                        }

                        // Literal <br> tags become newlines before rendering, so "Line one<br>Line
                        // two" shows on two lines.
                        RichTextRender.renderRichText(messageView, message.replace("<br>", "\n"));
                    }

                    // Only a rendered message view is linked to the dialog through
                    // ViewContextHelper.
                    if (messageView != null) {
                        ViewContextHelper.attachFragmentToView(messageView, dialog);
                    }
                    return content;
                });

        return builder;
    }

    /**
     * Fills in a null title icon and the horizontal button direction.
     */
    public static void showDialog(Context context, int gravity, int layoutId, String title,
            String message,
            boolean cancelable, boolean dismissOnClick, String positiveText, String negativeText,
            DialogInterface.OnClickListener positiveListener,
            DialogInterface.OnClickListener negativeListener, String tag) {
        showDialog(context, gravity, layoutId, title, null, message, "horizontal", cancelable,
                dismissOnClick, positiveText, negativeText, positiveListener, negativeListener, tag);
    }

    public static void showDialog(Context context, int gravity, int layoutId, String title, Drawable titleIcon,
                                  String message, String buttonDirection, boolean cancelable, boolean dismissOnClick,
                                  String positiveText, String negativeText, DialogInterface.OnClickListener positiveListener,
                                  DialogInterface.OnClickListener negativeListener, String tag) {
        AlertDialog.Builder builder = getDialogBuilder(context, gravity, buttonDirection, layoutId, title, titleIcon,
                message, cancelable, dismissOnClick, positiveText, negativeText, positiveListener, negativeListener);
        showDialogBuilder(context,builder, tag);
    }

    public static void showDialogBuilder(Context context,AlertDialog.Builder builder,final String tag) {
        // Creates the dialog and passes it, the context and the tag to DialogManager, which does
        // the showing.
        DialogManager.show(builder.create(), context, tag);
    }
}
