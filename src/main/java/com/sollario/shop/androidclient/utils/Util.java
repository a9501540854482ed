/*
 * Converts dp to pixels, decodes base64 image text into a Bitmap, and builds a bottom dialog
 * entirely in code. The dialog builder uses dipToPx for its padding and close-bar height. It
 * stacks a title, a scrolling content area and a close bar in a vertical LinearLayout, then sizes
 * the window to the full width and half the screen height.
 */
package com.sollario.shop.androidclient.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.sollario.shop.androidclient.R;

/**
 * Small helpers for sizes, images and the bottom explain dialog.
 */
public final class Util {
    private static final String TAG = "Util";

    private Util() {
    }

    public static int dipToPx(Context context, float dip) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel for non-negative input: 16 dp
        // at density 1.5 is 24.0 + 0.5, giving 24, while 15 dp at 1.5 is 22.5 + 0.5, giving 23.
        return (int) (dip * density + 0.5f);
    }

    /**
     * Decodes base64 image data (the part after "data:image/...;base64,"); null when it is not an
     * image.
     */
    public static Bitmap stringToBitmap(String string) {
        try {
            // Any exception thrown while decoding is logged and turns into null below;
            // decodeByteArray itself returns null, without throwing, for bytes it cannot read as
            // an image.
            byte[] bytes = Base64.decode(string, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (Exception e) {
            Log.e(TAG, "stringToBitmap:" + e.toString());
            return null;
        }
    }

    /**
     * A dialog at the bottom of the screen with a title and an explanation (tax, delivery...);
     * touching outside or the close text closes it.
     */
    public static void showBottomTaxExplainDialog(Activity activity, String title, String content) {
        final Dialog dialog = new Dialog(activity, R.style.ShareDialog);
        // The same 16 dp is used around the root and above and below the content text.
        int padding = dipToPx(activity, 16);

        LinearLayout rootLL = new LinearLayout(activity);
        rootLL.setOrientation(LinearLayout.VERTICAL);
        rootLL.setBackgroundColor(Color.WHITE);
        rootLL.setPadding(padding, padding, padding, padding);

        TextView titleTV = new TextView(activity);
        titleTV.setText(title);
        titleTV.setTextColor(Color.parseColor("#161616"));
        titleTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        titleTV.setGravity(Gravity.CENTER);
        rootLL.addView(titleTV, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        ScrollView scrollView = new ScrollView(activity);
        TextView contentTV = new TextView(activity);
        contentTV.setText(content);
        contentTV.setTextColor(Color.parseColor("#5c5c5c"));
        contentTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        contentTV.setPadding(0, padding, 0, padding);
        scrollView.addView(contentTV);
        // A height of 0 with weight 1 gives the ScrollView whatever space the title and close bar
        // leave, so long content scrolls while the close bar stays on screen.
        rootLL.addView(scrollView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        TextView closeTV = new TextView(activity);
        closeTV.setText("关闭");
        closeTV.setTextColor(Color.WHITE);
        closeTV.setBackgroundColor(Color.parseColor("#ca2638"));
        closeTV.setGravity(Gravity.CENTER);
        closeTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        closeTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is declared final so this anonymous listener can capture it.
                dialog.dismiss();
            }
        });
        rootLL.addView(closeTV, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dipToPx(activity, 44)));

        dialog.setContentView(rootLL);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            // This runs after setContentView. The height is half of heightPixels; for example, a
            // 1920 px display gives a 960 px window.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, activity.getResources().getDisplayMetrics().heightPixels / 2);
        }
        dialog.show();
    }
}
