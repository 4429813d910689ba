/*
 * Screen helpers bound to one Context. They offer a single reusable progress dialog created on
 * first use, short toasts with fixed failure texts, and three label builders. Each builder joins
 * three strings and styles only the middle one. The dialog lives in a field, so showLoader and
 * hideLoader must be called on the same helper. The three builders differ only in the span object
 * they pass to build.
 */
package com.sg.ixrolia.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.sg.ixrolia.R;

/**
 * Screen helpers: the "please wait" loader, toasts, the failure messages and the label texts
 * whose middle part is marked.
 */
public class TLHelper {

    private final Context mContext;
    /**
     * Created lazily by showLoader and reused after dismissal; it stays null until the first
     * successful show.
     */
    private ProgressDialog progressDialog;

    public TLHelper(Context context) {
        mContext = context;
    }

    /**
     * Shows one loader per helper; a second call while it shows only changes its message. Needs
     * an activity that is not finishing.
     */
    public void showLoader(String message, boolean cancelable) {
        // A dialog needs an activity window, so with an application context or a finishing
        // activity nothing is shown.
        if (!(mContext instanceof Activity) || ((Activity) mContext).isFinishing()) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(mContext);
            progressDialog.setIndeterminate(true);
        }
        progressDialog.setMessage(message);
        progressDialog.setCancelable(cancelable);
        // A touch outside never closes the loader; only the back key can, and only when cancelable
        // is true.
        progressDialog.setCanceledOnTouchOutside(false);
        // Keeps an already visible dialog from being shown a second time when only the message
        // changes.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void hideLoader() {
        if (progressDialog != null && progressDialog.isShowing()) {
            // Any exception from dismiss is printed and swallowed, so callers of hideLoader never
            // fail here.
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void showToast(String message) {
        Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
    }

    public void noConnection() {
        showToast("No internet connection. Please check your connection and try again.");
    }

    /** Said when the server answers with an error status (no body) or an answer that cannot be read. */
    public void serverError() {
        showToast("Internal Server Error, Try Again later!");
    }

    public void timeoutCaseMessage() {
        showToast("The request is taking longer than usual. It will be updated shortly.");
    }

    /**
     * A label with a required-field marker: head + mark + tail, the mark in red (e.g. "Name*:").
     */
    public Spanned getProperSpannedText(String head, String mark, String tail) {
        return build(head, mark, tail, new ForegroundColorSpan(Color.RED));
    }

    /**
     * A heading whose middle words are stressed: they are bold.
     */
    public Spanned getProperSpannedTextHead(String head, String mark, String tail) {
        return build(head, mark, tail, new StyleSpan(Typeface.BOLD));
    }

    /**
     * A note whose middle words stand out in the link colour: "click here" in a tappable note, or
     * the name of the pricing a list applies to.
     */
    public Spanned getProperSpannedTextNote(String head, String mark, String tail) {
        return build(head, mark, tail, new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.tv_blue)));
    }

    private Spanned build(String head, String mark, String tail, Object span) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(head);
        // start and end bracket the mark. For head "Name", mark "*" and tail ":", they are 4 and
        // 5, so only the asterisk is styled.
        int start = builder.length();
        builder.append(mark);
        int end = builder.length();
        builder.append(tail);
        // An empty or null-free zero-length mark gives end == start. Android rejects a zero-length
        // SPAN_EXCLUSIVE_EXCLUSIVE span, so the text is returned unstyled.
        if (end > start) {
            builder.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }
}
