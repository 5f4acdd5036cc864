/*
 * Builds and shows the retention dialog of the CTA flow. It is a non-cancelable bottom dialog with
 * a scrolling rich-text declaration and three vertical buttons: agree, visit as guest, and exit.
 * createDialog assembles the dialog and returns null when the Activity is unavailable; showDialog
 * then passes it to DialogManager, so callers create first and show second. Only the agree button
 * records CTA consent and dismisses the dialog. The other two buttons only forward to the caller's
 * listeners, because setDismissOnClick(false) leaves dismissal to the handlers.
 * RetentionViewBuilder inflates the body and sizes its scroll area once layout gives it a width.
 */
package com.xiaomi.jr.scaffold.cta;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.text.style.RelativeSizeSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.miui.supportlite.app.AlertDialog;
import com.miui.supportlite.view.FadingScrollView;
import com.xiaomi.jr.common.StatParams;
import com.xiaomi.jr.common.app.ActivityChecker;
import com.xiaomi.jr.dialog.DialogManager;
import com.xiaomi.jr.richtext.RichTextRender;
import com.xiaomi.jr.richtext.ViewContextHelper;
import com.xiaomi.jr.scaffold.R;

public class RetentionDialog {
    public static void showDialog(Context context, AlertDialog dialog) {
        // The dialog is registered with DialogManager under the tag "retention".
        DialogManager.show(dialog, context, "retention");
    }

    public static AlertDialog createDialog(Context context, DialogInterface.OnClickListener agreeClickListener,
            DialogInterface.OnClickListener visitorClickListener, DialogInterface.OnClickListener exitClickListener) {
        // The context is cast to Activity, so it must be an Activity; another kind of context
        // fails this cast rather than returning null.
        if (!ActivityChecker.isAvailable(((Activity) context))) {
            return null;
        }
        RetentionViewBuilder viewBuilder = new RetentionViewBuilder();
        String string = context.getString(R.string.go_visitor_full);
        String smallString = context.getString(R.string.go_visitor_small);
        SpannableString spannableString = new SpannableString(string);
        // The part of the full visitor label that matches go_visitor_small is drawn at 75% size.
        // go_visitor_small must occur inside go_visitor_full, because a missing match gives start
        // -1. For example, if the full text has 10 chars and the small text is its last 4, then
        // start is 6 and end is 10.
        int start = string.indexOf(smallString);
        int end = start + smallString.length();
        RelativeSizeSpan sizeSpan = new RelativeSizeSpan(0.75f);
        spannableString.setSpan(sizeSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.cta_retention_title)
                .setViewBuilder(viewBuilder)
                .setPositiveButton(
                        R.string.cta_retention_agree_continue,
                        (dialog1, which) -> {
                            // Consent is stored before the caller's listener runs, so the listener
                            // already sees CTA as passed. The dismiss below is explicit because
                            // automatic dismiss on click is turned off.
                            CTAManager.setCTAPassed(context);
                            if (null != agreeClickListener) {
                                agreeClickListener.onClick(dialog1, which);
                            }
                            if (null != dialog1) {
                                dialog1.dismiss();
                            }
                        })
                .setNeutralButton(
                        spannableString,
                        (dialog12, which) -> {
                            // The dialog is not dismissed here, so closing it after the guest
                            // choice is up to visitorClickListener.
                            if (null != visitorClickListener) {
                                visitorClickListener.onClick(dialog12, which);
                            }
                        })
                .setNegativeButton(
                        R.string.cta_exit_app,
                        (dialog1, which) -> {
                            // As with the guest button, the dialog stays open unless
                            // exitClickListener closes it or ends the app.
                            if (null != exitClickListener) {
                                exitClickListener.onClick(dialog1, which);
                            }
                        })
                .setButtonDirection("vertical")
                .setGravity(Gravity.BOTTOM)
                .setCancelable(false)
                .setDismissOnClick(false)
                .setOnShowListener(dialog1 -> {
                    AlertDialog alertDialog = (AlertDialog) dialog1;
                    alertDialog.setCancelable(false);
                    alertDialog.getMessageView().setMovementMethod(LinkMovementMethod.getInstance());
                })
                .create();
        return dialog;
    }

    private static class RetentionViewBuilder implements AlertDialog.ViewBuilder {

        @Override
        public View build(AlertDialog dialog) {
            Context context = dialog.getContext();
            // Inflates the declaration body; the scroll view's height is fixed later by the layout
            // listener below.
            View view = LayoutInflater.from(context).inflate(R.layout.retention_view, null,
                    false);
            FadingScrollView retentionScrollView = view.findViewById(R.id.retention_fading_scroll);
            TextView retentionDeclarationView = view.findViewById(R.id.retention_declaration);
            retentionDeclarationView.setMovementMethod(ScrollingMovementMethod.getInstance());
            // The declaration string is formatted with the package name and StatParams.getFrom(),
            // then rendered as rich text into the view.
            RichTextRender.renderRichText(
                    retentionDeclarationView,
                    context.getString(R.string.cta_retention_declaration,
                            context.getPackageName(),
                            StatParams.getFrom()));
            String targetDeclaration =
                    context.getString(R.string.cta_retention_declaration_measure);

            // targetStr is the measure text up to, but not including, the first target char, so
            // that char must appear in the string. For example, "ABC|DEF" with target "|" gives
            // "ABC".
            String targetStr = targetDeclaration.substring(0, targetDeclaration.indexOf((
                    context.getString(R.string.retention_declaration_target_char))));
            // The declaration's width is known only after layout, so the height is computed in a
            // global layout listener. The listener removes itself after the first pass, so the
            // scroll view is resized just once and not on every later layout.
            retentionDeclarationView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    ViewGroup.LayoutParams lp = retentionScrollView.getLayoutParams();
                    lp.height = getHeight(context, targetStr,
                            retentionDeclarationView.getWidth());
                    retentionScrollView.setLayoutParams(lp);
                    retentionScrollView.requestLayout();
                    retentionDeclarationView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
            ViewContextHelper.attachFragmentToView(retentionDeclarationView, dialog);
            return view;
        }

        /**
         * Measures an offscreen TextView at the given width and returns how tall the text wraps.
         * Text size, line spacing and letter spacing are hard-coded here, not read from the
         * declaration view, so they must match its style for the scroll height to line up with the
         * text.
         */
        private int getHeight(Context context, String text, int width) {
            TextView textView = new TextView(context);
            textView.setText(text);
            textView.setLineSpacing(0, 1.1f);
            textView.setLetterSpacing(0.1f);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0f);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            textView.setLayoutParams(params);
            // An EXACTLY width forces wrapping at the real view width, and an UNSPECIFIED height
            // lets the measured height grow to fit every line.
            textView.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            return textView.getMeasuredHeight();
        }
    }
}
