package com.sollario.shop.androidclient.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.sollario.shop.androidclient.R;

/**
 * The app's dialogs: a frameless dialog for the caller's own layout, and confirm dialogs with two
 * buttons.
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context) {
        super(context, R.style.customDialog);
    }

    /**
     * Builds an empty frameless dialog; the caller sets its content view.
     */
    public static class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public CustomDialog create() {
            return new CustomDialog(context);
        }
    }

    /**
     * Shows the view in a frameless dialog, 85% of the screen wide.
     */
    public static Dialog showDialog(Context context, View contentView) {
        Dialog dialog = createDialog(context, contentView);
        dialog.show();
        return dialog;
    }

    /**
     * The dialog of showDialog, not yet shown: for callers that show it when it has something to show.
     */
    public static Dialog createDialog(Context context, View contentView) {
        CustomDialog dialog = new Builder(context).create();
        dialog.setContentView(contentView);
        Window window = dialog.getWindow();
        if (window != null) {
            int width = context.getResources().getDisplayMetrics().widthPixels;
            window.setLayout(width * 85 / 100, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return dialog;
    }

    /**
     * Shows a message with a positive and a negative button; an empty title shows none.
     */
    public static Dialog showDialog(Context context, String title, String message, String positiveText, String negativeText,
                                    DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(positiveText, positiveListener)
                .setNegativeButton(negativeText, negativeListener);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        return builder.show();
    }

    /**
     * As showDialog with a message, but showing the caller's view in its place.
     */
    public static Dialog showOtherViewDialog(Context context, String title, View contentView, String positiveText, String negativeText,
                                             DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setView(contentView)
                .setPositiveButton(positiveText, positiveListener)
                .setNegativeButton(negativeText, negativeListener);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        return builder.show();
    }
}
