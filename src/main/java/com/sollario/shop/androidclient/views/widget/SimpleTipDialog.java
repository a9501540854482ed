package com.sollario.shop.androidclient.views.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A small dark tip box with a message and, after showProgress, a spinning progress above it.
 * Built in code through {@link Builder}.
 */
public class SimpleTipDialog extends Dialog {

    private final ProgressBar mProgressBar;
    private final TextView mMsgTextView;

    private SimpleTipDialog(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        int padding = Math.round(16 * density);

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        content.setPadding(padding, padding, padding, padding);
        content.setMinimumWidth(Math.round(120 * density));
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xCC000000);
        background.setCornerRadius(8 * density);
        content.setBackground(background);

        mProgressBar = new ProgressBar(context);
        mProgressBar.setVisibility(android.view.View.GONE);
        content.addView(mProgressBar, new LinearLayout.LayoutParams(
                Math.round(36 * density), Math.round(36 * density)));

        mMsgTextView = new TextView(context);
        mMsgTextView.setTextColor(Color.WHITE);
        mMsgTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mMsgTextView.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams msgParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        msgParams.topMargin = Math.round(8 * density);
        content.addView(mMsgTextView, msgParams);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(content);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    public void setMsg(String msg) {
        mMsgTextView.setText(msg);
    }

    public void showProgress() {
        mProgressBar.setVisibility(android.view.View.VISIBLE);
    }

    public static class Builder {
        private final Context mContext;

        public Builder(Context context) {
            mContext = context;
        }

        public SimpleTipDialog build() {
            return new SimpleTipDialog(mContext);
        }
    }
}
